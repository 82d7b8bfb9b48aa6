package com.privovo.health.model;

// The Java object associated with Account entry in Json object.
public class JsonAccount extends JsonData {
  /**
   * Remains null when the JSON has no response field.
   */
  private Account response = null;

  // Returns the account object, or null if error.
  public Account getAccount() {
    // The error code must be exactly 0 to get a value.
    return getErrorCode() == 0 ? response : null;
  }
}
