package com.privovo.health.model;

// The Java object associated with CAPTCHA entry in Json object.
public class JsonCaptcha extends JsonData {
  private Captcha response = null;

  // Returns the Captcha object, or null if error.
  public Captcha getCaptcha() {
    // Null unless the error code is 0.
    return getErrorCode() == 0 ? response : null;
  }
}
