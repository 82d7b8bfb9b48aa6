package com.privovo.health;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Shows one cloud order, which the fragment loads itself: extra orderID.
 */
public class CloudOrderViewActivity extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloudorder_view);
        if (savedInstanceState == null) {
            OrderDetailFragment fragment = OrderDetailFragment.newInstance(getIntent().getStringExtra("orderID"));
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }
}
