/*
 * Wraps a SubHospital list, returned only when getErrorCode() is 0 and null otherwise.
 */
package com.privovo.health.model;

import java.util.List;

public class JsonSubHospitals extends JsonData {
    private List<SubHospital> response = null;

    public List<SubHospital> getSubHospitals() {
        if (getErrorCode() == 0) {
            return response;
        } else {
            return null;
        }
    }
}
