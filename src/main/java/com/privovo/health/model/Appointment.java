package com.privovo.health.model;

import android.text.TextUtils;

// The Java object associated with Appointment entry in Json object.
public class Appointment {
    /**
     * Any other value shows no label.
     */
    public String ampm; // 'am' for 上午,'pm' for 下午, 'night' for 夜间， 'allday' for 全天.
    public String day;
    public Doctor doctor; // Doctor information.
    public String dpt_id_ex; // Department ID in the hospital.
    public String hp_id_ex; // Hospital ID.
    public String id_ex;
    /**
     * 0 is shown as no numbers left, unless out_service is set.
     */
    public int number_remain;
    public int number_tel;
    public boolean out_service; // True, if the department is out-of-service.
    public String partner_id; // The partner ID.
    public String registration_fee;
  
    public class Doctor {
      public String id;
      public String name;
      public String title; // 职称
      public String good_at; // Doctor's specialties.
    }
  
  /**
   * Unknown, null or empty values map to "".
   */
  public final String getAmpmName() {
    return TextUtils.isEmpty(ampm) ? "" :
      (ampm.equals("am") ? "上午" :
      (ampm.equals("pm") ? "下午" :
      (ampm.equals("night") ? "夜间" :
      (ampm.equals("allday") ? "全天" : ""))));
  }
}
