package com.privovo.health.model;

// The Java object associated with Intro entry in Json object.
public class Intro {
  public String intro;
}
