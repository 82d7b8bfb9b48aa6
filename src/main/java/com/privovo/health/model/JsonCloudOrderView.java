package com.privovo.health.model;

// The Java object associated with CloudOrderView entry in Json object.
public class JsonCloudOrderView extends JsonData {
  private Order response = null;

  // Returns the Order object, or null if error.
  public Order getOrder() {
    // Null unless the error code is 0.
    return getErrorCode() == 0 ? response : null;
  }
}
