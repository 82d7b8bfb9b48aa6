/*
 * Submits the password change when the keyboard action on the new password field fires, or when
 * IME_NULL arrives, as it does for the enter key. Returning true marks the event as handled;
 * returning false lets the default handling run.
 */
package com.privovo.health;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class PasswordEditorActionListener implements TextView.OnEditorActionListener
{
    final ChangePasswordFragment owner;

    PasswordEditorActionListener(ChangePasswordFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent)
    {
        // IME action id set on the password field in the layout.
        if (id == R.id.change_password || id == EditorInfo.IME_NULL)
        {
            owner.submit();
            return true;
        }

        return false;
    }
}
