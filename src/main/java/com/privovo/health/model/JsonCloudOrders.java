package com.privovo.health.model;

import java.util.List;

// The Java object associated with CloudOrders entry in Json object.
public class JsonCloudOrders extends JsonData {
  private OrdersPage response = null;

  // Returns the Order list, or null if error.
  public List<Order> getCloudOrders() {
    return getErrorCode() == 0 && response != null ? response.orders : null;
  }

  public boolean isLastPage() {
    // Errors count as the last page, so paging stops when something fails.
    return getErrorCode() == 0 && response != null ? response.is_last_page : true;
  }

  // The page with a list of cloud orders.
  class OrdersPage {
    public boolean is_last_page;
    public List<Order> orders;
  }
}
