/*
 * Runs on the fragment's handler after a captcha fetch, and replaces the button text with the
 * decoded captcha image as its background.
 */
package com.privovo.health;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import com.privovo.health.model.JsonCaptcha;

class CaptchaDisplayTask implements Runnable {
    final CaptchaFetchTask fetchTask;
    final JsonCaptcha captcha;

    CaptchaDisplayTask(CaptchaFetchTask fetchTask, JsonCaptcha captcha) {
        this.fetchTask = fetchTask;
        this.captcha = captcha;
    }

    @Override
    public void run() {
        // Skips drawing when there is no captcha or the fragment has been detached.
        if (captcha != null && captcha.getCaptcha() != null && fetchTask.fragment.getActivity() != null) {
            // Clears the text so only the image shows.
            fetchTask.button.setText("");
            Bitmap bitmap = fetchTask.fragment.decodeBase64Bitmap(captcha.getCaptcha().captcha);
            BitmapDrawable drawable = new BitmapDrawable(fetchTask.fragment.getActivity().getResources(), bitmap);
            // setBackground exists only from API 16; older devices use the older method.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                fetchTask.button.setBackground(drawable);
            } else {
                fetchTask.button.setBackgroundDrawable(drawable);
            }
        }
    }
}
