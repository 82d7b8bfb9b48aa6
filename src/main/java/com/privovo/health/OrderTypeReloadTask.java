/*
 * Posted by the confirm row to start the final submission load again.
 */
package com.privovo.health;

class OrderTypeReloadTask implements Runnable {
    final BookingFragment fragment;

    OrderTypeReloadTask(BookingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.setOrderType(fragment.orderType);
    }
}
