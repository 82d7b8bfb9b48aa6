// Stands in for the backend's app and account endpoints (api.md §2.1 and points/changes/): app
// start-up, SMS codes, device registration, sign-in by password, SMS or WeChat, registration and
// the account settings.
package com.privovo.standin;

import com.google.gson.JsonObject;
import com.privovo.health.model.PointsChange;
import com.privovo.standin.StandInServer.Endpoint;
import com.privovo.standin.StandInServer.Fail;
import com.privovo.standin.StandInServer.Ok;
import com.privovo.standin.StandInServer.Req;
import com.privovo.standin.Store.User;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.privovo.standin.StandInServer.*;

/**
 * Each handler is registered under its request path in the map given to routes. A handler reads
 * its fields from the request and refuses bad input by throwing Fail with an error id and the
 * message the app shows; on success it returns Ok with a message and a payload. Password, SMS and
 * linked-account sign-in all end in signIn and account. signIn stores a token, made of two random
 * longs in hex, mapped to the user's id in r.store.tokens. account builds the user reply, summing
 * points from the user's points changes and reading mobile_114 from the user's partner "2"
 * account. Registration goes through express when the request has an inviter key, and a valid
 * inviter is credited 10 points.
 */
class Accounts {
    static void routes(Map<String, Endpoint> m) {
        m.put("app/init", Accounts::init);
        m.put("app/getad", Accounts::ad);
        m.put("app/mobile_captcha", Accounts::mobileCaptcha);
        m.put("app/device", Accounts::device);
        m.put("user/login", Accounts::login);
        m.put("user/login/wechat", Accounts::wechatLogin);
        m.put("user/login/express", Accounts::express);
        m.put("user/wechat/bind", Accounts::wechatBind);
        m.put("user/authenticate", Accounts::authenticate);
        m.put("user/password/reset", Accounts::passwordReset);
        m.put("user/password/update", Accounts::passwordUpdate);
        m.put("user/username/update", Accounts::usernameUpdate);
        m.put("user/mobile/bind", Accounts::mobileBind);
        m.put("user/vip/active", Accounts::vip);
        m.put("points/changes", Accounts::points);
    }

    static boolean isMobile(String s) {
        return s != null && s.matches("1[0-9]{10}");
    }

    static void requireMobile(String mobile) {
        if (!isMobile(mobile))
            throw new Fail(ERR_MOBILE, "请输入正确的手机号");
    }

    // ---- replies

    static JsonObject wechatInfo(Store.WeChatUser w, String base) {
        JsonObject info = new JsonObject();
        info.addProperty("openid", w.openid);
        info.addProperty("nickname", w.nickname);
        info.addProperty("sex", w.sex);
        info.addProperty("headimgurl", base + "files/avatar_" + w.openid + ".png");
        info.addProperty("unionid", w.unionid);
        return info;
    }

    static int points(Store store, String userId) {
        int sum = 0;
        for (PointsChange c : store.points.getOrDefault(userId, List.of()))
            sum += c.points;
        return sum;
    }

    /** Account.User; points are the sum of the user's points changes. */
    static JsonObject user(Req r, User u) {
        JsonObject user = new JsonObject();
        user.addProperty("id_number", u.id_number);
        user.addProperty("is_active", "1");
        user.addProperty("mobile", u.mobile);
        String mobile114 = "";
        for (Store.PartnerAcct a : r.store.partnerAccounts)
            if (u.id.equals(a.user) && a.partner_id.equals("2"))
                mobile114 = a.account;
        user.addProperty("mobile_114", mobile114);
        user.addProperty("name", u.name);
        user.addProperty("points", String.valueOf(points(r.store, u.id)));
        user.addProperty("username", u.username);
        user.addProperty("vip", u.vip);
        for (Store.WeChatUser w : r.store.wechatUsers)
            if (u.id.equals(w.user))
                user.add("wechat_info", wechatInfo(w, r.base));
        return user;
    }

    /** Account {token, user}. */
    static JsonObject account(Req r, User u, String token) {
        JsonObject account = new JsonObject();
        account.addProperty("token", token);
        account.add("user", user(r, u));
        return account;
    }

    static String signIn(Req r, User u) {
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        r.store.tokens.put(token, u.id);
        return token;
    }

    // ---- app

    static Ok init(Req r) {
        JsonObject status = new JsonObject();
        status.addProperty("api_server", r.base + "api/");
        return new Ok("", status);
    }

    static Ok ad(Req r) {
        String zone = r.str("zone"), screen = r.str("screen");
        if (!screen.matches("\\d{1,4}-\\d{1,4}"))
            throw new Fail(ERR_INPUT, "屏幕尺寸有误");
        Integer duration = r.store.ads.get(zone);
        if (duration == null)
            throw new Fail(ERR_NOT_FOUND, "该位置没有广告");
        JsonObject ad = new JsonObject();
        ad.addProperty("image", r.file("ad_" + zone + "_" + screen.replace('-', 'x') + ".png"));
        ad.addProperty("duration", duration);
        return new Ok("", ad);
    }

    static Ok mobileCaptcha(Req r) {
        String mobile = r.str("mobile"), method = r.str("method");
        requireMobile(mobile);
        if (method.equals("rebind")) {
            User me = r.user();
            if (mobile.equals(me.mobile))
                throw new Fail(ERR_MOBILE, "新手机号与当前手机号相同");
            User other = r.store.userByAccount(mobile);
            if (other != null)
                throw new Fail(ERR_MOBILE, "该手机号已被其他账号使用");
        } else if (method.equals("login_express")) {
            if (!r.token.isEmpty())
                r.user();
        } else {
            throw new Fail(ERR_INPUT, "不支持的验证码类型");
        }
        r.server.sendSms(mobile);
        // No message on success: RegisterFragment shows any message as the mobile field's error.
        return new Ok("", null);
    }

    static Ok device(Req r) {
        String owner = r.token.isEmpty() ? "-" : r.user().id;
        String name = r.str("device_name");
        r.store.devices.add(owner + " " + r.str("bundle_id") + " " + name + " " + r.str("system_name") + " "
                + r.str("system_version") + " " + r.opt("push_token"));
        r.server.log("DEVICE " + owner + " " + name);
        return new Ok("设备已登记", null);
    }

    // ---- sign-in

    static Ok login(Req r) {
        String account = r.str("account"), password = r.str("password");
        User u = r.store.userByAccount(account);
        if (u == null)
            throw new Fail(ERR_ACCOUNT, "账号不存在");
        if (u.password == null || !u.password.equals(password))
            throw new Fail(ERR_PASSWORD, "密码错误");
        return new Ok("登录成功", account(r, u, signIn(r, u)));
    }

    static Store.WeChatUser knownWechat(Req r) {
        JsonObject info = r.obj("wechat_info");
        Store.WeChatUser w = r.store.wechatUser(Req.text(info.get("openid")), Req.text(info.get("unionid")));
        if (w == null)
            throw new Fail(ERR_ACCOUNT, "微信授权信息无效，请重新授权");
        return w;
    }

    static Ok wechatLogin(Req r) {
        Store.WeChatUser w = knownWechat(r);
        if (w.user == null)
            throw new Fail(-1, "该微信尚未绑定账号，请用手机号验证登录后绑定");
        User u = r.store.user(w.user);
        return new Ok("登录成功", account(r, u, signIn(r, u)));
    }

    /** SMS sign-in; with an "inviter" key it is the registration form instead. */
    static Ok express(Req r) {
        String mobile = r.str("mobile"), smscode = r.str("smscode");
        if (r.data.has("inviter"))
            return register(r, mobile, smscode, r.opt("inviter"));
        requireMobile(mobile);
        User u = r.store.userByAccount(mobile);
        if (u == null || !mobile.equals(u.mobile))
            throw new Fail(ERR_MOBILE, "该手机号尚未注册");
        r.server.checkSms(mobile, smscode);
        return new Ok("登录成功", account(r, u, signIn(r, u)));
    }

    /** Failures carry per-field messages in response.mobile / .smscode / .inviter. */
    static Ok register(Req r, String mobile, String smscode, String inviter) {
        JsonObject fields = new JsonObject();
        User inviting = null;
        if (!isMobile(mobile)) {
            fields.addProperty("mobile", "请输入正确的手机号");
            throw new Fail(ERR_MOBILE, "手机号有误", fields);
        }
        if (r.store.userByAccount(mobile) != null) {
            fields.addProperty("mobile", "该手机号已注册，请直接登录");
            throw new Fail(ERR_MOBILE, "该手机号已注册", fields);
        }
        if (inviter != null && !inviter.isEmpty()) {
            inviting = r.store.userByAccount(inviter);
            if (inviting == null) {
                fields.addProperty("inviter", "邀请人不存在");
                throw new Fail(ERR_ACCOUNT, "邀请人不存在", fields);
            }
        }
        try {
            r.server.checkSms(mobile, smscode);
        } catch (Fail f) {
            fields.addProperty("smscode", f.getMessage());
            throw new Fail(f.id, f.getMessage(), fields);
        }
        User u = new User();
        List<String> ids = new ArrayList<>();
        r.store.users.forEach(x -> ids.add(x.id));
        u.id = Store.nextId(ids);
        u.mobile = mobile;
        // The app counts a session only when its user has a username; it can be changed later.
        u.username = "u" + mobile;
        r.store.users.add(u);
        if (inviting != null)
            addPoints(r.store, inviting.id, "邀请好友", "邀请 " + mobile.substring(0, 3) + "****" + mobile.substring(7) + " 注册", 10);
        JsonObject reply = new JsonObject();
        String token = signIn(r, u);
        reply.addProperty("token", token);
        reply.addProperty("mobile", mobile);
        reply.addProperty("inviter", inviter == null ? "" : inviter);
        reply.add("user", user(r, u));
        return new Ok("注册成功", reply);
    }

    static void addPoints(Store store, String userId, String title, String detail, int points) {
        List<PointsChange> list = store.points.computeIfAbsent(userId, k -> new ArrayList<>());
        List<String> ids = new ArrayList<>();
        store.points.values().forEach(l -> l.forEach(c -> ids.add(c.id)));
        PointsChange c = new PointsChange();
        c.id = Store.nextId(ids);
        c.title = title;
        c.detail = detail;
        c.points = points;
        c.create_at = LocalDateTime.now().format(Store.TIME);
        list.add(c);
    }

    static Ok wechatBind(Req r) {
        User me = r.user();
        Store.WeChatUser w = knownWechat(r);
        if (w.user != null && !w.user.equals(me.id))
            throw new Fail(ERR_TAKEN, "该微信已绑定其他账号");
        for (Store.WeChatUser other : r.store.wechatUsers)
            if (me.id.equals(other.user))
                other.user = null;
        w.user = me.id;
        return new Ok("微信绑定成功", account(r, me, r.token));
    }

    static Ok authenticate(Req r) {
        String token = r.opt("token");
        Req signed = token == null ? r : new Req(r.server, r.base, r.data, token);
        return new Ok("", account(r, signed.user(), signed.token));
    }

    // ---- account settings

    static Ok passwordReset(Req r) {
        String mobile = r.str("mobile");
        requireMobile(mobile);
        User u = r.store.userByAccount(mobile);
        if (u == null || !mobile.equals(u.mobile))
            throw new Fail(ERR_MOBILE, "该手机号尚未注册");
        u.password = code(6);
        r.server.log("SMS " + mobile + " " + u.password);
        return new Ok("新密码已通过短信发送到您的手机", null);
    }

    static Ok passwordUpdate(Req r) {
        User me = r.user();
        String origin = r.str("password_origin"), fresh = r.str("password_new");
        if (me.password == null || !me.password.equals(origin))
            throw new Fail(ERR_PASSWORD, "原密码错误");
        if (fresh.length() < 6 || fresh.length() > 32)
            throw new Fail(ERR_INPUT, "请输入6～32位密码");
        me.password = fresh;
        return new Ok("密码已修改", null);
    }

    static Ok usernameUpdate(Req r) {
        User me = r.user();
        String username = r.str("username");
        if (!username.matches("[a-zA-Z][a-zA-Z0-9_]{3,15}"))
            throw new Fail(ERR_INPUT, "用户名须以字母开头，由4～16位字母、数字或下划线组成");
        User other = r.store.userByAccount(username);
        if (other != null && other != me)
            throw new Fail(ERR_TAKEN, "该用户名已被占用");
        me.username = username;
        return new Ok("用户名已设置", null);
    }

    static Ok mobileBind(Req r) {
        User me = r.user();
        String mobile = r.str("mobile");
        requireMobile(mobile);
        User other = r.store.userByAccount(mobile);
        if (other != null && other != me)
            throw new Fail(ERR_MOBILE, "该手机号已被其他账号使用");
        r.server.checkSms(mobile, r.str("smscode"));
        me.mobile = mobile;
        return new Ok("手机号绑定成功", null);
    }

    static Ok vip(Req r) {
        User me = r.user();
        String code = r.str("invite_code").trim();
        String usedBy = r.store.inviteCodes.get(code);
        if (usedBy == null)
            throw new Fail(ERR_NOT_FOUND, "邀请码无效");
        if (!usedBy.isEmpty())
            throw new Fail(ERR_STATE, "该邀请码已被使用");
        if (me.vip == 1)
            throw new Fail(ERR_STATE, "您已是VIP会员");
        r.store.inviteCodes.put(code, me.id);
        me.vip = 1;
        return new Ok("VIP已激活", null);
    }

    static Ok points(Req r) {
        User me = r.user();
        return new Ok("", page("changes", r.store.points.getOrDefault(me.id, List.of()), c -> c.id, r.opt("from_id")));
    }
}
