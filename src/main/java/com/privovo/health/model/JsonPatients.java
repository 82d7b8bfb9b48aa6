/*
 * Wraps a patient list, returned only when getErrorCode() is 0 and null otherwise.
 */
package com.privovo.health.model;

import java.util.List;

public class JsonPatients extends JsonData {
    private List<Patient> response = null;

    public List<Patient> getPatients() {
        if (getErrorCode() == 0) {
            return response;
        } else {
            return null;
        }
    }
}
