/*
 * Lists three order kinds; getTypeName matches string codes rather than these constants.
 */
package com.privovo.health.model;

public enum OrderTType {
    NORMAL, INSTANT, MONITOR,
}
