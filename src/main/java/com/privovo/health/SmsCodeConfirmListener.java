/*
 * Confirm-button handler for the code dialog. It walks back through the result runnable and the
 * request to the TicketDetailFragment and calls cancelTicket with the field's Editable, whose text
 * is then formatted into the request.
 */
package com.privovo.health;

import android.content.DialogInterface;
import android.widget.EditText;

class SmsCodeConfirmListener implements DialogInterface.OnClickListener
{
    final SmsCancelResultRunnable owner;
    final EditText input;

    SmsCodeConfirmListener(SmsCancelResultRunnable smsCancelResultRunnable, EditText input)
    {
        this.owner = smsCancelResultRunnable;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        owner.owner.owner.cancelTicket(input.getText());
    }
}
