package com.privovo.health;

/**
 * Writes the typed captcha into the row's parameter value, which the form submits.
 */
class CaptchaTextWatcher extends BespeakTextFieldWatcher {
    CaptchaTextWatcher(ImageCaptchaItem item) {
        // Writes go to the item's bespeak param.
        super(item.bespeak);
    }
}
