/*
 * Shows the account layout, sets the action bar title on resume, and reports page start and end to
 * the analytics agent under that same title.
 */
package com.privovo.health;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TrackedFragment extends android.support.v4.app.Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page under the same name that onPageStart used, which keeps the pair matched.
        com.umeng.analytics.MobclickAgent.onPageEnd(getString(R.string.title_fragment_account));
    }

    @Override
    public void onResume() {
        // The host must be an ActionBarActivity with a support action bar for this cast and call
        // to succeed.
        super.onResume();
        // the title string also serves as the analytics page name
        ((android.support.v7.app.ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.title_fragment_account);
        com.umeng.analytics.MobclickAgent.onPageStart(getString(R.string.title_fragment_account));
    }
}
