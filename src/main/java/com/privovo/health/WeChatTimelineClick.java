package com.privovo.health;

import android.view.View;

class WeChatTimelineClick implements View.OnClickListener {
    final ShareDialogFragment fragment;

    WeChatTimelineClick(ShareDialogFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        ShareDialogFragment.shareScene = 1;
        fragment.shareWebpage();
    }
}
