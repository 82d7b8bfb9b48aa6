/*
 * Gson model for a push payload with short field names, checked by isWebType.
 */
package com.privovo.health.model;

import android.text.TextUtils;

public class PushMessage {
    public String t;
    public CustomContent c;

    public PushMessage() {
    }

    /**
     * True only when t is "w", c is present and c.u is non-empty.
     */
    public boolean isWebType() {
        if (t != null && t.equals("w") && c != null && !TextUtils.isEmpty(c.u)) {
            return true;
        } else {
            return false;
        }
    }

    public class CustomContent {
        public String u;
        public String t;
    }
}
