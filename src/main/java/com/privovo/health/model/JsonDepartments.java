package com.privovo.health.model;

import java.util.List;

// The Java object associated with Department entry in Json object.
public class JsonDepartments extends JsonData {
  private List<Department> response = null;    

  // Returns the Department list, or null if error.
  public List<Department> getDepartments() {
    // Null unless the error code is 0.
    return getErrorCode() == 0 ? response : null;
  }
}
