/*
 * Supplies the four pages of the main pager, creating a fresh fragment for a position whenever the
 * FragmentPagerAdapter asks for one.
 */
package com.privovo.health;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MainPagerAdapter extends FragmentPagerAdapter {

    final MainActivity activity;

    public MainPagerAdapter(final MainActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        PullRefreshFragment fragment = null;

        // Positions 0 to 3 map to HospitalListFragment, RecordFragment, TicketListFragment and
        // MineFragment; any other position yields null, which getCount keeps the pager from
        // requesting.
        switch (position) {
            case 0:
                fragment = HospitalListFragment.newInstance();
                break;
            case 1:
                fragment = RecordFragment.newInstance();
                break;
            case 2:
                fragment = TicketListFragment.newInstance();
                break;
            case 3:
                fragment = MineFragment.newInstance();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 4;
    }

}
