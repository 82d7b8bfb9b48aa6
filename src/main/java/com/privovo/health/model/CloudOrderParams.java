/*
 * Wraps the bj114 parameter block of a CloudOrder and keeps that order as a final back-reference.
 */
package com.privovo.health.model;

public class CloudOrderParams {
    final CloudOrder order;

    public CloudOrderParams(CloudOrder order) {
        this.order = order;
    }

    public CloudOrderParamsBj114 bj114;
}
