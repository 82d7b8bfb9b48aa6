/*
 * Fetches the user's favorite departments through ApiRequest.getOrRequest on a worker thread. On
 * success it replaces the favorites in UserSession and posts FavoritesMenuRefresher to the
 * fragment's view, which invalidates the options menu. A null reply, unparsable JSON or an error
 * code is only logged, and the session's favorites stay as they were.
 */
package com.privovo.health;

import android.util.Pair;

import com.privovo.health.model.JsonFavorites;
import com.privovo.health.model.JsonHelper;

// A worker class loading the favorite departments.
//
// Loads data in the background to get favorites.
class FavoritesLoader implements Runnable {
  // The owner Fragment object.
  final AgendaFragment fragment;

  // Selects which cache entry the request uses.
  final boolean forceRefresh;

  // Creates a worker loading the favorites.
  FavoritesLoader(AgendaFragment fragment, boolean forceRefresh) {
    this.fragment = fragment;
    this.forceRefresh = forceRefresh;
  }

  public void run() {
    try {
      ApiRequest request = new ApiRequest();
      request.addParam(ApiConstants.CLIENT_PARAM.first,
                       ApiConstants.CLIENT_PARAM.second);
      request.addParam(ApiConstants.APP_VERSION_PARAM.first,
                       ApiConstants.APP_VERSION_PARAM.second);
      request.addEncryptedParam(ApiConstants.DATA_PARAM.first,
                                ApiConstants.DATA_PARAM.second);
      request.addParam(ApiConstants.TOKEN_PARAM.first,
                       UserSession.getInstance().getToken());
      String url = ApiConstants.apiServer + "department/favorites/";
      String jsonStr = null;
      // forceRefresh passes an explicit cache pair, named Favorites with the value 1, instead of
      // the shared FileCache.favoritesCache entry; both paths use the same URL.
      if (forceRefresh) {
        jsonStr = request.getOrRequest(
            fragment.getActivity(),
            new Pair<String, Long>("Favorites", 1L), url);
      } else {
        jsonStr = request.getOrRequest(fragment.getActivity(),
                                       FileCache.favoritesCache, url);
      }

      AppLog.logDebug(getClass().toString(), jsonStr);
      if (jsonStr == null) {
        AppLog.logWarning(getClass().toString(),
                          "Get null Json response of favorites!");
      } else {
        JsonFavorites jsonFavorites = JsonHelper.getFavorites(jsonStr);
        if (jsonFavorites == null) {
          AppLog.logWarning(getClass().toString(),
                            "Failed to get favorites from Json response!");
        } else if (jsonFavorites.getErrorCode() != 0) {
          AppLog.logWarning(getClass().toString(),
                            jsonFavorites.getErrorMessage());
        } else {
          // The branch already ensures error code 0, so getFavorites returns the parsed list as
          // is.
          UserSession.getInstance().setFavorites(jsonFavorites.getFavorites());
          // The menu refresh is skipped when the fragment has no view.
          if (fragment.getView() != null) {
            fragment.getView().post(new FavoritesMenuRefresher(this));
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
