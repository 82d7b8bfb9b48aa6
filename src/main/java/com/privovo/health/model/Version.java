/*
 * Update info; isValid is true only when both version and url are non-empty.
 */
package com.privovo.health.model;

import android.text.TextUtils;

public class Version {
    public String version;
    public String url;
    public String description;

    public Version() {
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(version) && !TextUtils.isEmpty(url);
    }
}
