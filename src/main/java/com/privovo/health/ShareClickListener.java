package com.privovo.health;

import android.view.View;

/**
 * Opens the share dialog for the found or success status.
 */
class ShareClickListener implements View.OnClickListener {
	final OrderDetailFragment fragment;

	ShareClickListener(OrderDetailFragment paramOrderDetailFragment) {
		super();
		this.fragment = paramOrderDetailFragment;
	}

	public void onClick(View paramView) {
		this.fragment.showShareDialog();
	}
}
