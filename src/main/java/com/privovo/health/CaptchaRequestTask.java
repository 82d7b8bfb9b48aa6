/*
 * Runs on a worker thread started by ExpressLoginFragment.requestCaptcha, posting the mobile
 * number captured there to the captcha endpoint and handing the outcome back through
 * showCaptchaResult. Each run ends in a showCaptchaResult call, with either the server's message
 * or null.
 */
package com.privovo.health;

import android.widget.TextView;

import com.privovo.health.model.JsonData;
import com.privovo.health.model.JsonHelper;

class CaptchaRequestTask implements Runnable {

    final ExpressLoginFragment fragment;
    final TextView captchaView;

    CaptchaRequestTask(ExpressLoginFragment fragment, TextView captchaView) {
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
            // fragment.mobile was set and validated by requestCaptcha on the main thread before
            // this thread started, so it is read here without further checks.
            apiRequest.addEncryptedParam(ApiConstants.DATA_PARAM.first,
                    String.format("{\"mobile\":\"%s\", \"method\":\"login_express\"}", fragment.mobile));
            String response = apiRequest.postParams(ApiConstants.apiServer + "app/mobile_captcha/");
            AppLog.logDebug(getClass().toString(), response);
            if (response == null) {
                AppLog.logWarning(getClass().toString(), "Get null Json response of data!");
            } else {
                JsonData jsonData = JsonHelper.getData(response);
                // Any parsed response counts as an answer, whatever its error code; its message,
                // possibly empty, is passed on for display.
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
        // A null response, unparsable JSON and exceptions all land here with a null message, which
        // still resets the button and starts the countdown.
        fragment.showCaptchaResult(captchaView, null);
    }
}
