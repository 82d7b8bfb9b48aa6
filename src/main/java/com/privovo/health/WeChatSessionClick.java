package com.privovo.health;

import android.view.View;

class WeChatSessionClick implements View.OnClickListener {
    final ShareDialogFragment fragment;

    WeChatSessionClick(ShareDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ShareDialogFragment.shareScene = 0;
        fragment.shareWebpage();
    }
}
