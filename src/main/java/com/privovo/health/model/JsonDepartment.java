package com.privovo.health.model;

// The Java object associated with Department entry in Json object.
public class JsonDepartment extends JsonData {
  private Department response = null;    

  // Returns the Department object, or null if error.
  public Department getDepartment() {
    // Null unless the error code is 0; DepartmentLoader reads it after checking for 0.
    return getErrorCode() == 0 ? response : null;
  }
}
