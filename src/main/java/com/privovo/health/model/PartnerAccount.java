/*
 * Plain Gson model for one partner account entry, with all fields public and keyed by JSON name.
 */
package com.privovo.health.model;

public class PartnerAccount {
    public String id;
    public String partner_id;
    public String account;
    public String password;
    public boolean valid;
    public String remark;

    public PartnerAccount() {
    }
}
