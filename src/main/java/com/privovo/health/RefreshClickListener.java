/*
 * Click handler that submits the password reset form through the fragment's submit(), whichever
 * view was clicked.
 */
package com.privovo.health;

import android.view.View;

class RefreshClickListener implements View.OnClickListener
{
    final PasswordResetFragment owner;

    RefreshClickListener(PasswordResetFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public void onClick(View view)
    {
        owner.submit();
    }
}
