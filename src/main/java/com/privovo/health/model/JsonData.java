package com.privovo.health.model;

// The Java object associated with basic Json data format.
public class JsonData {
  protected Error error = null;

  // The error ID. -1 for format error (error not provided).
  public int getErrorCode() {
    return error == null ? -1 : error.id;
  }

  // The error message, or null if error not provided.
  public String getErrorMessage() {
    return error == null ? null : error.message;
  }
};
