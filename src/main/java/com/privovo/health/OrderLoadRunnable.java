/*
 * Posted from onCreateView, it starts a View load only when the fragment was created without an
 * order object.
 */
package com.privovo.health;

class OrderLoadRunnable implements Runnable {
	final OrderDetailFragment fragment;

	OrderLoadRunnable(OrderDetailFragment fragment) {
		super();
		this.fragment = fragment;
	}

	public void run() {
		if (this.fragment.order == null) {
			this.fragment.setAction(OrderAction.View);
		}
	}
}
