/*
 * Wraps a PatientResponse payload and returns it as is, whatever the error code.
 */
package com.privovo.health.model;

public class JsonPatientResponse extends JsonData {
    private PatientResponse response = null;

    public PatientResponse getPatientResponse() {
        return response;
    }
}
