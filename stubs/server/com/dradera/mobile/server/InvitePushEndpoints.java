package com.dradera.mobile.server;

import com.dradera.mobile.server.MockBackend.Access;
import com.dradera.mobile.server.MockBackend.Call;
import com.dradera.mobile.server.MockBackend.Fail;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Part of MockBackend, which replaces the app's backend for tests and the launcher: invite codes and the
 * referrer a user binds once (which gives the user a red envelope in the wallet area), feedback, the push
 * messages the push service delivers and their read flags, and the base root the fastest-host check probes.
 * Seeded from backend-data.json, then kept in memory.
 */
public class InvitePushEndpoints {

    /** One MyFeedback/AddFeedback record. */
    public static class Feedback {
        /** 0 for a guest */
        public int userId;
        public String suggest;
        public String contact;
        public String ip;
        public String appVersion;
        public String osVersion;
        public String phoneModel;
        public String time;
    }

    /** Longest feedback text the backend takes. */
    static final int MAX_FEEDBACK = 300;

    private final MockBackend backend;
    private boolean loaded;
    /** user id → invite code */
    private final Map<Integer, String> codes = new HashMap<>();
    /** user id → the user whose code it bound */
    private final Map<Integer, Integer> referrers = new HashMap<>();
    private final List<Feedback> feedbacks = new ArrayList<>();
    /** "userId|MsgID" of the messages read (userId 0 = a guest) */
    private final Set<String> reads = new HashSet<>();

    private static final Map<MockBackend, InvitePushEndpoints> AREAS = new java.util.WeakHashMap<>();

    private InvitePushEndpoints(MockBackend backend) {
        this.backend = backend;
    }

    /** This area of the backend (its invite codes, referrers, feedback and read flags). */
    public static synchronized InvitePushEndpoints of(MockBackend b) {
        return AREAS.get(b);
    }

    static void register(MockBackend b) {
        InvitePushEndpoints a = new InvitePushEndpoints(b);
        synchronized (InvitePushEndpoints.class) {
            AREAS.put(b, a);
        }
        b.on("mysafe/GetMyInviteCode", Access.LOGIN, a::myInviteCode);
        b.on("mysafe/BindReferrerInviteCode", Access.LOGIN, a::bindReferrer);
        b.on("MyFeedback/AddFeedback", Access.PUBLIC, a::addFeedback);
        b.on("MessageCenter/ReadGtMessage", Access.PUBLIC, a::readMessage);
        b.onRaw("", query -> "{\"State\":0,\"Msg\":\"ok\",\"Data\":\"" + now() + "\"}");
    }

    private synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        for (JsonElement e : backend.list("inviteCodes")) {
            JsonObject c = e.getAsJsonObject();
            int userId = c.get("userId").getAsInt();
            codes.put(userId, c.get("code").getAsString());
            if (c.get("referrerId").getAsInt() != 0) {
                referrers.put(userId, c.get("referrerId").getAsInt());
            }
        }
    }

    // ---- state for tests ----

    /** The user's invite code: from the data file, else HZ + id. */
    public synchronized String inviteCode(int userId) {
        load();
        return codes.computeIfAbsent(userId, id -> "HZ" + id);
    }

    /** The id of the user whose code this user bound, or null. */
    public synchronized Integer referrer(int userId) {
        load();
        return referrers.get(userId);
    }

    public synchronized List<Feedback> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    public synchronized boolean isRead(int userId, int msgId) {
        return reads.contains(userId + "|" + msgId);
    }

    /** What the push service delivers for a message: its payload JSON (PushPayLoad) as the data file has it. */
    public String payload(int msgId) {
        JsonObject m = message(msgId).deepCopy();
        m.remove("userId");
        return m.toString();
    }

    private JsonObject message(int msgId) {
        for (JsonElement e : backend.list("pushMessages")) {
            if (e.getAsJsonObject().get("MsgID").getAsInt() == msgId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- invite ----

    /** {InviteCode, RegisterUrl, RedEnvelopeRuleUrl, IsGetRedEnvelope (true while no referrer is bound)} */
    private Object myInviteCode(Call call) {
        JsonObject invite = backend.data().getAsJsonObject("invite");
        String code = inviteCode(call.user.id);
        JsonObject rps = new JsonObject();
        rps.addProperty("InviteCode", code);
        rps.addProperty("RegisterUrl", invite.get("registerUrl").getAsString() + code);
        rps.addProperty("RedEnvelopeRuleUrl", invite.get("ruleUrl").getAsString());
        rps.addProperty("IsGetRedEnvelope", referrer(call.user.id) == null);
        return rps;
    }

    /** inviteCode of another user → bound as the user's referrer (once) and the invite envelope given. */
    private synchronized Object bindReferrer(Call call) throws Fail {
        load();
        String code = call.str("inviteCode") == null ? "" : call.str("inviteCode").trim();
        if (code.isEmpty()) {
            throw new Fail(1, "请输入邀请码");
        }
        if (referrers.containsKey(call.user.id)) {
            throw new Fail(1, "您已兑换过邀请红包，不能重复兑换");
        }
        Integer owner = null;
        for (User u : backend.users()) {
            if (inviteCode(u.id).equalsIgnoreCase(code)) {
                owner = u.id;
            }
        }
        if (owner == null) {
            throw new Fail(1, "邀请码不存在");
        }
        if (owner == call.user.id) {
            throw new Fail(1, "不能填写自己的邀请码");
        }
        referrers.put(call.user.id, owner);
        JsonObject env = backend.data().getAsJsonObject("invite").getAsJsonObject("envelope");
        WalletContactEndpoints.of(backend).grant(call.user.id, env.get("price").getAsDouble(),
                env.get("threshold").getAsDouble(), env.get("source").getAsInt(), env.get("days").getAsInt(),
                env.get("useScope").getAsString());
        call.msg = "兑换成功";
        return null;
    }

    // ---- feedback ----

    /** FeedBackRqs {suggest (1-300 chars), contact (empty, a mobile or an e-mail), ip, appVersion, osVersion, phoneModel} */
    private synchronized Object addFeedback(Call call) throws Fail {
        String suggest = call.str("suggest") == null ? "" : call.str("suggest").trim();
        String contact = call.str("contact") == null ? "" : call.str("contact").trim();
        if (suggest.isEmpty()) {
            throw new Fail(1, "反馈内容不能为空");
        }
        if (suggest.length() > MAX_FEEDBACK) {
            throw new Fail(1, "反馈内容不能超过" + MAX_FEEDBACK + "字");
        }
        if (!contact.isEmpty() && !contact.matches("1\\d{10}") && !contact.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
            throw new Fail(1, "请输入正确的手机号码或者邮箱！");
        }
        Feedback f = new Feedback();
        f.userId = call.user == null ? 0 : call.user.id;
        f.suggest = suggest;
        f.contact = contact;
        f.ip = call.str("ip");
        f.appVersion = call.str("appVersion");
        f.osVersion = call.str("osVersion");
        f.phoneModel = call.str("phoneModel");
        f.time = now();
        feedbacks.add(f);
        call.msg = "感谢您的反馈";
        return null;
    }

    // ---- push messages ----

    /** messageType, messageID of a message the push service delivered → read by this user (or guest). */
    private synchronized Object readMessage(Call call) throws Fail {
        JsonObject m = message(call.integer("messageID", -1));
        if (m == null || m.get("MsgType").getAsInt() != call.integer("messageType", -1)) {
            throw new Fail(1, "消息不存在");
        }
        reads.add((call.user == null ? 0 : call.user.id) + "|" + m.get("MsgID").getAsInt());
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
