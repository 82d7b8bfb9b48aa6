package com.privovo.health;

import android.view.View;

class PullRefreshListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<View> {
    final PullRefreshFragment fragment;

    PullRefreshListener(PullRefreshFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<View> refreshView) {
        // refresh is true only if the pull view is still in the REFRESHING state when the
        // callback fires.
        boolean refresh = com.handmark.pulltorefresh.library.PullToRefreshBase.State.REFRESHING == refreshView.getState();
        fragment.startLoad(refresh);
    }
}
