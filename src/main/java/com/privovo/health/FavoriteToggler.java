/*
 * Adds or removes the fragment's current department in the server-side favorites on a worker
 * thread. The request carries partnerId, hpIdEx, dptIdEx and the quoted hospital and department
 * names read from the fragment. Only a reply with error code 0 is mirrored into UserSession. Then
 * a menu refresh is posted to the fragment's view, and favorites are reloaded with
 * refreshFavorites(true).
 */
package com.privovo.health;

import com.privovo.health.model.JsonData;
import com.privovo.health.model.JsonHelper;

import org.json.JSONObject;

// A worker class for updating favorite states.
class FavoriteToggler implements Runnable {
  // The owner Fragment object.
  final AgendaFragment fragment;

  // if to remove from favorites instead of adding to.
  final boolean remove;

  // Creates a toggler.
  FavoriteToggler(AgendaFragment fragment, boolean remove) {
    this.fragment = fragment;
    this.remove = remove;
  }

  public void run() {
    try {
      ApiRequest request = new ApiRequest();
      request.addParam(ApiConstants.CLIENT_PARAM.first,
                       ApiConstants.CLIENT_PARAM.second);
      request.addParam(ApiConstants.APP_VERSION_PARAM.first,
                       ApiConstants.APP_VERSION_PARAM.second);
      request.addParam(ApiConstants.TOKEN_PARAM.first,
                       UserSession.getInstance().getToken());
      // The two names are quoted and escaped by JSONObject.quote; partner_id is unquoted, so it
      // must be valid JSON by itself.
      request.addEncryptedParam(
          ApiConstants.DATA_PARAM.first, String.format(
              "{\"partner_id\":%s, \"hp_id_ex\":\"%s\", \"hp_name_ex\":%s, "
                  + "\"dpt_id_ex\":\"%s\", \"dpt_name_ex\":%s}",
              fragment.partnerId, fragment.hpIdEx, JSONObject.quote(fragment.hpName),
              fragment.dptIdEx, JSONObject.quote(fragment.dptName)));
      String url = ApiConstants.apiServer + "department/favorite/";
      // The flag picks the endpoint, e.g. remove gives "department/favorite/remove/" and otherwise
      // "department/favorite/add/".
      if (remove) {
        url += "remove/";
      } else {
        url += "add/";
      }

      String jsonStr = request.postParams(url);
      AppLog.logDebug(getClass().toString(), jsonStr);
      if (jsonStr == null) {
        AppLog.logWarning(getClass().toString(),
                          "Get null Json response of favorite!");
      } else {
        JsonData jsonData = JsonHelper.getData(jsonStr);
        if (jsonData == null) {
          AppLog.logWarning(getClass().toString(),
                            "Failed to get data from Json response!");
        } else if (jsonData.getErrorCode() != 0) {
          AppLog.logWarning(getClass().toString(), jsonData.getErrorMessage());
        } else {
          // The session changes only after the server reports success, so local favorites follow
          // the server's state.
          if (remove) {
            UserSession.getInstance().removeFavorite(fragment.partnerId,
                                                     fragment.hpIdEx,
                                                     fragment.dptIdEx);
          } else {
            UserSession.getInstance().addFavorite(fragment.partnerId,
                                                  fragment.hpIdEx,
                                                  fragment.dptIdEx);
          }
        }
      }

      // getView is null once the fragment's view is gone, and then no refresh is posted; posting
      // moves invalidateOptionsMenu onto the UI thread.
      if (fragment.getView() != null) {
        fragment.getView().post(new FavoriteMenuRefresher(this));
      }

      // This runs on this worker thread whatever the outcome above, including a null reply or an
      // error code.
      fragment.refreshFavorites(true);
    } catch (Exception e) {
      // An exception thrown before this point skips both the menu refresh and the reload.
      e.printStackTrace();
    }
  }
}
