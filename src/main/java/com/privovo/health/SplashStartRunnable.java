/*
 * Runnable that calls SplashActivity.launchMain() when run, so the activity can schedule its
 * hand-off through a handler or view.
 */
package com.privovo.health;

class SplashStartRunnable implements Runnable
{
    final SplashActivity activity;

    SplashStartRunnable(SplashActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.launchMain();
    }
}
