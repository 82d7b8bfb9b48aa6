/*
 * Result handed to a LocationCallback; code starts at -1, so a response left unset reads as a
 * failure, and payload is only set on success.
 */
package com.brivono.core;

public class LocationResponse {
    private int code = -1;
    private Object payload;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }
}
