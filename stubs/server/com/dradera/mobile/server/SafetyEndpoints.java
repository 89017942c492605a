package com.dradera.mobile.server;

import com.dradera.mobile.server.MockBackend.Access;
import com.dradera.mobile.server.MockBackend.Call;
import com.dradera.mobile.server.MockBackend.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;


/**
 * Part of MockBackend, which replaces the app's backend for tests and the launcher: the logged-in user's
 * account and safety (settings, profile and the "myself" contact, nickname, avatar, password, binding or
 * changing the mobile and the e-mail, identity checks, member ads and privileges). Users, sessions and SMS /
 * e-mail codes live in MockBackend; the identity checks passed per session, image codes and the "myself"
 * contacts live here.
 */
public final class SafetyEndpoints {

    private static final Map<MockBackend, SafetyEndpoints> INSTANCES = new WeakHashMap<>();

    private final MockBackend backend;
    /** sessions that passed an identity check (password or SMS to the bound mobile) */
    private final Set<String> identityChecked = new HashSet<>();
    /** image code key → code not yet checked */
    /** userId → the user's own contact record (ContactDetailRpsV2) */
    private final Map<Integer, JsonObject> myself = new HashMap<>();
    private int avatarUploads;

    private SafetyEndpoints(MockBackend backend) {
        this.backend = backend;
    }

    static void register(MockBackend b) {
        SafetyEndpoints s = new SafetyEndpoints(b);
        synchronized (INSTANCES) {
            INSTANCES.put(b, s);
        }
        b.on("MySafe/GetMemberAdvertisement", Access.LOGIN, call -> b.list("memberAds"));
        b.on("api/my/contact/myself", Access.LOGIN, s::myself);
        b.on("api/my/contact/saveMyself", Access.LOGIN, s::saveMyself);
        b.on("MySafe/ChangeNickname", Access.LOGIN, s::changeNickname);
        b.on("MySafe/ModifyAvatar", Access.LOGIN, s::modifyAvatar);
        b.on("MySafe/ModifyPassword", Access.LOGIN, s::modifyPassword);
        b.on("MySafe/CheckPassword", Access.LOGIN, call -> s.checkPassword(call, "password"));
        b.on("MySafe/CheckIdentityByPassword", Access.LOGIN, call -> s.checkPassword(call, "psw"));
        b.on("MySafe/SendCheckIdentitySms", Access.LOGIN, s::sendCheckIdentitySms);
        b.on("MySafe/CheckIdentityBySms", Access.LOGIN, s::checkIdentityBySms);
        b.on("MySafe/SendSms", Access.LOGIN, s::sendBindSms);
        b.on("MySafe/AuthMobile", Access.LOGIN, s::authMobile);
        b.on("MySafe/SendChangeMobileSms", Access.LOGIN, s::sendChangeMobileSms);
        b.on("MySafe/ChangeMobile", Access.LOGIN, s::changeMobile);
        b.on("MySafe/GetMyEmail", Access.LOGIN, s::myEmail);
        b.on("MySafe/SendBindEmailCode", Access.LOGIN, s::sendBindEmailCode);
        b.on("MySafe/AuthEmail", Access.LOGIN, s::authEmail);
    }

    /** For tests: the code of the last image code this backend issued (they cannot read the picture). */
    public static String lastImageCode(MockBackend b) {
        return b.captchas.lastCode();
    }

    /**
     * The safety part of the UserInfoRps of MySafe/GetMyDetail: PasswordSafeLevel (0 none, 1-3 by the character
     * classes of the password, as the client rates it), AccountSafeLevel (1-3 by password, verified mobile and
     * verified e-mail) and the privileges of the member level.
     */
    static void addSafety(JsonObject rps, User u, int level, MockBackend b) {
        rps.addProperty("PasswordSafeLevel", passwordLevel(u.password));
        int guards = (u.hasPassword() ? 1 : 0) + (u.authMobile ? 1 : 0) + (u.authEmail ? 1 : 0);
        rps.addProperty("AccountSafeLevel", Math.max(1, guards));
        JsonArray privileges = new JsonArray();
        for (JsonElement e : b.list("privileges")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("Type", p.get("Type").getAsInt());
            item.addProperty("Text", p.get("Text").getAsString());
            item.addProperty("State", level >= p.get("minLevel").getAsInt() ? 1 : 2);
            privileges.add(item);
        }
        rps.add("Privilege", privileges);
    }

    private static int passwordLevel(String password) {
        if (password == null || password.isEmpty()) {
            return 0;
        }
        int classes = (password.matches(".*\\d.*") ? 1 : 0) + (password.matches(".*[A-Za-z].*") ? 1 : 0)
                + (password.matches(".*[^A-Za-z0-9].*") ? 1 : 0);
        return Math.max(1, classes);
    }

    // ---- profile ----

    /** The user's own contact (ContactDetailRpsV2): the saved one, else the data file's; none → no Data. */
    private Object myself(Call call) {
        return myselfOf(call.user.id);
    }

    private JsonObject myselfOf(int userId) {
        if (!myself.containsKey(userId)) {
            for (JsonElement e : backend.list("myselfContacts")) {
                if (e.getAsJsonObject().get("userId").getAsInt() == userId) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    c.addProperty("id", 90000 + userId);
                    myself.put(userId, c);
                }
            }
        }
        return myself.get(userId);
    }

    /**
     * AddContactRqsV2 of the user's own record → stored as the "myself" contact (relationship 本人); the fields
     * the form does not send (none or empty, as the mobile and the e-mail) keep their stored values.
     */
    private Object saveMyself(Call call) throws Fail {
        String name = call.str("cName");
        if (name == null || !name.trim().matches("[\\u4e00-\\u9fa5A-Za-z ]{2,}")) {
            throw new Fail(1, "姓名只能为2位以上汉字或英文字母");
        }
        JsonObject old = myselfOf(call.user.id);
        JsonObject c = call.args.deepCopy();
        for (String device : new String[]{"VersionStr", "IDCode", "AppMarket"}) {
            c.remove(device);
        }
        if (old != null) {
            for (String key : old.keySet()) {
                if (call.str(key) == null || call.str(key).isEmpty()) {
                    c.add(key, old.get(key));
                }
            }
        }
        c.addProperty("id", old != null ? old.get("id").getAsInt() : 90000 + call.user.id);
        c.addProperty("userId", call.user.id);
        c.addProperty("cName", name.trim());
        c.addProperty("relationship", 1);
        c.addProperty("relationshipText", "本人");
        if (call.str("cardTypeName") == null) {
            c.addProperty("cardTypeName", cardTypeName(call.integer("cardTypeId", 1)));
        }
        myself.put(call.user.id, c);
        call.msg = "保存成功";
        return null;
    }

    /** For tests: the user's "myself" contact as stored (null if none). */
    public static JsonObject myselfContact(MockBackend b, int userId) {
        synchronized (INSTANCES) {
            SafetyEndpoints s = INSTANCES.get(b);
            synchronized (b) {
                return s == null ? null : s.myselfOf(userId);
            }
        }
    }

    private String cardTypeName(int id) {
        for (JsonElement e : backend.list("identityTypes")) {
            if (e.getAsJsonObject().get("Id").getAsInt() == id) {
                return e.getAsJsonObject().get("Name").getAsString();
            }
        }
        return "";
    }

    /** Nickname: 4-20 characters (a Chinese one counts two), letters, digits, _ or Chinese, not only digits. */
    private Object changeNickname(Call call) throws Fail {
        User u = call.user;
        if (!u.authMobile) {
            throw new Fail(1, "请先绑定手机号");
        }
        String nickname = call.str("Nickname") == null ? "" : call.str("Nickname").trim();
        int width = nickname.replaceAll("[^\\x00-\\xff]", "**").length();
        if (width < 4 || width > 20 || !nickname.matches("[A-Za-z0-9_\\u4e00-\\u9fa5]+") || nickname.matches("\\d+")) {
            throw new Fail(1, "昵称为4-20个字符，可由中英文、数字和下划线组成，不能全为数字");
        }
        for (User other : backend.users()) {
            if (other != u && nickname.equalsIgnoreCase(other.nickName)) {
                throw new Fail(1, "该昵称已被使用");
            }
        }
        u.nickName = nickname;
        call.msg = "修改昵称成功";
        return null;
    }

    /** UploadAvatar {filename, data = base64 JPEG/PNG} → the image is served from this server → AvatarRps. */
    private Object modifyAvatar(Call call) throws Fail {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(call.str("data") == null ? "" : call.str("data"));
        } catch (IllegalArgumentException e) {
            throw new Fail(1, "图片数据格式错误");
        }
        boolean jpeg = bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
        boolean png = bytes.length > 8 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        if (!jpeg && !png) {
            throw new Fail(1, "请上传JPG或PNG格式的图片");
        }
        String name = "avatar_" + call.user.id + "_" + (++avatarUploads) + (png ? ".png" : ".jpg");
        call.user.avatar = backend.putFile(name, bytes);
        JsonObject rps = new JsonObject();
        rps.addProperty("FileUri", call.user.avatar);
        rps.addProperty("FileName", call.str("filename"));
        call.msg = "上传成功";
        return rps;
    }

    // ---- password and identity ----

    /** oldPassword (absent or empty when none is set yet), newPassword of 6-20 characters. */
    private Object modifyPassword(Call call) throws Fail {
        User u = call.user;
        String oldPassword = call.str("oldPassword");
        String newPassword = call.str("newPassword");
        if (u.hasPassword() && (oldPassword == null || !oldPassword.equals(u.password))) {
            throw new Fail(1, "原密码错误");
        }
        if (newPassword == null || newPassword.length() < 6 || newPassword.length() > 20) {
            throw new Fail(1, "密码长度为6-20个字符");
        }
        if (newPassword.equals(u.password)) {
            throw new Fail(1, "新密码不能与原密码相同");
        }
        call.msg = u.hasPassword() ? "修改密码成功，请重新登录" : "设置密码成功";
        u.password = newPassword;
        return null;
    }

    /** The login password under the key the endpoint uses → identity checked for this session. */
    private Object checkPassword(Call call, String key) throws Fail {
        User u = call.user;
        if (!u.hasPassword()) {
            throw new Fail(1, "您尚未设置登录密码");
        }
        if (!u.password.equals(call.str(key))) {
            throw new Fail(1, "登录密码错误");
        }
        identityChecked.add(call.session);
        call.msg = "验证成功";
        return null;
    }

    /** A code to the verified mobile of the user (read it with MockBackend.lastSmsCode). */
    private Object sendCheckIdentitySms(Call call) throws Fail {
        User u = call.user;
        if (!u.authMobile || u.mobile == null || u.mobile.isEmpty()) {
            throw new Fail(1, "您尚未绑定手机号");
        }
        backend.issueSmsCode(u.mobile, "identity");
        call.msg = "验证码已发送至" + u.mobile.substring(0, 3) + "****" + u.mobile.substring(7);
        return null;
    }

    private Object checkIdentityBySms(Call call) throws Fail {
        User u = call.user;
        if (!u.authMobile || !backend.checkSmsCode(u.mobile, "identity", call.str("code"))) {
            throw new Fail(1, "短信验证码错误或已失效");
        }
        identityChecked.add(call.session);
        call.msg = "验证成功";
        return null;
    }

    /** Binding or changing needs an identity check when the user can prove it (has a password or a verified mobile). */
    private void requireIdentity(Call call, boolean needed) throws Fail {
        if (needed && !identityChecked.contains(call.session)) {
            throw new Fail(1, "请先验证身份");
        }
    }

    // ---- mobile ----

    private void checkNewMobile(User u, String mobile) throws Fail {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new Fail(1, "请输入正确的手机号码");
        }
        User owner = backend.userByMobile(mobile);
        if (owner != null && owner != u && owner.authMobile) {
            throw new Fail(2101, "该手机号已被其他账号绑定");
        }
        if (owner == u && u.authMobile) {
            throw new Fail(1, "该手机号已是您绑定的手机号");
        }
    }

    /** J20: mobile → a bind code (read it with MockBackend.lastSmsCode). */
    private Object sendBindSms(Call call) throws Fail {
        String mobile = call.str("mobile");
        checkNewMobile(call.user, mobile);
        backend.issueSmsCode(mobile, "bind");
        call.msg = "验证码已发送";
        return null;
    }

    /** mobile, code → the user's mobile, verified; a user with a password checked it first (CheckPassword). */
    private Object authMobile(Call call) throws Fail {
        User u = call.user;
        String mobile = call.str("mobile");
        requireIdentity(call, u.hasPassword());
        checkNewMobile(u, mobile);
        if (!backend.checkSmsCode(mobile, "bind", call.str("code"))) {
            throw new Fail(1, "短信验证码错误或已失效");
        }
        u.mobile = mobile;
        u.authMobile = true;
        identityChecked.remove(call.session);
        call.msg = "绑定成功";
        return null;
    }

    /** J21: Mobile (new), VerifyCodeKey, VerifyCode → a change code; a wrong image code is 6000. */
    private Object sendChangeMobileSms(Call call) throws Fail {
        if (!backend.captchas.check(call.str("VerifyCodeKey"), call.str("VerifyCode"))) {
            throw new Fail(6000, "图形验证码错误");
        }
        requireIdentity(call, true);
        String mobile = call.str("Mobile");
        checkNewMobile(call.user, mobile);
        backend.issueSmsCode(mobile, "change-mobile");
        call.msg = "验证码已发送";
        return null;
    }

    /** mobile, code → the user's mobile is the new one, verified; the identity check is used up. */
    private Object changeMobile(Call call) throws Fail {
        User u = call.user;
        String mobile = call.str("mobile");
        requireIdentity(call, true);
        checkNewMobile(u, mobile);
        if (!backend.checkSmsCode(mobile, "change-mobile", call.str("code"))) {
            throw new Fail(1, "短信验证码错误或已失效");
        }
        u.mobile = mobile;
        u.authMobile = true;
        identityChecked.remove(call.session);
        call.msg = "更换绑定手机号成功";
        return null;
    }

    // ---- e-mail ----

    /** GetEmailBean {Email, IsAuth}. */
    private Object myEmail(Call call) {
        JsonObject rps = new JsonObject();
        rps.addProperty("Email", call.user.email == null ? "" : call.user.email);
        rps.addProperty("IsAuth", call.user.authEmail);
        return rps;
    }

    /** Email → a bind code to that address (read it with MockBackend.lastEmailCode); after an identity check. */
    private Object sendBindEmailCode(Call call) throws Fail {
        User u = call.user;
        String email = call.str("Email") == null ? "" : call.str("Email").trim();
        requireIdentity(call, true);
        if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
            throw new Fail(1, "请输入正确的电子邮箱");
        }
        for (User other : backend.users()) {
            if (other != u && other.authEmail && email.equalsIgnoreCase(other.email)) {
                throw new Fail(1, "该邮箱已被其他账号绑定");
            }
        }
        if (u.authEmail && email.equalsIgnoreCase(u.email)) {
            throw new Fail(1, "该邮箱已是您绑定的邮箱");
        }
        backend.issueEmailCode(email, "bind-email");
        call.msg = "验证码已发送至" + email;
        return null;
    }

    /** Email, Code → the user's e-mail, verified; the identity check is used up. */
    private Object authEmail(Call call) throws Fail {
        User u = call.user;
        String email = call.str("Email") == null ? "" : call.str("Email").trim();
        if (!backend.checkEmailCode(email, "bind-email", call.str("Code"))) {
            throw new Fail(1, "邮箱验证码错误或已失效");
        }
        u.email = email;
        u.authEmail = true;
        identityChecked.remove(call.session);
        call.msg = "邮箱绑定成功";
        return null;
    }

}
