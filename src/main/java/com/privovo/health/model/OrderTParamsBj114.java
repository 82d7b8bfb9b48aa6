/*
 * Has the same schedule, hospital, department and mobile fields as CloudOrderParamsBj114 but no
 * extra params, and keeps its OrderTParams owner.
 */
package com.privovo.health.model;

public class OrderTParamsBj114 {
    final OrderTParams params;

    public OrderTParamsBj114(OrderTParams params) {
        this.params = params;
    }

    public String release_days;
    public String release_time;
    public String department_id;
    public String department_name;
    public String hospital_id;
    public String hospital_name;
    public String user_mobile;
}
