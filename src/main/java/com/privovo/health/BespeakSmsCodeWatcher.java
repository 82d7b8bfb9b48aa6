package com.privovo.health;

/**
 * Writes the typed SMS code into the row's parameter value, which the form submits.
 */
class BespeakSmsCodeWatcher extends BespeakTextFieldWatcher {
    BespeakSmsCodeWatcher(BespeakSmsCodeItem item) {
        // Watches the item's own param, so typing changes it in place.
        super(item.param);
    }
}
