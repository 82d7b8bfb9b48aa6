/*
 * Fetches share details for the fragment's order on its own thread. It posts the order id with the
 * o_ prefix to a URL taken from a system property, falling back to a built-in default. A parsed
 * reply is stored in the fragment's shareInfo, and failures are only logged.
 */
package com.privovo.health;

import com.privovo.health.model.JsonHelper;
import com.privovo.health.model.JsonShareInfo;

class ShareInfoFetcher implements Runnable {
	final OrderDetailFragment fragment;

	ShareInfoFetcher(OrderDetailFragment fragment) {
		super();
		this.fragment = fragment;
	}

	public void run() {
		try {
			ApiRequest api = new ApiRequest();
			String url = System.getProperty("health.share_order_url", "https://h5.health-app.example/activity/");
			String oid = String.format("o_%s", this.fragment.order.id);
			String response = api.postJson(url, oid);

			AppLog.logDebug(getClass().toString(), response);

			if (response != null) {
				JsonShareInfo jsonShareInfo = JsonHelper.getShareInfo(response);
				if (jsonShareInfo == null) {
					AppLog.logWarning(getClass().toString(), "Failed to get data from Json response!");
				} else {
					// If this has not run when the dialog opens, showShareDialog builds a default
					// from the same o_ id instead.
					this.fragment.shareInfo = jsonShareInfo.getShareInfo();
				}
			} else {
				AppLog.logWarning(getClass().toString(), "Get null Json response of data!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
