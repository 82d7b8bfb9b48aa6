/*
 * Lets the keyboard action submit the password reset form. The fragment's submit() runs when the
 * action id equals the reset button id or is IME_NULL, as sent for the Enter key, and returning
 * true consumes the event.
 */
package com.privovo.health;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ImeActionListener implements TextView.OnEditorActionListener
{
    final PasswordResetFragment owner;

    ImeActionListener(PasswordResetFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
    {
        if (actionId == R.id.reset_button || actionId == EditorInfo.IME_NULL)
        {
            owner.submit();
            return true;
        }
        // Any other action is left to the default handling.
        return false;
    }
}
