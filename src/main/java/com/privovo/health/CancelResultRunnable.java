package com.privovo.health;

import android.view.View;
import android.widget.Toast;

/**
 * Shows the outcome of a cancel on the UI thread; only error code 0 marks the ticket canceled and
 * disables further cancelling.
 */
class CancelResultRunnable implements Runnable
{
    final CancelTicketRequest owner;

    CancelResultRunnable(CancelTicketRequest ticketRequest)
    {
        owner = ticketRequest;
    }

    @Override
    public void run()
    {
        if (owner.owner.getActivity() == null)
        {
            return;
        }
        if (owner.owner.jsonData == null)
        {
            Toast.makeText(owner.owner.getActivity(), owner.owner.getString(R.string.text_operation_failure), Toast.LENGTH_SHORT).show();
            AppLog.logWarning(getClass().toString(), "Get null Json response of account!");
        }
        else if (owner.owner.jsonData.getErrorCode() != 0)
        {
            Toast.makeText(owner.owner.getActivity(), owner.owner.jsonData.getErrorMessage(), Toast.LENGTH_SHORT).show();
            AppLog.logWarning(getClass().toString(), String.format("Failed: %s", owner.owner.jsonData.getErrorMessage()));
        }
        else
        {
            // On success the server's message field is shown as the confirmation text.
            Toast.makeText(owner.owner.getActivity(), owner.owner.jsonData.getErrorMessage(), Toast.LENGTH_SHORT).show();
            owner.owner.statusView.setVisibility(View.VISIBLE);
            owner.owner.disableCancel();
        }
    }
}
