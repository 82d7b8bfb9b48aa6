package com.privovo.health.model;

// The Java object associated with Department entry in Json object.
public class Department {
  public String department_capital;
  public String department_pinyin;
  public String department_tips;
  public String dpt_id_ex;
  public String dpt_name;
  public String dpt_type;
  public String partner_id;
  /**
   * Parsed as an integer by DepartmentLoader, so it must be numeric.
   */
  public String release_days;
}
