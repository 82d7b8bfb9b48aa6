/*
 * Carries the card numbers and reimbursement type attached to a CloudOrderParamsBj114, which it
 * keeps as a final back-reference.
 */
package com.privovo.health.model;

public class CloudOrderParamsBj114ExtraParams {
    final CloudOrderParamsBj114 bj114;

    public CloudOrderParamsBj114ExtraParams(CloudOrderParamsBj114 bj114) {
        this.bj114 = bj114;
    }

    public String medicarecardid;
    public String hospitalcardid;

    public String reimbursementtype;
}
