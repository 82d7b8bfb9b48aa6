package com.privovo.health.model;

// The Java object associated with AdImage entry in Json object.
public class AdImage {
  public String image;
  /**
   * The units are not stated here.
   */
  public int duration; // Duration to show the image.
}
