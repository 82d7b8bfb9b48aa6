package com.privovo.health;

import static com.privovo.health.Ui.fragment;
import static com.privovo.health.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.privovo.health.model.Patient;
import com.privovo.jsbridge.BridgeWebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Partner accounts on the mine tab: the list, sign-up and binding through command forms, an
 * account's patients, and the H5 version of the screen. Choosing a booking's patient from the list
 * is BookingTest.choosingAnotherPatientUpdatesTheForm.
 */
public class PartnerAccountsTest extends MineTest {
    private static ListView list(Fragment f) {
        return (ListView) f.getView().findViewById(android.R.id.list);
    }

    /** Signs in, opens the partner accounts from the mine tab and waits for the three platforms. */
    private UserActivity accounts() {
        storeToken("tok-zhangsan");
        return accounts(startApp());
    }

    private static UserActivity accounts(MainActivity main) {
        waitFor(() -> rows(main).contains("挂号平台账号"));
        UserActivity user = open(main, "挂号平台账号");
        ListView list = list(fragment(user, PartnerAccountFragment.class));
        // More than 3 rows means the platforms' reply has arrived; command() relies on row 3
        // existing.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
        advance(100);
        return user;
    }

    /** Taps the button of the account row (row 3: partner "6", not bound) and waits for its form. */
    private static ListView command(UserActivity user, int button) {
        // getChildAt counts laid-out children, so this assumes the list is at its top.
        list(shown(user)).getChildAt(3).findViewById(button).performClick();
        waitFor(() -> shown(user) instanceof CommandFragment);
        ListView form = list(shown(user));
        // The list's pull-to-refresh header gives it an adapter before the form has loaded.
        waitFor(() -> !fields(form, new ArrayList<>()).isEmpty());
        advance(100);
        return form;
    }

    /**
     * Depth-first, so fields come in layout order, the order fill() relies on.
     */
    private static List<EditText> fields(View view, List<EditText> found) {
        if (view instanceof EditText)
            found.add((EditText) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            fields(((ViewGroup) view).getChildAt(i), found);
        return found;
    }

    /** Types the values into the form's fields, in order. */
    private static void fill(ListView form, String... values) {
        List<EditText> fields = fields(form, new ArrayList<>());
        // Fewer values than fields leaves the rest untouched; more values than fields throws.
        for (int i = 0; i < values.length; i++)
            fields.get(i).setText(values[i]);
    }

    private static void submit(ListView form) {
        // The submit button is the form's second-to-last row.
        HospitalsTest.click(form, form.getAdapter().getCount() - 2);
    }

    /** The lists keep their replies 3 s (FileCache); a user filling a form takes longer. */
    private static void later() {
        try {
            // Sleeps in real time, 100 ms past the 3 s, so the cached list replies have expired
            // before the next fetch.
            Thread.sleep(3100);
        } catch (InterruptedException e) {
            // An interrupt becomes a test failure instead of a silent shorter wait.
            throw new AssertionError(e);
        }
    }

    /** Submits the form and waits until the screen before it shows the text. */
    private static void submitAndSee(UserActivity user, ListView form, Class<? extends Fragment> back, String text) {
        // Waiting first makes the screen returned to fetch anew rather than show the cached list.
        later();
        submit(form);
        waitFor(() -> back.isInstance(shown(user)));
        waitFor(() -> texts(list(shown(user))).contains(text));
    }

    @Test
    public void accountsListedSignedInAndSignedOutAsksToSignIn() {
        storeToken("tok-zhangsan");
        MainActivity main = startApp();
        UserActivity user = accounts(main);
        // Row 3, the unbound platform, shows its two buttons instead of a bound mobile.
        assertEquals("北京预约挂号统一平台(114)\n北京114账号\n已绑定账号：13800000001\n天津医指通\n\n已绑定账号：13800000001\n"
                + "浙江智慧医\n\n已有账号\n没有账号\n", texts(list(shown(user))));

        user.finish();
        // Signs out through the user screen; back() then replays the return to the main screen.
        click(open(main, "zhangsan"), "退出登录");
        back(main);
        assertFalse(rows(main).contains("挂号平台账号"));
        // Signed out the mine tab has no row for it: UserActivity opens it by name, as a booking's patient row does,
        // once the list's cached reply (3 s, not kept per user) is gone.
        Intent intent = new Intent(main, UserActivity.class).putExtra("fragmentClassName", PartnerAccountFragment.class.getName());
        later();
        UserActivity out = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请稍候…\n", texts(shown(out).getView()));
    }

    @Test
    public void signUpWithTheSmsCodeFromTheLog() {
        UserActivity user = accounts();
        ListView form = command(user, R.id.partner_account_signup);
        fill(form, "13900000099");
        form.findViewById(R.id.smsCode_btn).performClick();
        // The mobile is typed again because fill starts at the first field; then come code,
        // password, name and citizen id.
        fill(form, "13900000099", sms("13900000099"), "secret99", "王小二", "110101199901011234");
        submitAndSee(user, form, PartnerAccountFragment.class, "浙江智慧医\n\n已绑定账号：13900000099\n");
        // The new patient is expected to be the last one in the server's list.
        assertEquals("王小二", server.store().patients.get(server.store().patients.size() - 1).name);
    }

    @Test
    public void bindAnAccountWrongPasswordRefused() {
        UserActivity user = accounts();
        ListView form = command(user, R.id.partner_account_bind);
        fill(form, "13900000006", "wrong-pass");
        submit(form);
        waitFor(() -> "平台账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused bind keeps the form open, so the same form is refilled and sent again.
        assertTrue(shown(user) instanceof CommandFragment);
        fill(form, "13900000006", "zj114pass");
        submitAndSee(user, form, PartnerAccountFragment.class, "浙江智慧医\n\n已绑定账号：13900000006\n");
    }

    @Test
    public void patientsListedSyncedAndAdded() {
        UserActivity user = accounts();
        // Row 1 is the bound account whose patients are listed.
        HospitalsTest.click(list(shown(user)), 1);
        ListView patients = list(fragment(user, PatientListFragment.class));
        waitFor(() -> texts(patients).equals("张三\n\n张小明\n子女\n"));

        // A patient added on the platform shows after a sync.
        Patient p = new Patient();
        p.id = "9";
        // Account "1" and partner "2" tie the new patient to the listed account, so the sync picks
        // it up.
        p.account_id = "1";
        p.partner_id = "2";
        p.name = "张老三";
        server.store().patients.add(p);
        // The cached patients reply must expire, or the refresh would show the old list.
        later();
        tap(user, "刷新");
        waitFor(() -> texts(patients).contains("张老三"));
        assertTrue(lastLog("API account/patients ").endsWith("已从平台同步就诊人"));

        tap(user, "添加就诊人");
        waitFor(() -> shown(user) instanceof CommandFragment);
        ListView form = list(shown(user));
        waitFor(() -> !fields(form, new ArrayList<>()).isEmpty());
        advance(100);
        fill(form, "张小红", "110101201801011234", "13800000001");
        submitAndSee(user, form, PatientListFragment.class, "张小红");
        // Back from adding, the list syncs as it was asked to.
        assertTrue(lastLog("API account/patients ").endsWith("已从平台同步就诊人"));

        // Rebuilt as after a rotation, the screens keep their account, command and select mode.
        ActivityController<UserActivity> turned = Robolectric.buildActivity(UserActivity.class,
                new Intent(user.getIntent()).putExtra("forSelected", true)).setup().recreate();
        waitFor(() -> list(shown(turned.get())).getAdapter() != null && list(shown(turned.get())).getAdapter().getCount() > 2);
        HospitalsTest.click(list(shown(turned.get())), 1);
        waitFor(() -> shown(turned.get()) instanceof PatientListFragment);
        tap(turned.get(), "添加就诊人");
        waitFor(() -> shown(turned.get()) instanceof CommandFragment);
        turned.recreate();
        // Recreated on the add form, the screen must rebuild the same three fields.
        waitFor(() -> fields(list(shown(turned.get())), new ArrayList<>()).size() == 3);
        turned.get().onBackPressed();
        waitFor(() -> texts(list(shown(turned.get()))).contains("张小红"));
        HospitalsTest.click(list(shown(turned.get())), 1);
        // In select mode, tapping patient row 1 finishes the activity and sets the session's
        // patient.
        assertTrue(turned.get().isFinishing());
        assertEquals("张三", UserSession.getInstance().patient.name);
    }

    @Test
    public void webAccountsLoadWithTheTokenAndTakeThePostedPatient() {
        storeToken("tok-zhangsan");
        MainActivity main = startApp();
        Intent intent = new Intent(main, UserActivity.class).putExtra("fragmentClassName", WebAccountFragment.class.getName());
        UserActivity user = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        WebAccountFragment web = fragment(user, WebAccountFragment.class);
        ShadowWebView page = shadowOf(web.webView);
        assertEquals(server.url() + "user/partner/account", page.getLastLoadedUrl());
        // The page load carries the stored token as a "token" header.
        assertEquals("tok-zhangsan", page.getLastAdditionalHttpHeaders().get("token"));

        // The page's JS calls the bridge; messages for no registered handler get an empty answer.
        BridgeWebView bridge = (BridgeWebView) page.getJavascriptInterface("WebViewJavascriptBridge");
        bridge.send("other", "{}", "cb1");
        advance(100);
        assertEquals("javascript:WebViewJavascriptBridge._handleResponse(\"cb1\", \"\")", page.getLastLoadedUrl());
        String patient = "{\"id\":\"2\",\"account_id\":\"1\",\"partner_id\":\"2\",\"name\":\"张小明\"}";
        bridge.send("zhealthH5Callback", patient, null);
        advance(100);
        // Without select mode, the posted patient neither closes the screen nor sets the session's
        // patient.
        assertFalse(user.isFinishing());
        assertNull(UserSession.getInstance().patient);
        // UserActivity's forSelected extra sets only PartnerAccountFragment's select mode; nothing sets this one.
        web.selectMode = true;
        bridge.send("zhealthH5Callback", patient, null);
        advance(100);
        assertTrue(user.isFinishing());
        assertEquals("张小明", UserSession.getInstance().patient.name);
    }

    @Test
    public void commandFormChecksRequiredFieldsAndThePreCommandsOwn() {
        UserActivity user = accounts();
        ListView form = command(user, R.id.partner_account_signup);
        submit(form);
        // An empty mobile is refused before any request is sent.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        Button sms = (Button) form.findViewById(R.id.smsCode_btn);
        fill(form, "1390000");
        sms.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // Neither the empty submit nor the seven-digit mobile sent a command.
        assertNull(lastLog("API cmd/submit"));

        // The SMS pre-command asks only for the mobile; the countdown holds off a second request.
        fill(form, "13900000099");
        sms.performClick();
        String code = sms("13900000099");
        waitFor(() -> "验证码已发送至139****0099".equals(ShadowToast.getTextOfLatestToast()));
        // Steps one second at a time until the countdown shows its starting value.
        waitFor(() -> {
            advance(1000);
            return "60秒后重新发送".equals(sms.getText().toString());
        });
        advance(1000);
        assertEquals("59秒后重新发送", sms.getText().toString());
        sms.performClick();
        advance(100);
        // Tapping during the countdown sends nothing: still only one cmd/submit line.
        assertEquals(1, server.log().stream().filter(l -> l.startsWith("API cmd/submit ")).count());
        advance(60000);
        // After 60 s more, the countdown is over and the button is ready again.
        assertEquals("重新发送", sms.getText().toString());

        fill(form, "13900000099", code, "12345", "王小二", "110101199901011234");
        submit(form);
        // A five-character password breaks the 6 to 32 rule, so partner/register is never called.
        assertEquals("请输入6～32位密码", ShadowToast.getTextOfLatestToast());
        assertNull(lastLog("API partner/register"));
    }
}
