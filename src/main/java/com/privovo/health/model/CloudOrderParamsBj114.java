/*
 * Stores an order's bj114 release schedule, hospital and department ids and names, user mobile,
 * and optional extra params. The owning CloudOrderParams is fixed when the object is constructed.
 */
package com.privovo.health.model;

public class CloudOrderParamsBj114 {
    final CloudOrderParams params;

    public CloudOrderParamsBj114(CloudOrderParams params) {
        this.params = params;
    }

    public String release_days;
    public String release_time;
    public String department_id;
    public String department_name;
    public String hospital_id;
    public String hospital_name;
    public String user_mobile;

    public CloudOrderParamsBj114ExtraParams extra_params;
}
