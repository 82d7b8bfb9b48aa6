/*
 * Worker-thread body of the SMS code request. It posts the number stored in fragment.mobile with
 * the rebind method and the session token, then reports back through fragment.onCodeSent.
 */
package com.privovo.health;

import android.widget.TextView;

import com.privovo.health.model.JsonData;
import com.privovo.health.model.JsonHelper;

class SendCodeRunnable implements Runnable {

    final BindMobileFragment fragment;
    final TextView textView;

    SendCodeRunnable(BindMobileFragment fragment, TextView view) {
        this.fragment = fragment;
        this.textView = view;
    }

    @Override
    public void run() {
        try {
            ApiRequest request = new ApiRequest();
            request.addParam(ApiConstants.CLIENT_PARAM.first, ApiConstants.CLIENT_PARAM.second);
            request.addParam(ApiConstants.APP_VERSION_PARAM.first, ApiConstants.APP_VERSION_PARAM.second);
            request.addParam(ApiConstants.TOKEN_PARAM.first, UserSession.getInstance().getToken());
            // The number is inserted into the JSON quotes unescaped; sendCode validated it before
            // starting this thread.
            request.addEncryptedParam(ApiConstants.DATA_PARAM.first, String.format("{\"mobile\":\"%s\", \"method\":\"rebind\"}", fragment.mobile));

            String response = request.postParams(ApiConstants.apiServer + "app/mobile_captcha/");
            AppLog.logDebug(getClass().toString(), response);

            if (response == null) {
                AppLog.logWarning(getClass().toString(), "Get null Json response of data!");
            } else {
                JsonData jsonData = JsonHelper.getData(response);
                if (jsonData != null) {
                    String errorMessage = jsonData.getErrorMessage();
                    AppLog.logWarning(getClass().toString(), errorMessage);
                    // The server message is passed on whatever the error code, so success and
                    // failure messages alike appear as a toast.
                    fragment.onCodeSent(textView, errorMessage);
                    return;
                }

                AppLog.logWarning(getClass().toString(), "Failed to get data from Json response!");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null reply, an unparsable reply and any exception all end here, so the send-code view
        // is still reset and the countdown still starts.
        fragment.onCodeSent(textView, null);
    }
}
