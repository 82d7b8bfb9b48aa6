package com.privovo.health;

import android.view.View;

import com.privovo.health.model.JsonDepartment;
import com.privovo.health.model.JsonHelper;

// A worker class loading the information of department.
//
// Loads data in the background to show the agenda.
class DepartmentLoader implements Runnable {
  // The owner Fragment object.
  final AgendaFragment fragment;

  // The enclosing View object.
  final View view;

  // Creates a worker loading the information of department.
  DepartmentLoader(AgendaFragment fragment, View view) {
    this.fragment = fragment;
    this.view = view;
  }

  /**
   * Runs off the UI thread; UI changes go through view.post so they happen on the UI thread.
   */
  public void run() {
    try {
      ApiRequest request = new ApiRequest();
      request.addParam(ApiConstants.CLIENT_PARAM.first,
                       ApiConstants.CLIENT_PARAM.second);
      request.addParam(ApiConstants.APP_VERSION_PARAM.first,
                       ApiConstants.APP_VERSION_PARAM.second);
      request.addParam(ApiConstants.TOKEN_PARAM.first,
                       UserSession.getInstance().getToken());
      // partner_id is inserted without quotes, so it must already be valid JSON, such as a number;
      // the two ID values are quoted but not escaped.
      request.addEncryptedParam(
          ApiConstants.DATA_PARAM.first, String.format(
              "{\"partner_id\":%s, \"hp_id_ex\":\"%s\", \"dpt_id_ex\":\"%s\"}",
              fragment.partnerId, fragment.hpIdEx, fragment.dptIdEx));
      String url = ApiConstants.apiServer + "channels/department/";
      String jsonStr = request.postParams(url);
      AppLog.logDebug(getClass().toString(), jsonStr);
      // A null response leaves fragment.title unchanged and posts no UI update.
      if (jsonStr == null) {
        AppLog.logWarning(getClass().toString(),
                          "Get null Json response of data!");
        return;
      }

      JsonDepartment jsonDepartment = JsonHelper.getDepartment(jsonStr);
      if (jsonDepartment == null) {
        // Sets a message for the fragment but does not post an update.
        fragment.title = fragment.getString(R.string.invalid_json_data);
        AppLog.logWarning(getClass().toString(),
                          "Failed to get order from Json response!");
      } else if (jsonDepartment.getErrorCode() != 0) {
        fragment.title = jsonDepartment.getErrorMessage();
        AppLog.logWarning(getClass().toString(), fragment.title);
      } else {
        // Throws NumberFormatException if release_days is null or not an integer; the outer catch
        // only prints it and skips the UI update.
        fragment.mode = Integer.parseInt(
            jsonDepartment.getDepartment().release_days);

        // Updates UI.
        view.post(new DepartmentButtonUpdater(this));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
