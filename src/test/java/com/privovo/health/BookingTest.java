/*
 * End-to-end tests of booking from a hospital's agenda, signed in from a stored token, plus two
 * unit checks of form validation and of the fee range row. Helpers walk the screens: openAgenda
 * leads to the agenda, tapDay to one day's appointments, form to the built booking form, and
 * pickPatient through the partner-account and patient pickers and back. Robolectric does not run
 * the activities that a tap starts, so each test takes the started intent and builds that activity
 * itself. Server results arrive in the background, so each step waits with waitFor and then runs
 * short delayed UI tasks with advance(100).
 */
package com.privovo.health;

import static com.privovo.health.HospitalsTest.click;
import static com.privovo.health.Ui.fragment;
import static com.privovo.health.Ui.started;
import static com.privovo.health.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.privovo.health.model.CommandParam;
import com.privovo.health.model.Order;
import com.privovo.health.model.Ticket;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class BookingTest extends AppTest {
    /** Signs in, opens the hospital in the row, picks its first department and waits for the agenda. */
    private AppointmentActivity openAgenda(MainActivity main, int hospitalRow) {
        // The agenda is counted as ready once at least one of its days shows the label for open
        // numbers.
        AppointmentActivity app = HospitalsTest.openHospital(main, hospitalRow);
        HospitalFragment hospital = fragment(app, HospitalFragment.class);
        waitFor(() -> hospital.departments != null);
        advance(100);
        click((ListView) hospital.getView().findViewById(R.id.department_name_list), 0);
        AgendaFragment agenda = fragment(app, AgendaFragment.class);
        waitFor(() -> agenda.getView() != null && texts(agenda.getView()).contains("\n有号\n"));
        return app;
    }

    private static View agendaView(AppointmentActivity app) {
        return fragment(app, AgendaFragment.class).getView();
    }

    /**
     * A depth-first search by tag; calendar day cells are tagged with LocalDate.toString() of
     * their day, which is how tapDay finds them.
     */
    private static View find(View view, String tag) {
        if (view.getTag() != null && view.getTag().toString().equals(tag))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), tag);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Taps the calendar day so many days from today and returns the day's appointment list. */
    private static ListView tapDay(AppointmentActivity app, int days) {
        // Taps the cell and then lets 100 ms of the app's delayed tasks run, so the day's list has
        // been refreshed before it is read.
        find(agendaView(app).findViewById(R.id.calendar_view), LocalDate.now().plusDays(days).toString()).performClick();
        advance(100);
        return (ListView) agendaView(app).findViewById(R.id.appointmentList);
    }

    /** The texts of all the list's rows, shown or not. */
    private static String rows(View list) {
        // Each row is built from the adapter with no recycled view, so rows outside the screen are
        // counted too, unlike texts on the ListView, which reads only the children that are shown.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < ((ListView) list).getAdapter().getCount(); i++)
            rows.append(texts(((ListView) list).getAdapter().getView(i, null, (ListView) list)));
        return rows.toString();
    }

    /** The booking form of the OrderActivity that the intent starts, once it is built. */
    private static ListView form(OrderActivity order) {
        ListView form = (ListView) fragment(order, BookingFragment.class).getView().findViewById(android.R.id.list);
        // More than three rows means the form has been filled from the server and is no longer
        // just its fixed rows.
        waitFor(() -> form.getAdapter() != null && form.getAdapter().getCount() > 3);
        advance(100);
        return form;
    }

    private static void submit(ListView form) {
        // The submit row is the form's second-to-last row and is tapped by its position; any row
        // added after it would move it.
        click(form, form.getAdapter().getCount() - 2);
    }

    /** Taps the patient row, picks the bound account's patient in the given row and comes back. */
    private static void pickPatient(OrderActivity order, ListView form, int row) {
        // Row 1 of the form is the patient row, and tapping it starts a UserActivity on the
        // partner-account list.
        click(form, 1);
        UserActivity user = Robolectric.buildActivity(UserActivity.class, started(order, UserActivity.class)).setup().get();
        ListView accounts = (ListView) fragment(user, PartnerAccountFragment.class).getView().findViewById(android.R.id.list);
        waitFor(() -> accounts.getAdapter() != null && accounts.getAdapter().getCount() > 2);
        advance(100);
        click(accounts, 1);
        ListView patients = (ListView) fragment(user, PatientListFragment.class).getView().findViewById(android.R.id.list);
        waitFor(() -> patients.getAdapter() != null && patients.getAdapter().getCount() > 2);
        advance(100);
        click(patients, row);
        // Picking a patient closes the picker at once, handing the choice back to the form.
        assertTrue(user.isFinishing());
    }

    private static OrderActivity cloudOrderForm(AppointmentActivity app) {
        // On the agenda, the FAQ link starts the cloud-order form, marked by its taskMode extra.
        agendaView(app).findViewById(R.id.faqLink).performClick();
        Intent intent = started(app, OrderActivity.class);
        assertEquals("CloudOrder", intent.getStringExtra("taskMode"));
        return Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
    }

    @Test
    public void showsReleasedDaysAndEachDaysAppointments() {
        storeToken("tok-zhangsan");
        AppointmentActivity app = openAgenda(startApp(), 0);
        StringBuilder days = new StringBuilder();
        // Builds the expected header for seven days from tomorrow, each day's number followed by
        // its label: i == 2 and i == 5, that is 3 and 6 days ahead, are full. If today were the
        // 10th, it would begin "11\n有号\n12\n有号\n13\n约满\n".
        for (int i = 0; i < 7; i++)
            days.append(LocalDate.now().plusDays(i + 1).getDayOfMonth()).append(i == 2 || i == 5 ? "\n约满\n" : "\n有号\n");
        assertTrue(texts(agendaView(app)).startsWith(days.toString()));

        // Tomorrow's list starts with a full regular slot, and it has an expert row showing 6
        // numbers left with its fee, points and specialty.
        String tomorrow = rows(tapDay(app, 1));
        assertTrue(tomorrow.startsWith("[上午] 普通号\n已约满\n挂号费: ￥5.00"));
        assertTrue(tomorrow.contains("[上午] 王建国\n剩余号: 6\n挂号费: ￥100.00　　积分:挂号0/抢号20\n特长: 冠心病、高血压\n"));
        // Day 3 is one of the full days, so none of its rows shows a remaining count.
        String full = rows(tapDay(app, 3));
        assertFalse(full.contains("剩余号"));
        assertTrue(full.contains("[下午] 刘敏\n已约满\n"));
    }

    @Test
    public void booksATicketWithCaptchaAndSmsCode() {
        storeToken("tok-zhangsan");
        AppointmentActivity app = openAgenda(startApp(), 0);
        // Row 2 of tomorrow's list is the expert row, and the ticket below names that doctor.
        click(tapDay(app, 1), 2);
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, started(app, OrderActivity.class)).setup().get();
        ListView form = form(order);
        pickPatient(order, form, 1);

        form.findViewById(R.id.captchaImg).performClick();
        waitFor(() -> lastLog("CAPTCHA ") != null);
        ((EditText) form.findViewById(R.id.captchaCode)).setText(lastLog("CAPTCHA ").substring(8));
        form.findViewById(R.id.smsCode_btn).performClick();
        waitFor(() -> lastLog("SMS 13800000001 ") != null);
        // Without an SMS code, the form refuses with a toast, and no booking request reaches the
        // server.
        submit(form);
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        assertNull(lastLog("API ticket/book"));

        // substring(16) drops "SMS ", the 11-digit mobile and its space: 4 + 11 + 1 = 16
        // characters.
        String code = lastLog("SMS ").substring(16);
        ((EditText) form.findViewById(R.id.smsCode_input_edit)).setText(code);
        submit(form);
        Intent next = started(order, TicketViewActivity.class);
        // The code typed into the form stays out of the device log.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> code.equals(log.msg)));
        // The ticket reaches the next activity as Gson JSON in the "ticket" extra.
        Ticket ticket = new Gson().fromJson(next.getStringExtra("ticket"), Ticket.class);
        assertEquals("张三/王建国", ticket.patient.name + "/" + ticket.doctor.name);
        assertTrue(order.isFinishing());
        // The agenda reloads and shows one number fewer.
        advance(1500);
        waitFor(() -> rows(agendaView(app).findViewById(R.id.appointmentList)).contains("王建国\n剩余号: 5\n"));
    }

    @Test
    public void placesACloudOrderWhereThePartnerSupportsIt() {
        storeToken("tok-zhangsan");
        MainActivity main = startApp();
        OrderActivity order = cloudOrderForm(openAgenda(main, 0));
        ListView form = form(order);
        // Checks come in order: first the patient, then the dates, each as a toast without a
        // request.
        submit(form);
        assertEquals("请选择就诊人", ShadowToast.getTextOfLatestToast());
        pickPatient(order, form, 2);
        submit(form);
        assertEquals("请选择就诊日期", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.items).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Items 0 and 2 of the date dialog are tomorrow and the day 3 days ahead, as the stored
        // days confirm below.
        dialog.getListView().performItemClick(null, 0, 0);
        dialog.getListView().performItemClick(null, 2, 2);
        ((Spinner) form.findViewById(R.id.spinner)).setSelection(1);
        ((EditText) form.findViewById(R.id.beginAmount)).setText("30");
        // The maximum is typed a digit at a time, passing below the minimum on its way.
        EditText max = (EditText) form.findViewById(R.id.endAmount);
        max.requestFocus();
        // Had the passing 8 been raised to the minimum 30 as fee validation does, appending 0
        // would give 300 and not the expected 80.
        max.append("8");
        max.append("0");
        advance(100);
        submit(form);
        Intent next = started(order, CloudOrderViewActivity.class);
        // The server keeps its orders in a list, so the newest one is the last entry.
        Order stored = server.store().orders.get(server.store().orders.size() - 1);
        assertEquals(next.getStringExtra("orderID"), stored.id);
        assertEquals(Arrays.asList(LocalDate.now().plusDays(1).toString(), LocalDate.now().plusDays(3).toString()), stored.days);
        // Spinner position 1 becomes "pm", the two typed amounts become the range [30, 80], and
        // the department comes from the agenda's first department.
        assertEquals("张小明 pm [30, 80] 10011", stored.patient.name + " " + stored.ampm + " " + stored.registration_fee_range + " " + stored.department_id);
        // Opened by its id, the order lists the slots found for it.
        stored.status = "found";
        CloudOrderViewActivity view = Robolectric.buildActivity(CloudOrderViewActivity.class, next).setup().get();
        // The order's slot rows appear once the server reports the order as found.
        waitFor(() -> rows(view.findViewById(android.R.id.list)).contains("普通门诊 挂号费5.00元 3个"));

        // Tianjin's partner "3" has no cloud orders.
        tap(main, "天津");
        waitFor(() -> texts(HospitalsTest.hospitalList(main)).startsWith("天津"));
        AppointmentActivity tianjin = openAgenda(main, 0);
        agendaView(tianjin).findViewById(R.id.faqLink).performClick();
        // The refusal is a toast on the agenda, and no order form is started.
        assertEquals("此地区暂不支持云抢号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void choosingAnotherPatientUpdatesTheForm() {
        storeToken("tok-zhangsan");
        OrderActivity order = cloudOrderForm(openAgenda(startApp(), 0));
        ListView form = form(order);
        pickPatient(order, form, 1);
        // The patient row shows the picked patient's name, and a second pick replaces it.
        assertTrue(texts(form).startsWith("就诊人\n张三\n"));
        pickPatient(order, form, 2);
        assertTrue(texts(form).startsWith("就诊人\n张小明\n"));

        form.findViewById(R.id.items).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().performItemClick(null, 0, 0);
        submit(form);
        started(order, CloudOrderViewActivity.class);
        // The order sent carries the patient of the last pick, not of the first.
        assertEquals("张小明", server.store().orders.get(server.store().orders.size() - 1).patient.name);
    }

    @Test
    public void requiredFieldsAreCheckedByType() {
        // One valid value for each required type, plus an optional mobile with no value, which
        // validation must let through.
        CommandParam form = new Gson().fromJson("{\"params\":["
                + "{\"id\":\"m\",\"type\":\"mobile\",\"ismust\":\"y\",\"value\":\"13800000001\"},"
                + "{\"id\":\"p\",\"type\":\"password\",\"ismust\":\"y\",\"value\":\"secret1\"},"
                + "{\"id\":\"n\",\"type\":\"input\",\"ismust\":\"y\",\"value\":\"张三\"},"
                + "{\"id\":\"c\",\"type\":\"citizen_id\",\"ismust\":\"y\",\"value\":\"110101199001011234\"},"
                + "{\"id\":\"s\",\"type\":\"smscode_no_mobile\",\"ismust\":\"y\",\"value\":\"1234\"},"
                + "{\"id\":\"d\",\"type\":\"select\",\"ismust\":\"y\",\"desc\":\"科室\",\"value\":\"a\"},"
                + "{\"id\":\"o\",\"type\":\"mobile\",\"ismust\":\"n\"}]}", CommandParam.class);
        // When every value is valid, validation returns null instead of a message.
        assertNull(FormUtils.validateBespeakParams(form.getCmdParamsRequire()));
        // Each triple gives a field id, a bad value and the message expected for it: a mobile
        // starting with 2 or having only 10 digits, a 5-character password, an empty name, a
        // 14-digit id, a 9-digit or null code, and an empty or null selection.
        String[][] wrong = {{"m", "23800000001", "请输入正确的手机号"}, {"m", "1380000000", "请输入正确的手机号"},
                {"p", "12345", "请输入6～32位密码"}, {"n", "", "请输入姓名"}, {"c", "11010119900101", "证件号码不正确"},
                {"s", "123456789", "请输入正确的验证码"}, {"s", null, "请输入正确的验证码"}, {"d", "", "科室 不能为空"}, {"d", null, "科室 不能为空"}};
        for (String[] w : wrong) {
            // Only one field is made wrong at a time and its value is put back afterwards, so each
            // message comes from that field alone.
            CommandParam.BespeakParam param = null;
            for (CommandParam.BespeakParam p : form.params)
                if (p.id.equals(w[0]))
                    param = p;
            String kept = param.value;
            param.value = w[1];
            // The id=value label shows which case failed in the assertion message.
            assertEquals(w[0] + "=" + w[1], w[2], FormUtils.validateBespeakParams(form.getCmdParamsRequire()));
            param.value = kept;
        }
    }

    @Test
    public void feeRangeStaysWithinZeroToFiveHundredAndInOrder() {
        RegisterFeeItem fee = new RegisterFeeItem(R.layout.list_item_registration_fee);
        View row = fee.createView(LayoutInflater.from(RuntimeEnvironment.getApplication()), null);
        EditText min = (EditText) row.findViewById(R.id.beginAmount), max = (EditText) row.findViewById(R.id.endAmount);
        // With both boxes empty, the range is the full [0, 500].
        assertEquals("[0, 500]", fee.getRange());
        max.setText("999");
        // A maximum above 500 is cut down to 500 in the box itself.
        assertEquals("500", max.getText().toString());
        max.setText("200");
        min.setText("300");
        // Raising the minimum to 300 above the maximum 200 lifts the maximum to 300 as well.
        assertEquals("[300, 300]", fee.getRange());
        assertEquals("300", max.getText().toString());
        max.setText("50");
        // A maximum set below the minimum is put back to the minimum, 300.
        assertEquals("300", max.getText().toString());
        min.setText("800");
        assertEquals("500", min.getText().toString());
        // A minimum of 800 is cut to 500, and the maximum follows, giving [500, 500].
        assertEquals("[500, 500]", fee.getRange());
        min.setText("");
        // An empty minimum counts as 0, so with the maximum at 500 the range is [0, 500] again.
        assertEquals("[0, 500]", fee.getRange());
    }
}
