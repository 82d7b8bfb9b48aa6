/*
 * Holds the patient's id, name, citizen id and mobile for one CloudOrder, which is passed in and
 * kept as the owner.
 */
package com.privovo.health.model;

public class CloudOrderPatientT {
    final CloudOrder order;

    public CloudOrderPatientT(CloudOrder order) {
        this.order = order;
    }

    public String id;
    public String name;
    public String citizen_id;
    public String mobile;
}
