/*
 * Starts the first points load; it is posted from onCreateView so refresh runs after that method
 * returns.
 */
package com.privovo.health;

class PointsLoadRunnable implements Runnable
{
    final PointsChangesFragment owner;

    PointsLoadRunnable(PointsChangesFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.refresh();
    }
}
