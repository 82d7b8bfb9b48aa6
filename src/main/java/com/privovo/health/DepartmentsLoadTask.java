/*
 * Loads the department list for the hospital of the fragment's order and writes the outcome
 * straight into the fragment. doInBackground hands off to loadDepartments, which sends the order's
 * two hospital ids and reads the reply through a cache entry keyed by the same ids. It then stores
 * either the parsed list in departments or the server message in title. The Appointment arguments
 * are not read, and the returned Boolean only reports success.
 */
package com.privovo.health;

import android.os.AsyncTask;
import android.util.Pair;

import com.privovo.health.model.Appointment;
import com.privovo.health.model.JsonDepartments;
import com.privovo.health.model.JsonHelper;

class DepartmentsLoadTask extends AsyncTask<Appointment, Void, Boolean> {
	final OrderDetailFragment fragment;

	DepartmentsLoadTask(OrderDetailFragment fragment) {
		super();
		this.fragment = fragment;
	}

	protected Boolean loadDepartments(Appointment... params) {
		final String PARAM_DC_HOSPITAL_ID_KEY = "dc_hospital_id";
		final String PARAM_HOSPITAL_ID_KEY = "hospital_id";

		Boolean status = false;
		ApiRequest api;
		String response;

		// Call API
		api = new ApiRequest();

		api.addParam(ApiConstants.CLIENT_PARAM.first, ApiConstants.CLIENT_PARAM.second);
		api.addParam(ApiConstants.APP_VERSION_PARAM.first, ApiConstants.APP_VERSION_PARAM.second);
		// The ids go into hand-built JSON unquoted, e.g. 12 and 34 give {"dc_hospital_id":12,
		// "hospital_id":34}.
		api.addEncryptedParam(ApiConstants.DATA_PARAM.first, String.format("{\"%s\":%s, \"%s\":%s}", PARAM_DC_HOSPITAL_ID_KEY, fragment.order.dc_hospital_id, PARAM_HOSPITAL_ID_KEY, fragment.order.hospital_id));
		// The key departments_12_34 and this number match what onItemClick passes to readCache, so
		// a stored reply lets later taps skip this task.
		response = api.getWithRefresh(fragment.getActivity(), new Pair<String, Long>(String.format("departments_%s_%s", fragment.order.dc_hospital_id, fragment.order.hospital_id), 1800000L), ApiConstants.apiServer+"departments/", false);

		if (response != null) {
			// parse response
			JsonDepartments jsonDepartments = JsonHelper.getDepartments(response);
			if (jsonDepartments == null) {
				AppLog.logWarning(getClass().toString(), "Failed to get departments from Json response!");
			} else if (jsonDepartments.getErrorCode() == 0) {
				status = true;
				fragment.departments = jsonDepartments.getDepartments();
			} else {
				// On a server error departments keeps its previous value.
				fragment.title = jsonDepartments.getErrorMessage();
				AppLog.logWarning(getClass().toString(), fragment.title);
			}
        } else {
            AppLog.logWarning(getClass().toString(), "Get null Json response of departments!");
        }

		return status;
	}

	@Override
	protected Boolean doInBackground(Appointment... params) {
		return loadDepartments(params);
	}
}
