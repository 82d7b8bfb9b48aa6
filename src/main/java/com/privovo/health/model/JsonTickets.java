/*
 * Wraps one page of tickets; the nested class is named OrdersPage but holds the tickets and the
 * last-page flag, read only for error code 0.
 */
package com.privovo.health.model;

import java.util.List;

public class JsonTickets extends JsonData {
    private OrdersPage response = null;

    public List<Ticket> getTickets() {
        if (getErrorCode() == 0 && response != null) {
            return response.tickets;
        } else {
            return null;
        }
    }

    public boolean isLastPage() {
        if (getErrorCode() == 0 && response != null) {
            return response.is_last_page;
        } else {
            // A failed or empty reply reads as the last page.
            return true;
        }
    }

    private class OrdersPage {
        public List<Ticket> tickets;
        public boolean is_last_page;
    }
}
