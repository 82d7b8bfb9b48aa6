/*
 * Wraps a list of PartnerAccount entries, exposed only when the error code is 0.
 */
package com.privovo.health.model;

import java.util.List;

public class JsonPartnerAccounts extends JsonData {
    private List<PartnerAccount> response = null;

    public List<PartnerAccount> getPartnerAccounts() {
        if (getErrorCode() == 0) {
            return response;
        } else {
            return null;
        }
    }
}
