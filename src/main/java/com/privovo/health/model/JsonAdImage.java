package com.privovo.health.model;

// The Java object associated with AdImage entry in Json object.
public class JsonAdImage extends JsonData {
  private AdImage response = null;

  // Returns the AdImage object, or null if error.
  public AdImage getAdImage() {
    // Error code -1 means the error field was missing.
    return getErrorCode() == 0 ? response : null;
  }
}
