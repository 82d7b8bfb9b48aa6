/*
 * Plain model for the patient payload carried in JsonPatientResponse.
 */
package com.privovo.health.model;

public class PatientResponse {
    public String name;
    public String mobile;
    public String id_number;

    public PatientResponse() {
    }
}
