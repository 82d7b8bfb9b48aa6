package com.privovo.health.model;

// The Java object associated with Error entry in Json object.
class Error {
  /**
   * The defaults mark an error that was present but had no fields.
   */
  public int id = -1;
  public String message = null;
}
