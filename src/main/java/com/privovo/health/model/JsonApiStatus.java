package com.privovo.health.model;

// The Java object associated with ApiStatus entry in Json object.
public class JsonApiStatus extends JsonData {
  private ApiStatus response = null;    

  // Returns the ApiStatus object, or null if error.
  public ApiStatus getApiStatus() {
    // Null on error, or when the response itself is null.
    return getErrorCode() == 0 ? response : null;
  }
}
