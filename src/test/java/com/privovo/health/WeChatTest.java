/*
 * Runs WeChat sign-in, binding and sharing under Robolectric. The setup points the WeChat API
 * property at the test server and installs a package that the WeChat SDK accepts as WeChat.
 * Requests from the app are read back as the extras of the next started activity. Replies go
 * through the SDK's MMessageActV2 channel into WXEntryActivity. The tests then check the session,
 * the mine tab's rows and how often each API call appears in the server log.
 */
package com.privovo.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.privovo.health.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** WeChat sign-in, binding and sharing, with a WeChat app that only carries WeChat's signature. */
public class WeChatTest extends MineTest {
    @Before
    public void installWeChat() throws Exception {
        // health.wechat_api is set to the test server's URL, and that is where the GET sns/ calls
        // checked below are logged.
        System.setProperty("health.wechat_api", server.url());
        // The SDK sends only to an app named com.tencent.mm that is signed as WeChat is.
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        // The field is private, so it must be made accessible; get(null) reads it as a static
        // field.
        cert.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[] {new Signature((String) cert.get(null))};
        // Installing through the shadow package manager makes the package visible to the SDK's
        // checks in this test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** The next request the SDK handed to WeChat. */
    private static Bundle toWeChat() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Every request must target WeChat's package; its extras carry the SDK's serialized
        // request.
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        return intent.getExtras();
    }

    /** WeChat's reply to a sign-in request, delivered through the SDK's channel as WeChat sends it. */
    private static WXEntryActivity reply(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token key and the sendresp content below mark the bundle as a response in the form
        // the SDK channel expects.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // send must report delivery; the intent it delivers is taken as the next started activity
        // and run as WXEntryActivity until it finishes.
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        waitFor(entry::isFinishing);
        return entry;
    }

    /** Presses the WeChat button of the sign-in screen and lets WeChat grant it with the code. */
    private static void weChatSignIn(UserActivity user, String code) {
        click(user, R.id.wechat_sign_in);
        Bundle req = toWeChat();
        // The asserted command type and the snsapi_userinfo scope check the kind and the scope of
        // the sign-in request.
        assertEquals(1, req.getInt("_wxapi_command_type"));
        assertEquals("snsapi_userinfo", req.getString("_wxapi_sendauth_req_scope"));
        reply(BaseResp.ErrCode.ERR_OK, code);
        back(user);
    }

    /**
     * Counts the log lines that start with the prefix, across the whole test so far.
     */
    private long calls(String prefix) {
        return server.log().stream().filter(l -> l.startsWith(prefix)).count();
    }

    @Test
    public void weChatSignInOfABoundUser() {
        MainActivity main = startApp();
        UserActivity user = open(main, "点击登录或注册");
        weChatSignIn(user, "wxcode-zhangsan");
        waitFor(user::isFinishing);
        back(main);
        // The mine tab's rows must start with the signed-in user's name, account and mobile.
        assertTrue(rows(main).startsWith("三哥\nzhangsan (13800000001)\n"));
        // The test waits for the avatar to reach a width of 64 and for a DEVICE line to appear in
        // the log.
        waitFor(() -> avatarWidth(main) == 64);
        waitFor(() -> lastLog("DEVICE 1 ") != null);
    }

    @Test
    public void weChatSignInOfANewUserBindsAfterTheSmsSignIn() {
        MainActivity main = startApp();
        UserActivity user = open(main, "点击登录或注册");
        weChatSignIn(user, "wxcode-wangwu");
        // An unbound WeChat account leads to ExpressLoginFragment, titled 绑定微信, instead of
        // finishing the activity.
        waitFor(() -> shown(user) instanceof ExpressLoginFragment);
        assertEquals("绑定微信", user.getSupportActionBar().getTitle().toString());
        type(user, R.id.input_mobile, "13800000001");
        click(user, R.id.button_captcha);
        String code = sms("13800000001");
        // A wrong code shows the sign-in's error and binds nothing.
        type(user, R.id.input_smscode, code.equals("123456") ? "654321" : "123456");
        click(user, R.id.button_submit);
        waitFor(() -> error(user, R.id.input_smscode) != null);
        assertEquals("短信验证码错误，请重新获取", error(user, R.id.input_smscode).toString());
        // No bind call is made while the code is wrong.
        assertNull(lastLog("API user/wechat/bind"));
        type(user, R.id.input_smscode, code);
        click(user, R.id.button_submit);
        waitFor(user::isFinishing);
        assertEquals("API user/wechat/bind 0 微信绑定成功", lastLog("API user/wechat/bind"));
        back(main);
        assertTrue(rows(main).startsWith("王五\nzhangsan (13800000001)\n"));

        click(open(main, "王五"), "退出登录");
        back(main);
        UserActivity again = open(main, "点击登录或注册");
        // Nothing signs in until the button is pressed.
        assertEquals(1, calls("API user/login/wechat"));
        // The earlier sign-out holds until the WeChat button is pressed again.
        assertFalse(UserSession.getInstance().isLoggedIn());
        weChatSignIn(again, "wxcode-wangwu");
        waitFor(again::isFinishing);
        assertEquals("API user/login/wechat 0 登录成功", lastLog("API user/login/wechat"));
    }

    @Test
    public void aFailedWeChatSignInLeavesThePasswordSignInWorking() {
        MainActivity main = startApp();
        UserActivity user = open(main, "点击登录或注册");
        // The WeChat sign-in fails while the app's server cannot be reached.
        String api = ApiConstants.apiServer;
        // The working address is kept in api so it can be restored before the password sign-in.
        ApiConstants.apiServer = "http://127.0.0.1:1/";
        weChatSignIn(user, "wxcode-wangwu");
        waitFor(() -> error(user, R.id.password) != null);
        // The address is restored only after the error shows, so the failure comes from the WeChat
        // sign-in and not from the password sign-in.
        ApiConstants.apiServer = api;
        type(user, R.id.account, "zhangsan");
        type(user, R.id.password, "zs123456");
        click(user, R.id.sign_in_button);
        waitFor(user::isFinishing);
        assertEquals("API user/login 0 登录成功", lastLog("API user/login"));
    }

    @Test
    public void aCancelledOrUnknownGrantOnlyCloses() {
        MainActivity main = startApp();
        UserActivity user = open(main, "点击登录或注册");
        // A cancel reply must not call any sns endpoint.
        reply(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals(0, calls("GET sns/"));
        // A success carrying a code the server does not know calls the token endpoint, but leaves
        // no WeChat info and makes no login call.
        reply(BaseResp.ErrCode.ERR_OK, "wxcode-stale");
        assertEquals("GET sns/oauth2/access_token", lastLog("GET sns/"));
        assertNull(UserSession.getWeChatInfo());
        back(user);
        assertEquals(0, calls("API user/login/wechat"));
        assertFalse(user.isFinishing());
    }

    /** Shares from the screen's share dialog with its button, and returns what WeChat gets. */
    private static Bundle share(Activity screen, int shareButton, int sceneButton) {
        click(screen, shareButton);
        // The share sheet is found by its fragment tag, and the scene button inside its dialog is
        // clicked.
        DialogFragment dialog = (DialogFragment) ((android.support.v4.app.FragmentActivity) screen)
                .getSupportFragmentManager().findFragmentByTag("fragment_bottom_dialog");
        dialog.getDialog().findViewById(sceneButton).performClick();
        waitFor(() -> true);
        return toWeChat();
    }

    @Test
    public void shareATicketToChatsAndACloudOrderToMoments() {
        storeToken("tok-zhangsan");
        MainActivity main = startApp();
        waitFor(() -> rows(list(main, 2)).contains("神经内科"));
        TicketViewActivity ticket = open(main, 2, "神经内科", TicketViewActivity.class);
        // Sharing waits until the detail fragment has its shareInfo, so the dialog has something
        // to send.
        waitFor(() -> ((TicketDetailFragment) ticket.getSupportFragmentManager().findFragmentById(R.id.container)).shareInfo != null);
        Bundle sent = share(ticket, R.id.ticket_share_box, R.id.button_wechat_share_session);
        // Scene 0 is the chat button's scene and scene 1, below, the timeline's; the URL, title
        // and description come from the ticket or the order.
        assertEquals(0, sent.getInt("_wxapi_sendmessagetowx_req_scene"));
        assertEquals(server.url() + "share/t_2", sent.getString("_wxwebpageobject_webpageUrl"));
        assertEquals("我用小鹿就医挂上了天津医科大学总医院神经内科的号！", sent.getString("_wxobject_title"));
        assertTrue(sent.getString("_wxobject_description").endsWith(" 上午，普通号，一个APP挂全国专家号。"));

        waitFor(() -> rows(list(main, 1)).contains("订单号: 4"));
        CloudOrderViewActivity order = open(main, 1, "订单号: 4", CloudOrderViewActivity.class);
        waitFor(() -> ((OrderDetailFragment) order.getSupportFragmentManager().findFragmentById(R.id.container)).shareInfo != null);
        sent = share(order, R.id.btn_share, R.id.button_wechat_share_timeline);
        assertEquals(1, sent.getInt("_wxapi_sendmessagetowx_req_scene"));
        assertEquals(server.url() + "share/o_4", sent.getString("_wxwebpageobject_webpageUrl"));
        assertEquals("我用小鹿就医抢到了北京协和医院(东院)消化内科的号！", sent.getString("_wxobject_title"));
        assertTrue(sent.getString("_wxobject_description").endsWith("为张**发起的云抢号，一个APP挂全国专家号。"));
    }
}
