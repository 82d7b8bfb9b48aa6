/*
 * Posted by ExpressLoginFragment after a WeChat-mode login to run the bind pass through refresh().
 */
package com.privovo.health;

class SubmitRunnable implements Runnable {

    final ExpressLoginFragment fragment;

    SubmitRunnable(ExpressLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refresh();
    }
}
