package com.privovo.health;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
	
	final AppointmentAdapter owner;
	final View rootView;
	
	ToggleClickListener(final AppointmentAdapter adapter, final View view) {
		this.owner = adapter;
		this.rootView = view;
	}
	
	@Override
	public void onClick(View v) {
		// The same button does two steps: while the code field is hidden it requests an SMS code,
		// and once the field shows it submits the order.
		if (rootView.findViewById(R.id.sms_code).getVisibility() == View.GONE) {
			owner.listener.requestSmsCode();
		} else {
			owner.listener.submitOrder();
		}
	}
	
}
