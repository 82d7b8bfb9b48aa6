package com.privovo.health.model;

// The Java object associated with CAPTCHA entry in Json object.
public class Captcha {
  public String captcha;
  /**
   * Sent with the later sign-up request.
   */
  public String signup_token; // Some token for signing up.
}
