package com.privovo.health;

import android.view.View;

class PullRefreshListener implements com.handmark.pulltorefresh.library.ak<View> {
    final PullRefreshFragment fragment;

    PullRefreshListener(PullRefreshFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(com.handmark.pulltorefresh.library.w<View> refreshView) {
        // pickImage is true only if the pull view is still in the REFRESHING state when the
        // callback fires.
        boolean pickImage = com.handmark.pulltorefresh.library.ap.REFRESHING == refreshView.getState();
        fragment.startLoad(pickImage);
    }
}
