/*
 * Fetches the hospital intro off the main thread and hands the raw JSON to the fragment's handler,
 * where IntroPostTask applies it. A null response posts nothing, so the intro views keep their old
 * text.
 */
package com.privovo.health;

class IntroLoadTask implements Runnable {

	final HospitalFragment owner;

	IntroLoadTask(HospitalFragment hospitalFragment) {
		this.owner = hospitalFragment;
	}

	@Override
	public void run() {
		ApiRequest request = new ApiRequest();
		request.addParam(ApiConstants.CLIENT_PARAM.first, ApiConstants.CLIENT_PARAM.second);
		request.addParam(ApiConstants.APP_VERSION_PARAM.first, ApiConstants.APP_VERSION_PARAM.second);
		request.addEncryptedParam(ApiConstants.DATA_PARAM.first, String.format(
				"{\"dc_hospital_id\":%s}", owner.dcHospitalId));
		String json = request.postParams(ApiConstants.apiServer + "hospital/intro/");
		if (json != null) {
			// A delay of 0 queues the task on the handler's looper thread right away, where
			// touching the views is allowed.
			owner.handler.postDelayed(new IntroPostTask(this, json), 0);
		}
	}

}
