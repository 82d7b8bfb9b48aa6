/*
 * Wraps a RegisterResponse payload; the getter skips the error-code check.
 */
package com.privovo.health.model;

public class JsonRegisterResponse extends JsonData {
    private RegisterResponse response = null;

    public RegisterResponse getRegisterResponse() {
        return response;
    }
}
