/*
 * Wraps a reply carrying one Intro object, which is returned only when the error code is 0.
 */
package com.privovo.health.model;

public class JsonIntroHospitals extends JsonData {
    private Intro response = null;

    public Intro getHospitalsIntro() {
        if (getErrorCode() == 0) {
            return response;
        } else {
            return null;
        }
    }
}
