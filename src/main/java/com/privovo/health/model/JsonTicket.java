/*
 * Wraps one Ticket, returned only when the error code is 0.
 */
package com.privovo.health.model;

public class JsonTicket extends JsonData {
    private Ticket response = null;

    public Ticket getTicket() {
        if (getErrorCode() == 0) {
            return response;
        } else {
            return null;
        }
    }
}
