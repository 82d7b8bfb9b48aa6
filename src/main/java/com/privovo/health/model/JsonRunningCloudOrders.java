/*
 * Wraps a list of running orders, using the Order model, exposed only for error code 0.
 */
package com.privovo.health.model;

import java.util.List;

public class JsonRunningCloudOrders extends JsonData {
    private List<Order> response = null;

    public List<Order> getRunningCloudOrders() {
        if (getErrorCode() == 0) {
            return response;
        } else {
            return null;
        }
    }
}
