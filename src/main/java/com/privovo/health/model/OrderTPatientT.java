/*
 * Holds the patient's id, name, citizen id and mobile for an OrderT, which is kept as the owner.
 */
package com.privovo.health.model;

public class OrderTPatientT {
    final OrderT orderT;

    public OrderTPatientT(OrderT orderT) {
        this.orderT = orderT;
    }

    public String id;
    public String name;
    public String citizen_id;
    public String mobile;
}
