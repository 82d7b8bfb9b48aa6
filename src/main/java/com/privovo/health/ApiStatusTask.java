/*
 * Asks the current API server for its status in the background and, back on the UI thread, may
 * switch the global server address. doInBackground posts client, version and encrypted data
 * parameters, then parses the reply. onPostExecute applies the result. Any failure yields null,
 * which leaves the address unchanged.
 */
package com.privovo.health;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.privovo.health.model.ApiStatus;
import com.privovo.health.model.JsonApiStatus;
import com.privovo.health.model.JsonHelper;

// A task fetching the API status and applying the returned API server.
public class ApiStatusTask extends AsyncTask<Void, Void, ApiStatus> {
  protected ApiStatus fetchApiStatus(Void... params) {
    try {
      ApiRequest request = new ApiRequest();
      request.addParam(ApiConstants.CLIENT_PARAM.first,
                       ApiConstants.CLIENT_PARAM.second);
      request.addParam(ApiConstants.APP_VERSION_PARAM.first,
                       ApiConstants.APP_VERSION_PARAM.second);
      request.addEncryptedParam(ApiConstants.DATA_PARAM.first,
                          ApiConstants.DATA_PARAM.second);
      // The URL is built from whatever apiServer holds when the task runs.
      String url = ApiConstants.apiServer + "app/init/";
      String jsonStr = request.postParams(url);
      AppLog.logDebug(getClass().toString(), String.valueOf(jsonStr));
      if (jsonStr == null) {
        AppLog.logWarning(getClass().toString(),
                          "Get null Json response of api status!");
        return null;
      }

      JsonApiStatus jsonStatus = JsonHelper.getApiStatus(jsonStr);
      if (jsonStatus != null) {
        // This logs the message even on success; a null message is logged as "null".
        AppLog.logWarning(getClass().toString(), String.valueOf(jsonStatus.getErrorMessage()));
        // getApiStatus returns null unless the error code is 0, so an error reply also ends with
        // nothing applied.
        return jsonStatus.getApiStatus();
      } else {
        AppLog.logWarning(getClass().toString(),
                          "Failed to get api status from Json response!");
      }
    } catch (Exception e) {
      // Any exception falls through to the null return below.
      e.printStackTrace();
    }

    return null;
  }

  protected void applyApiStatus(ApiStatus status) {
    // A null status or an empty api_server keeps the current address.
    if (status != null && !TextUtils.isEmpty(status.api_server)) {
      // This static field is read by later requests, e.g. FavoriteToggler and FavoritesLoader
      // build their URLs from it.
      ApiConstants.apiServer = status.api_server;
    }
  }

  protected ApiStatus doInBackground(Void... params) {
    return fetchApiStatus(params);
  }

  protected void onPostExecute(ApiStatus status) {
    applyApiStatus(status);
  }
}
