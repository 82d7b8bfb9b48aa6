/*
 * A worker-thread Runnable that sends the current pre-command and inputData to cmd/submit. It
 * stores the server's callback data in the fragment for the later booking request. It then posts
 * two things to the fragment's handler: a toast of any title, and the display of the captcha image
 * that came in the same response.
 */
package com.privovo.health;

import android.widget.Button;
import android.widget.Toast;

import com.privovo.health.model.JsonCaptcha;
import com.privovo.health.model.JsonHelper;
import com.privovo.health.model.JsonResponse;

class CaptchaFetchTask implements Runnable {
    final BookingFragment fragment;
    final Button button;

    CaptchaFetchTask(BookingFragment fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void run() {
        ApiRequest request = new ApiRequest();
        request.addParam(ApiConstants.CLIENT_PARAM.first, ApiConstants.CLIENT_PARAM.second);
        request.addParam(ApiConstants.APP_VERSION_PARAM.first, ApiConstants.APP_VERSION_PARAM.second);
        request.addParam(ApiConstants.TOKEN_PARAM.first, UserSession.getInstance().getToken());
        // partner_id is unquoted, while inputData prints as a JSON object. This needs a non-null
        // session patient and an appointment with a doctor; a null there throws on this worker
        // thread.
        String paramString = String.format(
                "{\"partner_id\":%s, \"cmd\":\"%s\", \"_ykd_input_data\":%s, \"_ykd_data\":{\"hp_id_ex\":\"%s\", " +
                        "\"dpt_id_ex\":\"%s\", \"id_ex\":\"%s\", \"doctor_id\":\"%s\", \"_ykd_partner_account_id\":\"%s\"}}",
                fragment.partnerId,
                fragment.preCommand,
                fragment.inputData,
                fragment.appointment.hp_id_ex, fragment.appointment.dpt_id_ex, fragment.appointment.id_ex, fragment.appointment.doctor.id,
                UserSession.getInstance().patient.account_id);
        request.addEncryptedParam(ApiConstants.DATA_PARAM.first, paramString);

        String data = request.postParams(ApiConstants.apiServer + "cmd/submit/");

        if (data == null) {
            AppLog.logWarning(getClass().toString(), "Get null Json response of data!");
        } else {
            JsonResponse jsonResponse = JsonHelper.getResponse(data);
            if (jsonResponse == null) {
                fragment.title = fragment.getString(R.string.got_null);
                AppLog.logWarning(getClass().toString(), "Failed to get order from Json response!");
            } else {
                if (jsonResponse.getResponse() != null){
                    // Kept as text and embedded raw into the ticket booking JSON later.
                    fragment.callbackData = jsonResponse.getResponse().toString();
                }
                else{
                    fragment.title = jsonResponse.getErrorMessage();
                }
            }

            // Any title the fragment holds is toasted, including one set by an earlier load.
            if (fragment.title != null) {
                // Toasts must be shown from the main thread
                final String message = fragment.title;
                fragment.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fragment.getActivity() != null) {
                            Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }

        if (data != null) {
            JsonCaptcha captcha = JsonHelper.getCaptcha(data);
            // Parses the captcha from the same response and shows it on the handler's thread; a
            // delay of 0 behaves like a plain post.
            fragment.handler.postDelayed(new CaptchaDisplayTask(this, captcha), 0);
        }
    }
}
