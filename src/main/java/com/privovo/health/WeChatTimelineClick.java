/*
 * Handler for the share-to-timeline button: it sets the static scene to timeline first, since the
 * chat button may have changed it for every dialog.
 */
package com.privovo.health;

import android.view.View;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

class WeChatTimelineClick implements View.OnClickListener {
    final ShareDialogFragment fragment;

    WeChatTimelineClick(ShareDialogFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        ShareDialogFragment.shareScene = SendMessageToWX.Req.WXSceneTimeline;
        fragment.shareWebpage();
    }
}
