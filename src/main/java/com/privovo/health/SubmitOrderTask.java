/*
 * A worker-thread Runnable started by submit. It sends the chosen pre-command and inputData to
 * cmd/submit and stores the server's callback data in the fragment. It always ends by calling
 * showHint on the button: with the server message when the response parses, and otherwise with the
 * fragment's title. That hint starts the countdown that lets the button submit again.
 */
package com.privovo.health;

import android.widget.Button;

import com.privovo.health.model.JsonHelper;
import com.privovo.health.model.JsonResponse;

class SubmitOrderTask implements Runnable {
    final BookingFragment fragment;
    final Button button;

    SubmitOrderTask(BookingFragment fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void run() {
        try {
            ApiRequest request = new ApiRequest();
            request.addParam(ApiConstants.CLIENT_PARAM.first, ApiConstants.CLIENT_PARAM.second);
            request.addParam(ApiConstants.APP_VERSION_PARAM.first, ApiConstants.APP_VERSION_PARAM.second);
            request.addParam(ApiConstants.TOKEN_PARAM.first, UserSession.getInstance().getToken());
            // The same payload layout as the captcha request. It needs a session patient and an
            // appointment with a doctor, or it throws and falls through to the fallback hint.
            String paramString = String.format(
                    "{\"partner_id\":%s, \"cmd\":\"%s\", \"_ykd_input_data\":%s, \"_ykd_data\":{\"hp_id_ex\":\"%s\", \"dpt_id_ex\":\"%s\", \"id_ex\":\"%s\", \"doctor_id\":\"%s\", \"_ykd_partner_account_id\":\"%s\"}}",
                    fragment.partnerId,
                    fragment.preCommand,
                    fragment.inputData,
                    fragment.appointment.hp_id_ex, fragment.appointment.dpt_id_ex, fragment.appointment.id_ex, fragment.appointment.doctor.id,
                    UserSession.getInstance().patient.account_id);
            request.addEncryptedParam(ApiConstants.DATA_PARAM.first, paramString);

            String data = request.postParams(ApiConstants.apiServer + "cmd/submit/");

            AppLog.logDebug(getClass().toString(), data);
            if (data == null) {
                AppLog.logWarning(getClass().toString(), "Get null Json response of data!");
            } else {
                JsonResponse jsonResponse = JsonHelper.getResponse(data);
                if (jsonResponse == null) {
                    fragment.title = fragment.getString(R.string.got_null);
                    AppLog.logWarning(getClass().toString(), "Failed to get order from Json response!");
                } else {
                    // Assumes the parsed response carries a body; if it is null the exception is
                    // caught and the fallback hint is used.
                    fragment.callbackData = jsonResponse.getResponse().toString();

                    String message = jsonResponse.getErrorMessage();
                    AppLog.logWarning(getClass().toString(), message);

                    fragment.showHint(button, message);
                    // Returning here skips the fallback hint below, so showHint runs only once.
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached on a null response, a parse failure or any exception; a null or empty title
        // makes the button show the failure text.
        fragment.showHint(button, fragment.title);
    }
}
