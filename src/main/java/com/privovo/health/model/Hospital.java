package com.privovo.health.model;

import java.util.List;

// The Java object associated with Hospital entry in Json object.
public class Hospital {
  public String id;
  public String name;
  public String display_name;
  public String pinyin;
  public List<String> alias;
  public String capital;
  public String logo;
  public String intro; // Introduction of this hospital.
  public String province;
  public String city;
  public String district;
  public String address;
  public String location;
  public String country;
  public String level;
  public String phone;
  /**
   * Kept as strings exactly as received.
   */
  public String release_time;
  /**
   * The department-level value is parsed as an integer elsewhere.
   */
  public String release_days;
  public String tips; // Additional tips of the hospital.
  public String end_time_description; // The description of the end time of appointment.
}
