package com.privovo.health.model;

// The Java object associated with ApiStatus entry in Json object.
public class ApiStatus {
  /**
   * When non-empty, ApiStatusTask replaces ApiConstants.apiServer with this value.
   */
  public String api_server;
}
