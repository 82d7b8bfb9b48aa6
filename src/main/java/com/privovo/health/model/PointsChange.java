/*
 * Plain model for one points change; points is boxed, so it can be null.
 */
package com.privovo.health.model;

public class PointsChange {
    public String id;
    public String title;
    public String detail;
    public Integer points;
    public String create_at;

    public PointsChange() {
    }
}
