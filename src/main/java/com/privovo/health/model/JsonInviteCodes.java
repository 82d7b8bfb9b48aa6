/*
 * Wraps a list of InviteCode entries; the getter yields null unless getErrorCode() returns 0.
 */
package com.privovo.health.model;

import java.util.List;

public class JsonInviteCodes extends JsonData {
    private List<InviteCode> response = null;

    public List<InviteCode> getInviteCodes() {
        if (getErrorCode() == 0) {
            return response;
        } else {
            return null;
        }
    }
}
