// Stands in for the backend's database: the in-memory state of the stand-in server, seeded from
// stubs/data/seed.json. Fields are public so that a test can arrange state before a request.
package com.privovo.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.privovo.health.model.Appointment;
import com.privovo.health.model.CommandParam;
import com.privovo.health.model.Department;
import com.privovo.health.model.Favorite;
import com.privovo.health.model.Hospital;
import com.privovo.health.model.Order;
import com.privovo.health.model.Patient;
import com.privovo.health.model.PointsChange;
import com.privovo.health.model.SubHospital;
import com.privovo.health.model.Ticket;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Store {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static class User {
        public String id, username, mobile, password, name, id_number;
        public int vip;
    }

    public static class WeChatUser {
        public String openid, unionid, nickname, code, user; // user: the bound account's id or null
        public int sex;
    }

    public static class PartnerAcct {
        public String id, user, partner_id, account, password, remark; // user null: not bound
        public boolean valid;
    }

    public static class Doctor {
        public String id, name, title, good_at, fee;
    }

    /** A department with the hospital and channel it belongs to. */
    public static class Dept {
        public Hospital hospital;
        public SubHospital channel;
        public Department department;
    }

    public String version, versionDescription;
    public Map<String, Integer> ads;                  // zone -> seconds shown
    public List<Hospital> hospitals;                  // replies set logo to files/logo_<id>.png
    public Map<String, List<SubHospital>> channels;   // hospital id -> channels
    public Map<String, List<Doctor>> doctors;         // dpt_id_ex -> experts
    public Map<String, CommandParam> forms;           // "partner/cmd", or "cmd" for every partner
    public List<User> users;
    public Map<String, String> tokens;                // token -> user id
    public Map<String, String> inviteCodes;           // code -> user id that used it, "" if unused
    public List<WeChatUser> wechatUsers;
    public Map<String, List<PointsChange>> points;    // user id -> changes
    public Map<String, List<Favorite>> favorites;     // user id -> favourites
    public List<PartnerAcct> partnerAccounts;
    public List<Patient> patients;
    public List<Ticket> tickets;
    public List<Order> orders;
    public final Map<String, String> smsCodes = new HashMap<>();     // mobile -> code
    public final Map<String, String> captchas = new HashMap<>();     // user id -> code
    public final Map<String, String> wechatTokens = new HashMap<>(); // access_token -> openid
    public final Map<String, TreeMap<String, List<Appointment>>> agenda = new HashMap<>(); // "partner/hp/dpt"
    public final List<String> devices = new ArrayList<>();

    static Store load(Path file) throws IOException {
        JsonObject seed;
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject(); // lenient: the leading comment is allowed
        }
        Gson gson = new Gson();
        Store s = new Store();
        JsonObject v = seed.getAsJsonObject("version");
        s.version = v.get("version").getAsString();
        s.versionDescription = v.get("description").getAsString();
        s.ads = gson.fromJson(seed.get("ads"), new TypeToken<Map<String, Integer>>() {}.getType());
        s.hospitals = new ArrayList<>();
        s.channels = new HashMap<>();
        for (JsonElement e : seed.getAsJsonArray("hospitals")) {
            Hospital h = gson.fromJson(e, Hospital.class);
            s.hospitals.add(h);
            s.channels.put(h.id, gson.fromJson(e.getAsJsonObject().get("channels"),
                    new TypeToken<List<SubHospital>>() {}.getType()));
        }
        s.doctors = gson.fromJson(seed.get("doctors"), new TypeToken<Map<String, List<Doctor>>>() {}.getType());
        s.forms = gson.fromJson(seed.get("forms"), new TypeToken<Map<String, CommandParam>>() {}.getType());
        s.users = list(gson, seed, "users", User.class);
        s.tokens = gson.fromJson(seed.get("tokens"), new TypeToken<Map<String, String>>() {}.getType());
        s.inviteCodes = gson.fromJson(seed.get("invite_codes"), new TypeToken<Map<String, String>>() {}.getType());
        s.wechatUsers = list(gson, seed, "wechat_users", WeChatUser.class);
        s.favorites = gson.fromJson(seed.get("favorites"), new TypeToken<Map<String, List<Favorite>>>() {}.getType());
        s.partnerAccounts = list(gson, seed, "partner_accounts", PartnerAcct.class);
        s.patients = list(gson, seed, "patients", Patient.class);

        // Dates in the seed are day offsets from today, so the data stays current.
        LocalDate today = LocalDate.now();
        s.points = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("points").entrySet()) {
            List<PointsChange> changes = new ArrayList<>();
            for (JsonElement c : e.getValue().getAsJsonArray()) {
                PointsChange p = gson.fromJson(c, PointsChange.class);
                p.create_at = today.plusDays(c.getAsJsonObject().get("day").getAsInt()).atTime(9, 30).format(TIME);
                changes.add(p);
            }
            s.points.put(e.getKey(), changes);
        }
        s.tickets = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("tickets")) {
            JsonObject t = e.getAsJsonObject();
            Patient patient = s.patient(t.get("patient").getAsString());
            Dept d = s.department(patient.partner_id, t.get("hp").getAsString(), t.get("dpt").getAsString());
            int day = t.get("day").getAsInt();
            Appointment a = s.slots(d, today.plusDays(day), day - 1).get(t.get("slot").getAsInt());
            Ticket ticket = s.newTicket(t.get("id").getAsString(), d, a, patient);
            ticket.canceled = t.get("canceled").getAsBoolean();
            s.tickets.add(ticket);
        }
        s.orders = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            Patient patient = s.patient(o.get("patient").getAsString());
            Dept d = s.department(patient.partner_id, o.get("hp").getAsString(), o.get("dpt").getAsString());
            List<String> days = new ArrayList<>();
            for (JsonElement day : o.getAsJsonArray("days"))
                days.add(today.plusDays(day.getAsInt()).format(DAY));
            Order order = s.newOrder(o.get("id").getAsString(), s.owner(patient), d, patient, days,
                    o.get("ampm").getAsString(), o.get("fee").getAsString(),
                    LocalDateTime.now().plusDays(o.get("created").getAsInt()));
            order.status = o.get("status").getAsString();
            order.status_msg = o.get("status_msg").getAsString();
            if (o.has("finished"))
                order.finished_at = LocalDateTime.now().plusDays(o.get("finished").getAsInt()).format(TIME);
            s.orders.add(order);
        }
        return s;
    }

    private static <T> List<T> list(Gson gson, JsonObject seed, String key, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key))
            list.add(gson.fromJson(e, type));
        return list;
    }

    // ---- look-ups (null when absent)

    User user(String id) {
        for (User u : users)
            if (u.id.equals(id))
                return u;
        return null;
    }

    User userByAccount(String account) {
        for (User u : users)
            if (account.equals(u.mobile) || account.equals(u.username))
                return u;
        return null;
    }

    Hospital hospital(String id) {
        for (Hospital h : hospitals)
            if (h.id.equals(id))
                return h;
        return null;
    }

    /** partner may be null to match any partner. */
    Dept department(String partner, String hp, String dpt) {
        for (Hospital h : hospitals)
            for (SubHospital c : channels.get(h.id))
                if (c.hp_id_ex.equals(hp) && (partner == null || c.partner_id.equals(partner)))
                    for (Department d : c.departments)
                        if (d.dpt_id_ex.equals(dpt)) {
                            Dept found = new Dept();
                            found.hospital = h;
                            found.channel = c;
                            found.department = d;
                            return found;
                        }
        return null;
    }

    PartnerAcct partnerAccount(String id) {
        for (PartnerAcct a : partnerAccounts)
            if (a.id.equals(id))
                return a;
        return null;
    }

    Patient patient(String id) {
        for (Patient p : patients)
            if (p.id.equals(id))
                return p;
        return null;
    }

    /** The user id that owns the patient's partner account, or null. */
    String owner(Patient patient) {
        PartnerAcct account = partnerAccount(patient.account_id);
        return account == null ? null : account.user;
    }

    WeChatUser wechatUser(String openid, String unionid) {
        for (WeChatUser w : wechatUsers)
            if (w.openid.equals(openid) || w.unionid.equals(unionid))
                return w;
        return null;
    }

    static String nextId(List<String> ids) {
        int max = 0;
        for (String id : ids)
            max = Math.max(max, Integer.parseInt(id));
        return String.valueOf(max + 1);
    }

    // ---- agenda: generated per department on first use, from tomorrow for release_days days

    TreeMap<String, List<Appointment>> agenda(Dept d) {
        String key = d.channel.partner_id + "/" + d.channel.hp_id_ex + "/" + d.department.dpt_id_ex;
        TreeMap<String, List<Appointment>> days = agenda.get(key);
        if (days == null) {
            days = new TreeMap<>();
            LocalDate first = LocalDate.now().plusDays(1);
            for (int i = 0; i < Integer.parseInt(d.department.release_days); i++)
                days.put(first.plusDays(i).format(DAY), slots(d, first.plusDays(i), i));
            agenda.put(key, days);
        }
        return days;
    }

    /**
     * The slots of one day: the general clinic morning and afternoon, then one slot per expert.
     * Every 7th day from the 3rd is full and from the 6th out of service; other slots have 0 to 6
     * numbers left.
     */
    List<Appointment> slots(Dept d, LocalDate date, int i) {
        List<Doctor> all = new ArrayList<>();
        Doctor general = new Doctor();
        general.id = d.department.dpt_id_ex + "-0";
        general.name = "普通号";
        general.title = "普通门诊";
        general.good_at = d.department.dpt_name + "常见病";
        general.fee = "5.00";
        all.add(general);
        all.add(general);
        all.addAll(doctors.getOrDefault(d.department.dpt_id_ex, List.of()));
        List<Appointment> list = new ArrayList<>();
        for (int j = 0; j < all.size(); j++) {
            Doctor doc = all.get(j);
            Appointment a = new Appointment();
            a.doctor = a.new Doctor();
            a.doctor.id = doc.id;
            a.doctor.name = doc.name;
            a.doctor.title = doc.title;
            a.doctor.good_at = doc.good_at;
            a.ampm = j == 1 || (j > 1 && j % 2 == 1) ? "pm" : "am";
            a.day = date.format(DAY);
            a.partner_id = d.channel.partner_id;
            a.hp_id_ex = d.channel.hp_id_ex;
            a.dpt_id_ex = d.department.dpt_id_ex;
            a.id_ex = d.department.dpt_id_ex + "-" + date.format(DateTimeFormatter.BASIC_ISO_DATE) + "-" + j;
            a.registration_fee = doc.fee;
            a.out_service = i % 7 == 5;
            a.number_remain = a.out_service || i % 7 == 2 ? 0 : (i * 5 + j * 3) % 7;
            a.number_tel = j < 2 && !a.out_service ? 3 : 0;
            list.add(a);
        }
        return list;
    }

    Appointment slot(Dept d, String idEx) {
        for (List<Appointment> day : agenda(d).values())
            for (Appointment a : day)
                if (a.id_ex.equals(idEx))
                    return a;
        return null;
    }

    // ---- record builders shared by the seed and the API

    Ticket newTicket(String id, Dept d, Appointment a, Patient patient) {
        Ticket t = new Ticket();
        t.id = id;
        t.partner_id = d.channel.partner_id;
        t.hp_id_ex = d.channel.hp_id_ex;
        t.hp_name_ex = d.channel.hp_name;
        t.dpt_id_ex = d.department.dpt_id_ex;
        t.dpt_name_ex = d.department.dpt_name;
        t.ap_id_ex = a.id_ex;
        t.day = a.day.substring(2); // yy-MM-dd
        t.ampm = a.ampm;
        t.patient = patient;
        t.doctor = t.new Doctor();
        t.doctor.id = a.doctor.id;
        t.doctor.name = a.doctor.name;
        t.doctor.title = a.doctor.title;
        t.doctor.good_at = a.doctor.good_at;
        t.registration_fee = a.registration_fee;
        t.message = String.format("请于%s%s凭就诊人身份证到%s取号", a.day, a.ampm.equals("am") ? "上午" : "下午",
                d.channel.hp_name);
        t.ticket = String.format("%s%06d", t.partner_id, Integer.parseInt(id) * 7919 % 1000000);
        return t;
    }

    Order newOrder(String id, String userId, Dept d, Patient patient, List<String> days, String ampm,
                   String feeRange, LocalDateTime created) {
        Order o = new Order();
        o.id = id;
        o.user_id = userId;
        o.dc_hospital_id = d.hospital.id;
        o.hospital_id = d.channel.hp_id_ex;
        o.partner_id = d.channel.partner_id;
        o.department_id = d.department.dpt_id_ex;
        o.doctor = "";
        o.days = days;
        o.ampm = ampm;
        o.patient = patient;
        o.status = "new";
        o.status_msg = "订单已提交，等待开始抢号";
        o.points_cost = "0";
        o.create_at = created.format(TIME);
        o.registration_fee_range = feeRange;
        o.tickets = new ArrayList<>();
        o.seckilling_data = new HashMap<>();
        return o;
    }
}
