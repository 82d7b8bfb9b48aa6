/*
 * Is one value in CloudOrder.seckilling_data, holding a third-party id, login token and SMS code,
 * and stays tied to its order.
 */
package com.privovo.health.model;

public class CloudOrderSeckillingData {
    final CloudOrder order;

    public CloudOrderSeckillingData(CloudOrder order) {
        this.order = order;
    }

    public String third_party_id;
    public String login_token;
    public String smscode;
}
