/*
 * Gson model for a patient whose getters swap a null citizen_id or mobile for an empty string.
 */
package com.privovo.health.model;

import com.privovo.health.FormUtils;

public class Patient {
    public String id;
    public String account_id;
    public String partner_id;
    public String name;
    public String mobile;
    public String citizen_id;
    public String info;

    public Patient() {
    }

    public String getIdNumber() {
        return citizen_id != null ? citizen_id : "";
    }

    public String getMobile() {
        return mobile != null ? mobile : "";
    }

    public boolean hasMobile() {
        // A null mobile gives false; otherwise FormUtils.isValidMobile decides.
        return mobile != null ? FormUtils.isValidMobile(mobile) : false;
    }
}
