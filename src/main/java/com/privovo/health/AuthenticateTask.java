/*
 * Refreshes the logged-in user's account from the server in the background, using the stored
 * session token. onPreExecute cancels the task and shows a toast when no one is logged in.
 * Otherwise doInBackground delegates to authenticate, and onPostExecute hands its result to
 * onAuthResult on the UI thread, which persists the session. UserSession is the shared state: the
 * token is read from it and the returned account is written back into it.
 */
package com.privovo.health;

import android.os.AsyncTask;
import android.widget.Toast;

import com.privovo.health.model.JsonAccount;
import com.privovo.health.model.JsonHelper;

public class AuthenticateTask extends AsyncTask<Void, Void, Boolean> {
    final MainActivity activity;

    AuthenticateTask(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns true only when the reply parses into a JsonAccount, which is then stored in the
     * session; a null reply, an unparsable reply or any exception gives false.
     */
    protected Boolean authenticate(Void... empty) {
        try {
            ApiRequest request = new ApiRequest();
            request.addParam(ApiConstants.CLIENT_PARAM.first, ApiConstants.CLIENT_PARAM.second);
            request.addParam(ApiConstants.APP_VERSION_PARAM.first, ApiConstants.APP_VERSION_PARAM.second);

            // The token is placed inside the quotes of the JSON text as it is, without escaping.
            request.addEncryptedParam(ApiConstants.DATA_PARAM.first, String.format("{\"token\":\"%s\"}", UserSession.getInstance().getToken()));
            String response = request.postParams(ApiConstants.apiServer + "user/authenticate/");

            AppLog.logDebug(getClass().toString(), String.valueOf(response));

            if (response == null) {
                AppLog.logWarning(getClass().toString(), "Get null Json response of account!");
                return false;
            }

            JsonAccount jsonAccount = JsonHelper.getAccount(response);
            if (jsonAccount == null) {
                AppLog.logWarning(getClass().toString(), "Failed to get account from Json response!");
            } else {
                UserSession.getInstance().setAccount(jsonAccount.getAccount());
                AppLog.logWarning(getClass().toString(), String.valueOf(jsonAccount.getErrorMessage()));
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Runs on the UI thread; saves the refreshed session and warns if the server reply left
     * it without a username.
     */
    protected void onAuthResult(Boolean ok) {
        if (ok) {
            UserSession.getInstance().saveSession(activity.getApplicationContext());

            com.umeng.analytics.MobclickAgent.onProfileSignIn("Authenticate", UserSession.getInstance().getMobile());

            if (!UserSession.getInstance().hasUsername()) {
                Toast.makeText(activity.getApplicationContext(), R.string.session_expired, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected Boolean doInBackground(Void... empty) {
        return authenticate(empty);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onAuthResult(result);
    }

    @Override
    protected void onPreExecute() {
        if (!UserSession.getInstance().isLoggedIn()) {
            Toast.makeText(activity.getApplicationContext(), R.string.not_logged_in, Toast.LENGTH_SHORT).show();
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so onAuthResult is
            // skipped.
            cancel(true);
        }
    }
}
