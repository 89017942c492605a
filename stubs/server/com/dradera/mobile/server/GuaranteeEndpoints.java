package com.dradera.mobile.server;

import com.dradera.mobile.server.MockBackend.Access;
import com.dradera.mobile.server.MockBackend.Call;
import com.dradera.mobile.server.MockBackend.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Part of MockBackend, which replaces the app's backend for tests and the launcher: the family guarantee
 * assistant (members per user, their risk reports) and the user's orders and policies as the order list and
 * "whose guarantee" screens see them (tab counts, lists, deleting an unpaid order, e-receipts, renewal data,
 * comments), plus the legacy policy list by insured name. Orders, members, reports, products and renewal rules
 * are seeded from backend-data.json; what the jobs change (members, removed orders and policies, comments,
 * sent receipts, counselor bookings) is kept here in memory. An insurance's state follows its order and dates.
 */
public class GuaranteeEndpoints {

    /** Relationship value and text of the member the assistant is opened for (the user). */
    static final int SELF = 2;
    static final String SELF_TEXT = "本人";
    /** Insurance states (InsuranceInfoState) and order states (OrderStatus) used here. */
    static final int UNPAID = 5, PAID = 6, IN_FORCE = 7, EXPIRED = 12;
    static final int ORDER_UNPAID = 1, ORDER_PAID = 4, ORDER_REMOVED = 10;
    /** An in-force policy ending within this many days already waits for renewal. */
    static final int RENEWAL_DAYS = 30;
    /** Gold beans for the user's first comment and for each later one; growth for every comment. */
    static final int FIRST_COMMENT_GOLD = 100, COMMENT_GOLD = 10, COMMENT_GROWTH = 5;

    private static final Map<MockBackend, GuaranteeEndpoints> AREAS =
            Collections.synchronizedMap(new WeakHashMap<>());
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.ROOT);

    private final MockBackend backend;
    private boolean loaded;
    /** user id → family members in the order added; a user with an entry has the assistant on */
    private final Map<Integer, List<Member>> families = new HashMap<>();
    private int nextMemberId = 3001;
    private final List<Order> orders = new ArrayList<>();
    /** insure number → the comment on it */
    private final Map<Long, JsonObject> comments = new LinkedHashMap<>();
    /** e-receipts sent: {insureNum, email} */
    private final List<JsonObject> receipts = new ArrayList<>();
    /** insure numbers a renewal counselor was booked for */
    private final List<String> counselorBookings = new ArrayList<>();

    /** One family member of a user (FamilyMemberBean without the computed fields). */
    public static class Member {
        public int Id;
        public String CName;
        public int Relationship;
        public String RelationshipText;
    }

    /** An order with its insurances (seeded from "guaranteeOrders"). */
    public static class Order {
        public String orderNum;
        public int userId;
        public String createTime;
        public int status;
        public String projectName = "";
        public List<Insurance> insurances = new ArrayList<>();
    }

    /** One insurance (policy) of an order; premium in fen. */
    public static class Insurance {
        public long insureNum;
        public int productId;
        public int planId;
        public String applicant;
        public List<String> insured = new ArrayList<>();
        public String startDate;
        public String endDate;
        public long premium;
        /** deleted from the user's records (MyPolicy/DeleteInsure) */
        public boolean deleted;
        transient Order order;
    }

    private GuaranteeEndpoints(MockBackend backend) {
        this.backend = backend;
    }

    static void register(MockBackend b) {
        GuaranteeEndpoints g = new GuaranteeEndpoints(b);
        AREAS.put(b, g);
        b.on("Security/GetRelationshipList", Access.PUBLIC, call -> b.list("securityRelationships"));
        b.on("Security/GetFamilyMemberList", Access.LOGIN, g::memberList);
        b.on("Security/EnableFamilyAssistant", Access.LOGIN, g::enableAssistant);
        b.on("Security/AddFamilyMember", Access.LOGIN, g::addMember);
        b.on("MySafe/GetEvaluationRptDetail", Access.LOGIN, g::reportDetail);
        b.on("api/my/policy/orderInsuranceNumDetail", Access.LOGIN, g::tabCounts);
        b.on("api/my/policy/orderListByUser", Access.LOGIN, g::orderList);
        b.on("api/my/policy/insuranceListByUser", Access.LOGIN, g::insuranceList);
        b.on("api/payment/remove", Access.LOGIN, g::removeOrder);
        b.on("api/my/policy/sendReceipt", Access.LOGIN, g::sendReceipt);
        b.on("api/my/policy/renewalData", Access.LOGIN, g::renewalData);
        b.on("api/my/policy/commentInsurance", Access.LOGIN, g::comment);
        b.on("mypolicy/GetPolicyListByCName", Access.LOGIN, g::legacyPolicyList);
        b.on("MyPolicy/DeleteInsure", Access.LOGIN, g::legacyDelete);
        b.onRaw("renewal/counselor", g::bookCounselor);
    }

    /** This area of that backend (for tests reading its state). */
    public static GuaranteeEndpoints of(MockBackend b) {
        return AREAS.get(b);
    }

    // ---- state for tests ----

    /** The user's family members (empty while the assistant is off). */
    public synchronized List<Member> members(int userId) {
        load();
        List<Member> list = families.get(userId);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public synchronized Order order(String orderNum) {
        load();
        for (Order o : orders) {
            if (o.orderNum.equals(orderNum)) {
                return o;
            }
        }
        return null;
    }

    /** The comment on that insurance ({attitudeLevel, speedLevel, descLevel, comment, gold, growth}), or null. */
    public synchronized JsonObject comment(long insureNum) {
        return comments.get(insureNum);
    }

    /** Receipts sent so far: {insureNum, email}. */
    public synchronized List<JsonObject> receipts() {
        return new ArrayList<>(receipts);
    }

    public synchronized List<String> counselorBookings() {
        return new ArrayList<>(counselorBookings);
    }

    // ---- seed ----

    private synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        for (JsonElement e : backend.list("familyAssistants")) {
            JsonObject f = e.getAsJsonObject();
            List<Member> members = new ArrayList<>();
            for (Member m : backend.gson.fromJson(f.get("members"), Member[].class)) {
                m.Id = nextMemberId++;
                members.add(m);
            }
            families.put(f.get("userId").getAsInt(), members);
        }
        for (Order o : backend.gson.fromJson(backend.list("guaranteeOrders"), Order[].class)) {
            for (Insurance i : o.insurances) {
                i.order = o;
            }
            orders.add(o);
        }
    }

    // ---- family guarantee assistant (J46) ----

    /** Id (0 = all members, else that member) → List<FamilyMemberBean>; empty while the assistant is off. */
    private Object memberList(Call call) {
        load();
        int id = call.integer("Id", 0);
        JsonArray list = new JsonArray();
        for (Member m : members(call.user.id)) {
            if (id == 0 || m.Id == id) {
                list.add(memberBean(call.user.id, m));
            }
        }
        return list;
    }

    /**
     * CName → opens the assistant with the user as its first member, List<FamilyMemberBean>. Without a name:
     * 5001 with the suggested name {CName} (the user's nickname) so the client asks for it.
     */
    private Object enableAssistant(Call call) throws Fail {
        load();
        List<Member> members = families.get(call.user.id);
        if (members != null) {
            return memberList(call);
        }
        String name = call.str("CName");
        if (name == null || name.trim().isEmpty()) {
            JsonObject suggestion = new JsonObject();
            suggestion.addProperty("CName", call.user.nickName == null ? "" : call.user.nickName);
            throw new Fail(5001, "请填写您的真实姓名", suggestion);
        }
        checkName(name);
        members = new ArrayList<>();
        members.add(member(name.trim(), SELF, SELF_TEXT));
        families.put(call.user.id, members);
        call.msg = "开通成功";
        return memberList(call);
    }

    /** CName, Relationship, RelationshipText → the member is added (names are unique within a family). */
    private Object addMember(Call call) throws Fail {
        load();
        List<Member> members = families.get(call.user.id);
        if (members == null) {
            throw new Fail(1, "请先开通家庭保障助手");
        }
        String name = call.str("CName");
        checkName(name);
        int relationship = call.integer("Relationship", -1);
        String relationText = null;
        for (JsonElement e : backend.list("securityRelationships")) {
            if (e.getAsJsonObject().get("Value").getAsInt() == relationship) {
                relationText = e.getAsJsonObject().get("Name").getAsString();
            }
        }
        if (relationText == null) {
            throw new Fail(1, "请选择成员关系");
        }
        for (Member m : members) {
            if (m.CName.equals(name.trim())) {
                throw new Fail(1, "家庭成员" + m.CName + "已存在");
            }
        }
        members.add(member(name.trim(), relationship, relationText));
        call.msg = "添加成功";
        return null;
    }

    /** 2-30 Chinese characters or letters (blanks and "·" inside), as the client checks but bounded. */
    private static void checkName(String name) throws Fail {
        String n = name == null ? "" : name.trim();
        if (!n.matches("[\\u4e00-\\u9fa5A-Za-z·• ]{2,30}")) {
            throw new Fail(1, "姓名只能为2位以上汉字或英文字母！");
        }
    }

    private Member member(String name, int relationship, String text) {
        Member m = new Member();
        m.Id = nextMemberId++;
        m.CName = name;
        m.Relationship = relationship;
        m.RelationshipText = text;
        return m;
    }

    /** FamilyMemberBean: the member with its newest report's state and score and its policies in force. */
    private JsonObject memberBean(int userId, Member m) {
        JsonObject o = backend.gson.toJsonTree(m).getAsJsonObject();
        List<JsonObject> reports = reports(userId, m.CName);
        JsonObject latest = reports.isEmpty() ? null : reports.get(0);
        o.addProperty("IsEvaluate", latest != null);
        o.addProperty("IsEvaluateCompleted", latest != null && latest.get("completed").getAsBoolean());
        o.addProperty("EvaluateScore", latest != null && latest.get("completed").getAsBoolean()
                ? latest.get("score").getAsInt() : 0);
        o.addProperty("EvaluateUrl", backend.data().get("familyEvaluateUrl").getAsString());
        int valid = 0;
        for (Insurance i : insurances(userId, m.CName)) {
            if (state(i) == IN_FORCE) {
                valid++;
            }
        }
        o.addProperty("ValidPolicyCount", valid);
        return o;
    }

    /** The user's reports on that person, newest first. */
    private List<JsonObject> reports(int userId, String cName) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : backend.list("guaranteeReports")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("userId").getAsInt() == userId && r.get("cName").getAsString().equals(cName)) {
                list.add(r);
            }
        }
        list.sort((a, b) -> b.get("time").getAsString().compareTo(a.get("time").getAsString()));
        return list;
    }

    /**
     * evaName, rptIndentity (optional) → List<EvaluationRptDetail> of that family member's completed reports,
     * newest first (only the named one when given); each proposal's gap = need - have.
     */
    private Object reportDetail(Call call) throws Fail {
        String name = call.str("evaName");
        String identity = call.str("rptIndentity");
        JsonArray list = new JsonArray();
        for (JsonObject r : reports(call.user.id, name == null ? "" : name)) {
            if (!r.get("completed").getAsBoolean()
                    || identity != null && !identity.isEmpty() && !identity.equals(r.get("rptIdentity").getAsString())) {
                continue;
            }
            JsonObject d = new JsonObject();
            d.addProperty("CreateTime", r.get("time").getAsString());
            d.addProperty("AntiRiskAbilityScores", r.get("score").getAsInt());
            d.addProperty("BeatTheRatio", r.get("beatRatio").getAsDouble());
            d.addProperty("EvaluateUrl", backend.data().get("familyEvaluateUrl").getAsString());
            d.addProperty("ViewUrl", r.get("viewUrl").getAsString());
            d.addProperty("ShareUrl", r.get("shareUrl").getAsString());
            JsonArray proposals = new JsonArray();
            for (JsonElement p : r.getAsJsonArray("proposals")) {
                JsonObject proposal = p.getAsJsonObject().deepCopy();
                proposal.addProperty("DemandCoverage", Math.max(0, proposal.get("NeedCoverage").getAsDouble()
                        - proposal.get("HaveCoverage").getAsDouble()));
                proposals.add(proposal);
            }
            d.add("InsureProposals", proposals);
            list.add(d);
        }
        if (list.size() == 0) {
            throw new Fail(1, "暂无评测报告");
        }
        return list;
    }

    // ---- orders and policies (J47, J48) ----

    private static LocalDate day(String s) {
        return LocalDate.parse(s.substring(0, 10), DAY);
    }

    /** 5 unpaid, else by dates: 6 paid (not started), 7 in force, 12 expired. */
    static int state(Insurance i) {
        if (i.order.status != ORDER_PAID) {
            return UNPAID;
        }
        LocalDate today = LocalDate.now();
        if (today.isBefore(day(i.startDate))) {
            return PAID;
        }
        return today.isAfter(day(i.endDate)) ? EXPIRED : IN_FORCE;
    }

    /** Paid, ended or ending within RENEWAL_DAYS, and its product has a renewal rule. */
    private boolean awaitsRenewal(Insurance i) {
        int s = state(i);
        return (s == EXPIRED || s == IN_FORCE && !LocalDate.now().plusDays(RENEWAL_DAYS).isBefore(day(i.endDate)))
                && rule(i) != null;
    }

    private JsonObject rule(Insurance i) {
        for (JsonElement e : backend.list("renewalRules")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("productId").getAsInt() == i.productId && r.get("planId").getAsInt() == i.planId) {
                return r;
            }
        }
        return null;
    }

    private JsonObject product(int productId, int planId) {
        for (JsonElement e : backend.list("policyProducts")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("productId").getAsInt() == productId && p.get("planId").getAsInt() == planId) {
                return p;
            }
        }
        throw new IllegalStateException("no policy product " + productId + "/" + planId);
    }

    /** The user's orders not removed, newest first. */
    private List<Order> orders(int userId) {
        load();
        List<Order> list = new ArrayList<>();
        for (Order o : orders) {
            if (o.userId == userId && o.status != ORDER_REMOVED) {
                list.add(o);
            }
        }
        list.sort((a, b) -> b.createTime.compareTo(a.createTime));
        return list;
    }

    /** The user's insurances not deleted, newest order first; insuredName null = everyone's. */
    private List<Insurance> insurances(int userId, String insuredName) {
        List<Insurance> list = new ArrayList<>();
        for (Order o : orders(userId)) {
            for (Insurance i : o.insurances) {
                if (!i.deleted && (insuredName == null || i.insured.contains(insuredName))) {
                    list.add(i);
                }
            }
        }
        return list;
    }

    /** The insured-name filter of a query: keyType 1 with a keyword, else none. */
    private static String insuredFilter(JsonObject query) {
        if (query != null && query.has("keyType") && query.get("keyType").getAsInt() == 1 && query.has("keyWord")
                && !query.get("keyWord").getAsString().isEmpty()) {
            return query.get("keyWord").getAsString();
        }
        return null;
    }

    /** Whether the insurance is in the list of that insuranceStatus (0 = all). */
    private boolean matches(int status, Insurance i) {
        int s = state(i);
        switch (status) {
            case PAID:
                return s != UNPAID;
            case IN_FORCE:
                return s == IN_FORCE;
            case 98:
                return awaitsRenewal(i);
            default:
                return true;
        }
    }

    /** AppInsureNumQuery {keyWord, keyType} → AppOrderInsureNumDetail (the five tab counts). */
    private Object tabCounts(Call call) {
        String name = insuredFilter(call.args);
        JsonObject d = new JsonObject();
        int all = 0, waiting = 0;
        for (Order o : orders(call.user.id)) {
            boolean match = false;
            for (Insurance i : o.insurances) {
                match |= !i.deleted && (name == null || i.insured.contains(name));
            }
            if (match) {
                all++;
                waiting += o.status == ORDER_UNPAID ? 1 : 0;
            }
        }
        int paid = 0, inForce = 0, renewal = 0;
        for (Insurance i : insurances(call.user.id, name)) {
            paid += matches(PAID, i) ? 1 : 0;
            inForce += matches(IN_FORCE, i) ? 1 : 0;
            renewal += matches(98, i) ? 1 : 0;
        }
        d.addProperty("allOrderNum", all);
        d.addProperty("waitPayNum", waiting);
        d.addProperty("paySuccessNum", paid);
        d.addProperty("guarantingNum", inForce);
        d.addProperty("unrenewalNum", renewal);
        return d;
    }

    /** ListRequestBean {page, query {orderStatus (absent all, 1 unpaid)}} → Pagination<AppOrderInfo>. */
    private Object orderList(Call call) {
        JsonObject query = call.args.has("query") ? call.args.getAsJsonObject("query") : new JsonObject();
        Integer status = query.has("orderStatus") ? query.get("orderStatus").getAsInt() : null;
        List<JsonObject> rows = new ArrayList<>();
        for (Order o : orders(call.user.id)) {
            if (status == null || o.status == status) {
                rows.add(orderInfo(o));
            }
        }
        return page(call, rows);
    }

    /**
     * ListRequestBean {page, query {insuranceStatus (absent all, 6 paid, 7 in force, 98 awaiting renewal),
     * keyType 1 + keyWord = insured name}} → Pagination<AppInsuranceInfo>.
     */
    private Object insuranceList(Call call) {
        JsonObject query = call.args.has("query") ? call.args.getAsJsonObject("query") : new JsonObject();
        int status = query.has("insuranceStatus") ? query.get("insuranceStatus").getAsInt() : 0;
        List<JsonObject> rows = new ArrayList<>();
        for (Insurance i : insurances(call.user.id, insuredFilter(query))) {
            if (matches(status, i)) {
                rows.add(insuranceInfo(i));
            }
        }
        return page(call, rows);
    }

    /** Pagination {total, data} of page.pageIndex (1-based) of page.pageSize rows. */
    private static JsonObject page(Call call, List<JsonObject> rows) {
        JsonObject page = call.args.has("page") ? call.args.getAsJsonObject("page") : new JsonObject();
        int index = page.has("pageIndex") ? Math.max(1, page.get("pageIndex").getAsInt()) : 1;
        int size = page.has("pageSize") ? Math.max(1, page.get("pageSize").getAsInt()) : 10;
        JsonArray data = new JsonArray();
        for (int k = (index - 1) * size; k < rows.size() && k < index * size; k++) {
            data.add(rows.get(k));
        }
        JsonObject p = new JsonObject();
        p.addProperty("total", rows.size());
        p.add("data", data);
        return p;
    }

    private JsonObject orderInfo(Order o) {
        JsonObject d = new JsonObject();
        d.addProperty("orderNum", o.orderNum);
        d.addProperty("createTime", o.createTime);
        d.addProperty("orderStatus", o.status);
        d.addProperty("fullProjectPlanName", o.projectName);
        JsonArray list = new JsonArray();
        long total = 0;
        for (Insurance i : o.insurances) {
            if (!i.deleted) {
                list.add(insuranceInfo(i));
                total += i.premium;
            }
        }
        d.addProperty("insureCount", list.size());
        d.addProperty("totalPremium", total);
        JsonArray buttons = new JsonArray();
        if (o.status == ORDER_UNPAID) {
            buttons.add("201");
            buttons.add("203");
        } else {
            buttons.add("202");
        }
        d.add("orderButtons", buttons);
        d.add("appInsuranceInfoList", list);
        return d;
    }

    private JsonObject insuranceInfo(Insurance i) {
        JsonObject p = product(i.productId, i.planId);
        int state = state(i);
        JsonObject d = new JsonObject();
        d.addProperty("orderNum", i.order.orderNum);
        d.addProperty("insureNum", i.insureNum);
        d.addProperty("userId", i.order.userId);
        d.addProperty("productId", i.productId);
        d.addProperty("planId", i.planId);
        d.addProperty("productName", p.get("productName").getAsString());
        d.addProperty("planName", p.get("planName").getAsString());
        d.addProperty("companyLogoUrl", p.get("companyLogoUrl").getAsString());
        d.addProperty("startDate", i.startDate);
        d.addProperty("endDate", i.endDate);
        d.addProperty("deallineText", i.startDate + " 至 " + i.endDate);
        d.addProperty("payAmount", i.premium);
        d.addProperty("state", state);
        d.addProperty("orderStatus", i.order.status);
        d.addProperty("orderCreateTime", i.order.createTime);
        d.add("insuredPersonNameList", backend.gson.toJsonTree(i.insured));
        d.addProperty("isOldInsure", false);
        JsonObject product = new JsonObject();
        product.addProperty("status", p.get("status").getAsInt());
        product.addProperty("planId", i.planId);
        for (String flag : new String[]{"isAndroidApp", "isH5", "isIosApp", "isPc"}) {
            product.addProperty(flag, p.get(flag).getAsInt());
        }
        product.addProperty("toastMsg", p.get("isAndroidApp").getAsInt() == 1 ? "" : "该产品暂不支持在App中查看");
        d.add("insuranceProduct", product);
        JsonArray buttons = new JsonArray();
        if (state != UNPAID) {
            String base = backend.baseUrl();
            d.addProperty("receiptUrl", base + "h5/receipt/" + i.insureNum);
            d.addProperty("applyClaimUrl", base + "h5/claims/apply?insureNum=" + i.insureNum);
            d.addProperty("viewClaimUrl", base + "h5/claims/view?insureNum=" + i.insureNum);
            buttons.add("107");
            buttons.add(comments.containsKey(i.insureNum) ? "112" : "103");
            if (awaitsRenewal(i)) {
                buttons.add("105");
            }
            buttons.add("111");
            if (state == IN_FORCE) {
                buttons.add("109");
            }
        }
        d.add("showButtons", buttons);
        return d;
    }

    /** The user's insurance with that number (not deleted). */
    private Insurance insurance(Call call, String insureNum) throws Fail {
        for (Insurance i : insurances(call.user.id, null)) {
            if (String.valueOf(i.insureNum).equals(insureNum == null ? "" : insureNum.trim())) {
                return i;
            }
        }
        throw new Fail(1, "保单不存在");
    }

    /** orderNum → the unpaid order is removed; 10225 if it is gone already; a paid order stays. */
    private Object removeOrder(Call call) throws Fail {
        Order o = order(call.str("orderNum") == null ? "" : call.str("orderNum"));
        if (o == null || o.userId != call.user.id || o.status == ORDER_REMOVED) {
            throw new Fail(10225, "订单不存在或已删除");
        }
        if (o.status != ORDER_UNPAID) {
            throw new Fail(1, "已支付的订单不能删除");
        }
        o.status = ORDER_REMOVED;
        call.msg = "删除成功";
        return null;
    }

    /**
     * url (an insurance's receiptUrl) → the e-receipt of that paid insurance is sent to the user's verified
     * e-mail; the text to show.
     */
    private Object sendReceipt(Call call) throws Fail {
        String url = call.str("url");
        String prefix = backend.baseUrl() + "h5/receipt/";
        if (url == null || !url.startsWith(prefix)) {
            throw new Fail(1, "电子签收单地址无效");
        }
        Insurance i = insurance(call, url.substring(prefix.length()));
        if (state(i) == UNPAID) {
            throw new Fail(1, "保单未支付，暂无电子签收单");
        }
        User u = call.user;
        if (u.email == null || u.email.isEmpty() || !u.authEmail) {
            throw new Fail(1, "请先绑定并验证邮箱");
        }
        JsonObject r = new JsonObject();
        r.addProperty("insureNum", i.insureNum);
        r.addProperty("email", u.email);
        receipts.add(r);
        call.msg = "发送成功";
        return "保单" + i.insureNum + "的电子签收单已发送至" + u.email + "，请注意查收";
    }

    private JsonObject renewalProduct(int productId, int planId) {
        JsonObject p = product(productId, planId);
        JsonObject r = new JsonObject();
        for (String key : new String[]{"productId", "planId", "productName", "planName", "companyId", "companyName",
                "companyLogoUrl", "labelList", "isAndroidApp", "isH5", "isIosApp", "isPc"}) {
            r.add(key, p.get(key));
        }
        return r;
    }

    /**
     * insureNum → InsureRenewal by the rule of its product: 1 renewable (renewalProduct = its own product),
     * 11/7 renew as the replacement product, other types only a message (book a counselor).
     */
    private Object renewalData(Call call) throws Fail {
        Insurance i = insurance(call, call.str("insureNum"));
        JsonObject rule = rule(i);
        if (rule == null || state(i) == UNPAID) {
            throw new Fail(1, "该保单暂不支持续保");
        }
        JsonObject d = new JsonObject();
        int type = rule.get("renewalType").getAsInt();
        d.addProperty("insureNum", String.valueOf(i.insureNum));
        d.addProperty("renewalType", type);
        d.addProperty("isRestrictedEdit", type == 1);
        d.addProperty("hasClaim", false);
        d.addProperty("notifyMessage", rule.get("notifyMessage").getAsString());
        d.add("renewalProduct", renewalProduct(i.productId, i.planId));
        if (rule.has("replaceProductId")) {
            d.add("replaceProduct", renewalProduct(rule.get("replaceProductId").getAsInt(),
                    rule.get("replacePlanId").getAsInt()));
        }
        return d;
    }

    /** GET renewal/counselor?insureNum= (outside the wire protocol) → "(" + {IsSuccess} + ")". */
    private String bookCounselor(Map<String, String> query) {
        String insureNum = query.get("insureNum");
        boolean ok = false;
        synchronized (this) {
            for (Order o : orders) {
                for (Insurance i : o.insurances) {
                    if (String.valueOf(i.insureNum).equals(insureNum) && !counselorBookings.contains(insureNum)) {
                        counselorBookings.add(insureNum);
                        ok = true;
                    }
                }
            }
        }
        return "({\"IsSuccess\":" + ok + "})";
    }

    /**
     * EvaluateDtoRqs {insureNum, type, attitudeLevel, speedLevel, descLevel (1-5), comment} → one comment per
     * paid insurance; gold beans (more for the user's first, added to the wallet) and growth → CommentResultDtoRps.
     */
    private Object comment(Call call) throws Fail {
        Insurance i = insurance(call, call.str("insureNum"));
        if (state(i) == UNPAID) {
            throw new Fail(1, "保单未支付，暂不能评价");
        }
        if (comments.containsKey(i.insureNum)) {
            throw new Fail(1, "该保单已评价");
        }
        JsonObject c = new JsonObject();
        for (String level : new String[]{"attitudeLevel", "speedLevel", "descLevel"}) {
            int v = call.integer(level, 0);
            if (v < 1 || v > 5) {
                throw new Fail(1, "评分须为1-5星");
            }
            c.addProperty(level, v);
        }
        String text = call.str("comment") == null ? "" : call.str("comment").trim();
        if (text.isEmpty()) {
            throw new Fail(1, "请填写评价内容");
        }
        if (text.length() > 100) {
            throw new Fail(1, "评价内容不能超过100字");
        }
        boolean first = true;
        for (JsonObject other : comments.values()) {
            first &= other.get("userId").getAsInt() != call.user.id;
        }
        int gold = first ? FIRST_COMMENT_GOLD : COMMENT_GOLD;
        c.addProperty("userId", call.user.id);
        c.addProperty("type", call.integer("type", 0));
        c.addProperty("comment", text);
        c.addProperty("gold", gold);
        c.addProperty("growth", COMMENT_GROWTH);
        comments.put(i.insureNum, c);
        call.user.growth += COMMENT_GROWTH;
        WalletContactEndpoints.of(backend).wallet(call.user.id).gold += gold;
        call.msg = "评价成功";
        JsonObject rps = new JsonObject();
        rps.addProperty("resultStatus", true);
        rps.addProperty("goldenCount", gold);
        rps.addProperty("growthCount", COMMENT_GROWTH);
        return rps;
    }

    // ---- legacy policy list (ACT_WhoseGuarantee) ----

    /** Legacy PolicyState: 1 unpaid, 2 paid not started, 3 in force, 4 expired. */
    private static int legacyState(Insurance i) {
        switch (state(i)) {
            case UNPAID:
                return 1;
            case PAID:
                return 2;
            case IN_FORCE:
                return 3;
            default:
                return 4;
        }
    }

    /**
     * CName → BaoZhangInsRps {Count, OrderList, UnEffectiveList}: one OrderList per order with that person's
     * insurances (legacy PascalCase fields, amounts in yuan); UnEffectiveList = those not in force.
     */
    private Object legacyPolicyList(Call call) throws Fail {
        String name = call.str("CName");
        if (name == null || name.trim().isEmpty()) {
            throw new Fail(1, "请指定被保险人");
        }
        JsonArray all = new JsonArray();
        JsonArray notEffective = new JsonArray();
        for (Order o : orders(call.user.id)) {
            JsonArray policies = new JsonArray();
            double total = 0;
            int firstState = 0;
            for (Insurance i : o.insurances) {
                if (!i.deleted && i.insured.contains(name.trim())) {
                    policies.add(legacyPolicy(i));
                    total += i.premium / 100.0;
                    firstState = firstState == 0 ? legacyState(i) : firstState;
                }
            }
            if (policies.size() == 0) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.add("PolicyList", policies);
            row.addProperty("IsProject", false);
            row.addProperty("IsCanPay", o.status == ORDER_UNPAID);
            row.addProperty("IsPay", o.status == ORDER_PAID);
            row.addProperty("ActPayMoney", total);
            all.add(row);
            if (firstState != 3) {
                notEffective.add(row);
            }
        }
        JsonObject rps = new JsonObject();
        rps.addProperty("Count", all.size());
        rps.add("OrderList", all);
        rps.add("UnEffectiveList", notEffective);
        return rps;
    }

    private JsonObject legacyPolicy(Insurance i) {
        JsonObject p = product(i.productId, i.planId);
        int state = legacyState(i);
        JsonObject d = new JsonObject();
        d.addProperty("InsureNum", String.valueOf(i.insureNum));
        d.addProperty("OrderNum", i.order.orderNum);
        d.addProperty("ProductId", i.productId);
        d.addProperty("PlanId", i.planId);
        d.addProperty("ProductName", p.get("productName").getAsString());
        d.addProperty("PlanName", p.get("planName").getAsString());
        d.addProperty("CompanyName", p.get("companyName").getAsString());
        d.addProperty("CompanyLogo", p.get("companyLogoUrl").getAsString());
        d.addProperty("Applicant", i.applicant);
        d.addProperty("Insurant", String.join(",", i.insured));
        d.addProperty("TotalPrice", i.premium / 100.0);
        d.addProperty("StartDate", i.startDate);
        d.addProperty("EndDate", i.endDate);
        d.addProperty("CreateTime", i.order.createTime);
        d.addProperty("LastPayTime", day(i.order.createTime).plusDays(1).format(DAY));
        d.addProperty("IsPay", state != 1);
        d.addProperty("PolicyState", state);
        d.addProperty("PolicyStateText", new String[]{"", "待支付", "已支付", "保障中", "已失效"}[state]);
        d.addProperty("IsCanDownLoadPolicy", state == 3 || state == 4);
        d.addProperty("CanVisitDetail", p.get("status").getAsInt() == 1);
        d.addProperty("PolicyType", 1);
        d.addProperty("ProductUrl", backend.baseUrl() + "h5/product/" + i.productId + "?planId=" + i.planId);
        return d;
    }

    /** insureNum, policyType → the record of an expired policy is deleted; policies still valid stay. */
    private Object legacyDelete(Call call) throws Fail {
        Insurance i = insurance(call, call.str("insureNum"));
        if (legacyState(i) != 4) {
            throw new Fail(1, "仅可删除已失效的保单");
        }
        i.deleted = true;
        call.msg = "删除成功";
        return null;
    }
}
