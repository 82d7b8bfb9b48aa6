/*
 * Handler for the share-to-chat button: it sets the static scene to a chat session before calling
 * shareWebpage, which reads it.
 */
package com.privovo.health;

import android.view.View;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

class WeChatSessionClick implements View.OnClickListener {
    final ShareDialogFragment fragment;

    WeChatSessionClick(ShareDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ShareDialogFragment.shareScene = SendMessageToWX.Req.WXSceneSession;
        fragment.shareWebpage();
    }
}
