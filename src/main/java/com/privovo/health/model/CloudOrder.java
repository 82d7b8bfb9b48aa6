/*
 * Holds one cloud order as public string, list and map fields, with nested patient, params and
 * per-key seckilling data objects. Its two methods turn the status and ampm codes into display
 * labels, so a caller can show readable text without knowing the raw codes.
 */
package com.privovo.health.model;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

public class CloudOrder {
    public String id;
    public String status;
    public String status_msg;
    public String registration_fee_range;
    public String ampm;
    public String points_cost;
    public String create_at;

    public String doctor;
    public String department_id;
    public String hospital_id;

    public List<String> days;

    public String user_id;
    public CloudOrderPatientT patient;

    public CloudOrderParams params;

    public List<String> tickets;
    public List<String> next_seckilling_days;
    public String next_seckilling_run_at;
    public Map<String, CloudOrderSeckillingData> seckilling_data;
    public List<String> radar_days;
    public List<Appointment> appointments;
    public String dc_hospital_id;
    public String finished_at;

    /**
     * Maps the status code to a fixed Chinese label. Null or empty gives "", as does any code
     * other than the six handled: "new", "opening", "canceled", "closed", "found" and "success".
     * For example, "closed" yields its closed label, while "done" falls through every check and
     * yields "".
     */
    public final String getStatusName() {
        return TextUtils.isEmpty(status) ? "" : status.equals("new") ? "初始化中" :
                status.equals("opening") ? "正在抢号" :
                        status.equals("canceled") ? "已取消" :
                                status.equals("closed") ? "已关闭" :
                                        status.equals("found") ? "发现号源" :
                                                status.equals("success") ? "抢号成功" : "";
    }

    /**
     * Follows the same chain as getStatusName: "am", "pm", "night" and "allday" each map to a
     * label, and anything else, including null or empty, returns "".
     */
    public final String getAmpmName() {
        return TextUtils.isEmpty(ampm) ? "" : ampm.equals("am") ? "只挂上午号" :
                ampm.equals("pm") ? "只挂下午号" :
                        ampm.equals("night") ? "只挂夜间号" :
                                ampm.equals("allday") ? "全天号都可以" : "";
    }
}
