package com.privovo.health.model;

// The Java object associated with CommandParam entry in Json object.
public class JsonCommandParam extends JsonData {
  private CommandParam response = null;    

  // Returns the CommandParam object, or null if error.
  public CommandParam getCommandParam() {
    // Null unless the error code is 0.
    return getErrorCode() == 0 ? response : null;
  }
}
