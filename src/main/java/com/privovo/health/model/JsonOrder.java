/*
 * Wraps a reply whose payload is a plain string, returned only for error code 0.
 */
package com.privovo.health.model;

public class JsonOrder extends JsonData {
    private String response = null;

    public String getOrder() {
        if (getErrorCode() == 0) {
            return response;
        } else {
            return null;
        }
    }
}
