/*
 * Wraps one ShareInfo, returned only when the error code is 0.
 */
package com.privovo.health.model;

public class JsonShareInfo extends JsonData {
    private ShareInfo response = null;

    public ShareInfo getShareInfo() {
        if (getErrorCode() == 0) {
            return response;
        } else {
            return null;
        }
    }
}
