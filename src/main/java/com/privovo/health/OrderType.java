/*
 * The two kinds of order the booking fragment can submit.
 */
package com.privovo.health;

enum OrderType {
    Ticket,
    CloudOrder
}
