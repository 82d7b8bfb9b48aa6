/*
 * Lets a signed-in user set a username. submitUsername checks the typed text locally and calls
 * refresh only if it passes. The load hooks confirm the user is signed in, post the name with the
 * token to user/username/update/, and on success store it in the session and leave the screen.
 * Failures appear as an error on the field.
 */
package com.privovo.health;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.privovo.health.model.JsonData;
import com.privovo.health.model.JsonHelper;

public class UsernameFragment extends PullRefreshFragment{
    /**
     * The name as last submitted; the load hooks post and store this copy, not the live field
     * text.
     */
    private String newUsername;
    private EditText usernameField;

    public static UsernameFragment newInstance() {
        return new UsernameFragment();
    }

    public void submitUsername() {
        View focusView = null;
        boolean cancel = false;
        this.usernameField.setError(null);
        this.newUsername = this.usernameField.getText().toString();
        // Cleared so a message from an earlier attempt is not shown for this one.
        this.title = null;
        // Only the first failing check sets an error. Length is counted in chars and must be 4 to
        // 16 inclusive, so abc fails and abcd passes on to FormUtils.isValidUsername.
        if (TextUtils.isEmpty(this.newUsername)) {
            this.usernameField.setError(getString(R.string.error_empty_username));
            focusView = this.usernameField;
            cancel = true;
        } else if (this.newUsername.length() < 4 || this.newUsername.length() > 16) {
            this.usernameField.setError(getString(R.string.error_incorrect_username_length));
            focusView = this.usernameField;
            cancel = true;
        } else if (!FormUtils.isValidUsername(this.newUsername)) {
            this.usernameField.setError(getString(R.string.error_invalid_username));
            focusView = this.usernameField;
            cancel = true;
        }
        if (cancel) {
            focusView.requestFocus();
        } else {
            refresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_username, (ViewGroup) result, false);
        addContentView(rootView);
        this.usernameField = (EditText) result.findViewById(R.id.username);
        this.usernameField.setOnEditorActionListener(new UsernameEditorActionListener(this));
        ((Button) result.findViewById(R.id.username_change_button)).setOnClickListener(new UsernameClickListener(this));
        // Pulling the view starts no load; loads start only from code, here the refresh call in
        // submitUsername.
        setRefreshMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        return result;
    }

    /**
     * Sends the token as a plain parameter and the name as encrypted JSON. Returns true only for
     * error code 0, with title holding the server message either way. title stays null on a
     * missing or unparsable reply, or after an exception.
     */
    @Override
    protected Boolean loadInBackground(Boolean... params) {
        try {
            ApiRequest request = new ApiRequest();
            request.addParam(ApiConstants.CLIENT_PARAM.first, ApiConstants.CLIENT_PARAM.second);
            request.addParam(ApiConstants.APP_VERSION_PARAM.first, ApiConstants.APP_VERSION_PARAM.second);
            request.addParam(ApiConstants.TOKEN_PARAM.first, UserSession.getInstance().getToken());
            request.addEncryptedParam(ApiConstants.DATA_PARAM.first, String.format("{\"username\":\"%s\"}", this.newUsername));
            String json = request.postParams(ApiConstants.apiServer + "user/username/update/");
            AppLog.logDebug(getClass().toString(), json);
            if (json == null) {
                AppLog.logWarning(getClass().toString(), "Get null Json response of user name!");
            } else {
                JsonData data = JsonHelper.getData(json);
                if (data == null) {
                    AppLog.logWarning(getClass().toString(), "Failed to get user name from Json response!");
                } else if (data.getErrorCode() == 0) {
                    this.title = data.getErrorMessage();
                    return true;
                } else {
                    this.title = data.getErrorMessage();
                    AppLog.logWarning(getClass().toString(), this.title);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onLoadStart() {
        // checkLoggedIn already shows the sign-in hint, so the load is simply cancelled.
        if (!UserSession.getInstance().checkLoggedIn(getActivity())) {
            cancelLoad(false);
        }
    }

    /**
     * On success the name goes into the cached user, the session is saved, the server message is
     * shown and the screen is popped. saveSession writes only the tokens, so the new name is held
     * only in memory.
     */
    @Override
    protected void onLoadResult(Boolean result) {
        android.support.v7.app.ActionBarActivity activity = (android.support.v7.app.ActionBarActivity) getActivity();
        if (activity != null) {
            if (result) {
                UserSession.getInstance().setUsername(this.newUsername);
                UserSession.getInstance().saveSession(activity);
                Toast.makeText(activity, this.title, Toast.LENGTH_SHORT).show();
                activity.getSupportFragmentManager().popBackStack();
                return;
            }
            // A failure without a server message falls back to the generic error string.
            if (TextUtils.isEmpty(this.title)) {
                this.title = getString(R.string.error_set_username);
            }
            this.usernameField.setError(this.title);
            this.usernameField.requestFocus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((android.support.v7.app.ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.username_label);
        // Page tracking starts here and ends in onPause.
        com.umeng.analytics.MobclickAgent.onPageStart(getString(R.string.username_label));
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(getString(R.string.username_label));
    }
}
