/*
 * Describes a slimmer order record than CloudOrder: tickets is a single string rather than a list,
 * and there is no seckilling map, appointment list or dc hospital id. A static helper turns order
 * type codes into labels.
 */
package com.privovo.health.model;

import android.text.TextUtils;

import java.util.List;

public class OrderT {
    public String id;
    public String status;
    public String status_msg;
    public String registration_fee_range;
    public String department_id;
    public String hospital_id;
    public String ampm;
    public String points_cost;
    public String doctor;
    public String tickets;
    public String user_id;
    public String create_at;
    public List<String> days;
    public OrderTPatientT patient;
    public OrderTParams params;

    public List<String> next_seckilling_days;
    public String next_seckilling_run_at;

    public List<String> radar_days;
    public String finished_at;

    /**
     * Is static, so no instance is needed. "normal", "seckilling" and "monitor" each map to a
     * label, and null, empty or any other type returns "".
     */
    public static final String getTypeName(String type) {
        return TextUtils.isEmpty(type) ? "" : type.equals("normal") ? "挂号" :
                type.equals("seckilling") ? "抢号" :
                        type.equals("monitor") ? "号源雷达" : "";
    }
}
