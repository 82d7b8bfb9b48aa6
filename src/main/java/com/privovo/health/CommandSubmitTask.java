/*
 * Sends the fragment's pending pre-command and collected input to the cmd/submit endpoint on a
 * worker thread, then reports the outcome on the pressed button. A parsed reply stores its
 * response body in the fragment's responseJson for the later final submit and passes the server
 * message to showButtonStatus. A null or unparsable reply, or any exception, falls through to
 * showButtonStatus with the fragment's title.
 */
package com.privovo.health;

import android.widget.Button;

import com.privovo.health.model.JsonHelper;
import com.privovo.health.model.JsonResponse;

class CommandSubmitTask implements Runnable {
    final CommandFragment fragment;
    final Button button;

    CommandSubmitTask(CommandFragment fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void run() {
        try {
            ApiRequest ar = new ApiRequest();
            ar.addParam(ApiConstants.CLIENT_PARAM.first, ApiConstants.CLIENT_PARAM.second);
            ar.addParam(ApiConstants.APP_VERSION_PARAM.first, ApiConstants.APP_VERSION_PARAM.second);
            ar.addParam(ApiConstants.TOKEN_PARAM.first, UserSession.getInstance().getToken());
            // partnerId is inserted unquoted and pendingCmd in quotes; inputData goes through
            // JSONObject.toString, so its values are escaped.
            String input = String
                    .format("{\"partner_id\":%s, \"cmd\":\"%s\", \"_ykd_input_data\":%s, \"_ykd_data\":{\"_ykd_partner_account_id\":\"%s\"}}",
                            fragment.partnerId,
                            fragment.pendingCmd,
                            fragment.inputData,
                            fragment.partnerAccountId);
            ar.addEncryptedParam(ApiConstants.DATA_PARAM.first, input);

            String jsonString = ar.postParams(ApiConstants.apiServer + "cmd/submit/");

            AppLog.logDebug(this.getClass().toString(), jsonString);  // print

            if (jsonString == null) {
                AppLog.logWarning(this.getClass().toString(),
                        "Get null Json response of data!");
            } else {
                JsonResponse json = JsonHelper.getResponse(jsonString);
                if (json == null) {
                    fragment.title = fragment.getString(R.string.msg_server_failure);
                    AppLog.logWarning(this.getClass().toString(),
                            "Failed to get order from Json response!");
                } else {
                    // Kept as raw text so CommandFragment can send it back as _ykd_callback_data.
                    fragment.responseJson = json.getResponse().toString();
                    String message = json.getErrorMessage();
                    AppLog.logWarning(this.getClass().toString(),
                            message);

                    // An empty message marks the button as passed; in each case the countdown
                    // starts one second later.
                    fragment.showButtonStatus(button, message);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached on each failure path, reusing whatever error text title holds.
        fragment.showButtonStatus(button, fragment.title);
    }
}
