/*
 * Posted from PartnerAccountFragment.onCreateView to start the first account load once the view is
 * in place.
 */
package com.privovo.health;

class PartnerListRefresher implements Runnable {
    final PartnerAccountFragment fragment;

    PartnerListRefresher(PartnerAccountFragment partnerAccountFragment) {
        this.fragment = partnerAccountFragment;
    }

    @Override
    public void run() {
        // Do asynchronously
        fragment.refresh();
    }
}
