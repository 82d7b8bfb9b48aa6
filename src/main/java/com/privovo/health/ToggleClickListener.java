package com.privovo.health;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
	
	final AppointmentAdapter owner;
	final View rootView;
	
	ToggleClickListener(final AppointmentAdapter listener, final View view) {
		this.owner = listener;
		this.rootView = view;
	}
	
	@Override
	public void onClick(View v) {
		// The same button does two steps: while the code bar is hidden it requests an SMS code,
		// and once the bar shows it submits the order.
		if (rootView.findViewById(R.id.code_bar).getVisibility() == View.GONE) {
			owner.listener.requestSmsCode();
		} else {
			owner.listener.submitOrder();
		}
	}
	
}
