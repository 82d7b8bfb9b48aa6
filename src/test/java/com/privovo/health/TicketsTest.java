/*
 * Tests the tickets tab and the ticket and cloud-order detail screens against the test server.
 * They cover listing with paging, the signed-out state, cancelling tickets (one of them with an
 * SMS code), confirming a cloud order's seckilling with a code, and booking from a found slot.
 * Helpers read list contents into short strings, age the cache files so lists fetch again, find or
 * tap rows of an order screen by their text, and wait for the code dialog. Results are checked
 * through toasts, screen texts, server.store() flags and server.log() lines.
 */
package com.privovo.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.privovo.health.model.Appointment;
import com.privovo.health.model.Patient;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class TicketsTest extends MineTest {
    /** The departments of the tickets the list shows, in order, with "|" where the finished-tickets divider is. */
    private static String shown(ListView list) {
        StringBuilder ids = new StringBuilder();
        // The pattern takes the divider or the word after "- ", which is the department; for
        // example a row ending "- 心内科" adds 心内科.
        Matcher m = Pattern.compile("(已完成订单)|- (\\S+)").matcher(rows(list));
        while (m.find())
            ids.append(m.group(1) != null ? "|" : m.group(2)).append(' ');
        return ids.toString().trim();
    }

    /** Lets the app's 5 s list caches run out, as they would before the user comes back to a list. */
    private static void ageCaches(MainActivity main) {
        // Moving each cache file's modification time back 5000 ms makes it older than the 5 s
        // limit without the test having to wait.
        for (File f : main.getCacheDir().listFiles())
            f.setLastModified(f.lastModified() - 5000);
    }

    private static void cancel(TicketViewActivity screen) {
        // Cancel is a menu item, found by its string-resource title and tapped through Ui.tap.
        Ui.tap(screen, screen.getString(R.string.menu_cancel_ticket));
    }

    /** The next SMS code dialog, not the update dialog that the start may show late. */
    private static AlertDialog codeDialog(AlertDialog previous) {
        // The dialog must differ from the previous one, exist, and have an EditText as its view;
        // that last check tells the code dialog apart from the update dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != previous && ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() instanceof EditText);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void ticketsTabListsRunningTicketsThenOlderOnesAsTheListScrolls() {
        storeToken("tok-zhangsan");
        ListView list = list(startApp(), 2);
        // Running tickets come first, then the divider, then the first page of finished ones.
        waitFor(() -> shown(list).equals("神经内科 心内科 | 小儿外科 骨科 肾内科 消化内科 小儿内科"));
        // The test scrolls in steps until 呼吸内科, from the next page, ends the list; the log must
        // then show exactly two history requests with that prefix.
        waitFor(() -> {
            list.scrollListBy(200);
            advance(50);
            return shown(list).endsWith("小儿内科 呼吸内科");
        });
        assertEquals(2, server.log().stream().filter(line -> line.startsWith("API tickets/history 0")).count());
    }

    @Test
    public void signedOutTheTicketsTabAsksToSignIn() {
        MainActivity main = startApp();
        ListView list = list(main, 2);
        advance(100);
        assertEquals("", shown(list));
        // Signed out, the empty view asks the user to sign in and a toast says the same.
        assertEquals("您还没有登录\n登录或注册后可查看挂号记录\n", texts(list.getEmptyView()));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelsATicketAndAPartner3TicketWithItsSmsCode() {
        storeToken("tok-zhangsan");
        server.store().tickets.get(0).patient.citizen_id = "110101900101123";  // a 15-digit ID
        MainActivity main = startApp();
        waitFor(() -> shown(list(main, 2)).startsWith("神经内科 心内科"));
        TicketViewActivity ticket = open(main, 2, "心内科", TicketViewActivity.class);
        assertEquals("挂号详情", ticket.getSupportActionBar().getTitle());
        assertTrue(texts(ticket.findViewById(R.id.container)).contains("就诊人: 张**, 138****0001, 110101**********23\n"));
        // Rebuilt as after a rotation, the screen shows the same ticket.
        ActivityController<TicketViewActivity> turned = Robolectric.buildActivity(TicketViewActivity.class, ticket.getIntent()).setup().recreate();
        // The recreated activity must show the same container text as the original.
        assertEquals(texts(ticket.findViewById(R.id.container)), texts(turned.get().findViewById(R.id.container)));
        cancel(ticket);
        waitFor(() -> "预约已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.store().tickets.get(0).canceled);
        assertTrue(texts(ticket.findViewById(R.id.container)).contains("已取消"));
        // Once the ticket is cancelled, the first menu item is no longer visible.
        assertFalse(Ui.menu(ticket).getItem(0).isVisible());

        // Partner "3" sends an SMS code first; a wrong one is refused.
        TicketViewActivity tianjin = open(main, 2, "神经内科", TicketViewActivity.class);
        cancel(tianjin);
        // sms() gives the code the server sent to that mobile; the code typed next is chosen so
        // that it always differs from it.
        String code = sms("13800000001");
        AlertDialog dialog = codeDialog(null);
        ((EditText) shadowOf(dialog).getView()).setText("000000".equals(code) ? "111111" : "000000");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "短信验证码错误，请重新获取".equals(ShadowToast.getTextOfLatestToast()));
        // The refused code leaves the second ticket uncancelled.
        assertFalse(server.store().tickets.get(1).canceled);
        cancel(tianjin);
        // Passing the refused dialog makes codeDialog wait for a new one instead of returning the
        // old one.
        dialog = codeDialog(dialog);
        ((EditText) shadowOf(dialog).getView()).setText(sms("13800000001"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "预约已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.store().tickets.get(1).canceled);

        // The screen is left before the refusal of a past ticket comes back (the stand-in holds its reply till then).
        ActivityController<TicketViewActivity> past = Robolectric.buildActivity(TicketViewActivity.class,
                open(main, 2, "小儿内科", TicketViewActivity.class).getIntent()).setup();
        // The cancel, and the pause, stop and destroy, all run while this thread holds the lock on
        // server.store().
        synchronized (server.store()) {
            cancel(past.get());
            past.pause().stop().destroy();
        }
        // String.valueOf keeps the condition from throwing while lastLog is still null; the
        // refusal must reach the log.
        waitFor(() -> String.valueOf(lastLog("API ticket/cancel ")).endsWith("已过就诊日期，无法取消"));
        waitForLoads();
        // After the loads finish, the latest toast is still the earlier cancel message, so the
        // refusal showed no toast on the destroyed screen.
        assertEquals("预约已取消", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the cloud order with the id from the records tab. */
    private static CloudOrderViewActivity openOrder(MainActivity main, String id) {
        // Waiting for the records list to show the known ids makes sure the order's row exists
        // before open taps it.
        waitFor(() -> RecordTest.shown(list(main, 1)).equals("3 1 | 5 4 2"));
        return open(main, 1, "订单号: " + id, CloudOrderViewActivity.class);
    }

    /** The shown row of the order's list with the text (row 0, the order, has its SMS and confirm button). */
    private static View row(CloudOrderViewActivity screen, String text) {
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        // Only laid-out children are searched, so the row must be on screen.
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text))
                return list.getChildAt(i);
        throw new AssertionError("no row " + text);
    }

    /** Taps the row of the order's list with the text, shown or not. */
    private static void tapRow(CloudOrderViewActivity screen, String text) {
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        // Positions 0 and 1 are skipped, and each row is built from the adapter, so rows off
        // screen can still be matched and clicked.
        for (int i = 2; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                // The position is passed as the row id as well.
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void opensACloudOrderConfirmsItsSeckillingWithTheSmsCodeAndCancelsIt() {
        storeToken("tok-zhangsan");
        MainActivity main = startApp();
        CloudOrderViewActivity order = openOrder(main, "1");
        String panel = texts(row(order, "订单号: 1"));
        assertTrue(panel, panel.startsWith("订单号: 1\n正在抢号\n正在为您抢号，放号时将自动挂号\n科    室: 北京协和医院(东院) - 心内科\n"
                + "日    期: 越早越好，直到挂上号为止\n时    段: 全天号都可以\n挂号费: [0, 100]\n就诊人: 张**, 138****0001, 110101**********34\n"));
        row(order, "订单号: 1").findViewById(R.id.verify_button).performClick();
        String code = sms("13800000001");
        // Once the verify button has sent the code, the panel must show 立即抢号 before a code is
        // typed.
        waitFor(() -> texts(row(order, "订单号: 1")).contains("立即抢号"));
        // A wrong code leaves the sent one in force for a corrected try.
        ((EditText) row(order, "订单号: 1").findViewById(R.id.sms_code)).setText("000000".equals(code) ? "111111" : "000000");
        row(order, "订单号: 1").findViewById(R.id.verify_button).performClick();
        waitFor(() -> "短信验证码错误，请重新获取".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) row(order, "订单号: 1").findViewById(R.id.sms_code)).setText(code);
        row(order, "订单号: 1").findViewById(R.id.verify_button).performClick();
        waitFor(() -> "已提交抢号，放号时将自动为您挂号".equals(ShadowToast.getTextOfLatestToast()));
        // The accepted code must be stored in the order's seckilling_data.
        assertTrue(server.store().orders.get(0).seckilling_data.containsValue(code));

        // Aging the caches makes the records list fetch again after the cancel, so order 1 moves
        // behind the divider: "3 | 5 4 2 1".
        ageCaches(main);
        Ui.tap(order, "取消订单");
        waitFor(() -> order.isFinishing());
        assertEquals("云抢号订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("canceled", server.store().orders.get(0).status);
        waitFor(() -> RecordTest.shown(list(main, 1)).equals("3 | 5 4 2 1"));
    }

    @Test
    public void booksAFoundSlotAsATicketOrPhones114() {
        storeToken("tok-zhangsan");
        CloudOrderViewActivity order = openOrder(startApp(), "2");
        OrderDetailFragment detail = Ui.fragment(order, OrderDetailFragment.class);
        // The first tap loads the departments (the tap is dropped), the next one books.
        tapRow(order, "主任医师 挂号费60.00元 6个");
        waitFor(() -> detail.departments != null);
        tapRow(order, "主任医师 挂号费60.00元 6个");
        Intent booking = Ui.started(order, OrderActivity.class);
        assertEquals("Ticket", booking.getStringExtra("taskMode"));
        Gson gson = new Gson();
        Appointment slot = gson.fromJson(booking.getStringExtra("appointment"), Appointment.class);
        // The slot read back from the intent's JSON must carry the tapped row's department id,
        // half-day and remaining count: 10031, am and 6.
        assertEquals("10031 am 6", slot.dpt_id_ex + " " + slot.ampm + " " + slot.number_remain);
        assertEquals("张小明", gson.fromJson(booking.getStringExtra("patient"), Patient.class).name);
        OrderActivity form = Robolectric.buildActivity(OrderActivity.class, booking).setup().get();
        // The form of partner "2"'s "book" command, with its image captcha and SMS code.
        waitFor(() -> rows((ListView) form.findViewById(android.R.id.list)).contains("获取验证码\n\n获取验证码\n确 定\n"));

        // The phone row must start ACTION_CALL with tel:010114.
        tapRow(order, "拨打114电话挂号");
        Intent call = nextStarted(order);
        assertEquals(Intent.ACTION_CALL + " tel:010114", call.getAction() + " " + call.getData());
    }
}
