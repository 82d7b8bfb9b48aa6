/*
 * Pairs a callback with a priority and a sequence number, and doubles as the Comparator for
 * LocationManager's queue.
 */
package com.brivono.core;

import java.util.Comparator;

public class LocationRequest implements Comparator {
    private int priority;
    private int sequence;
    private LocationCallback callback;

    public LocationRequest(int priority, int sequence, LocationCallback callback) {
        this.priority = priority;
        this.sequence = sequence;
        this.callback = callback;
    }

    public LocationRequest(int sequence, LocationCallback callback) {
        this(0, sequence, callback);
    }


    /**
     * Orders by priority ascending, so a priority-1 request is taken before a priority-5 one;
     * sequence does not affect the order.
     */
    public int compareByPriority(LocationRequest first, LocationRequest second) {
        return first.priority - second.priority;
    }

    public LocationCallback getCallback() {
        return callback;
    }

    @Override
    public int compare(Object first, Object second) {
        return compareByPriority((LocationRequest) first, (LocationRequest) second);
    }
}
