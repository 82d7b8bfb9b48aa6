/*
 * Order model filled by Gson, with public fields named after the JSON keys; each list, map and
 * nested object stays null when its key is absent. Two getters turn the ampm and status codes into
 * fixed Chinese display labels.
 */
package com.privovo.health.model;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

public class Order {
    public String id;
    public String dc_hospital_id;
    public String hospital_id;
    public String user_id;
    public String partner_id;
    public String department_id;
    public String doctor;
    public List<String> days;
    public String ampm; // am pm night allday
    public Patient patient;
    public String status; // new opening canceled closed found success
    public String points_cost;
    public String create_at;
    public String finished_at;
    public Params params;
    public String status_msg;
    public String next_seckilling_run_at;
    public List<String> next_seckilling_days;
    public String registration_fee_range;
    public List<String> tickets;
    public List<String> radar_days;
    public List<Appointment> appointments;
    public Map<String, String> seckilling_data;

    public Order() {
    }

    /**
     * Codes are matched exactly and case-sensitively; null, empty or unknown codes all give an
     * empty string, so the result is never null. Example: "PM" returns "".
     */
    public final String getAmpmName() {
        if (TextUtils.isEmpty(ampm)) {
            return "";
        } else {
            if (ampm.equals("am")) {
                return "只挂上午号";
            } else if (ampm.equals("pm")) {
                return "只挂下午号";
            } else if (ampm.equals("night")) {
                return "只挂夜间号";
            } else if (ampm.equals("allday")) {
                return "全天号都可以";
            }
        }

        return "";
    }

    /**
     * Status uses the same matching: six known codes each map to a label, and anything else maps
     * to an empty string.
     */
    public final String getStatusName() {
        if (TextUtils.isEmpty(status)) {
            return "";
        } else {
            if (status.equals("new")) {
                return "初始化中";
            } else if (status.equals("opening")) {
                return "正在抢号";
            } else if (status.equals("canceled")) {
                return "已取消";
            } else if (status.equals("closed")) {
                return "已关闭";
            } else if (status.equals("found")) {
                return "发现号源";
            } else if (status.equals("success")) {
                return "抢号成功";
            }
        }

        return "";
    }

    /**
     * Inner class for the params key, which Gson fills with the hospital and department names.
     */
    public class Params {
        public String hospital_name;
        public String department_name;
    }
}
