/*
 * Gson model for a sub-hospital with its own departments list, which is null when the key is
 * absent.
 */
package com.privovo.health.model;

import java.util.List;

public class SubHospital {
    public String hp_name;
    public String hp_display_name;
    public String hp_id_ex;
    public String partner_id;
    public String hp_release_days;
    public List<Department> departments;

    public SubHospital() {
    }
}
