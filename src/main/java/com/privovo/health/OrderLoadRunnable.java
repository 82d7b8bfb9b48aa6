package com.privovo.health;

/**
 * Posted from onCreateView; it loads the order only when none was passed in.
 */
class OrderLoadRunnable implements Runnable {
	final OrderDetailFragment fragment;

	OrderLoadRunnable(OrderDetailFragment paramOrderDetailFragment) {
		super();
		this.fragment = paramOrderDetailFragment;
	}

	public void run() {
		if (this.fragment.order == null) {
			this.fragment.setAction(OrderAction.View);
		}
	}
}
