// Stands in for the backend's booking side (api.md §2.3-2.4 and the records tab): partner command
// forms and their pre-commands (image captcha, SMS code), partner accounts and patients, tickets
// and their cancelling, cloud orders with seckilling, and the order lists.
package com.privovo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privovo.health.model.Appointment;
import com.privovo.health.model.CommandParam;
import com.privovo.health.model.Order;
import com.privovo.health.model.PartnerAccount;
import com.privovo.health.model.Patient;
import com.privovo.health.model.SubHospital;
import com.privovo.health.model.Ticket;
import com.privovo.standin.StandInServer.Endpoint;
import com.privovo.standin.StandInServer.Fail;
import com.privovo.standin.StandInServer.Ok;
import com.privovo.standin.StandInServer.Req;
import com.privovo.standin.Store.PartnerAcct;
import com.privovo.standin.Store.User;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static com.privovo.standin.StandInServer.*;

/**
 * The booking handlers read and change the shared r.store. Before changing anything, most of them
 * check the partner, the form (a partner's own "partner/cmd" form, falling back to the shared cmd
 * form), that the partner account belongs to the user and that the patient is on that account.
 * checkForm checks required fields and then consumes SMS codes and image captchas; in book and
 * newOrder it runs after the other checks. submit handles pre-commands: "captcha" stores a code
 * per user that checkCaptcha later removes, and names ending in "smscode" send a code to the
 * mobile chosen by smsMobile. Booking a ticket decrements its slot's number_remain, and cancelling
 * it increments that count again. view returns a Gson copy of an order with its computed fields
 * filled in. Cancelling uses RUNNING, but the lists use OPEN, so a found order can still be
 * cancelled while it shows in the history.
 */
class Booking {
    static final String CLOUD = "_special_cloud_order_submit";
    static final Set<String> RUNNING = Set.of("new", "opening", "found");
    // The records tab lists these first, as running (OrderAdapter); a found order is listed as done.
    static final Set<String> OPEN = Set.of("new", "opening");

    static void routes(Map<String, Endpoint> m) {
        m.put("cmd/params", Booking::params);
        m.put("cmd/submit", Booking::submit);
        m.put("account/bind", Booking::bind);
        m.put("partner/register", Booking::register);
        m.put("patient/add", Booking::addPatient);
        m.put("partners", Booking::partners);
        m.put("account/patients", Booking::patients);
        m.put("ticket/book", Booking::book);
        m.put("order/new", Booking::newOrder);
        m.put("tickets", r -> tickets(r, true));
        m.put("tickets/history", r -> tickets(r, false));
        m.put("ticket/sms_cancel", r -> cancelTicket(r, true));
        m.put("ticket/cancel", r -> cancelTicket(r, false));
        m.put("order/view/v2", r -> new Ok("", view(r.store, order(r))));
        m.put("order/cancel/v2", Booking::cancelOrder);
        m.put("order/smscode/sent/cloud", Booking::orderSms);
        m.put("order/seckilling/v2", Booking::seckill);
        m.put("cloud_orders/running", Booking::runningOrders);
        m.put("cloud_orders", Booking::orderHistory);
    }

    // ---- look-ups that fail with the error the app shows

    static String partner(Req r) {
        String partner = r.str("partner_id");
        for (List<SubHospital> list : r.store.channels.values())
            for (SubHospital c : list)
                if (c.partner_id.equals(partner))
                    return partner;
        throw new Fail(ERR_NOT_FOUND, "合作平台不存在");
    }

    /** The form of a partner's command: "partner/cmd" first, then the one every partner shares. */
    static CommandParam form(Req r, String partner, String cmd) {
        CommandParam form = r.store.forms.getOrDefault(partner + "/" + cmd, r.store.forms.get(cmd));
        if (form == null)
            throw new Fail(ERR_UNSUPPORTED, cmd.equals(CLOUD) ? "该地区暂不支持云抢号" : "该平台不支持此操作");
        return form;
    }

    static PartnerAcct account(Req r, User me, String partner, String id) {
        PartnerAcct a = id == null ? null : r.store.partnerAccount(id);
        if (a == null || !me.id.equals(a.user) || !a.partner_id.equals(partner))
            throw new Fail(ERR_NOT_FOUND, "平台账号不存在，请先绑定平台账号");
        return a;
    }

    static Patient patient(Req r, PartnerAcct a, String id) {
        Patient p = id == null ? null : r.store.patient(id);
        if (p == null || !p.account_id.equals(a.id))
            throw new Fail(ERR_NOT_FOUND, "就诊人不存在，请重新选择就诊人");
        return p;
    }

    static Store.Dept dept(Req r, String partner) {
        Store.Dept d = r.store.department(partner, r.str("hp_id_ex"), r.str("dpt_id_ex"));
        if (d == null)
            throw new Fail(ERR_NOT_FOUND, "科室不存在");
        return d;
    }

    static String masked(String mobile) {
        return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
    }

    static List<String> ids(List<?> items) {
        List<String> ids = new ArrayList<>();
        for (Object o : items)
            ids.add(o instanceof Ticket ? ((Ticket) o).id : o instanceof Order ? ((Order) o).id
                    : o instanceof Patient ? ((Patient) o).id : ((PartnerAcct) o).id);
        return ids;
    }

    // ---- command forms

    static Ok params(Req r) {
        return new Ok("", form(r, partner(r), r.str("cmd")));
    }

    static CommandParam.BespeakParam param(CommandParam form, String id) {
        for (CommandParam.BespeakParam p : form.params)
            if (p.id.equals(id))
                return p;
        return null;
    }

    static boolean isMobileType(String type) {
        return type.equals("mobile") || type.equals("smscode_mobile");
    }

    /** The param ids that a pre-command checks, so the final submit does not check them again. */
    static boolean checkedByPrecmd(CommandParam form, String id) {
        for (CommandParam.PreCmd pre : form.precmd)
            if (pre.cmd.endsWith("smscode") && pre.request.contains(id))
                return true;
        return false;
    }

    /** The mobile that a form's SMS code goes to: a mobile param of the form, else the account's. */
    static String smsMobile(CommandParam form, JsonObject input, PartnerAcct account) {
        for (CommandParam.PreCmd pre : form.precmd)
            for (String id : pre.request) {
                CommandParam.BespeakParam p = param(form, id);
                if (pre.cmd.endsWith("smscode") && p != null && isMobileType(p.type))
                    return Req.text(input.get(id));
            }
        if (account == null)
            throw new Fail(ERR_NOT_FOUND, "平台账号不存在，请先绑定平台账号");
        return account.account;
    }

    static void checkCaptcha(Req r, User me, String value) {
        String drawn = r.store.captchas.remove(me.id);
        if (drawn == null || !drawn.equals(value))
            throw new Fail(ERR_CODE, "图片验证码错误，请重新获取");
    }

    /** Checks a submitted form as the app does (FormUtils), then its SMS code and image captcha. */
    static void checkForm(Req r, User me, CommandParam form, JsonObject input, PartnerAcct account) {
        List<CommandParam.BespeakParam> codes = new ArrayList<>();
        for (CommandParam.BespeakParam p : form.params) {
            if (!"y".equals(p.ismust))
                continue;
            String v = Req.text(input.get(p.id));
            String error = null;
            if (isMobileType(p.type) && !Accounts.isMobile(v))
                error = "请输入正确的手机号";
            else if (p.type.equals("password") && (v == null || v.length() < 6 || v.length() > 32))
                error = "请输入6～32位密码";
            else if (p.type.equals("input") && (v == null || v.isEmpty()))
                error = "请输入" + p.desc;
            else if (p.type.equals("citizen_id") && (v == null || v.length() < 15 || v.length() > 18))
                error = "证件号码不正确";
            else if ((p.type.equals("smscode") || p.type.equals("smscode_no_mobile"))
                    && (v == null || v.length() < 4 || v.length() > 8))
                error = "请输入正确的验证码";
            else if ((p.type.equals("select") || p.type.equals("radio") || p.type.equals("date")) && (v == null || v.isEmpty()))
                error = p.desc + " 不能为空";
            else if (p.type.equals("verifyCode") && (v == null || v.isEmpty()))
                error = "请输入图片验证码";
            if (error != null)
                throw new Fail(ERR_INPUT, error);
            if (p.type.startsWith("smscode") && !p.type.equals("smscode_mobile") || p.type.equals("verifyCode"))
                codes.add(p);
        }
        for (CommandParam.BespeakParam p : codes) {
            String v = Req.text(input.get(p.id));
            if (p.type.equals("verifyCode")) {
                if (!checkedByPrecmd(form, p.id))
                    checkCaptcha(r, me, v);
            } else {
                r.server.checkSms(smsMobile(form, input, account), v);
            }
        }
    }

    /**
     * A pre-command of a form: "captcha" draws an image code; a name ending in "smscode" sends an
     * SMS code (checking the image code first if it requests one). Names are unique per partner.
     */
    static Ok submit(Req r) {
        User me = r.user();
        String partner = partner(r), cmd = r.str("cmd");
        JsonObject input = r.obj("_ykd_input_data"), ykd = r.obj("_ykd_data");
        CommandParam form = null;
        CommandParam.PreCmd pre = null;
        for (Map.Entry<String, CommandParam> e : r.store.forms.entrySet())
            if (e.getKey().startsWith(partner + "/") || !e.getKey().contains("/"))
                for (CommandParam.PreCmd p : e.getValue().precmd)
                    if (p.cmd.equals(cmd) && (form == null || e.getKey().contains("/"))) {
                        form = e.getValue();
                        pre = p;
                    }
        if (pre == null || !cmd.equals("captcha") && !cmd.endsWith("smscode"))
            throw new Fail(ERR_INPUT, "不支持的操作");
        if (cmd.equals("captcha")) {
            String code = StandInServer.code(4);
            r.store.captchas.put(me.id, code);
            r.server.log("CAPTCHA " + code);
            JsonObject reply = new JsonObject();
            reply.addProperty("captcha", Base64.getEncoder().encodeToString(StandInServer.captcha(code)));
            return new Ok("请输入图片中的数字", reply);
        }
        for (String id : pre.request) {
            CommandParam.BespeakParam p = param(form, id);
            String v = Req.text(input.get(id));
            if (p != null && p.type.equals("verifyCode"))
                checkCaptcha(r, me, v);
            else if (p != null && isMobileType(p.type) && !Accounts.isMobile(v))
                throw new Fail(ERR_INPUT, "请输入正确的手机号");
        }
        String accountId = Req.text(ykd.get("_ykd_partner_account_id"));
        PartnerAcct account = r.store.partnerAccount(accountId == null ? "" : accountId);
        if (account != null && (!me.id.equals(account.user) || !account.partner_id.equals(partner)))
            account = null;
        String mobile = smsMobile(form, input, account);
        r.server.sendSms(mobile);
        JsonObject reply = new JsonObject();
        reply.addProperty("mobile", masked(mobile));
        reply.addProperty("expires_in", 300);
        return new Ok("验证码已发送至" + masked(mobile), reply);
    }

    // ---- partner accounts and patients

    static Ok bind(Req r) {
        User me = r.user();
        String partner = partner(r);
        JsonObject input = r.obj("_ykd_input_data");
        checkForm(r, me, form(r, partner, "authenticate"), input, null);
        String account = Req.text(input.get("account")), password = Req.text(input.get("password"));
        for (PartnerAcct a : r.store.partnerAccounts)
            if (a.partner_id.equals(partner) && a.account.equals(account)) {
                if (!a.password.equals(password))
                    throw new Fail(ERR_PASSWORD, "平台账号或密码错误");
                if (a.user != null && !a.user.equals(me.id))
                    throw new Fail(ERR_TAKEN, "该平台账号已被其他用户绑定");
                a.user = me.id;
                a.valid = true;
                return new Ok("平台账号绑定成功", null);
            }
        throw new Fail(ERR_ACCOUNT, "平台账号不存在");
    }

    static Patient addPatient(Store store, PartnerAcct a, String name, String mobile, String citizenId) {
        Patient p = new Patient();
        p.id = Store.nextId(ids(store.patients));
        p.account_id = a.id;
        p.partner_id = a.partner_id;
        p.name = name;
        p.mobile = mobile;
        p.citizen_id = citizenId;
        p.info = "";
        store.patients.add(p);
        return p;
    }

    /** Registers a new account on the partner platform, bound to the user, with its holder as a patient. */
    static Ok register(Req r) {
        User me = r.user();
        String partner = partner(r);
        JsonObject input = r.obj("_ykd_input_data");
        String mobile = Req.text(input.get("mobile"));
        for (PartnerAcct a : r.store.partnerAccounts)
            if (a.partner_id.equals(partner) && a.account.equals(mobile))
                throw new Fail(ERR_TAKEN, "该手机号已在该平台注册，请选择“已有账号”");
        checkForm(r, me, form(r, partner, "signup"), input, null);
        PartnerAcct a = new PartnerAcct();
        a.id = Store.nextId(ids(r.store.partnerAccounts));
        a.user = me.id;
        a.partner_id = partner;
        a.account = mobile;
        a.password = Req.text(input.get("password"));
        a.valid = true;
        a.remark = "";
        r.store.partnerAccounts.add(a);
        if (input.has("name") && input.has("citizen_id"))
            addPatient(r.store, a, Req.text(input.get("name")), mobile, Req.text(input.get("citizen_id")));
        return new Ok("平台账号注册成功", null);
    }

    static Ok addPatient(Req r) {
        User me = r.user();
        String partner = partner(r);
        PartnerAcct a = account(r, me, partner, Req.text(r.obj("_ykd_data").get("_ykd_partner_account_id")));
        JsonObject input = r.obj("_ykd_input_data");
        checkForm(r, me, form(r, partner, "patient_add"), input, a);
        String citizenId = Req.text(input.get("citizen_id"));
        for (Patient p : r.store.patients)
            if (p.account_id.equals(a.id) && citizenId.equals(p.citizen_id))
                throw new Fail(ERR_TAKEN, "该就诊人已存在");
        addPatient(r.store, a, Req.text(input.get("name")), Req.text(input.get("mobile")), citizenId);
        return new Ok("就诊人添加成功", null);
    }

    static Ok partners(Req r) {
        User me = r.user();
        List<PartnerAccount> list = new ArrayList<>();
        for (PartnerAcct a : r.store.partnerAccounts)
            if (me.id.equals(a.user))
                list.add(GSON.fromJson(GSON.toJson(a), PartnerAccount.class));
        return new Ok("", list);
    }

    static Ok patients(Req r) {
        User me = r.user();
        PartnerAcct a = account(r, me, partner(r), Req.text(r.obj("_ykd_data").get("_ykd_partner_account_id")));
        List<Patient> list = new ArrayList<>();
        for (Patient p : r.store.patients)
            if (p.account_id.equals(a.id))
                list.add(p);
        return new Ok(r.data.has("sync_patient") ? "已从平台同步就诊人" : "", list);
    }

    // ---- tickets

    static Ok book(Req r) {
        User me = r.user();
        String partner = partner(r);
        Store.Dept d = dept(r, partner);
        JsonObject ykd = r.obj("_ykd_data");
        PartnerAcct a = account(r, me, partner, Req.text(ykd.get("_ykd_partner_account_id")));
        Patient patient = patient(r, a, Req.text(ykd.get("_ykd_partner_patient_id")));
        Appointment slot = r.store.slot(d, r.str("ap_id_ex"));
        if (slot == null)
            throw new Fail(ERR_NOT_FOUND, "号源不存在");
        if (slot.out_service)
            throw new Fail(ERR_STATE, "该时段停诊");
        if (slot.number_remain <= 0)
            throw new Fail(ERR_STATE, "该时段号源已约满");
        for (Ticket t : r.store.tickets)
            if (!t.canceled && t.ap_id_ex.equals(slot.id_ex) && t.patient.id.equals(patient.id))
                throw new Fail(ERR_TAKEN, "该就诊人已预约此号");
        checkForm(r, me, form(r, partner, "book"), r.obj("_ykd_input_data"), a);
        slot.number_remain--;
        Ticket t = r.store.newTicket(Store.nextId(ids(r.store.tickets)), d, slot, patient);
        r.store.tickets.add(t);
        return new Ok("预约成功", t);
    }

    static LocalDate day(Ticket t) {
        return LocalDate.parse("20" + t.day);
    }

    /** Running: not canceled and not past, all on one page; history: the rest, paged. */
    static Ok tickets(Req r, boolean running) {
        User me = r.user();
        List<Ticket> list = new ArrayList<>();
        for (Ticket t : r.store.tickets)
            if (me.id.equals(r.store.owner(t.patient))
                    && running == (!t.canceled && !day(t).isBefore(LocalDate.now())))
                list.add(t);
        if (!running)
            return new Ok("", page("tickets", list, t -> t.id, r.opt("from_id")));
        list.sort(Comparator.comparing((Ticket t) -> Integer.parseInt(t.id)).reversed());
        JsonObject reply = new JsonObject();
        reply.add("tickets", GSON.toJsonTree(list));
        reply.addProperty("is_last_page", true);
        return new Ok("", reply);
    }

    /** Partner "3" needs an SMS code (ticket/sms_cancel/) to cancel; the others cancel at once. */
    static Ok cancelTicket(Req r, boolean sendCode) {
        User me = r.user();
        String partner = partner(r), id = r.str("ticket_id");
        Ticket ticket = null;
        for (Ticket t : r.store.tickets)
            if (t.id.equals(id) && t.partner_id.equals(partner) && me.id.equals(r.store.owner(t.patient)))
                ticket = t;
        if (ticket == null)
            throw new Fail(ERR_NOT_FOUND, "预约不存在");
        if (ticket.canceled)
            throw new Fail(ERR_STATE, "该预约已取消");
        if (day(ticket).isBefore(LocalDate.now()))
            throw new Fail(ERR_STATE, "已过就诊日期，无法取消");
        String mobile = r.store.partnerAccount(ticket.patient.account_id).account;
        if (sendCode) {
            if (!partner.equals("3"))
                throw new Fail(ERR_INPUT, "该平台取消预约无需短信验证码");
            r.server.sendSms(mobile);
            return new Ok("验证码已发送至" + masked(mobile), null);
        }
        if (partner.equals("3"))
            r.server.checkSms(mobile, r.str("smscode"));
        ticket.canceled = true;
        Store.Dept d = r.store.department(partner, ticket.hp_id_ex, ticket.dpt_id_ex);
        Appointment slot = d == null ? null : r.store.slot(d, ticket.ap_id_ex);
        if (slot != null)
            slot.number_remain++;
        return new Ok("预约已取消", null);
    }

    // ---- cloud orders

    /** The dates of "[2025-01-02, 2025-01-03]" (quoted or not), or of a JSON array. */
    static List<String> days(JsonElement e) {
        List<String> days = new ArrayList<>();
        String text = e == null || e.isJsonNull() ? "[]" : e.isJsonArray() ? e.toString() : e.getAsString();
        for (String part : text.trim().replaceAll("^\\[|]$", "").split(","))
            if (!part.isBlank()) {
                String day = part.trim().replace("\"", "");
                try {
                    if (!LocalDate.parse(day).isAfter(LocalDate.now()))
                        throw new Fail(ERR_INPUT, "就诊日期须晚于今天");
                } catch (java.time.format.DateTimeParseException x) {
                    throw new Fail(ERR_INPUT, "就诊日期有误");
                }
                days.add(day);
            }
        return days;
    }

    static String feeRange(JsonElement e) {
        try {
            JsonArray range = e.isJsonArray() ? e.getAsJsonArray() : JsonParser.parseString(e.getAsString()).getAsJsonArray();
            int min = range.get(0).getAsInt(), max = range.get(1).getAsInt();
            if (min >= 0 && min <= max)
                return String.format("[%d, %d]", min, max);
        } catch (RuntimeException ignored) {
        }
        throw new Fail(ERR_INPUT, "挂号费范围有误");
    }

    static Ok newOrder(Req r) {
        User me = r.user();
        String partner = partner(r);
        CommandParam form = form(r, partner, CLOUD);
        Store.Dept d = dept(r, partner);
        JsonObject ykd = r.obj("_ykd_data"), input = r.obj("_ykd_input_data");
        PartnerAcct a = account(r, me, partner, Req.text(ykd.get("_ykd_partner_account_id")));
        Patient patient = patient(r, a, Req.text(ykd.get("_ykd_partner_patient_id")));
        List<String> days = days(input.get("days"));
        String ampm = Req.text(input.get("ampm"));
        if (ampm == null || !Set.of("am", "pm", "night", "allday").contains(ampm))
            throw new Fail(ERR_INPUT, "请选择就诊时段");
        String fee = feeRange(input.get("registration_fee_range"));
        for (Order o : r.store.orders)
            if (RUNNING.contains(o.status) && o.patient.id.equals(patient.id) && o.department_id.equals(d.department.dpt_id_ex))
                throw new Fail(ERR_TAKEN, "该就诊人在此科室已有进行中的云抢号订单");
        checkForm(r, me, form, input, a);
        Order o = r.store.newOrder(Store.nextId(ids(r.store.orders)), me.id, d, patient, days, ampm, fee, LocalDateTime.now());
        r.store.orders.add(o);
        return new Ok("云抢号订单已提交", o.id);
    }

    static Order order(Req r) {
        User me = r.user();
        String id = r.str("order_id");
        for (Order o : r.store.orders)
            if (o.id.equals(id) && me.id.equals(o.user_id))
                return o;
        throw new Fail(ERR_NOT_FOUND, "订单不存在");
    }

    /** The next release: today's if its time is still ahead, else tomorrow's. */
    static LocalDateTime nextRun(Store.Dept d) {
        LocalTime time = LocalTime.parse(d.hospital.release_time);
        LocalDateTime today = LocalDate.now().atTime(time);
        return LocalDateTime.now().isBefore(today) ? today : today.plusDays(1);
    }

    /**
     * The order as the app reads it, with what the server works out: params, the days being
     * watched (radar_days), the next release (next_seckilling_*) and, when found, the matching
     * slots that still have numbers.
     */
    static Order view(Store store, Order o) {
        Order v = GSON.fromJson(GSON.toJson(o), Order.class);
        Store.Dept d = store.department(o.partner_id, o.hospital_id, o.department_id);
        v.params = v.new Params();
        v.params.hospital_name = d.channel.hp_name;
        v.params.department_name = d.department.dpt_name;
        v.radar_days = new ArrayList<>();
        v.next_seckilling_days = new ArrayList<>();
        v.appointments = new ArrayList<>();
        TreeMap<String, List<Appointment>> agenda = store.agenda(d);
        if (o.status.equals("opening")) {
            LocalDateTime run = nextRun(d);
            v.next_seckilling_run_at = run.atZone(ZoneId.systemDefault())
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx"));
            String released = run.toLocalDate().plusDays(Integer.parseInt(d.department.release_days)).format(Store.DAY);
            if (o.days.isEmpty() || o.days.contains(released))
                v.next_seckilling_days.add(released);
            for (String day : agenda.keySet())
                if (o.days.isEmpty() || o.days.contains(day))
                    v.radar_days.add(day);
        } else if (o.status.equals("found")) {
            for (Map.Entry<String, List<Appointment>> e : agenda.entrySet())
                if (o.days.isEmpty() || o.days.contains(e.getKey()))
                    for (Appointment a : e.getValue())
                        if ((o.ampm.equals("allday") || o.ampm.equals(a.ampm)) && !a.out_service
                                && (a.number_remain > 0 || a.number_tel > 0))
                            v.appointments.add(a);
        }
        return v;
    }

    static Ok cancelOrder(Req r) {
        Order o = order(r);
        if (!RUNNING.contains(o.status))
            throw new Fail(ERR_STATE, "订单已结束，无法取消");
        o.status = "canceled";
        o.status_msg = "云抢号订单已关闭（用户关闭）";
        o.finished_at = LocalDateTime.now().format(Store.TIME);
        return new Ok("云抢号订单已取消", view(r.store, o));
    }

    static String orderMobile(Store store, Order o) {
        return store.partnerAccount(o.patient.account_id).account;
    }

    /** Sends the SMS code of the next seckilling run; the reply is the callback data to send back. */
    static Ok orderSms(Req r) {
        Order o = order(r);
        if (!o.status.equals("opening"))
            throw new Fail(ERR_STATE, "订单当前不在抢号中");
        String mobile = orderMobile(r.store, o);
        r.server.sendSms(mobile);
        JsonObject callback = new JsonObject();
        callback.addProperty("order_id", o.id);
        callback.addProperty("mobile", masked(mobile));
        callback.addProperty("run_at", view(r.store, o).next_seckilling_run_at);
        return new Ok("验证码已发送至" + masked(mobile), callback);
    }

    static Ok seckill(Req r) {
        Order o = order(r);
        if (!o.status.equals("opening"))
            throw new Fail(ERR_STATE, "订单当前不在抢号中");
        JsonElement callback = r.data.get("callback_data");
        if (callback == null || !callback.isJsonObject() || !o.id.equals(Req.text(callback.getAsJsonObject().get("order_id"))))
            throw new Fail(ERR_INPUT, "请先获取短信验证码");
        String run = view(r.store, o).next_seckilling_run_at.substring(0, 10);
        if (o.seckilling_data.containsKey(run))
            throw new Fail(ERR_STATE, "本轮抢号已提交，请等待放号");
        String code = r.str("smscode");
        r.server.checkSms(orderMobile(r.store, o), code);
        o.seckilling_data.put(run, code);
        return new Ok("已提交抢号，放号时将自动为您挂号", view(r.store, o));
    }

    static Ok runningOrders(Req r) {
        User me = r.user();
        List<Order> list = new ArrayList<>();
        for (Order o : r.store.orders)
            if (me.id.equals(o.user_id) && OPEN.contains(o.status))
                list.add(view(r.store, o));
        list.sort(Comparator.comparing((Order o) -> Integer.parseInt(o.id)).reversed());
        return new Ok("", list);
    }

    static Ok orderHistory(Req r) {
        User me = r.user();
        List<Order> list = new ArrayList<>();
        for (Order o : r.store.orders)
            if (me.id.equals(o.user_id) && !OPEN.contains(o.status))
                list.add(view(r.store, o));
        return new Ok("", page("orders", list, o -> o.id, r.opt("from_id")));
    }
}
