/*
 * Runnable that onCreateView posts to start the fragment's refresh.
 */
package com.privovo.health;

class SubHospitalLoadTask implements Runnable {

	final HospitalFragment  fragment; 
	
	SubHospitalLoadTask(HospitalFragment fragment) {
		this.fragment =fragment;
	}

	@Override
	public void run() {
		fragment.refresh();
	}
}
