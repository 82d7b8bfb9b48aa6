/*
 * Click handler for the share box that opens the fragment's share dialog, which falls back to
 * default share info if the fetch has not finished.
 */
package com.privovo.health;

import android.view.View;

class TicketShareClickListener implements View.OnClickListener
{
    final TicketDetailFragment owner;

    TicketShareClickListener(TicketDetailFragment ticketDetailFragment)
    {
        owner = ticketDetailFragment;
    }

    @Override
    public void onClick(View view)
    {
        owner.showShareDialog();
    }
}
