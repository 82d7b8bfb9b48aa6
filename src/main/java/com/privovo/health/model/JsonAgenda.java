package com.privovo.health.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

// The Java object associated with Agenda entry in Json object.
public class JsonAgenda extends JsonData {
  /**
   * Keyed by day; the value lists for each day may be null.
   */
  private Map<String, List<Appointment>> response = null;

  // Gets the agenda, or null if error.
  public Map<String, List<Appointment>> getAgenda() {
    return getErrorCode() == 0 ? response : null;
  }

  /**
   * Days are sorted as strings, which is chronological only for zero-padded ISO dates; if the
   * response is missing on success, keySet() throws.
   */
  public List<String> getReleasedDays() {
    List<String> keys = null;
    if (getErrorCode() == 0) {
      keys = new ArrayList<String>(response.keySet());
      Collections.sort(keys);
    }

    return keys;
  }
}
