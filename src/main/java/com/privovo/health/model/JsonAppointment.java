package com.privovo.health.model;

import java.util.List;

// The Java object associated with Appointment entry in Json object.
public class JsonAppointment extends JsonData {
  private List<Appointment> response = null;

  // Gets the Appointment list, or null if error.
  public List<Appointment> getAppointments() {
    // An empty list is possible on success.
    return getErrorCode() == 0 ? response : null;
  }
}
