/*
 * Downloads a user's WeChat head image away from the caller's thread by passing its URL to
 * MineFragment.downloadAvatar with request id 1000; any exception is only printed.
 */
package com.privovo.health;

import com.privovo.health.model.Account;

class AvatarDownloadThread extends Thread {
    final MineFragment fragment;
    final Account.User user;

    AvatarDownloadThread(MineFragment fragment, Account.User user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void run() {
        try {
            fragment.downloadAvatar(this.user.wechat_info.headimgurl, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
