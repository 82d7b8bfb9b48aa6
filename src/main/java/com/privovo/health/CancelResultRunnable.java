/*
 * Runs on the fragment's handler after CancelTicketRequest has stored the parsed cancel reply in
 * the fragment's jsonData. It turns that reply into a toast and, on success, into the canceled
 * state of the screen.
 */
package com.privovo.health;

import android.view.View;
import android.widget.Toast;

class CancelResultRunnable implements Runnable
{
    final CancelTicketRequest request;

    CancelResultRunnable(CancelTicketRequest ticketRequest)
    {
        request = ticketRequest;
    }

    @Override
    public void run()
    {
        // The fragment may have been detached while the request ran; without an activity there is
        // no context for a toast, so the result is dropped.
        if (request.owner.getActivity() == null)
        {
            return;
        }
        if (request.owner.jsonData == null)
        {
            Toast.makeText(request.owner.getActivity(), request.owner.getString(R.string.text_operation_failure), Toast.LENGTH_SHORT).show();
            AppLog.logWarning(getClass().toString(), "Get null Json response of account!");
        }
        else if (request.owner.jsonData.getErrorCode() != 0)
        {
            Toast.makeText(request.owner.getActivity(), request.owner.jsonData.getErrorMessage(), Toast.LENGTH_SHORT).show();
            AppLog.logWarning(getClass().toString(), String.format("Failed: %s", request.owner.jsonData.getErrorMessage()));
        }
        else
        {
            // Success still toasts the server message, then reveals the canceled status label and
            // calls disableCancel() so the cancel menu item is hidden.
            Toast.makeText(request.owner.getActivity(), request.owner.jsonData.getErrorMessage(), Toast.LENGTH_SHORT).show();
            request.owner.statusView.setVisibility(View.VISIBLE);
            request.owner.disableCancel();
        }
    }
}
