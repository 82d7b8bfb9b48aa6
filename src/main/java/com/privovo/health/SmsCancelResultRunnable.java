/*
 * Handles the sms_cancel reply on the fragment's handler. It parses the reply into the fragment's
 * jsonData and reports a null or error reply with a toast. On success it opens a dialog whose
 * confirm button passes the typed code to SmsCodeConfirmListener, which starts the actual cancel.
 */
package com.privovo.health;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.Toast;

import com.privovo.health.model.JsonHelper;

class SmsCancelResultRunnable implements Runnable
{
    final SmsCancelRequest owner;
    final String response;

    SmsCancelResultRunnable(SmsCancelRequest smsCancelRequest, String result)
    {
        owner = smsCancelRequest;
        response = result;
    }

    @Override
    public void run()
    {
        // Skips everything once the fragment is detached, since both the toasts and the dialog
        // need its activity.
        if (owner.owner.getActivity() == null)
        {
            return;
        }
        // Writes the same jsonData field that the later CancelTicketRequest overwrites with its
        // own reply.
        owner.owner.jsonData = JsonHelper.getData(response);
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
            // The EditText is created here and handed to the confirm listener, so it can read the
            // typed text when the button is pressed; the negative button only dismisses the
            // dialog.
            final EditText edittext = new EditText(owner.owner.getActivity());
            new AlertDialog.Builder(owner.owner.getActivity())
                    .setTitle("请输入验证码")
                    .setView(edittext)
                    .setPositiveButton("确定", new SmsCodeConfirmListener(this, edittext))
                    .setNegativeButton("取消", null)
                    .show();
        }
    }
}
