/*
 * Opens the fragment's share dialog when the share button is tapped.
 */
package com.privovo.health;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
	final OrderDetailFragment fragment;

	ShareClickListener(OrderDetailFragment fragment) {
		super();
		this.fragment = fragment;
	}

	public void onClick(View view) {
		this.fragment.showShareDialog();
	}
}
