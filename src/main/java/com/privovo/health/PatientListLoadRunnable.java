/*
 * Starts a load on the list fragment; it is posted from onCreateView so refresh runs after that
 * method returns.
 */
package com.privovo.health;

class PatientListLoadRunnable implements Runnable
{
    final PatientListFragment owner;

    PatientListLoadRunnable(PatientListFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.refresh();
    }
}
