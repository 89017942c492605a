package com.dradera.mobile.server;

import com.dradera.mobile.server.MockBackend.Access;
import com.dradera.mobile.server.MockBackend.Call;
import com.dradera.mobile.server.MockBackend.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of MockBackend, which replaces the app's backend for tests and the launcher: the wallet (balance, gold
 * beans, frozen amounts per order, recharges), red envelopes (list, stats, sources, activation by code,
 * unfreezing), contacts (insured persons: list, detail, add, modify, remove, name check; areas, id types,
 * relations) and risk-evaluation reports per contact. Seeded from backend-data.json, then kept in memory.
 */
public class WalletContactEndpoints {

    /** Envelope states (ConstantValue.RED_PACKAGE_STATE_*). */
    public static final int UNUSED = 0, USED = 2, EXPIRED = 4, FROZEN = 5;
    /** Recharge range in fen (1-100000 yuan). */
    static final long MIN_RECHARGE = 100, MAX_RECHARGE = 10000000;
    /** Gateways (Currency): Alipay, WeChat Pay. */
    static final int ALIPAY = 1, WEIXIN_PAY = 21;

    public static class Frozen {
        public String orderNum;
        public long balanceFen;
        public int gold;
    }

    public static class Wallet {
        public int userId;
        public long balanceFen;
        public int gold;
        public List<Frozen> frozen = new ArrayList<>();

        long frozenFen() {
            long sum = 0;
            for (Frozen f : frozen) {
                sum += f.balanceFen;
            }
            return sum;
        }

        int frozenGold() {
            int sum = 0;
            for (Frozen f : frozen) {
                sum += f.gold;
            }
            return sum;
        }
    }

    public static class Envelope {
        public int id;
        public int userId;
        public String code;
        public String password;
        public double price;
        public double threshold;
        public int state;
        public int source;
        public String orderNum;
        public String startTime;
        public String passTime;
        public String useScope;
    }

    /** A recharge created by api/my/account/recharge; paid only when the gateway reports back (never here). */
    public static class Recharge {
        public String rechargeNo;
        public int userId;
        public long amountFen;
        public int gatewayId;
        public boolean paid;
        public String createTime;
    }

    public static class Report {
        public int userId;
        public String cName;
        public String rptIdentity;
        public String time;
        public boolean completed;
        public String viewUrl;
    }

    private final MockBackend backend;
    private boolean loaded;
    private final Map<Integer, Wallet> wallets = new HashMap<>();
    private final List<Envelope> envelopes = new ArrayList<>();
    private final List<Recharge> recharges = new ArrayList<>();
    /** Contacts with the camelCase fields of ContactDetailRpsV2 (+ userId). */
    private final List<JsonObject> contacts = new ArrayList<>();
    private final List<Report> reports = new ArrayList<>();
    private int nextContactId = 1;

    /** The area of each running backend, for tests that look at its state. */
    private static final Map<MockBackend, WalletContactEndpoints> AREAS = new java.util.WeakHashMap<>();

    private WalletContactEndpoints(MockBackend backend) {
        this.backend = backend;
    }

    /** This area of the backend (its wallets, envelopes, recharges and contacts). */
    public static synchronized WalletContactEndpoints of(MockBackend b) {
        return AREAS.get(b);
    }

    static void register(MockBackend b) {
        WalletContactEndpoints w = new WalletContactEndpoints(b);
        synchronized (WalletContactEndpoints.class) {
            AREAS.put(b, w);
        }
        b.on("MySafe/GetMyWallet", Access.LOGIN, w::wallet);
        b.on("MySafe/GetAccountInfo", Access.LOGIN, w::wallet);
        b.on("api/my/account/getBalanceInfo", Access.LOGIN, w::balanceInfo);
        b.on("api/my/account/recharge", Access.LOGIN, w::recharge);
        b.on("MySafe/GetMyRedEnvelopeList", Access.LOGIN, w::envelopeList);
        b.on("MySafe/GetMyRedEnvelopeStat", Access.LOGIN, w::envelopeStat);
        b.on("MySafe/GetRedEnvelopeSource", Access.LOGIN, call -> b.list("redEnvelopeSources"));
        b.on("MySafe/ActivativeRedEnvelope", Access.LOGIN, w::activate);
        b.on("MySafe/UnfreezeMyFrozenWealth", Access.LOGIN, w::unfreeze);
        b.on("api/my/contact/contacts", Access.LOGIN, w::contactList);
        b.on("api/my/contact/detail", Access.LOGIN, w::contactDetail);
        b.on("api/my/contact/existName", Access.LOGIN, w::existName);
        b.on("api/my/contact/save", Access.LOGIN, call -> w.saveContact(call, false));
        b.on("api/my/contact/modify", Access.LOGIN, call -> w.saveContact(call, true));
        b.on("api/my/contact/remove", Access.LOGIN, w::removeContact);
        b.on("MyContacts/GetAllArea", Access.PUBLIC, call -> b.list("areas"));
        b.on("MyContacts/GetIdentityTypeList", Access.PUBLIC, call -> b.list("identityTypes"));
        b.on("MyContacts/GetRelationShipList", Access.PUBLIC, w::relationships);
        b.on("MySafe/GetContactEvaluationStatus", Access.LOGIN, w::evaluationStatus);
    }

    /** State from the data file, on first use (the data is loaded when the server starts). */
    private void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        for (Wallet wallet : backend.gson.fromJson(backend.list("wallets"), Wallet[].class)) {
            wallets.put(wallet.userId, wallet);
        }
        envelopes.addAll(Arrays.asList(backend.gson.fromJson(backend.list("redEnvelopes"), Envelope[].class)));
        for (JsonElement e : backend.list("contacts")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            complete(c);
            contacts.add(c);
            nextContactId = Math.max(nextContactId, c.get("id").getAsInt() + 1);
        }
        reports.addAll(Arrays.asList(backend.gson.fromJson(backend.list("evaluationReports"), Report[].class)));
    }

    // ---- state for tests ----

    public synchronized Wallet wallet(int userId) {
        load();
        return wallets.computeIfAbsent(userId, id -> {
            Wallet w = new Wallet();
            w.userId = id;
            return w;
        });
    }

    public synchronized List<Envelope> envelopes(int userId) {
        load();
        List<Envelope> list = new ArrayList<>();
        for (Envelope e : envelopes) {
            if (e.userId == userId) {
                list.add(e);
            }
        }
        return list;
    }

    /** Gives the user a new unused envelope valid for days from now (a reward another area hands out). */
    public synchronized Envelope grant(int userId, double price, double threshold, int source, int days, String useScope) {
        load();
        Envelope e = new Envelope();
        for (Envelope old : envelopes) {
            e.id = Math.max(e.id, old.id);
        }
        e.id++;
        e.userId = userId;
        e.code = "RP" + e.id;
        e.password = "";
        e.price = price;
        e.threshold = threshold;
        e.state = UNUSED;
        e.source = source;
        e.orderNum = "";
        e.startTime = now();
        e.passTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
                .format(new Date(System.currentTimeMillis() + days * 86400000L));
        e.useScope = useScope;
        envelopes.add(e);
        return e;
    }

    public synchronized List<Recharge> recharges() {
        return new ArrayList<>(recharges);
    }

    public synchronized List<JsonObject> contacts(int userId) {
        load();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : contacts) {
            if (c.get("userId").getAsInt() == userId) {
                list.add(c);
            }
        }
        return list;
    }

    // ---- wallet ----

    /** UserMoneyRps {Balance (yuan), UsableGold, FreezeGold, TotalGold, UnusedRedEnvelopeCount}. */
    private Object wallet(Call call) {
        Wallet w = wallet(call.user.id);
        int unused = 0;
        for (Envelope e : envelopes(call.user.id)) {
            if (e.state == UNUSED) {
                unused++;
            }
        }
        JsonObject rps = new JsonObject();
        rps.addProperty("Balance", w.balanceFen / 100.0);
        rps.addProperty("UsableGold", String.valueOf(w.gold));
        rps.addProperty("FreezeGold", String.valueOf(w.frozenGold()));
        rps.addProperty("TotalGold", String.valueOf(w.gold + w.frozenGold()));
        rps.addProperty("UnusedRedEnvelopeCount", String.valueOf(unused));
        return rps;
    }

    /** AppUserAccountDto {userId, cnyAmount, frozenCnyAmount} in fen. */
    private Object balanceInfo(Call call) {
        Wallet w = wallet(call.user.id);
        JsonObject rps = new JsonObject();
        rps.addProperty("userId", call.user.id);
        rps.addProperty("cnyAmount", w.balanceFen);
        rps.addProperty("frozenCnyAmount", w.frozenFen());
        return rps;
    }

    /** appRechargeCreate {amount (fen), gatewayId} → an unpaid recharge and the gateway's GatewayPaymentInfo. */
    private Object recharge(Call call) throws Fail {
        JsonElement arg = call.arg("appRechargeCreate");
        if (arg == null || !arg.isJsonObject()) {
            throw new Fail(1, "参数错误");
        }
        JsonObject create = arg.getAsJsonObject();
        long amount = create.has("amount") ? create.get("amount").getAsBigDecimal().longValue() : 0;
        int gatewayId = create.has("gatewayId") ? create.get("gatewayId").getAsInt() : 0;
        if (amount < MIN_RECHARGE || amount > MAX_RECHARGE) {
            throw new Fail(1, "充值范围为1-100000");
        }
        if (gatewayId != ALIPAY && gatewayId != WEIXIN_PAY) {
            throw new Fail(1, "不支持的支付方式");
        }
        Recharge r = new Recharge();
        synchronized (this) {
            r.rechargeNo = String.format(Locale.ROOT, "R%d%04d", call.user.id, recharges.size() + 1);
            r.userId = call.user.id;
            r.amountFen = amount;
            r.gatewayId = gatewayId;
            r.createTime = now();
            recharges.add(r);
        }
        String yuan = String.format(Locale.ROOT, "%.2f", amount / 100.0);
        JsonObject info = new JsonObject();
        info.addProperty("payOrderNumber", r.rechargeNo);
        info.addProperty("price", amount);
        info.addProperty("productName", "账户充值");
        if (gatewayId == ALIPAY) {
            // This stub's order string carries only the order number, subject and amount, with no
            // partner or signature fields, which a real Alipay order string has.
            info.addProperty("appClientData", "out_trade_no=\"" + r.rechargeNo + "\"&subject=\"账户充值\"&total_fee=\""
                    + yuan + "\"");
        } else {
            JsonObject wx = new JsonObject();
            wx.addProperty("appid", "wx-recharge");
            wx.addProperty("partnerid", "hz");
            wx.addProperty("prepayid", r.rechargeNo);
            wx.addProperty("package", "Sign=WXPay");
            wx.addProperty("noncestr", r.rechargeNo);
            wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The signature is a fixed "-" in this stub, whereas a real WeChat Pay app request
            // carries a signature computed over the other fields.
            wx.addProperty("sign", "-");
            info.addProperty("appClientData", wx.toString());
        }
        return info;
    }

    // ---- red envelopes ----

    /** RedPackageRqs {pageIndex, pageSize, type (0 all, 1 unused incl. frozen, 2 used, 3 expired), source (0 all)} → RedPackageRps. */
    private Object envelopeList(Call call) {
        int type = call.integer("type", 0);
        int source = call.integer("source", 0);
        int pageIndex = Math.max(1, call.integer("pageIndex", 1));
        int pageSize = Math.max(1, call.integer("pageSize", 10));
        List<Envelope> matched = new ArrayList<>();
        for (Envelope e : envelopes(call.user.id)) {
            if ((type == 0 || typeOf(e) == type) && (source == 0 || e.source == source)) {
                matched.add(e);
            }
        }
        matched.sort((a, b) -> b.id - a.id);
        JsonArray page = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i < matched.size() && i < pageIndex * pageSize; i++) {
            page.add(item(matched.get(i)));
        }
        JsonObject rps = new JsonObject();
        rps.addProperty("TotalCount", matched.size());
        rps.add("DataList", page);
        return rps;
    }

    private static int typeOf(Envelope e) {
        return e.state == UNUSED || e.state == FROZEN ? 1 : e.state == USED ? 2 : 3;
    }

    private JsonObject item(Envelope e) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", e.id);
        o.addProperty("EnvelopeId", e.code);
        o.addProperty("Price", e.price);
        o.addProperty("CostLessPrice", e.threshold);
        o.addProperty("State", e.state);
        o.addProperty("StateText", e.state == UNUSED ? "未使用" : e.state == FROZEN ? "冻结中" : e.state == USED ? "已使用" : "已过期");
        o.addProperty("StartTime", e.startTime);
        o.addProperty("PassTime", e.passTime);
        o.addProperty("GiveSource", e.source);
        o.addProperty("GiveSourceText", sourceName(e.source));
        o.addProperty("UseScopeStatement", e.useScope);
        o.addProperty("OrderNum", e.orderNum);
        return o;
    }

    private String sourceName(int source) {
        for (JsonElement s : backend.list("redEnvelopeSources")) {
            if (s.getAsJsonObject().get("Id").getAsString().equals(String.valueOf(source))) {
                return s.getAsJsonObject().get("Name").getAsString();
            }
        }
        return "";
    }

    /** RedPackageCountRps {All, Unused, Used, Expire} with the list's type grouping. */
    private Object envelopeStat(Call call) {
        int[] count = new int[4];
        for (Envelope e : envelopes(call.user.id)) {
            count[0]++;
            count[typeOf(e)]++;
        }
        JsonObject rps = new JsonObject();
        rps.addProperty("All", count[0]);
        rps.addProperty("Unused", count[1]);
        rps.addProperty("Used", count[2]);
        rps.addProperty("Expire", count[3]);
        return rps;
    }

    /** code, password → the envelope of that code (not yet given to anyone, not expired) becomes the user's. */
    private synchronized Object activate(Call call) throws Fail {
        load();
        String code = call.str("code") == null ? "" : call.str("code").trim();
        String password = call.str("password") == null ? "" : call.str("password");
        Envelope found = null;
        for (Envelope e : envelopes) {
            if (e.code.equalsIgnoreCase(code)) {
                found = e;
            }
        }
        if (found == null || (!found.password.isEmpty() && !found.password.equals(password))) {
            throw new Fail(1, "红包码不存在或密码错误");
        }
        if (found.userId != 0) {
            throw new Fail(1, "该红包已被激活");
        }
        if (found.passTime.compareTo(now()) < 0) {
            throw new Fail(1, "该红包已过期");
        }
        found.userId = call.user.id;
        found.state = UNUSED;
        call.msg = "激活成功";
        return null;
    }

    /** type (1 balance, 2 gold beans, 3 red envelopes), OrderNum (absent = every order) → frozen amounts released. */
    private synchronized Object unfreeze(Call call) throws Fail {
        int type = call.integer("type", 0);
        String orderNum = call.str("OrderNum");
        if (type < 1 || type > 3) {
            throw new Fail(1, "解冻类型错误");
        }
        if (!call.user.authMobile) {
            throw new Fail(1, "请先绑定手机");
        }
        boolean released = false;
        if (type == 3) {
            for (Envelope e : envelopes(call.user.id)) {
                if (e.state == FROZEN && (orderNum == null || orderNum.equals(e.orderNum))) {
                    e.state = UNUSED;
                    e.orderNum = "";
                    released = true;
                }
            }
        } else {
            Wallet w = wallet(call.user.id);
            for (Frozen f : w.frozen) {
                if (orderNum == null || orderNum.equals(f.orderNum)) {
                    if (type == 1 && f.balanceFen > 0) {
                        w.balanceFen += f.balanceFen;
                        f.balanceFen = 0;
                        released = true;
                    } else if (type == 2 && f.gold > 0) {
                        w.gold += f.gold;
                        f.gold = 0;
                        released = true;
                    }
                }
            }
        }
        if (!released) {
            throw new Fail(1, "没有可解冻的资产");
        }
        call.msg = "解冻成功";
        return null;
    }

    // ---- contacts ----

    /** CommonListRqs {userId, page {pageIndex, pageSize}} → Pagination {total, data[ContactDetailRpsV2]}. */
    private Object contactList(Call call) {
        JsonElement p = call.arg("page");
        JsonObject page = p != null && p.isJsonObject() ? p.getAsJsonObject() : new JsonObject();
        int pageIndex = page.has("pageIndex") ? Math.max(1, page.get("pageIndex").getAsInt()) : 1;
        int pageSize = page.has("pageSize") ? Math.max(1, page.get("pageSize").getAsInt()) : 10;
        List<JsonObject> mine = contacts(call.user.id);
        JsonArray data = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i < mine.size() && i < pageIndex * pageSize; i++) {
            data.add(mine.get(i));
        }
        JsonObject rps = new JsonObject();
        rps.addProperty("total", mine.size());
        rps.add("data", data);
        return rps;
    }

    private JsonObject mine(Call call) throws Fail {
        int id = call.integer("id", 0);
        for (JsonObject c : contacts(call.user.id)) {
            if (c.get("id").getAsInt() == id) {
                return c;
            }
        }
        throw new Fail(1, "联系人不存在");
    }

    private Object contactDetail(Call call) throws Fail {
        return mine(call);
    }

    /** cName → "true" when the user already has a contact of that name. */
    private Object existName(Call call) {
        return String.valueOf(findByName(call.user.id, call.str("cName"), 0) != null);
    }

    private JsonObject findByName(int userId, String name, int exceptId) {
        for (JsonObject c : contacts(userId)) {
            if (name != null && name.trim().equals(c.get("cName").getAsString()) && c.get("id").getAsInt() != exceptId) {
                return c;
            }
        }
        return null;
    }

    /** AddContactRqsV2 → a new contact ({"Id": id}) or the contact of that id changed. */
    private synchronized Object saveContact(Call call, boolean modify) throws Fail {
        JsonObject old = modify ? mine(call) : null;
        String name = call.str("cName") == null ? "" : call.str("cName").trim();
        if (name.isEmpty()) {
            throw new Fail(1, "请输入联系人姓名");
        }
        if (findByName(call.user.id, name, modify ? old.get("id").getAsInt() : 0) != null) {
            throw new Fail(1, "此联系人已存在！");
        }
        int cardType = call.integer("cardTypeId", 0);
        String cardNumber = call.str("cardNumber");
        if (cardType == 1 && !validIdCard(cardNumber)) {
            throw new Fail(1, "请输入正确的身份证号码");
        }
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : call.args.entrySet()) {
            if (!Arrays.asList("VersionStr", "IDCode", "AppMarket").contains(e.getKey())) {
                c.add(e.getKey(), e.getValue());
            }
        }
        c.addProperty("cName", name);
        c.addProperty("userId", call.user.id);
        if (modify) {
            c.addProperty("id", old.get("id").getAsInt());
            contacts.set(contacts.indexOf(old), c);
            call.msg = "修改成功";
        } else {
            c.addProperty("id", nextContactId++);
            contacts.add(c);
            call.msg = "保存成功";
        }
        complete(c);
        JsonObject rps = new JsonObject();
        rps.addProperty("Id", c.get("id").getAsInt());
        return modify ? null : rps;
    }

    /** Names of the card type and the relation from their lists. */
    private void complete(JsonObject c) {
        c.addProperty("cardTypeName", name(backend.list("identityTypes"), c.has("cardTypeId") ? c.get("cardTypeId").getAsString() : ""));
        c.addProperty("relationshipText", name(backend.list("relationships"), c.has("relationship") ? c.get("relationship").getAsString() : ""));
    }

    private static String name(JsonArray items, String value) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("Value").getAsString().equals(value)) {
                return e.getAsJsonObject().get("Name").getAsString();
            }
        }
        return "";
    }

    /** 18 characters (GB 11643 check digit) or 15 digits. */
    static boolean validIdCard(String id) {
        if (id == null) {
            return false;
        }
        if (id.matches("\\d{15}")) {
            return true;
        }
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private synchronized Object removeContact(Call call) throws Fail {
        contacts.remove(mine(call));
        call.msg = "删除成功";
        return null;
    }

    /** showSelf 0 leaves out "本人" (Value 1). */
    private Object relationships(Call call) {
        boolean showSelf = call.integer("showSelf", 0) != 0;
        JsonArray list = new JsonArray();
        for (JsonElement e : backend.list("relationships")) {
            if (showSelf || !"1".equals(e.getAsJsonObject().get("Value").getAsString())) {
                list.add(e);
            }
        }
        return list;
    }

    // ---- risk evaluation ----

    /**
     * EvaluationItem {EvaluateUrl, Contacts}: without evaName one row per contact with its latest report;
     * with evaName one row per report of that contact, newest first.
     */
    private Object evaluationStatus(Call call) {
        String evaName = call.str("evaName");
        JsonArray rows = new JsonArray();
        if (evaName == null || evaName.isEmpty()) {
            for (JsonObject c : contacts(call.user.id)) {
                List<Report> own = reports(call.user.id, c.get("cName").getAsString());
                JsonObject row = row(c.get("id").getAsInt(), c.get("cName").getAsString(), own.isEmpty() ? null : own.get(0));
                row.addProperty("HasMoreRpt", own.size() > 1);
                rows.add(row);
            }
        } else {
            int id = 0;
            JsonObject c = findByName(call.user.id, evaName, 0);
            if (c != null) {
                id = c.get("id").getAsInt();
            }
            for (Report r : reports(call.user.id, evaName)) {
                rows.add(row(id, evaName, r));
            }
        }
        JsonObject rps = new JsonObject();
        rps.addProperty("EvaluateUrl", backend.data().get("evaluateUrl").getAsString());
        rps.add("Contacts", rows);
        return rps;
    }

    private synchronized List<Report> reports(int userId, String cName) {
        load();
        List<Report> list = new ArrayList<>();
        for (Report r : reports) {
            if (r.userId == userId && r.cName.equals(cName)) {
                list.add(r);
            }
        }
        list.sort((a, b) -> b.time.compareTo(a.time));
        return list;
    }

    private static JsonObject row(int id, String cName, Report r) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", id);
        o.addProperty("CName", cName);
        o.addProperty("HasRpt", r != null);
        if (r != null) {
            o.addProperty("EvaId", Integer.parseInt(r.rptIdentity.replaceAll("\\D", "")));
            o.addProperty("LastRptIndentity", r.rptIdentity);
            o.addProperty("LastRptViewUrl", r.viewUrl);
            o.addProperty("LastRptTime", r.time);
            o.addProperty("IsLastCompleted", r.completed);
        }
        return o;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
