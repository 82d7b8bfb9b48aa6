/*
 * Share details; getDeafaultShareInfo overwrites all three fields on this instance with fixed
 * values and returns the same object.
 */
package com.privovo.health.model;

public class ShareInfo {
    public String url;
    public String title;
    public String words;

    public ShareInfo getDeafaultShareInfo(String shareCode) {
        // shareCode is placed into the redirect path through %s exactly as given.
        url = String.format("https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WECHAT_APP_ID&redirect_uri=https://h5.share-host.example/share/%s&response_type=code&scope=snsapi_userinfo&state=STATE#wechat_redirect", shareCode);
        title = "助力攒积分！小鹿就医，真正的挂号神器！";
        words = "一个APP挂全国专家号，使用免费，下载免费，是您就诊看病的不二之选！";
        return this;
    }
}
