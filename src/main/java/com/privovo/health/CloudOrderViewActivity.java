package com.privovo.health;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.google.gson.Gson;
import com.privovo.health.model.Order;

/**
 * Shows one cloud order: extra order, the order as JSON (the records list, with its found slots),
 * or else extra orderID, which the fragment loads itself.
 */
public class CloudOrderViewActivity extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloudorder_view);
        if (savedInstanceState == null) {
            String order = getIntent().getStringExtra("order");
            // The order extra wins. orderID is used only when that extra is absent, so
            // RecordFragment, which sends both, hands over a preloaded order.
            OrderDetailFragment fragment = OrderDetailFragment.newInstance(order != null ? new Gson().fromJson(order, Order.class) : getIntent().getStringExtra("orderID"));
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }
}
