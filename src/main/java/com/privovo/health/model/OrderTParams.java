/*
 * Wraps the bj114 block of an OrderT and holds that order as a final back-reference.
 */
package com.privovo.health.model;

public class OrderTParams {
    final OrderT orderT;

    public OrderTParams(OrderT orderT) {
        this.orderT = orderT;
    }

    public OrderTParamsBj114 bj114;
}
