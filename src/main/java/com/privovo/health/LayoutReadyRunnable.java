/*
 * Calls refresh on the fragment when run; onCreateView queues it when no hospitals are loaded.
 */
package com.privovo.health;

class LayoutReadyRunnable implements Runnable
{
	final HospitalListFragment fragment;
	
	LayoutReadyRunnable(HospitalListFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void run()
	{
		this.fragment.refresh();
	}
}
