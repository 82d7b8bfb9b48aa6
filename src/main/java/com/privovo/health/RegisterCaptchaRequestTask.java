/*
 * Worker-thread body started by RegisterFragment.requestCaptcha: posts the validated mobile number
 * to the captcha endpoint with the method value login_express and reports back through
 * showCaptchaResult with either the server's message or null.
 */
package com.privovo.health;

import android.widget.TextView;

import com.privovo.health.model.JsonData;
import com.privovo.health.model.JsonHelper;

class RegisterCaptchaRequestTask implements Runnable {

    final RegisterFragment fragment;
    final TextView captchaView;

    RegisterCaptchaRequestTask(RegisterFragment fragment, TextView captchaView) {
        this.fragment = fragment;
        this.captchaView = captchaView;
    }

    @Override
    public void run() {
        try {
            ApiRequest apiRequest = new ApiRequest();
            apiRequest.addParam(ApiConstants.CLIENT_PARAM.first, ApiConstants.CLIENT_PARAM.second);
            apiRequest.addParam(ApiConstants.APP_VERSION_PARAM.first, ApiConstants.APP_VERSION_PARAM.second);
            apiRequest.addParam(ApiConstants.TOKEN_PARAM.first, UserSession.getInstance().getToken());
            apiRequest.addEncryptedParam(ApiConstants.DATA_PARAM.first,
                    String.format("{\"mobile\":\"%s\", \"method\":\"login_express\"}", fragment.mobile));
            String response = apiRequest.postParams(ApiConstants.apiServer + "app/mobile_captcha/");
            AppLog.logDebug(getClass().toString(), response);
            if (response == null) {
                AppLog.logWarning(getClass().toString(), "Get null Json response of data!");
            } else {
                JsonData jsonData = JsonHelper.getData(response);
                // Any parsed response ends the run here; RegisterResultRunnable treats a non-empty
                // message as an error on the mobile field.
                if (jsonData != null) {
                    String message = jsonData.getErrorMessage();
                    AppLog.logWarning(getClass().toString(), message);
                    fragment.showCaptchaResult(captchaView, message);
                    return;
                } else {
                    AppLog.logWarning(getClass().toString(), "Failed to get data from Json response!");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null, unparsable or failed requests report null, which restores the button label; the
        // countdown still starts a second later.
        fragment.showCaptchaResult(captchaView, null);
    }
}
