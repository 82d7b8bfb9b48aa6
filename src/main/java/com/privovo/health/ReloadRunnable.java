/*
 * Calls refresh on the fragment when run; it is posted after the city menu changes.
 */
package com.privovo.health;

class ReloadRunnable implements Runnable
{
	final HospitalListFragment fragment;
	
	ReloadRunnable(HospitalListFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void run()
	{
		this.fragment.refresh();
	}
}
