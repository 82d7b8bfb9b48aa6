/*
 * Login screen offering account-and-password sign-in and WeChat sign-in, both completed through
 * the base class's refresh cycle. loadInBackground posts to the endpoint chosen by wechatLogin and
 * stores the returned account in UserSession; onLoadResult then closes the activity or shows the
 * server's message on a field. A password attempt starts from attemptLogin after form validation.
 * A WeChat attempt starts from WechatLoginClickListener using wxApi; onResume later finds the
 * answer in UserSession, sets wechatLogin and refreshes. When the server returns error -1 for a
 * WeChat user, the screen is replaced by ExpressLoginFragment.
 */
package com.privovo.health;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.privovo.health.model.JsonAccount;
import com.privovo.health.model.JsonHelper;

import org.json.JSONObject;

public class LoginFragment extends PullRefreshFragment {

    private EditText accountInput;
    private EditText passwordInput;

    private String account;
    private String password;
    /**
     * Server error code of the last attempt; onLoadResult compares it with the bad_account integer
     * resource to decide which field shows the message.
     */
    private int errorCode;

    /**
     * Set in onResume when a WeChat result is waiting in UserSession and cleared by attemptLogin;
     * it switches loadInBackground to the WeChat endpoint.
     */
    private boolean wechatLogin = false;

    IWXAPI wxApi;

    /**
     * Creates the WeChat API handle and registers the app id with it; onCreateView calls this so
     * wxApi is set before the WeChat button can be clicked.
     */
    private void registerWxApi() {
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        addContentView(inflater.inflate(R.layout.fragment_login, (ViewGroup) view, false));

        accountInput = (EditText) view.findViewById(R.id.account);
        passwordInput = (EditText) view.findViewById(R.id.password);
        passwordInput.setOnEditorActionListener(new LoginEditorActionListener(this));

        Button signInButton = (Button) view.findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(new LoginClickListener(this));

        Button wechatSignIn = (Button) view.findViewById(R.id.wechat_sign_in);
        wechatSignIn.setOnClickListener(new WechatLoginClickListener(this));
        setRefreshMode(Mode.MANUAL_REFRESH_ONLY);
        setHasOptionsMenu(true);
        registerWxApi();
        return view;
    }

    @Override
    protected Boolean loadInBackground(Boolean... isUp) {
        try {
            ApiRequest request = new ApiRequest();
            request.addParam(ApiConstants.CLIENT_PARAM.first, ApiConstants.CLIENT_PARAM.second);
            request.addParam(ApiConstants.APP_VERSION_PARAM.first, ApiConstants.APP_VERSION_PARAM.second);

            String response = null;

            // On the WeChat path the pending value in UserSession.getWeChatInfo() is inserted raw as
            // the "wechat_info" JSON value, so it must already be valid JSON.
            if (wechatLogin) {
                request.addEncryptedParam(ApiConstants.DATA_PARAM.first, String.format("{\"wechat_info\":%s}", UserSession.getWeChatInfo()));

                response = request.postParams(ApiConstants.apiServer + "user/login/wechat/");
            } else {
                // JSONObject.quote adds the surrounding quotes and escapes the input, so
                // characters such as quotes in the password keep the JSON valid.
                request.addEncryptedParam(ApiConstants.DATA_PARAM.first, String.format("{\"account\":%s, \"password\":%s}", JSONObject.quote(account), JSONObject.quote(password)));
                response = request.postParams(ApiConstants.apiServer + "user/login/");
            }

            AppLog.logDebug(getClass().toString(), response);

            if (response == null) {
                AppLog.logWarning(getClass().toString(), "Get null Json response of account!");
                return false;
            }

            JsonAccount jsonAccount = JsonHelper.getAccount(response);
            if (jsonAccount == null) {
                AppLog.logWarning(getClass().toString(), "Failed to get account from Json response!");
                return false;
            }

            // Error -1 on a WeChat login hands over to the express login screen.
            if (wechatLogin && jsonAccount.getErrorCode() == -1) {
                // The transaction is pushed on the back stack under Account, so pressing back
                // returns to this screen.
                FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
                t.addToBackStack("Account");
                ExpressLoginFragment signFragment = ExpressLoginFragment.newWechatInstance(true);
                t.replace(R.id.account_fragment_container, signFragment);
                t.commit();
                return false;

            }

            // From here on true is returned even when the error code is non-zero; onLoadResult
            // judges success by whether the session has a username.
            UserSession.getInstance().setAccount(jsonAccount.getAccount());

            errorCode = jsonAccount.getErrorCode();
            title = jsonAccount.getErrorMessage();
            AppLog.logWarning(getClass().toString(), title);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public void attemptLogin() {
        // Reset errors.
        accountInput.setError(null);
        passwordInput.setError(null);

        // Store values at the time of the login attempt.
        account = accountInput.getText().toString();
        password = passwordInput.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Resetting title, errorCode and wechatLogin makes a manual attempt use the password
        // endpoint and fall back to the default error text.
        title = null;
        errorCode = 0;
        wechatLogin = false;

        // Validate the account first, then the password.
        if (TextUtils.isEmpty(account)) {
            accountInput.setError(getString(R.string.error_field_required));
            focusView = accountInput;
            cancel = true;
        } else if (!FormUtils.isValidMobile(account) && !FormUtils.isValidUsername(account)) {
            accountInput.setError(getString(R.string.error_invalid_account));
            focusView = accountInput;
            cancel = true;
        } else if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 32) {
            passwordInput.setError(getString(R.string.error_invalid_password));
            focusView = passwordInput;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            refresh();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.login, menu);
    }

    @Override
    protected void onLoadResult(Boolean result) {
        ActionBarActivity activity = (ActionBarActivity) getActivity();

        if (activity == null) { // The asynchronous callback can occur when the activity is destroyed!
            return;
        }

        if (result) {
            // Clearing the pending WeChat info keeps onResume from starting another WeChat login
            // when the screen resumes.
            UserSession.setWeChatInfo(null);
            UserSession.getInstance().saveSession(activity.getApplicationContext());

            com.umeng.analytics.MobclickAgent.onProfileSignIn("Login", UserSession.getInstance().getMobile());
        }

        // The outcome is decided by the session rather than by result: any session holding a
        // username takes this branch.
        if (UserSession.getInstance().hasUsername()) {
            // Registers the device in the background on the thread pool, then shows the server
            // message, closes the activity and notifies session listeners.
            DeviceRegisterTask deviceRegisterTask = new DeviceRegisterTask(activity.getApplicationContext());
            deviceRegisterTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            Toast.makeText(activity, title, Toast.LENGTH_SHORT).show();

            activity.finish();

            UserSession.getInstance().notifySessionChanged();
        } else {

            if (TextUtils.isEmpty(title)) {
                title = getString(R.string.error_cannot_login);
            }

            // An errorCode equal to the bad_account resource marks the account field; every other
            // failure, including errorCode 0, marks the password field.
            if (getResources().getInteger(R.integer.bad_account) == errorCode) {
                accountInput.setError(title);
                accountInput.requestFocus();
            } else {
                passwordInput.setError(title);
                passwordInput.requestFocus();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int menuItemId = item.getItemId();
        // The register item replaces this fragment in the account container and pushes it on the
        // back stack, so back returns to login.
        if (R.id.action_register == menuItemId) {
            FragmentTransaction t = getFragmentManager().beginTransaction();
            t.addToBackStack("Account");
            RegisterFragment signFragment = RegisterFragment.newInstance();
            t.replace(R.id.account_fragment_container, signFragment);
            t.commit();
            return true;
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBarActivity activity = (ActionBarActivity) getActivity();
        activity.getSupportActionBar().setTitle(R.string.title_activity_login);
        com.umeng.analytics.MobclickAgent.onPageStart(getString(R.string.title_activity_login));

        // A pending WeChat result starts the WeChat login automatically each time the screen
        // resumes, until a successful login clears it.
        if (UserSession.getWeChatInfo() != null) {
            AppLog.logWarning(getClass().toString(), UserSession.getWeChatInfo());
            wechatLogin = true;
            refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(getString(R.string.title_activity_login));
    }
}
