/*
 * Parses the ticket extra with Gson and shows it in a TicketDetailFragment, adding the fragment
 * only on first creation, since a recreated activity gets it back from the fragment manager.
 */
package com.privovo.health;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.google.gson.Gson;
import com.privovo.health.model.Ticket;

/**
 * Shows one ticket: extra ticket, the ticket as JSON.
 */
public class TicketViewActivity extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_view);
        if (savedInstanceState == null) {
            Ticket ticket = new Gson().fromJson(getIntent().getStringExtra("ticket"), Ticket.class);
            getSupportFragmentManager().beginTransaction().add(R.id.container, TicketDetailFragment.newInstance(ticket)).commit();
        }
    }
}
