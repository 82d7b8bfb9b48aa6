package com.privovo.health.wxapi;

import android.app.Activity;
import android.os.AsyncTask;

import com.privovo.health.ApiRequest;
import com.privovo.health.AppLog;
import com.privovo.health.UserSession;

import org.json.JSONObject;

/**
 * Looks up the WeChat user of a sign-in code with WeChat's OAuth service (the health.wechat_api
 * setting): the code gives an access token and openid, which give the user's info. The info's JSON
 * is left in UserSession for LoginFragment, then the activity closes.
 */
class WeChatInfoTask extends AsyncTask<String, Void, String> {
    private final Activity activity;

    WeChatInfoTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... code) {
        try {
            String api = System.getProperty("health.wechat_api", "https://api.weixin.qq.com/");
            ApiRequest request = new ApiRequest();
            // An error reply without access_token or openid makes getString throw, and the task
            // ends with null.
            JSONObject token = new JSONObject(request.httpGet(String.format(
                    "%ssns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                    api, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code[0])));
            String info = request.httpGet(String.format("%ssns/userinfo?access_token=%s&openid=%s",
                    api, token.getString("access_token"), token.getString("openid")));
            // A user-info reply without openid counts as failure and is only logged.
            if (new JSONObject(info).has("openid"))
                return info;
            AppLog.logWarning(getClass().toString(), info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String info) {
        // On failure UserSession keeps its earlier info. The activity closes in both cases.
        if (info != null)
            UserSession.setWeChatInfo(info);
        activity.finish();
    }
}
