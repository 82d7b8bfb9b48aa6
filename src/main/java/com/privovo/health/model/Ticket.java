/*
 * Gson model for a booked ticket with nested patient and doctor objects; getAmpmName maps the same
 * ampm codes as Order, but to shorter labels.
 */
package com.privovo.health.model;

import android.text.TextUtils;

public class Ticket {
    public String id;
    public String partner_id;
    public String hp_id_ex;
    public String hp_name_ex;
    public String dpt_id_ex;
    public String dpt_name_ex;
    public String ap_id_ex;
    public String day;
    public String ampm;
    public Patient patient;
    public Doctor doctor;
    public String message;
    public String registration_fee;
    public boolean canceled;
    public String ticket;

    public Ticket() {
    }

    /**
     * Matching is exact and case-sensitive; null, empty or unknown codes give an empty string.
     */
    public final String getAmpmName() {
        if (TextUtils.isEmpty(ampm)) {
            return "";
        } else {
            if (ampm.equals("am")) {
                return "上午";
            } else if (ampm.equals("pm")) {
                return "下午";
            } else if (ampm.equals("night")) {
                return "夜间";
            } else if (ampm.equals("allday")) {
                return "全天";
            }
        }

        return "";
    }

    /**
     * Inner class that Gson fills from the doctor object.
     */
    public class Doctor {
        public String name;
        public String id;
        public String title;
        public String good_at;
    }
}
