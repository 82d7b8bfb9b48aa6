/*
 * Screen where a logged-in user binds a new mobile number in two steps: requesting an SMS code,
 * then submitting the number together with the code. The send step runs on its own thread through
 * SendCodeRunnable and comes back through onCodeSent. That method posts the text reset and, a
 * second later, the 60-second countdown that blocks new requests while canSendCode is false. The
 * bind step validates the form in bindMobile and then uses the base class's refresh cycle:
 * onLoadStart checks the login, loadInBackground posts the request, and onLoadResult either pops
 * back to the previous screen or shows the server's message on the code field.
 */
package com.privovo.health;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.privovo.health.model.Account;
import com.privovo.health.model.JsonData;
import com.privovo.health.model.JsonHelper;

public class BindMobileFragment extends PullRefreshFragment {

    private EditText mobileInput;
    private EditText codeInput;

    /**
     * Package-visible because SendCodeRunnable reads it from its worker thread; sendCode and
     * bindMobile overwrite it from the input first.
     */
    String mobile;
    private String smsCode;

    /**
     * Guards against overlapping code requests: it is cleared when a request starts and set again
     * by the countdown's onFinish.
     */
    boolean canSendCode = true;
    /**
     * Holds the running countdown so onDestroy can cancel it; the timer sets it back to null when
     * it finishes.
     */
    CountDownTimer countDownTimer = null;

    static public BindMobileFragment newInstance() {
        return new BindMobileFragment();
    }

    /**
     * Does nothing while a request or countdown is in progress. Otherwise it validates the number
     * and, if the number is valid and differs from the one already on the account, starts the
     * request on a new thread.
     */
    void sendCode(TextView textView) {

        if (!canSendCode) {
            return;
        }

        mobileInput.setError(null);

        mobile = mobileInput.getText().toString();

        if (!FormUtils.isValidMobile(mobile)) {
            mobileInput.setError(getString(R.string.error_incorrect_mobile));
            mobileInput.requestFocus();
        } else if (isBoundMobile(mobile)) { //need to update mobile
            mobileInput.setError(getString(R.string.error_mobile_bound));
            mobileInput.requestFocus();
        } else {
            canSendCode = false;
            textView.setText(R.string.wait_sms_code);
            SendCodeRunnable sendCodeRunnable = new SendCodeRunnable(this, textView);
            new Thread(sendCodeRunnable).start();
        }
    }

    /**
     * Called from the worker thread, so both steps are posted to the view's UI thread; the message
     * may be null and is shown by SendCodeResultRunnable.
     */
    void onCodeSent(TextView textView, String errorMessage) {
        textView.post(new SendCodeResultRunnable(this, textView, errorMessage));
        textView.postDelayed(new ResetSendButtonRunnable(this, textView), 1000);
    }

    /**
     * True only for a valid number that equals the mobile already stored on the session's user; a
     * null user counts as not bound.
     */
    private boolean isBoundMobile(String mobile) {
        boolean result = false;
        if (FormUtils.isValidMobile(mobile)) {
            Account.User user = UserSession.getInstance().getUser();
            if (user != null && mobile.equals(user.mobile)) {
                result = true;
            }
        }
        return result;
    }

    void startCountdown(TextView textView) {
        // If the fragment is no longer attached to an activity, no timer is started and
        // canSendCode stays false.
        if (getActivity() != null) {
            countDownTimer = new BindCodeCountDownTimer(this, 60000, 1000, textView);
            countDownTimer.start();
        }
    }

    public void bindMobile() {
        // Reset errors.
        mobileInput.setError(null);
        codeInput.setError(null);

        // Store values at the time of the bind attempt.
        mobile = mobileInput.getText().toString();
        smsCode = codeInput.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Clears the previous server message so that onLoadResult falls back to the default error
        // text if this attempt yields none.
        title = null;

        // Validate the mobile number, then the SMS code.
        if (!FormUtils.isValidMobile(mobile)) {
            mobileInput.setError(getString(R.string.error_incorrect_mobile));
            focusView = mobileInput;
            cancel = true;
        } else if (isBoundMobile(mobile)) { //need to update mobile
            mobileInput.setError(getString(R.string.error_mobile_bound));
            focusView = mobileInput;
            cancel = true;
        } else if (!FormUtils.isValidSmsCode(smsCode)) {
            codeInput.setError(getString(R.string.prompt_sms_code_error));
            focusView = codeInput;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt binding and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the bind attempt.
            refresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        addContentView(inflater.inflate(R.layout.fragment_bind_mobile, (ViewGroup)view, false));

        mobileInput = (EditText)view.findViewById(R.id.mobile);
        codeInput = (EditText)view.findViewById(R.id.sms_code);
        codeInput.setOnEditorActionListener(new BindEditorActionListener(this));

        Button bindButton = (Button)view.findViewById(R.id.bind_button);
        bindButton.setOnClickListener(new BindClickListener(this));

        TextView sendCode = (TextView)view.findViewById(R.id.send_code);
        sendCode.setOnClickListener(new SendCodeClickListener(this));

        setRefreshMode(Mode.MANUAL_REFRESH_ONLY);

        return view;
    }

    @Override
    protected Boolean loadInBackground(Boolean... isUp) {
        try {
            ApiRequest request = new ApiRequest();
            request.addParam(ApiConstants.CLIENT_PARAM.first, ApiConstants.CLIENT_PARAM.second);
            request.addParam(ApiConstants.APP_VERSION_PARAM.first, ApiConstants.APP_VERSION_PARAM.second);
            request.addParam(ApiConstants.TOKEN_PARAM.first, UserSession.getInstance().getToken());
            // Both values sit inside JSON quotes unescaped; bindMobile has validated them with
            // FormUtils before calling refresh.
            request.addEncryptedParam(ApiConstants.DATA_PARAM.first, String.format("{\"mobile\":\"%s\", \"smscode\":\"%s\"}", mobile, smsCode));

            String response = request.postParams(ApiConstants.apiServer + "user/mobile/bind/");

            AppLog.logDebug(getClass().toString(), response);

            if (response == null) {
                AppLog.logWarning(getClass().toString(), "Get null Json response of data!");
                return false;
            }

            JsonData jsonData = JsonHelper.getData(response);
            if (jsonData == null) {
                AppLog.logWarning(getClass().toString(), "Failed to get data from Json response!");
                return false;
            }

            // Error code 0 means the binding succeeded; in both cases the server message is kept
            // in title for onLoadResult.
            if (jsonData.getErrorCode() == 0) {
                title = jsonData.getErrorMessage();
                return true;
            } else {
                title = jsonData.getErrorMessage();
                AppLog.logWarning(getClass().toString(), title);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected void onLoadResult(Boolean result) {
        if (result) {
            // Updates the cached user so that isBoundMobile now rejects this number, then returns
            // to the screen below on the back stack.
            UserSession.getInstance().getUser().mobile = mobile;
            ActionBarActivity activity = (ActionBarActivity) getActivity();
            if (activity != null) {
                FragmentManager manager = activity.getSupportFragmentManager();
                manager.popBackStack();
            }
        } else {
            if (TextUtils.isEmpty(title)) {
                title = getString(R.string.error_bind_mobile);
            }
            codeInput.setError(title);
            codeInput.requestFocus();
        }
    }

    @Override
    protected void onLoadStart() {
        if (!UserSession.getInstance().checkLoggedIn(getActivity())) {
            // Abandons the load when checkLoggedIn reports no session.
            cancelLoad(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBarActivity activity = (ActionBarActivity) getActivity();
        activity.getSupportActionBar().setTitle(R.string.title_activity_bind_mobile);
        com.umeng.analytics.MobclickAgent.onPageStart(getString(R.string.title_activity_bind_mobile));
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(getString(R.string.title_activity_bind_mobile));
    }

    @Override
    public void onDestroy() {
        // Cancelling here keeps the timer from writing to the send-code view after the fragment is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }
}
