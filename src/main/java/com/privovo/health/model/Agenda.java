package com.privovo.health.model;

// The Java object associated with Agenda entry in Json object.
public class Agenda {
  /**
   * Display states for an agenda cell.
   */
  public enum Status {
    UNKNOWN,
    LOADING,
    AVAILABLE,
    FULL,
    OUT_OF_SERVICE,
    NOT_RELEASED,
  }
}
