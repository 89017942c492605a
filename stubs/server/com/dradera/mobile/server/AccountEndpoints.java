package com.dradera.mobile.server;

import com.dradera.mobile.server.MockBackend.Access;
import com.dradera.mobile.server.MockBackend.Call;
import com.dradera.mobile.server.MockBackend.Fail;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Part of MockBackend, which replaces the app's backend for tests and the launcher: login (account and
 * password, SMS code, third-party key), completing an account (mobile + password), registration, password
 * reset by SMS or e-mail, the user's own detail and the push binding; also the WeChat OAuth endpoints the
 * client calls for a WeChat login. Users (with their third-party keys), sessions, SMS/e-mail codes and image
 * codes live in MockBackend; pending bindings, registrations and reset tokens live here.
 */
class AccountEndpoints {

    /** Failed SMS logins of one device after which Home/SendLoginSms wants an image code. */
    private static final int SMS_LOGIN_FREE_FAILURES = 2;

    private final MockBackend backend;

    /** BindingUserGuId (OtherLogin branch 1) → the unbound third-party login waiting for an account */
    private final Map<String, Pending> pendingBindings = new HashMap<>();
    /** CustomerCode (Register/Step2) → the checked name and mobile, used up by Step3 */
    private final Map<String, String[]> registrations = new HashMap<>();
    /** device (IDCode) → failed SMS logins since its last good one */
    private final Map<String, Integer> smsLoginFailures = new HashMap<>();
    /** user id → SMS code accepted by Retrieve/CheckMobileCode, used up by ModifyPasswordByMobile */
    private final Map<String, String> retrieveCodes = new HashMap<>();
    /** rpId (Retrieve/SendEmail) → user id */
    private final Map<String, Integer> retrieveEmails = new HashMap<>();
    /** WeChat: authorisation codes already exchanged, and access_token → openid */
    private final Set<String> usedWeChatCodes = new HashSet<>();
    private final Map<String, String> weChatTokens = new HashMap<>();

    /** A third-party login (Home/OtherLogin) no account is bound to yet. */
    private static class Pending {
        final int otherType;
        final String otherKey;
        final String nickName;
        final String avatarUrl;

        Pending(int otherType, String otherKey, String nickName, String avatarUrl) {
            this.otherType = otherType;
            this.otherKey = otherKey;
            this.nickName = nickName;
            this.avatarUrl = avatarUrl;
        }
    }

    private AccountEndpoints(MockBackend backend) {
        this.backend = backend;
    }

    /**
     * The two WeChat routes use onRaw. Their handlers get the query map and return the JSON text
     * themselves. BindAppClient is PUBLIC, so call.user may be null there.
     */
    static void register(MockBackend b) {
        AccountEndpoints a = new AccountEndpoints(b);
        b.on("Home/Login", Access.PUBLIC, a::login);
        b.on("Home/CheckNeedVerifyCode", Access.PUBLIC, a::checkNeedVerifyCode);
        b.on("Home/SendLoginSms", Access.PUBLIC, a::sendLoginSms);
        b.on("Home/SmsLogin", Access.PUBLIC, a::smsLogin);
        b.on("MySafe/GetMyDetail", Access.LOGIN, a::myDetail);
        b.on("MySafe/BindAppClient", Access.PUBLIC, a::bindAppClient);
        b.on("Home/OtherLogin", Access.PUBLIC, a::otherLogin);
        b.on("MySafe/CheckNeedVerifyCode", Access.LOGIN, call -> b.captchas.issue());
        b.on("MySafe/SendSmsWithVerifyCode", Access.LOGIN, a::sendCompleteSms);
        b.on("MySafe/CompleteMobileAndPassword", Access.LOGIN, a::completeMobileAndPassword);
        b.on("Register/CheckNeedVerifyCode", Access.PUBLIC, call -> b.captchas.issue());
        b.on("Register/Step1", Access.PUBLIC, a::registerStep1);
        b.on("Register/Step2", Access.PUBLIC, a::registerStep2);
        b.on("Register/Step3", Access.PUBLIC, a::registerStep3);
        b.on("Retrieve/GetUserInfo", Access.PUBLIC, a::retrieveUserInfo);
        b.on("Retrieve/SendSMS", Access.PUBLIC, a::retrieveSendSms);
        b.on("Retrieve/CheckMobileCode", Access.PUBLIC, a::retrieveCheckMobileCode);
        b.on("Retrieve/ModifyPasswordByMobile", Access.PUBLIC, a::retrieveModifyPassword);
        b.on("Retrieve/SendEmail", Access.PUBLIC, a::retrieveSendEmail);
        b.on("Retrieve/ReSendEmail", Access.PUBLIC, a::retrieveResendEmail);
        b.onRaw("sns/oauth2/access_token", a::weChatAccessToken);
        b.onRaw("sns/userinfo", a::weChatUserInfo);
    }

    /**
     * LoginName (login name, mobile or e-mail), Password, BindingUserGuId (optional: a pending third-party
     * login from OtherLogin branch 1, bound to this account now) → LoginRps.
     */
    private Object login(Call call) throws Fail {
        User user = backend.userByAccount(call.str("LoginName"));
        String password = call.str("Password");
        // hasPassword is checked before equals, so an account without a password can never log in
        // here, whatever Password is sent.
        if (user == null || !user.hasPassword() || !user.password.equals(password)) {
            throw new Fail(1, "用户名或密码错误");
        }
        // The binding happens only after the password passes. A wrong password leaves the pending
        // binding in place for a retry.
        bindPending(call.str("BindingUserGuId"), user);
        call.msg = "登录成功";
        return loginRps(user);
    }

    /**
     * otherType (1 Weibo, 2 QQ, 4 WeChat), otherKey (openid/uid), nickName, avatarUrl → LoginRps of the
     * bound account, or branch 1 with a BindingUserGuId when no account has this key yet.
     */
    private Object otherLogin(Call call) throws Fail {
        int type = call.integer("otherType", 0);
        String key = call.str("otherKey");
        // A blank key is rejected along with any type other than 1, 2 or 4.
        if ((type != 1 && type != 2 && type != 4) || key == null || key.trim().isEmpty()) {
            throw new Fail(1, "第三方授权信息无效");
        }
        for (User user : backend.users()) {
            // Keys are stored as "type|key", for example "2|abc" for a QQ openid. This is the same
            // form bindPending writes.
            if (user.otherLogins.contains(type + "|" + key)) {
                call.msg = "登录成功";
                return loginRps(user);
            }
        }
        // Each unbound call makes a fresh guid. Earlier guids for the same key stay in
        // pendingBindings until one is bound.
        String guid = UUID.randomUUID().toString();
        pendingBindings.put(guid, new Pending(type, key, call.str("nickName"), call.str("avatarUrl")));
        JsonObject rps = new JsonObject();
        rps.addProperty("OtherLoginBranch", 1);
        rps.addProperty("BindingUserGuId", guid);
        call.msg = "请注册或绑定账号";
        return rps;
    }

    /** Image code for the SMS login once this device has failed too often, else none. */
    private Object checkNeedVerifyCode(Call call) {
        // With a limit of 2, a device's first two failures are free. From the third attempt on, an
        // image code is needed.
        return smsLoginFailures.getOrDefault(device(call), 0) >= SMS_LOGIN_FREE_FAILURES
                ? backend.captchas.issue() : Captchas.notNeeded();
    }

    /**
     * Mobile of a registered user (+ VerifyCodeKey, VerifyCode once the device needs an image code; 6000 if
     * wrong) → a login code (read it with MockBackend.lastSmsCode).
     */
    private Object sendLoginSms(Call call) throws Fail {
        // The image code is checked before the mobile, so a wrong code gives 6000 even for an
        // invalid mobile.
        if (smsLoginFailures.getOrDefault(device(call), 0) >= SMS_LOGIN_FREE_FAILURES
                && !backend.captchas.check(call.str("VerifyCodeKey"), call.str("VerifyCode"))) {
            throw new Fail(6000, "图形验证码错误");
        }
        String mobile = mobile(call, "Mobile");
        if (backend.userByMobile(mobile) == null) {
            // An unregistered mobile counts as a failed SMS login, the same as a wrong code.
            smsLoginFailed(call);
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
        // An unknown mobile and a wrong code get the same message, and both count against the
        // device.
        if (user == null || !backend.checkSmsCode(mobile, "login", call.str("SmsCode"))) {
            smsLoginFailed(call);
            throw new Fail(1, "验证码错误或已失效");
        }
        // A good login clears the device's count, so its next two failures are free again.
        smsLoginFailures.remove(device(call));
        call.msg = "登录成功";
        return loginRps(user);
    }

    private void smsLoginFailed(Call call) {
        // With no IDCode the key is "null", so all such devices share one count.
        smsLoginFailures.merge(device(call), 1, Integer::sum);
    }

    /** Mobile (new, not another account's), VerifyCodeKey, VerifyCode (9999 if wrong) → SMS code "complete". */
    private Object sendCompleteSms(Call call) throws Fail {
        if (!backend.captchas.check(call.str("VerifyCodeKey"), call.str("VerifyCode"))) {
            throw new Fail(9999, "图形验证码错误");
        }
        String mobile = mobile(call, "Mobile");
        // The caller's own account counts as free, so sending again to its current mobile is
        // allowed.
        mobileFree(mobile, call.user);
        backend.issueSmsCode(mobile, "complete");
        call.msg = "验证码已发送";
        return null;
    }

    /**
     * mobile, code (SMS "complete"), password (required when the account has none, else ignored) → the
     * account's mobile is set and verified, and its password set.
     */
    private Object completeMobileAndPassword(Call call) throws Fail {
        User user = call.user;
        String mobile = mobile(call, "mobile");
        mobileFree(mobile, user);
        String password = call.str("password");
        // The password is validated before the SMS code is checked, so a bad password is reported
        // first.
        if (!user.hasPassword()) {
            checkPassword(password);
        }
        if (!backend.checkSmsCode(mobile, "complete", call.str("code"))) {
            throw new Fail(1, "短信验证码错误或已失效");
        }
        user.mobile = mobile;
        user.authMobile = true;
        // An existing password is kept. The submitted one is used only when the account had none.
        if (!user.hasPassword()) {
            user.password = password;
        }
        call.msg = "信息已完善";
        return null;
    }

    /** Mobile (not registered), VerifyCodeKey, VerifyCode (6000 if wrong) → SMS code "register"; 2101 if taken. */
    private Object registerStep1(Call call) throws Fail {
        if (!backend.captchas.check(call.str("VerifyCodeKey"), call.str("VerifyCode"))) {
            throw new Fail(6000, "图形验证码错误");
        }
        String mobile = mobile(call, "Mobile");
        mobileFree(mobile, null);
        backend.issueSmsCode(mobile, "register");
        call.msg = "验证码已发送";
        return null;
    }

    /** LoginName (free, 4-20 letters/digits/_/Chinese, not all digits), Mobile, ValidateCode → {CustomerCode}. */
    private Object registerStep2(Call call) throws Fail {
        String name = call.str("LoginName");
        // 与客户端规则一致：非单字节字符按两个字符计
        int length = name == null ? 0 : name.replaceAll("[^\\x00-\\xff]", "**").length();
        if (length < 4 || length > 20) {
            throw new Fail(1, "用户名为4-20位字符");
        }
        if (name.matches("\\d+") || !name.matches("[a-zA-Z0-9_\\u4e00-\\u9fa5]+")) {
            throw new Fail(1, "用户名只能包含字母、数字、下划线或中文，且不能全为数字");
        }
        if (backend.userByAccount(name) != null) {
            throw new Fail(1, "该用户名已被注册");
        }
        String mobile = mobile(call, "Mobile");
        mobileFree(mobile, null);
        if (!backend.checkSmsCode(mobile, "register", call.str("ValidateCode"))) {
            throw new Fail(1, "短信验证码错误或已失效");
        }
        // A random UUID without dashes, 32 hex characters.
        String customerCode = UUID.randomUUID().toString().replace("-", "");
        registrations.put(customerCode, new String[]{name, mobile});
        JsonObject rps = new JsonObject();
        rps.addProperty("CustomerCode", customerCode);
        call.msg = "验证成功";
        return rps;
    }

    /** LoginName, Password, CustomerCode (from Step2), BindingUserGuId (optional) → the new account. */
    private Object registerStep3(Call call) throws Fail {
        // A missing CustomerCode is looked up as "null", which is never a stored key. The name
        // must be the one Step2 checked.
        String[] reg = registrations.get(String.valueOf(call.str("CustomerCode")));
        if (reg == null || !reg[0].equals(call.str("LoginName"))) {
            throw new Fail(1, "注册信息已失效，请重新注册");
        }
        String password = call.str("Password");
        checkPassword(password);
        // These are checked again because another account may have taken the name or mobile since
        // Step2.
        if (backend.userByAccount(reg[0]) != null || backend.userByMobile(reg[1]) != null) {
            throw new Fail(1, "该用户名或手机号已被注册");
        }
        // The registration is used up only after every check passes, so a rejected password can be
        // retried with the same CustomerCode.
        registrations.remove(call.str("CustomerCode"));
        User user = new User();
        user.loginName = reg[0];
        user.password = password;
        user.mobile = reg[1];
        user.authMobile = true;
        user.email = "";
        user.nickName = reg[0];
        user.avatar = "";
        user.createTime = now();
        Pending pending = pendingBindings.get(String.valueOf(call.str("BindingUserGuId")));
        // The profile is taken from the third-party login only when it has a nickname. The avatar
        // is taken with it and may be null.
        if (pending != null && pending.nickName != null && !pending.nickName.isEmpty()) {
            user.nickName = pending.nickName;
            user.avatar = pending.avatarUrl;
        }
        backend.addUser(user);
        // bindPending removes the pending entry. An unknown guid binds nothing.
        bindPending(call.str("BindingUserGuId"), user);
        call.msg = "注册成功";
        return null;
    }

    /** loginName (name, mobile or e-mail) → FPW_UserInfo {UserId, masked Mobile/Email, AuthMobile, AuthEmail}. */
    private Object retrieveUserInfo(Call call) throws Fail {
        User user = backend.userByAccount(call.str("loginName"));
        if (user == null) {
            throw new Fail(1, "该账号不存在");
        }
        JsonObject rps = new JsonObject();
        rps.addProperty("UserId", String.valueOf(user.id));
        rps.addProperty("Mobile", maskMobile(user.mobile));
        rps.addProperty("AuthMobile", user.authMobile);
        rps.addProperty("Email", maskEmail(user.email));
        rps.addProperty("AuthEmail", user.authEmail);
        return rps;
    }

    /** userId of an account with a verified mobile → SMS code "retrieve" to that mobile. */
    private Object retrieveSendSms(Call call) throws Fail {
        User user = retrieveUser(call);
        if (!user.authMobile) {
            throw new Fail(1, "该账号未验证手机");
        }
        backend.issueSmsCode(user.mobile, "retrieve");
        call.msg = "验证码已发送至" + maskMobile(user.mobile);
        return null;
    }

    /** userId, code (SMS "retrieve") → accepted; the code is kept for ModifyPasswordByMobile. */
    private Object retrieveCheckMobileCode(Call call) throws Fail {
        User user = retrieveUser(call);
        String code = call.str("code");
        if (!user.authMobile || !backend.checkSmsCode(user.mobile, "retrieve", code)) {
            throw new Fail(1, "验证码错误或已失效");
        }
        // The code is stored trimmed under the user id as text. ModifyPasswordByMobile compares
        // the trimmed input against it.
        retrieveCodes.put(String.valueOf(user.id), code.trim());
        call.msg = "验证成功";
        return null;
    }

    /** userId, code (the one CheckMobileCode accepted), password → the account's new password. */
    private Object retrieveModifyPassword(Call call) throws Fail {
        User user = retrieveUser(call);
        String code = call.str("code");
        if (code == null || !code.trim().equals(retrieveCodes.get(String.valueOf(user.id)))) {
            throw new Fail(1, "验证已失效，请重新获取验证码");
        }
        String password = call.str("password");
        checkPassword(password);
        // The code is removed only after the new password passes, so a rejected password can be
        // retried with the same code.
        retrieveCodes.remove(String.valueOf(user.id));
        user.password = password;
        call.msg = "密码重置成功";
        return null;
    }

    /** userId of an account with a verified e-mail → a reset code mailed to it, {rpId} of this request. */
    private Object retrieveSendEmail(Call call) throws Fail {
        User user = retrieveUser(call);
        if (!user.authEmail) {
            throw new Fail(1, "该账号未验证邮箱");
        }
        String rpId = UUID.randomUUID().toString().replace("-", "");
        // Every send creates a new rpId. Older rpIds stay valid for ReSendEmail.
        retrieveEmails.put(rpId, user.id);
        backend.issueEmailCode(user.email, "retrieve");
        JsonObject rps = new JsonObject();
        rps.addProperty("rpId", rpId);
        call.msg = "邮件已发送至" + maskEmail(user.email);
        return rps;
    }

    /** rpId → the reset e-mail sent again (a new code). */
    private Object retrieveResendEmail(Call call) throws Fail {
        Integer userId = retrieveEmails.get(String.valueOf(call.str("rpId")));
        if (userId == null) {
            throw new Fail(1, "找回密码记录不存在，请重新提交");
        }
        User user = backend.userById(userId);
        backend.issueEmailCode(user.email, "retrieve");
        call.msg = "邮件已重新发送至" + maskEmail(user.email);
        return null;
    }

    /** WeChat OAuth: code (a "wechatUsers" code, good once) → access token JSON, or errcode 40029. */
    private String weChatAccessToken(Map<String, String> query) {
        String code = query.get("code");
        for (JsonElement e : backend.list("wechatUsers")) {
            JsonObject wx = e.getAsJsonObject();
            for (JsonElement c : wx.getAsJsonArray("codes")) {
                // equals is tested first, so only a matching code is marked used. The second
                // exchange of the same code fails the add and ends with 40029. A missing code
                // never matches.
                if (c.getAsString().equals(code) && usedWeChatCodes.add(code)) {
                    String token = UUID.randomUUID().toString().replace("-", "");
                    weChatTokens.put(token, wx.get("openid").getAsString());
                    JsonObject rps = new JsonObject();
                    rps.addProperty("access_token", token);
                    // Only the value 7200 is reported; weChatTokens keeps tokens with no expiry.
                    rps.addProperty("expires_in", 7200);
                    rps.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
                    rps.addProperty("openid", wx.get("openid").getAsString());
                    rps.addProperty("scope", "snsapi_userinfo");
                    return rps.toString();
                }
            }
        }
        return weChatError(40029, "invalid code");
    }

    /** WeChat OAuth: access_token → the WeChat user's profile JSON, or errcode 40001. */
    private String weChatUserInfo(Map<String, String> query) {
        // A missing or unknown token gives a null openId, which matches no user, so the result is
        // 40001.
        String openId = weChatTokens.get(query.get("access_token"));
        for (JsonElement e : backend.list("wechatUsers")) {
            // This is a copy, so removing "codes" leaves the stored wechatUsers list unchanged.
            JsonObject wx = e.getAsJsonObject().deepCopy();
            if (openId != null && openId.equals(wx.get("openid").getAsString())) {
                wx.remove("codes");
                return wx.toString();
            }
        }
        return weChatError(40001, "invalid credential, access_token is invalid");
    }

    private static String weChatError(int code, String msg) {
        JsonObject rps = new JsonObject();
        rps.addProperty("errcode", code);
        rps.addProperty("errmsg", msg);
        return rps.toString();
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

    /**
     * Opens a session → LoginRps {Session, UserInfo, OtherLoginBranch}: 2 when the account still lacks a
     * verified mobile or a password (the client then asks for them), else 0.
     */
    private JsonObject loginRps(User u) {
        // previous is read before lastLoginTime is overwritten, so PreviousTime is the prior
        // login, null on the first one.
        String session = backend.openSession(u);
        String previous = u.lastLoginTime;
        u.lastLoginTime = now();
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
        // Example: an account created through a third-party login with no password set gets 2 even
        // with a verified mobile.
        rps.addProperty("OtherLoginBranch", u.authMobile && u.hasPassword() ? 0 : 2);
        return rps;
    }

    /** Binds the third-party login waiting under this BindingUserGuId (if any) to the account. */
    private void bindPending(String guid, User user) {
        Pending pending = guid == null ? null : pendingBindings.remove(guid);
        if (pending != null) {
            user.otherLogins.add(pending.otherType + "|" + pending.otherKey);
        }
    }

    /** The user named by "userId" of a Retrieve call. */
    private User retrieveUser(Call call) throws Fail {
        User user = null;
        try {
            // A missing userId becomes "null", and non-numeric text throws. Both end in "该账号不存在",
            // just as an unknown id does.
            user = backend.userById(Integer.parseInt(String.valueOf(call.str("userId")).trim()));
        } catch (NumberFormatException ignored) {
        }
        if (user == null) {
            throw new Fail(1, "该账号不存在");
        }
        return user;
    }

    /** A mobile number (11 digits starting with 1) from the args, else failure. */
    private static String mobile(Call call, String key) throws Fail {
        String mobile = call.str(key);
        // The value must be "1" plus 10 digits after trimming. " 13800000000 " is accepted and
        // returned trimmed.
        if (mobile == null || !mobile.trim().matches("1\\d{10}")) {
            throw new Fail(1, "请输入正确的手机号码");
        }
        return mobile.trim();
    }

    /** 2101 when the mobile belongs to an account other than this one (null: any account). */
    private void mobileFree(String mobile, User self) throws Fail {
        User owner = backend.userByMobile(mobile);
        // Accounts are compared by identity. A null self treats every owner as another account.
        if (owner != null && owner != self) {
            throw new Fail(2101, "该手机号已被注册");
        }
    }

    /** 6-20 characters without blanks, as the client's rules say. */
    private static void checkPassword(String password) throws Fail {
        // \S+ rejects any whitespace, tabs and line breaks as well as spaces.
        if (password == null || password.length() < 6 || password.length() > 20 || !password.matches("\\S+")) {
            throw new Fail(1, "密码为6-20位字符，不能包含空格");
        }
    }

    private static String device(Call call) {
        return String.valueOf(call.str("IDCode"));
    }

    private static String maskMobile(String mobile) {
        // 13812345678 becomes 138****5678. Values of any other length, and null, are returned
        // unmasked.
        return mobile == null || mobile.length() != 11 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    private static String maskEmail(String email) {
        int at = email == null ? -1 : email.indexOf('@');
        return at < 1 ? email : email.charAt(0) + "***" + email.substring(at);
    }

    private static String now() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        // Locale.ROOT keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /** One point each for a password, a bound mobile and a bound e-mail. */
    private static int safeLevel(User u) {
        // The result ranges from 0 to 3.
        return (u.hasPassword() ? 1 : 0) + (u.authMobile ? 1 : 0) + (u.authEmail ? 1 : 0);
    }

    /** The "levels" entry whose growth range holds the growth (the last one above all ranges). */
    private JsonObject level(int growth) {
        JsonObject last = null;
        for (JsonElement e : backend.list("levels")) {
            last = e.getAsJsonObject();
            // minGrowth is inclusive and maxGrowth exclusive. With ranges 0-100 and 100-300, a
            // growth of 100 falls in the second. Growth outside every range gets the last entry,
            // and an empty "levels" list gives null.
            if (growth >= last.get("minGrowth").getAsInt() && growth < last.get("maxGrowth").getAsInt()) {
                return last;
            }
        }
        return last;
    }
}
