/*
 * Wraps one page of orders; both getters read the nested page only when the error code is 0 and a
 * response is present.
 */
package com.privovo.health.model;

import java.util.List;

public class JsonOrders extends JsonData {
    private OrdersPage response = null;

    public List<Order> getOrders() {
        if (getErrorCode() == 0 && response != null) {
            return response.orders;
        } else {
            return null;
        }
    }

    public boolean isLastPage() {
        if (getErrorCode() == 0 && response != null) {
            return response.is_last_page;
        } else {
            // A failed or empty reply reads as the last page, so paging stops.
            return true;
        }
    }

    private class OrdersPage {
        public List<Order> orders;
        public boolean is_last_page;
    }
}
