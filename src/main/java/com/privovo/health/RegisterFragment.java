/*
 * Registers a user with mobile number, SMS code and an inviter, reusing the captcha flow of
 * express login. A captcha click validates the number and starts RegisterCaptchaRequestTask on a
 * new thread; showCaptchaResult then posts the result and, a second later, a sixty-second
 * countdown, while captchaIdle blocks repeat requests. submit validates and calls refresh();
 * loadInBackground posts the form and keeps the server message and per-field errors for
 * onLoadResult, which signs the user in and closes the activity on success or shows the errors
 * otherwise.
 */
package com.privovo.health;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.privovo.health.model.JsonHelper;
import com.privovo.health.model.JsonRegisterResponse;
import com.privovo.health.model.RegisterResponse;

import org.json.JSONObject;

public class RegisterFragment extends PullRefreshFragment {

    /**
     * Package-private so RegisterResultRunnable can mark it with the captcha error.
     */
    EditText mobileInput;
    private EditText smsCodeInput;
    private EditText inviterInput;
    String mobile;
    private String smsCode;
    private String inviter;
    /**
     * Parsed body of the last response; its account is stored on success, and its mobile, smscode
     * and inviter strings become field errors on failure.
     */
    private RegisterResponse registerResponse;
    /**
     * False from a captcha request until RegisterCaptchaCountdown finishes.
     */
    boolean captchaIdle = true;
    CountDownTimer countDownTimer = null;

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    /**
     * Ignores clicks while a request or countdown is running; the mobile number set here is what
     * RegisterCaptchaRequestTask sends.
     */
    void requestCaptcha(TextView captchaButton) {
        if(captchaIdle) {
            mobileInput.setError(null);
            mobile = mobileInput.getText().toString();
            if(!FormUtils.isValidMobile(mobile)) {
                mobileInput.setError(getString(R.string.error_invalid_mobile));
                mobileInput.requestFocus();
            } else {
                captchaIdle = false;
                captchaButton.setText(R.string.info_requesting_captcha);
                new Thread(new RegisterCaptchaRequestTask(this, captchaButton)).start();
            }
        }
    }

    /**
     * View.post runs both steps on the main thread; the countdown starts one second later whether
     * or not the request succeeded.
     */
    void showCaptchaResult(TextView captchaButton, String message) {
        captchaButton.post(new RegisterResultRunnable(this, message, captchaButton));
        captchaButton.postDelayed(new RegisterCountdownStarter(this, captchaButton), 1000);
    }

    void startCountdown(TextView captchaButton) {
        // With no activity attached no timer starts, and captchaIdle stays false for this
        // instance.
        if(getActivity() != null) {
            countDownTimer = new RegisterCaptchaCountdown(this, 60000, 1000, captchaButton);
            countDownTimer.start();
        }
    }

    public void submit() {
        mobileInput.setError(null);
        smsCodeInput.setError(null);
        mobile = mobileInput.getText().toString();
        smsCode = smsCodeInput.getText().toString();
        inviter = inviterInput.getText().toString();
        title = null;
        // Resetting title and registerResponse keeps errors from an earlier attempt out of this
        // one's result.
        registerResponse = null;
        boolean cancel = false;
        View focusView = null;
        // The inviter is not validated; only the first bad field among mobile and SMS code is
        // flagged.
        if(!FormUtils.isValidMobile(mobile)) {
            mobileInput.setError(getString(R.string.error_invalid_mobile));
            focusView = mobileInput;
            cancel = true;
        } else if(!FormUtils.isValidSmsCode(smsCode)) {
            smsCodeInput.setError(getString(R.string.error_invalid_smscode));
            focusView = smsCodeInput;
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
        View contentView = inflater.inflate(R.layout.fragment_register, (ViewGroup) rootView, false);
        addContentView(contentView);
        inviterInput = (EditText) rootView.findViewById(R.id.input_inviter);
        mobileInput = (EditText) rootView.findViewById(R.id.input_mobile);
        smsCodeInput = (EditText) rootView.findViewById(R.id.input_smscode);
        smsCodeInput.setOnEditorActionListener(new RegisterEditorListener(this));
        Button button = (Button) rootView.findViewById(R.id.register_button);
        button.setOnClickListener(new RegisterSubmitListener(this));
        TextView captchaButton = (TextView) rootView.findViewById(R.id.button_captcha);
        captchaButton.setOnClickListener(new RegisterCaptchaListener(this));
        setRefreshMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        return rootView;
    }

    @Override
    protected Boolean loadInBackground(Boolean... params) {
        try {
            ApiRequest apiRequest = new ApiRequest();
            apiRequest.addParam(ApiConstants.CLIENT_PARAM.first, ApiConstants.CLIENT_PARAM.second);
            apiRequest.addParam(ApiConstants.APP_VERSION_PARAM.first, ApiConstants.APP_VERSION_PARAM.second);
            // Only the inviter goes through JSONObject.quote, which adds the surrounding quotes
            // itself and escapes free text.
            apiRequest.addEncryptedParam(ApiConstants.DATA_PARAM.first,
                    String.format("{\"mobile\":\"%s\", \"smscode\":\"%s\", \"inviter\":%s}", mobile, smsCode, JSONObject.quote(inviter)));
            // Registration is posted to the same endpoint that express login uses.
            String response = apiRequest.postParams(ApiConstants.apiServer + "user/login/express/");
            AppLog.logDebug(getClass().toString(), response);
            if (response == null) {
                AppLog.logWarning(getClass().toString(), "Get null Json response of register!");
                return false;
            }
            JsonRegisterResponse jsonRegisterResponse = JsonHelper.getRegisterResponse(response);
            if (jsonRegisterResponse != null) {
                title = jsonRegisterResponse.getErrorMessage();
                registerResponse = jsonRegisterResponse.getRegisterResponse();
                AppLog.logWarning(getClass().toString(), title);
                // Success needs error code 0, but title and registerResponse are kept in both
                // cases for onLoadResult.
                return jsonRegisterResponse.getErrorCode() == 0;
            } else {
                AppLog.logWarning(getClass().toString(), "Failed to get register response from Json!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onLoadResult(Boolean result) {
        android.support.v7.app.ActionBarActivity activity = (android.support.v7.app.ActionBarActivity) getActivity();
        if (activity != null) {
            try {
                if (result) {
                    if(TextUtils.isEmpty(title)) {
                        title = getString(R.string.info_account_created);
                    }
                    Toast.makeText(activity, title, Toast.LENGTH_SHORT).show();
                    // The session is set and saved only when the response carried a body; the
                    // device task and finish run either way.
                    if(registerResponse != null) {
                        UserSession.getInstance().setAccount(registerResponse.getAccount());
                        UserSession.getInstance().saveSession(activity.getApplicationContext());
                        com.umeng.analytics.MobclickAgent.onProfileSignIn("Register", UserSession.getInstance().getMobile());
                    }
                    // Started with the application context because the activity is finished on the
                    // next line.
                    new DeviceRegisterTask(activity.getApplicationContext()).executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR);
                    activity.finish();
                } else {
                    // Each field with a server error gets it, and each requestFocus overrides the
                    // previous one, so focus ends on the last: with both smscode and mobile errors
                    // it lands on the mobile field.
                    if(registerResponse != null) {
                        if (!TextUtils.isEmpty(registerResponse.inviter)) {
                            inviterInput.setError(registerResponse.inviter);
                            inviterInput.requestFocus();
                        }
                        if (!TextUtils.isEmpty(registerResponse.smscode)) {
                            smsCodeInput.setError(registerResponse.smscode);
                            smsCodeInput.requestFocus();
                        }
                        if (!TextUtils.isEmpty(registerResponse.mobile)) {
                            mobileInput.setError(registerResponse.mobile);
                            mobileInput.requestFocus();
                        }
                    }
                    // Without a server message, the generic failure string is toasted.
                    if (TextUtils.isEmpty(title)) {
                        title = getString(R.string.error_register_failed);
                    }
                    Toast.makeText(activity, title, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Any exception while showing the result is printed and ignored, leaving the
                // screen as it is.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((android.support.v7.app.ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.title_fragment_register);
        com.umeng.analytics.MobclickAgent.onPageStart(getString(R.string.title_fragment_register));
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(getString(R.string.title_fragment_register));
    }

    @Override
    public void onDestroy() {
        // Cancelling stops ticks and onFinish from writing to the button after the fragment is
        // gone.
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }
}
