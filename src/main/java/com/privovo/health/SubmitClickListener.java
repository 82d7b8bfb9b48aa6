/*
 * Runs the password change submit when the save button is tapped.
 */
package com.privovo.health;

import android.view.View;

class SubmitClickListener implements View.OnClickListener
{
    final ChangePasswordFragment owner;

    SubmitClickListener(ChangePasswordFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        owner.submit();
    }
}
