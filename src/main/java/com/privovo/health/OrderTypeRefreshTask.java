/*
 * Posted from onCreateView to trigger the fragment's first refresh with its current order type.
 */
package com.privovo.health;

class OrderTypeRefreshTask implements Runnable {
    final BookingFragment fragment;

    OrderTypeRefreshTask(BookingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.setOrderType(fragment.orderType);
    }
}
