/*
 * Signs a user in with a mobile number and SMS code, and in WeChat mode chains a second request
 * that binds the stored WeChat info to the new session. The captcha button starts a worker-thread
 * request, then showCaptchaResult posts a label reset and, a second later, a sixty-second
 * countdown; captchaIdle blocks new requests until that countdown finishes. submit validates the
 * fields and calls refresh(); loadInBackground posts either the login or, when wechatBindPending
 * is set, the bind, storing title and errorCode for onLoadResult. onLoadResult either schedules
 * the bind pass, closes the activity once the session has a username, or marks the failing field.
 */
package com.privovo.health;

import android.annotation.SuppressLint;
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

import com.privovo.health.model.JsonAccount;
import com.privovo.health.model.JsonHelper;

public class ExpressLoginFragment extends PullRefreshFragment {

    private EditText mobileInput;
    private EditText smsCodeInput;
    private String smsCode;
    /**
     * True while the screen works as WeChat binding; cleared when the bind request is built, so
     * the bind pass's result takes the ordinary path.
     */
    private boolean wechatMode;
    /**
     * Set by onLoadResult after a successful login in WeChat mode; makes the next loadInBackground
     * send the bind request instead of the login.
     */
    private boolean wechatBindPending;
    /**
     * Server error code from the last parsed account response; 0 means success, and submit resets
     * it.
     */
    private int errorCode;
    /**
     * False from a captcha request until the countdown finishes; CaptchaCountdown sets it back to
     * true.
     */
    boolean captchaIdle = true;
    String mobile;
    /**
     * Held so onDestroy can cancel a running countdown; CaptchaCountdown nulls it when it
     * finishes.
     */
    CountDownTimer countDownTimer = null;

    public static ExpressLoginFragment newInstance() {
        return new ExpressLoginFragment();
    }

    /**
     * The flag selects WeChat mode; it is also kept in the fragment arguments, so a fragment
     * rebuilt by the system stays in WeChat mode.
     */
    public static ExpressLoginFragment newWechatInstance(boolean wechatBinding) {
        return new ExpressLoginFragment(wechatBinding);
    }

    /**
     * Used by newInstance and by the system when recreating the fragment; without arguments
     * wechatMode stays false.
     */
    public ExpressLoginFragment() {
        super();
    }

    @SuppressLint("ValidFragment")
    public ExpressLoginFragment(boolean wechatBinding) {
        wechatMode = wechatBinding;
        wechatBindPending = false;
        Bundle args = new Bundle();
        args.putBoolean("wechatBinding", wechatBinding);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // On recreation only the arguments carry the mode, since the field starts false in a new
        // instance.
        if (savedInstanceState != null && getArguments() != null) {
            wechatMode = getArguments().getBoolean("wechatBinding");
        }
        View contentView = inflater.inflate(R.layout.fragment_express_login, (ViewGroup) rootView, false);
        addContentView(contentView);
        mobileInput = (EditText) rootView.findViewById(R.id.input_mobile);
        smsCodeInput = (EditText) rootView.findViewById(R.id.input_smscode);
        smsCodeInput.setOnEditorActionListener(new ExpressLoginEditorListener(this));
        Button button = (Button) rootView.findViewById(R.id.button_submit);
        button.setOnClickListener(new ExpressLoginSubmitListener(this));
        TextView captchaButton = (TextView) rootView.findViewById(R.id.button_captcha);
        captchaButton.setOnClickListener(new ExpressLoginCaptchaListener(this));
        setRefreshMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        return rootView;
    }

    /**
     * Ignores clicks while a request or countdown is running; otherwise validates the mobile
     * number and starts CaptchaRequestTask on a new thread, which reads the mobile field set here.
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
                new Thread(new CaptchaRequestTask(this, captchaButton)).start();
            }
        }
    }

    /**
     * Called from the worker thread; View.post moves both steps to the main thread, and the
     * countdown is started even after a failed request.
     */
    void showCaptchaResult(TextView captchaButton, String message) {
        captchaButton.post(new CaptchaResultRunnable(this, captchaButton, message));
        captchaButton.postDelayed(new CountdownStarter(this, captchaButton), 1000);
    }

    void startCountdown(TextView captchaButton) {
        // Without an attached activity no timer starts, and captchaIdle stays false for this
        // instance.
        if(getActivity() != null) {
            countDownTimer = new CaptchaCountdown(this, 60000, 1000, captchaButton);
            countDownTimer.start();
        }
    }

    public void submit() {
        mobileInput.setError(null);
        smsCodeInput.setError(null);
        mobile = mobileInput.getText().toString();
        smsCode = smsCodeInput.getText().toString();
        // Clearing title and errorCode keeps a message or code from an earlier attempt out of this
        // one.
        title = null;
        errorCode = 0;
        boolean cancel = false;
        View focusView = null;
        // Only the first invalid field is flagged: a bad mobile number hides any SMS-code error
        // until it is fixed.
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
    protected Boolean loadInBackground(Boolean... params) {
        try {
            ApiRequest apiRequest = new ApiRequest();
            apiRequest.addParam(ApiConstants.CLIENT_PARAM.first, ApiConstants.CLIENT_PARAM.second);
            apiRequest.addParam(ApiConstants.APP_VERSION_PARAM.first, ApiConstants.APP_VERSION_PARAM.second);
            String html;
            if (wechatBindPending) {
                // second pass after a successful login: bind the WeChat account
                wechatMode = wechatBindPending = false;
                apiRequest.addParam(ApiConstants.TOKEN_PARAM.first, UserSession.getInstance().getToken());
                apiRequest.addEncryptedParam(ApiConstants.DATA_PARAM.first,
                        String.format("{\"wechat_info\":%s}", UserSession.getWeChatInfo()));
                html = apiRequest.postParams(ApiConstants.apiServer + "user/wechat/bind/");
            } else {
                apiRequest.addEncryptedParam(ApiConstants.DATA_PARAM.first,
                        String.format("{\"mobile\":\"%s\", \"smscode\":\"%s\"}", mobile, smsCode));
                html = apiRequest.postParams(ApiConstants.apiServer + "user/login/express/");
            }
            AppLog.logDebug(getClass().toString(), html);
            if (html == null) {
                AppLog.logWarning(getClass().toString(), "Get null Json response of account!");
                return false;
            }
            // A parsed account returns true even when its error code is non-zero; account, code
            // and message are all stored, and onLoadResult decides through errorCode and
            // hasUsername.
            JsonAccount jsonAccount = JsonHelper.getAccount(html);
            if (jsonAccount != null) {
                UserSession.getInstance().setAccount(jsonAccount.getAccount());
                errorCode = jsonAccount.getErrorCode();
                title = jsonAccount.getErrorMessage();
                AppLog.logWarning(getClass().toString(), title);
                return true;
            } else {
                AppLog.logWarning(getClass().toString(), "Failed to get account from Json response!");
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
            // After a successful first, login pass in WeChat mode, the session is saved and the
            // bind request is posted as a second refresh.
            if (wechatMode && result && errorCode == 0) {
                wechatBindPending = true;
                UserSession.getInstance().saveSession(activity.getApplicationContext());
                // Posting to the view's queue starts the second refresh after this callback
                // returns rather than inside it.
                getView().post(new SubmitRunnable(this));
            } else {
                if (!wechatMode && result) {
                    // As in LoginFragment: once bound, the pending WeChat value must not sign in
                    // again on LoginFragment's next resume.
                    UserSession.setWeChatInfo(null);
                    UserSession.getInstance().saveSession(activity.getApplicationContext());
                    com.umeng.analytics.MobclickAgent.onProfileSignIn("ExpressLogin", UserSession.getInstance().getMobile());
                }
                // Success here is judged by UserSession.hasUsername rather than by result or
                // errorCode.
                if (UserSession.getInstance().hasUsername()) {
                    // The task gets the application context because the activity is finished right
                    // after.
                    new DeviceRegisterTask(activity.getApplicationContext()).executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR);
                    Toast.makeText(activity, title, Toast.LENGTH_SHORT).show();
                    activity.finish();
                    UserSession.getInstance().notifySessionChanged();
                } else {
                    View focusView = smsCodeInput;
                    if (TextUtils.isEmpty(title)) {
                        title = getString(R.string.error_login_failed);
                    }
                    // An errorCode equal to the message_invalid_mobile integer resource puts the
                    // message on the mobile field; any other code puts it on the SMS-code field.
                    if (getResources().getInteger(R.integer.message_invalid_mobile) == errorCode) {
                        mobileInput.setError(title);
                        focusView = mobileInput;
                    } else {
                        smsCodeInput.setError(title);
                    }
                    focusView.requestFocus();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host must be an ActionBarActivity; the title and the analytics page name both follow
        // wechatMode.
        if (wechatMode) {
            ((android.support.v7.app.ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.title_activity_wechat_bind);
            com.umeng.analytics.MobclickAgent.onPageStart(getString(R.string.title_activity_wechat_bind));
        } else {
            ((android.support.v7.app.ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.title_fragment_express_login);
            com.umeng.analytics.MobclickAgent.onPageStart(getString(R.string.title_fragment_express_login));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (wechatMode) {
            com.umeng.analytics.MobclickAgent.onPageEnd(getString(R.string.title_activity_wechat_bind));
        } else {
            com.umeng.analytics.MobclickAgent.onPageEnd(getString(R.string.title_fragment_express_login));
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further ticks and onFinish, which would otherwise write to the button
        // of a destroyed view.
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }
}
