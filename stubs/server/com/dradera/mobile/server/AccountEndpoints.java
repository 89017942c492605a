package com.dradera.mobile.server;

import com.dradera.mobile.server.MockBackend.Access;
import com.dradera.mobile.server.MockBackend.Call;
import com.dradera.mobile.server.MockBackend.Fail;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Part of MockBackend, which replaces the app's backend for tests and the launcher: login (account and
 * password, SMS code), the user's own detail and the push binding. Users and sessions live in MockBackend.
 */
class AccountEndpoints {

    private final MockBackend backend;

    private AccountEndpoints(MockBackend backend) {
        this.backend = backend;
    }

    static void register(MockBackend b) {
        AccountEndpoints a = new AccountEndpoints(b);
        b.on("Home/Login", Access.PUBLIC, a::login);
        b.on("Home/CheckNeedVerifyCode", Access.PUBLIC, a::checkNeedVerifyCode);
        b.on("Home/SendLoginSms", Access.PUBLIC, a::sendLoginSms);
        b.on("Home/SmsLogin", Access.PUBLIC, a::smsLogin);
        b.on("MySafe/GetMyDetail", Access.LOGIN, a::myDetail);
        b.on("MySafe/BindAppClient", Access.PUBLIC, a::bindAppClient);
    }

    /** LoginName (login name, mobile or e-mail), Password → LoginRps. */
    private Object login(Call call) throws Fail {
        User user = backend.userByAccount(call.str("LoginName"));
        String password = call.str("Password");
        if (user == null || !user.hasPassword() || !user.password.equals(password)) {
            throw new Fail(1, "用户名或密码错误");
        }
        call.msg = "登录成功";
        return loginRps(user);
    }

    /** The login screen asks before showing the image-code row; this replacement does not ask for image codes. */
    private Object checkNeedVerifyCode(Call call) {
        JsonObject rps = new JsonObject();
        rps.addProperty("IsNeedVerifyCode", false);
        rps.addProperty("VerifyCodeKey", "");
        rps.addProperty("VerifyCodeData", "");
        return rps;
    }

    /** Mobile of a registered user → a login code (read it with MockBackend.lastSmsCode). */
    private Object sendLoginSms(Call call) throws Fail {
        String mobile = call.str("Mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new Fail(1, "请输入正确的手机号码");
        }
        if (backend.userByMobile(mobile) == null) {
            throw new Fail(1, "该手机号尚未注册");
        }
        backend.issueSmsCode(mobile, "login");
        call.msg = "验证码已发送";
        return null;
    }

    /** Mobile, SmsCode (the last login code sent to that mobile) → LoginRps. */
    private Object smsLogin(Call call) throws Fail {
        String mobile = call.str("Mobile");
        User user = backend.userByMobile(mobile);
        if (user == null || !backend.checkSmsCode(mobile, "login", call.str("SmsCode"))) {
            throw new Fail(1, "验证码错误或已失效");
        }
        call.msg = "登录成功";
        return loginRps(user);
    }

    /** UserInfoRps of the logged-in user. */
    private Object myDetail(Call call) {
        User u = call.user;
        JsonObject level = level(u.growth);
        JsonObject rps = new JsonObject();
        rps.addProperty("CustomerId", u.id);
        rps.addProperty("LoginName", u.loginName);
        rps.addProperty("Nickname", u.nickName);
        rps.addProperty("Avatar", u.avatar);
        rps.addProperty("Mobile", u.mobile);
        rps.addProperty("AuthMobile", u.authMobile);
        rps.addProperty("Email", u.email);
        rps.addProperty("AuthEmail", u.authEmail);
        rps.addProperty("IsActive", 1);
        rps.addProperty("SafeLevel", safeLevel(u));
        rps.addProperty("Level", level.get("level").getAsInt());
        rps.addProperty("Growth", u.growth);
        rps.addProperty("LevelMaxGrowth", level.get("maxGrowth").getAsInt());
        SafetyEndpoints.addSafety(rps, u, level.get("level").getAsInt(), backend);
        return rps;
    }

    /** clientId (Getui id, "" on logout) → kept on the logged-in user; a guest has nobody to bind. */
    private Object bindAppClient(Call call) {
        if (call.user != null) {
            call.user.pushClientId = call.str("clientId");
        }
        return null;
    }

    /** Opens a session → LoginRps {Session, UserInfo, OtherLoginBranch 0}. */
    private JsonObject loginRps(User u) {
        String session = backend.openSession(u);
        String previous = u.lastLoginTime;
        u.lastLoginTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        JsonObject info = new JsonObject();
        info.addProperty("Id", u.id);
        info.addProperty("LoginName", u.loginName);
        info.addProperty("NickName", u.nickName);
        info.addProperty("Mobile", u.mobile);
        info.addProperty("AuthMobile", u.authMobile);
        info.addProperty("Email", u.email);
        info.addProperty("AuthEmail", u.authEmail);
        info.addProperty("IsActive", 1);
        info.addProperty("CreateTime", u.createTime);
        info.addProperty("LoginCount", u.loginCount);
        info.addProperty("LastLoginTime", u.lastLoginTime);
        info.addProperty("PreviousTime", previous);
        info.addProperty("SafeLevel", safeLevel(u));
        info.addProperty("HasPassword", u.hasPassword());
        JsonObject rps = new JsonObject();
        rps.addProperty("Session", session);
        rps.add("UserInfo", info);
        rps.addProperty("OtherLoginBranch", 0);
        return rps;
    }

    /** One point each for a password, a bound mobile and a bound e-mail. */
    private static int safeLevel(User u) {
        return (u.hasPassword() ? 1 : 0) + (u.authMobile ? 1 : 0) + (u.authEmail ? 1 : 0);
    }

    /** The "levels" entry whose growth range holds the growth (the last one above all ranges). */
    private JsonObject level(int growth) {
        JsonObject last = null;
        for (JsonElement e : backend.list("levels")) {
            last = e.getAsJsonObject();
            if (growth >= last.get("minGrowth").getAsInt() && growth < last.get("maxGrowth").getAsInt()) {
                return last;
            }
        }
        return last;
    }
}
