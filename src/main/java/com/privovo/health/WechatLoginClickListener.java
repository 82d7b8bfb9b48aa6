/*
 * Starts WeChat sign-in by sending an authorization request for user info through the fragment's
 * wxApi.
 */
package com.privovo.health;

import android.view.View;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

class WechatLoginClickListener implements View.OnClickListener {
    final LoginFragment loginFragment;

    WechatLoginClickListener(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public void onClick(View view) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "12321";
        // wxApi must already exist; LoginFragment.onCreateView registers it before this listener
        // is attached.
        loginFragment.wxApi.sendReq(req);
    }
}
