package com.privovo.health;

import android.view.View;

/**
 * Opens the share dialog for the ticket shown.
 */
class ShareClickListener2 implements View.OnClickListener
{
    final TicketDetailFragment owner;

    ShareClickListener2(TicketDetailFragment ticketDetailFragment)
    {
        owner = ticketDetailFragment;
    }

    @Override
    public void onClick(View view)
    {
        owner.showShareDialog();
    }
}
