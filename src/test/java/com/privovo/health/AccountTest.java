/*
 * End-to-end tests of the account jobs on the mine tab, each driving real activities against the
 * server that AppTest starts, and asserting on shown rows, field errors, toasts, saved preferences
 * and the server's log. A test is signed in in one of two ways: signIn goes through the sign-in
 * screen, and storeToken seeds a saved token, which startApp then authenticates in the background.
 * Replies arrive off the UI thread, so each result is awaited with waitFor, and the app's delayed
 * UI tasks are driven with advance. The UserSession singleton and the default preferences are
 * shared with the app and are reset by AppTest before each test.
 */
package com.privovo.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account jobs of the mine tab: sign-in, sign-up, password, username, mobile, points, VIP, sign-out. */
public class AccountTest extends MineTest {
    /**
     * The app's default preferences, where the signed-in token is kept under the key "token";
     * AppTest clears them before each test, so only what the test itself stores or the app saves
     * is found here.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Opens the sign-in screen from the tab's first row, fills both fields and taps sign-in, but
     * returns without waiting: callers then wait either for the activity to finish or for a field
     * error, because the reply comes back later.
     */
    private UserActivity signIn(MainActivity main, String account, String password) {
        UserActivity user = open(main, "点击登录或注册");
        type(user, R.id.account, account);
        type(user, R.id.password, password);
        click(user, R.id.sign_in_button);
        return user;
    }

    @Test
    public void signInShowsTheUserAndSurvivesARestart() throws Exception {
        // After the screen finishes, the tab's rows begin with the user's name, the account with
        // its mobile in brackets, and a points count of 39 from the server's data.
        MainActivity main = startApp();
        UserActivity user = signIn(main, "zhangsan", "zs123456");
        waitFor(user::isFinishing);
        back(main);
        assertTrue(rows(main).startsWith("三哥\nzhangsan (13800000001)\n积分\n39\n"));
        waitFor(() -> lastLog("DEVICE 1 ") != null);
        // The WeChat avatar replaces the launcher icon in the banner.
        waitFor(() -> avatarWidth(main) == 64);

        // The token in memory must equal the saved one, since the restart below has only the saved
        // copy to go on.
        String token = UserSession.getInstance().getToken();
        assertEquals(token, prefs().getString("token", null));
        // A new process: the saved token signs the user in again.
        java.lang.reflect.Field instance = UserSession.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        java.lang.reflect.Field started = MainActivity.class.getDeclaredField("started");
        started.setAccessible(true);
        started.set(null, false);
        MainActivity again = startApp();
        // Authentication from the saved token runs in the background, so the tab shows the account
        // only after some looper rounds.
        waitFor(() -> rows(again).contains("zhangsan"));
        assertEquals(token, UserSession.getInstance().getToken());
    }

    @Test
    public void signInRefusesEmptyFieldsAndShowsTheServersMessageOnItsField() {
        MainActivity main = startApp();
        // An empty account is refused in the app with the required-field message, before any
        // request is made.
        UserActivity user = signIn(main, "", "zs123456");
        assertEquals("此项不能为空", error(user, R.id.account).toString());
        type(user, R.id.account, "zhangsan");
        type(user, R.id.password, "");
        click(user, R.id.sign_in_button);
        // An empty password fails the app's own length check of 6 to 32 characters; neither
        // refusal reaches the server, so its log has no login request.
        assertEquals("密码应为6到32个字符", error(user, R.id.password).toString());
        assertNull(lastLog("API user/login"));

        // A wrong password does reach the server, and the server's message is shown as the error
        // on the password field once the reply is handled.
        type(user, R.id.password, "wrong-pw");
        click(user, R.id.sign_in_button);
        waitFor(() -> error(user, R.id.password) != null);
        assertEquals("密码错误", error(user, R.id.password).toString());
        // The password is still the wrong one here, yet the error lands on the account field: the
        // server's answer for an unknown account is put on the field it names.
        type(user, R.id.account, "nobody1");
        click(user, R.id.sign_in_button);
        waitFor(() -> error(user, R.id.account) != null);
        assertEquals("账号不存在", error(user, R.id.account).toString());
        // Failed sign-ins keep the screen open and the session signed out.
        assertFalse(user.isFinishing());
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void expressSignInWithTheCodeFromTheLog() {
        MainActivity main = startApp();
        UserActivity user = open(main, "点击登录或注册");
        click(user, "短信快捷登录");
        // The express link swaps the fragment within the same UserActivity; no new activity
        // starts.
        assertTrue(shown(user) instanceof ExpressLoginFragment);
        type(user, R.id.input_mobile, "13800000001");
        click(user, R.id.button_captcha);
        String code = sms("13800000001");
        TextView captcha = (TextView) user.findViewById(R.id.button_captcha);
        // The countdown starts a second after the reply reaches the app, which may be after the log.
        waitFor(() -> {
            // Each round moves the app's clock one second, so the delayed countdown start and its
            // ticks run; the loop ends when the button shows the 60-second label.
            advance(1000);
            return "60秒后重新获取".equals(captcha.getText().toString());
        });
        // Types a code that surely differs from the sent one: if the sent code happens to be
        // 123456, then 654321 is typed instead.
        type(user, R.id.input_smscode, code.equals("123456") ? "654321" : "123456");
        click(user, R.id.button_submit);
        waitFor(() -> error(user, R.id.input_smscode) != null);
        assertEquals("短信验证码错误，请重新获取", error(user, R.id.input_smscode).toString());

        // The sent code stays in force after a wrong one.
        type(user, R.id.input_smscode, code);
        click(user, R.id.button_submit);
        waitFor(user::isFinishing);
        back(main);
        // The express sign-in ends in the same state as a password sign-in: the tab shows the
        // account with its mobile.
        assertTrue(rows(main).contains("zhangsan (13800000001)"));
        waitFor(() -> lastLog("DEVICE 1 ") != null);
    }

    @Test
    public void signUpShowsFieldErrorsInPlaceOfTheSignInScreen() {
        MainActivity main = startApp();
        UserActivity user = open(main, "点击登录或注册");
        // Sign-up is a menu item, so it is clicked through the activity's shadow rather than
        // through a view.
        shadowOf(user).clickMenuItem(R.id.action_register);
        // The condition holds at once, so the loop is skipped and only the final idle runs; that
        // single idle lets the fragment switch take effect.
        waitFor(() -> true);
        assertTrue(shown(user) instanceof RegisterFragment);
        type(user, R.id.input_mobile, "13900001111");
        type(user, R.id.input_inviter, "nobody");
        click(user, R.id.button_captcha);
        type(user, R.id.input_smscode, sms("13900001111"));
        waitFor(() -> "获取验证码".contentEquals(((TextView) user.findViewById(R.id.button_captcha)).getText()));
        // Before submitting, the mobile field carries no error, and the assert after the submit
        // checks that it still carries none.
        assertNull(error(user, R.id.input_mobile));
        click(user, R.id.register_button);
        // An unknown inviter is refused by the server, and the error goes to the inviter field
        // alone.
        waitFor(() -> error(user, R.id.input_inviter) != null);
        assertEquals("邀请人不存在", error(user, R.id.input_inviter).toString());
        assertNull(error(user, R.id.input_mobile));

        type(user, R.id.input_inviter, "zhangsan");
        click(user, R.id.register_button);
        waitFor(user::isFinishing);
        back(main);
        // A new user gets a default name made of "u" and the mobile, 0 points, and an inactive
        // membership, and each later row of the tab is checked in order.
        assertEquals("天使会员\nu13900001111 (13900001111)\n积分\n0\n›\n会员状态\n未激活\n激活会员\n\n›\n挂号平台账号\n\n›\n"
                + "收藏的科室\n\n›\n关于我们\n加入我们\n当前版本\n1.0\n", rows(main));
        // The banner opens the account page, not the sign-in screen.
        assertEquals(TrackedFragment.class, shown(open(main, "u13900001111")).getClass());
        // Sign-up saves its token just as sign-in does, so the user stays signed in after a
        // restart.
        assertEquals(UserSession.getInstance().getToken(), prefs().getString("token", null));
        waitFor(() -> lastLog("DEVICE 3 ") != null);
    }

    @Test
    public void passwordResetForAKnownMobileOnly() {
        MainActivity main = startApp();
        UserActivity user = open(main, "点击登录或注册");
        click(user, "忘记密码");
        assertTrue(shown(user) instanceof PasswordResetFragment);
        type(user, R.id.input_mobile, "13912345678");
        // A mobile the server does not know is refused on the mobile field, and the screen stays
        // on the reset form.
        click(user, R.id.reset_button);
        waitFor(() -> error(user, R.id.input_mobile) != null);
        assertEquals("该手机号尚未注册", error(user, R.id.input_mobile).toString());

        type(user, R.id.input_mobile, "13800000001");
        click(user, R.id.reset_button);
        // A known mobile sends the screen back to LoginFragment, with a toast saying the new
        // password went out by SMS.
        waitFor(() -> shown(user) instanceof LoginFragment);
        assertEquals("新密码已通过短信发送到您的手机", ShadowToast.getTextOfLatestToast());
        // The mobile serves as the account, and the SMS content as the password.
        type(user, R.id.account, "13800000001");
        type(user, R.id.password, sms("13800000001"));
        click(user, R.id.sign_in_button);
        waitFor(user::isFinishing);
    }

    @Test
    public void changePasswordChecksTheOldOneAndTheNewOneSignsIn() {
        // A saved token makes startApp sign in on its own, and the tab shows the account once that
        // background authentication is done.
        storeToken("tok-zhangsan");
        MainActivity main = startApp();
        waitFor(() -> rows(main).contains("zhangsan"));
        UserActivity user = open(main, "zhangsan");
        // With a user signed in, tapping the name row opens the account page, TrackedFragment, and
        // not the sign-in screen.
        assertTrue(shown(user) instanceof TrackedFragment);
        click(user, "修改密码");
        type(user, R.id.ref_password, "wrong-pw");
        type(user, R.id.new_password, "fresh-pw");
        click(user, R.id.action_save);
        // A wrong old password is refused by the server on the old-password field, and the new
        // password is not taken.
        waitFor(() -> error(user, R.id.ref_password) != null);
        assertEquals("原密码错误", error(user, R.id.ref_password).toString());
        type(user, R.id.ref_password, "zs123456");
        click(user, R.id.action_save);
        // With the right old password, saving returns to the account page.
        waitFor(() -> shown(user) instanceof TrackedFragment);

        click(user, "退出登录");
        back(main);
        UserActivity login = signIn(main, "zhangsan", "zs123456");
        // After signing out, the old password now fails on the password field, and the new one
        // signs in.
        waitFor(() -> error(login, R.id.password) != null);
        type(login, R.id.password, "fresh-pw");
        click(login, R.id.sign_in_button);
        waitFor(login::isFinishing);
    }

    @Test
    public void usernameTakenByAnotherUserIsRefused() {
        storeToken("tok-zhangsan");
        MainActivity main = startApp();
        waitFor(() -> rows(main).contains("zhangsan"));
        UserActivity user = open(main, "zhangsan");
        click(user, "设置用户名");
        type(user, R.id.username, "lisi");
        click(user, R.id.username_change_button);
        // A name already held by another user is refused on the name field.
        waitFor(() -> error(user, R.id.username) != null);
        assertEquals("该用户名已被占用", error(user, R.id.username).toString());
        type(user, R.id.username, "zhang3");
        click(user, R.id.username_change_button);
        waitFor(() -> shown(user) instanceof TrackedFragment);
        // A successful change only returns to the account page, so the test closes the activity
        // itself before going back to the tab.
        user.finish();
        back(main);
        assertTrue(rows(main).contains("zhang3 (13800000001)"));
    }

    @Test
    public void bindAnotherMobileWithAnSmsCode() {
        storeToken("tok-zhangsan");
        MainActivity main = startApp();
        waitFor(() -> rows(main).contains("zhangsan"));
        UserActivity user = open(main, "zhangsan");
        click(user, "绑定手机");
        type(user, R.id.mobile, "13811112222");
        click(user, R.id.send_code);
        // The code is the one sms gives for the new mobile, not for the old one.
        type(user, R.id.sms_code, sms("13811112222"));
        click(user, R.id.bind_button);
        waitFor(() -> shown(user) instanceof TrackedFragment);
        // The session holds the new mobile right away, and the tab's row shows it after going
        // back.
        assertEquals("13811112222", UserSession.getInstance().getMobile());
        user.finish();
        back(main);
        assertTrue(rows(main).contains("zhangsan (13811112222)"));
    }

    @Test
    public void signOutClearsTheSessionAndTellsTheListeners() {
        storeToken("tok-zhangsan");
        MainActivity main = startApp();
        waitFor(() -> rows(main).contains("zhangsan"));
        UserActivity user = open(main, "zhangsan");
        // A one-element array lets the anonymous listener write a result that the test can read
        // afterwards.
        boolean[] told = new boolean[1];
        UserSession.getInstance().addListener(new SessionListener() {
            public void onSessionChanged() {
                // Records whether the session was already signed out when the listener was called,
                // so this is true only if listeners are told after the session is cleared.
                told[0] = !UserSession.getInstance().isLoggedIn();
            }

            public void onPatientChanged() {
            }
        });
        click(user, "退出登录");
        // Sign-out is checked with no wait, so the screen closing, the listener call, the cleared
        // favorites and the removed token all happen during the click.
        assertTrue(user.isFinishing());
        assertTrue(told[0]);
        assertNull(UserSession.getInstance().favorites);
        assertFalse(prefs().contains("token"));
        back(main);
        assertTrue(rows(main).startsWith("点击登录或注册\n关于我们"));
    }

    @Test
    public void pointsChangesPageOnByFromId() {
        storeToken("tok-zhangsan");
        MainActivity main = startApp();
        waitFor(() -> rows(main).contains("zhangsan"));
        UserActivity user = open(main, "积分");
        ListView list = (ListView) user.findViewById(android.R.id.list);
        // The first page has five of the eight changes; the list's end is on screen, so the next
        // page follows by itself.
        waitFor(() -> rows(list).contains("注册奖励 (+20积分)"));
        assertTrue(rows(list).startsWith("分享 (+2积分)\n"));
        assertTrue(rows(list).contains("云抢号 (-10积分)"));
        // Exactly two requests are logged with this prefix: one for the first page, and one for
        // the page that followed on its own.
        assertEquals(2, server.log().stream().filter(l -> l.startsWith("API points/changes 0")).count());
        // A reload off the UI thread leaves the shown rows alone until its result is handled: a
        // list changed under a ListView between layouts throws.
        int shown = list.getAdapter().getCount();
        // loadInBackground reports true here, and the adapter's count right after it must be the
        // count from before.
        assertTrue(((PointsChangesFragment) shown(user)).loadInBackground(false));
        assertEquals(shown, list.getAdapter().getCount());
    }

    @Test
    public void vipActivationRefusesAUsedCode() {
        storeToken("tok-zhangsan");
        MainActivity main = startApp();
        waitFor(() -> rows(main).contains("未激活"));
        UserActivity user = open(main, "激活会员");
        // A code the server marks as used is refused on the code field.
        type(user, R.id.invite_input, "VIP3X9Z");
        click(user, R.id.clipboard_button);
        waitFor(() -> error(user, R.id.invite_input) != null);
        assertEquals("该邀请码已被使用", error(user, R.id.invite_input).toString());
        // An unused code activates the membership and closes the screen; the tab then shows the
        // active status and no longer offers activation.
        type(user, R.id.invite_input, "VIP8K2Q");
        click(user, R.id.clipboard_button);
        waitFor(user::isFinishing);
        back(main);
        assertTrue(rows(main).contains("会员状态\n已激活\n"));
        assertFalse(rows(main).contains("激活会员"));
    }

    @Test
    public void anExpiredTokenIsDropped() {
        storeToken("tok-expired");
        MainActivity main = startApp();
        ListView list = mine(main);
        // Two authenticate requests carrying this prefix must be logged before the token is
        // dropped.
        waitFor(() -> server.log().stream().filter(l -> l.startsWith("API user/authenticate 2")).count() == 2);
        // The stand-in logs before it replies: wait for the app to have dropped the token and redrawn the tab.
        waitFor(() -> !UserSession.getInstance().isLoggedIn() && rows(list).startsWith("点击登录或注册\n"));
        // The expiry is announced with a toast, besides the tab going back to its signed-out rows.
        assertTrue(ShadowToast.showedToast("登录已过期，请重新登录"));
    }
}
