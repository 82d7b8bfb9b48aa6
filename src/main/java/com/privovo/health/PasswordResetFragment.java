/*
 * Asks the server to reset the password for a mobile number. submit validates the number and calls
 * refresh(); loadInBackground posts it to the reset endpoint and keeps the server message in
 * title; onLoadResult toasts that message and pops the fragment off the back stack on success, or
 * sets it as the mobile field's error on failure.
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

public class PasswordResetFragment extends PullRefreshFragment {

    private EditText mobileInput;
    /**
     * Set by submit on the main thread and used by loadInBackground to build the request.
     */
    private String mobile;

    public static PasswordResetFragment newInstance() {
        return new PasswordResetFragment();
    }

    public void submit() {
        mobileInput.setError(null);
        mobile = mobileInput.getText().toString();
        // Clearing title first keeps an earlier attempt's message from showing if this one fails
        // without one.
        title = null;
        boolean cancel = false;
        View focusView = null;
        if(!FormUtils.isValidMobile(mobile)){
            mobileInput.setError(getString(R.string.error_invalid_mobile));
            focusView = mobileInput;
            cancel = true;
        }
        if(cancel) {
            focusView.requestFocus();
        } else {
            refresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fragment_password_reset, (ViewGroup) rootView, false);
        addContentView(contentView);
        mobileInput = (EditText) rootView.findViewById(R.id.input_mobile);
        mobileInput.setOnEditorActionListener(new ImeActionListener(this));
        Button button = (Button) rootView.findViewById(R.id.reset_button);
        button.setOnClickListener(new RefreshClickListener(this));
        setRefreshMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        return rootView;
    }

    @Override
    protected Boolean loadInBackground(Boolean... params) {
        try {
            ApiRequest apiRequest = new ApiRequest();
            apiRequest.addParam(ApiConstants.CLIENT_PARAM.first, ApiConstants.CLIENT_PARAM.second);
            apiRequest.addParam(ApiConstants.APP_VERSION_PARAM.first, ApiConstants.APP_VERSION_PARAM.second);
            apiRequest.addEncryptedParam(ApiConstants.DATA_PARAM.first, String.format("{\"mobile\":\"%s\"}", mobile));
            String response = apiRequest.postParams(ApiConstants.apiServer + "user/password/reset/");
            AppLog.logDebug(getClass().toString(), response);
            if (response == null) {
                AppLog.logWarning(getClass().toString(), "Get null Json response of password!");
                return false;
            }
            JsonData jsonData = JsonHelper.getData(response);
            if (jsonData != null) {
                // Only error code 0 counts as success; on any other code the server message is
                // still kept so onLoadResult can show it on the field.
                if (jsonData.getErrorCode() == 0) {
                    title = jsonData.getErrorMessage();
                    return true;
                } else {
                    title = jsonData.getErrorMessage();
                    AppLog.logWarning(getClass().toString(), title);
                }
            } else {
                AppLog.logWarning(getClass().toString(), "Failed to get password from Json response!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls through to false for a server error, unparsable JSON or an exception; only the
        // server-error case leaves a title, and the others get the generic message in
        // onLoadResult.
        return false;
    }

    @Override
    protected void onLoadResult(Boolean result) {
        android.support.v7.app.ActionBarActivity activity = (android.support.v7.app.ActionBarActivity) getActivity();
        if (activity != null) {
            if (result) {
                Toast.makeText(activity, title, Toast.LENGTH_SHORT).show();
                // Popping the back stack returns to the previous fragment instead of closing the
                // activity.
                activity.getSupportFragmentManager().popBackStack();
            } else {
                if(TextUtils.isEmpty(title)) {
                    title = getString(R.string.error_reset_password_failed);
                }
                // The error goes on the mobile field, the only input on this screen.
                mobileInput.setError(title);
                mobileInput.requestFocus();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((android.support.v7.app.ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.title_fragment_password_reset);
        com.umeng.analytics.MobclickAgent.onPageStart(getString(R.string.title_fragment_password_reset));
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(getString(R.string.title_fragment_password_reset));
    }
}
