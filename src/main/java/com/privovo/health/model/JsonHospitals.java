/*
 * Wraps a hospital-list reply and hands the list out only when the error code is 0.
 */
package com.privovo.health.model;

import java.util.List;

public class JsonHospitals extends JsonData {
    private List<Hospital> response = null;

    public List<Hospital> getHospitals() {
        if (getErrorCode() == 0) {
            return response;
        } else {
            return null;
        }
    }
}
