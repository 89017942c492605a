package com.dradera.mobile.server;

import com.dradera.mobile.server.MockBackend.Access;
import com.dradera.mobile.server.MockBackend.Call;
import com.dradera.mobile.server.MockBackend.Fail;
import com.dradera.mobile.server.WalletContactEndpoints.Frozen;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Part of MockBackend, which replaces the app's backend for tests and the launcher: the settlement and
 * cashier of the confirm-order screen (unpaid insurances, wallet with balance, gold beans and red envelopes,
 * orders paid on site or left to a gateway, the shipping address, the area tree), the legacy native insure
 * form (frequent contacts of the safety and wallet/contact areas, Insure/SaveInsure, pay/PayInsure) and the health notice
 * (its page and the answers). Seeded from the "order*" keys of backend-data.json, joined by the insurances
 * api/insure/create makes (the product area); amounts are in fen as the client counts them. The balance and
 * gold beans are the wallet area's (WalletContactEndpoints.of(backend)). Each order made here is handed over to
 * the policy area too (its cashier, pay result, order detail and gateway notice), whose settling pays it here.
 */
public class OrderEndpoints {

    private static final Map<MockBackend, OrderEndpoints> AREAS = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    static final int BALANCE = 1001;
    static final int GOLD_BEAN = 1003;
    static final int RED_ENVELOPE = 1022;
    static final int PAY_ONSITE = 1;
    static final int PAY_GATEWAY = 2;

    /** An insurance waiting for payment ("unpaid"), held by a gateway order ("paying") or "paid". */
    static class Insurance {
        long insureNum;
        int userId;
        JsonObject item;
        long premium;
        int planId;
        /** ID numbers of the insured people (a second purchase of the same plan asks first: 2002) */
        List<String> insurantCards = new ArrayList<>();
        String status = "unpaid";
        String orderNum;
        /** the SaveInsure JSON of a legacy insure form, null for other insurances */
        JsonObject saved;
        /** the product area's record of an insurance made by api/insure/create (its status follows this one) */
        JsonObject created;
    }

    static class Envelope {
        JsonObject data;
        /** available, frozen, used */
        String state = "available";
        String orderNum;

        String serial() {
            return data.get("voucherSerialNo").getAsString();
        }

        long amount() {
            return data.get("amount").getAsLong();
        }

        long threshold() {
            return data.get("thresholdAmount").getAsLong();
        }
    }

    /**
     * Envelopes of this area; the money itself (balance in fen, gold beans and what orders hold frozen of them)
     * is the wallet area's.
     */
    static class Wallet {
        WalletContactEndpoints.Wallet money;
        final List<Envelope> envelopes = new ArrayList<>();
    }

    static class Order {
        String orderNum;
        int userId;
        List<Long> insureNums = new ArrayList<>();
        long total;
        long onsite;
        long gatewayDue;
        int paymentType;
        String status;
        JsonObject shipAddress;
    }

    private final MockBackend backend;
    private boolean seeded;
    private final List<Insurance> insurances = new ArrayList<>();
    /** settlement uuid → insure numbers */
    private final Map<String, List<Long>> settlements = new HashMap<>();
    private final Map<Integer, Wallet> wallets = new HashMap<>();
    private final Map<Integer, JsonObject> addresses = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private int nextOrder = 70001;
    private long nextInsureNum = 17090100001L;
    /** accepted health-notice answers (NotifyStr JSON + user id), the list index + 7001 being the id */
    private final List<JsonObject> notifyAnswers = new ArrayList<>();

    /** pay/PayInsure of the policy area registered before this one: it answers for the insurances kept there. */
    private MockBackend.Handler policyPayInsure;
    /** The policy area's gateway payment (pay ways, payVerify, payByGateway): it answers for the orders kept there. */
    private MockBackend.Handler policyGateways;
    private MockBackend.Handler policyPayVerify;
    private MockBackend.Handler policyPayByGateway;

    private OrderEndpoints(MockBackend backend) {
        this.backend = backend;
    }

    static void register(MockBackend b) {
        OrderEndpoints o = new OrderEndpoints(b);
        AREAS.put(b, o);
        b.on("api/settlement/getSettle", Access.LOGIN, o::getSettle);
        b.on("api/my/account/detailedAccountBalanceInfo", Access.LOGIN, call -> o.balanceInfo(call.user.id));
        b.on("api/my/account/activateRedEnvelope", Access.LOGIN, o::activateRedEnvelope);
        b.on("api/my/account/unfreezeCurrenciesInOrder", Access.LOGIN, o::unfreeze);
        b.on("api/my/shipping/updateAddress", Access.LOGIN, o::updateAddress);
        b.on("api/area/getByLevelAndCode", Access.PUBLIC, o::areas);
        b.on("api/payment/create", Access.LOGIN, o::createPayment);
        o.policyGateways = b.handler("api/payment/gateways");
        b.on("api/payment/gateways", Access.LOGIN, o::gateways);
        o.policyPayVerify = b.handler("api/payment/payVerify");
        b.on("api/payment/payVerify", Access.LOGIN, o::payVerify);
        o.policyPayByGateway = b.handler("api/payment/payByGateway");
        b.on("api/payment/payByGateway", Access.LOGIN, o::payByGateway);
        b.on("MyContacts/GetContactList", Access.LOGIN, o::contactList);
        b.on("MyContacts/GetContactById", Access.LOGIN, o::contactById);
        b.on("Insure/SaveInsure", Access.LOGIN, o::saveInsure);
        o.policyPayInsure = b.handler("pay/PayInsure");
        b.on("pay/PayInsure", Access.LOGIN, o::payInsure);
        b.on("h5/health-notice", Access.PUBLIC, o::healthNoticePage);
        b.on("Product/AddNotifyAnswer", Access.LOGIN, o::addNotifyAnswer);
    }

    /** The order area of that backend (for tests reading its state). */
    public static OrderEndpoints of(MockBackend b) {
        return AREAS.get(b);
    }

    // ---- state, seeded from the data file on first use ----

    private void seed() {
        if (seeded) {
            return;
        }
        seeded = true;
        for (JsonElement e : backend.list("orderInsurances")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            Insurance ins = new Insurance();
            ins.userId = item.remove("userId").getAsInt();
            for (JsonElement card : item.remove("insurantCards").getAsJsonArray()) {
                ins.insurantCards.add(card.getAsString());
            }
            ins.insureNum = item.get("insureNum").getAsLong();
            ins.premium = item.get("premium").getAsLong();
            ins.planId = item.get("productPlanId").getAsInt();
            ins.item = item;
            insurances.add(ins);
        }
        for (JsonElement e : backend.list("orderRedEnvelopes")) {
            JsonObject w = e.getAsJsonObject();
            Wallet wallet = new Wallet();
            for (JsonElement r : w.getAsJsonArray("redEnvelopes")) {
                Envelope env = new Envelope();
                env.data = r.getAsJsonObject().deepCopy();
                wallet.envelopes.add(env);
            }
            wallets.put(w.get("userId").getAsInt(), wallet);
        }
    }

    /** The product area's insurances from api/insure/create join the ones to pay here, once each. */
    private void importCreated() {
        for (JsonObject created : backend.products.insurances()) {
            long num = created.get("insureNum").getAsLong();
            if (!created.get("status").getAsString().equals("unpaid") || insurance(num) != null) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("insureNum", num);
            item.add("productId", created.get("productId"));
            item.add("productName", created.get("productName"));
            item.add("productPlanId", created.get("planId"));
            item.add("productPlanName", created.get("planName"));
            item.add("premium", created.get("premium"));
            item.addProperty("totalNum", 1);
            item.add("applicantName", created.get("userName"));
            item.addProperty("startDate", created.get("insureDate").getAsString());
            item.addProperty("sendType", 1);
            addInsurance(created.get("userId").getAsInt(), item, new ArrayList<>(), null);
            insurance(num).created = created;
        }
    }

    synchronized Wallet wallet(int userId) {
        seed();
        Wallet w = wallets.computeIfAbsent(userId, id -> new Wallet());
        w.money = WalletContactEndpoints.of(backend).wallet(userId);
        return w;
    }

    synchronized Insurance insurance(long insureNum) {
        seed();
        for (Insurance ins : insurances) {
            if (ins.insureNum == insureNum) {
                return ins;
            }
        }
        return null;
    }

    /**
     * Adds an insurance to pay for the user, given as its CartItem (insureNum, productId, productName,
     * productPlanId, productPlanName, premium in fen, totalNum, insurantName[], ...) and the insured people's ID
     * numbers: the legacy Insure/SaveInsure lands here, and so can insurances made by other areas.
     */
    public synchronized void addInsurance(int userId, JsonObject cartItem, List<String> insurantCards, JsonObject saved) {
        seed();
        Insurance ins = new Insurance();
        ins.userId = userId;
        ins.insureNum = cartItem.get("insureNum").getAsLong();
        ins.planId = cartItem.get("productPlanId").getAsInt();
        ins.premium = cartItem.get("premium").getAsLong();
        ins.insurantCards.addAll(insurantCards);
        ins.item = cartItem;
        ins.saved = saved;
        insurances.add(ins);
    }

    /** The user's saved shipping address, null if none. */
    public synchronized JsonObject shipAddress(int userId) {
        return addresses.get(userId);
    }

    /** Available balance in fen. */
    public synchronized long balance(int userId) {
        return wallet(userId).money.balanceFen;
    }

    /** What the user's currencies of that kind (1001 balance, 1003 gold beans) hold frozen on orders, in fen. */
    public synchronized long frozen(int userId, int currencyId) {
        long sum = 0;
        for (Frozen f : wallet(userId).money.frozen) {
            sum += amount(f, currencyId);
        }
        return sum;
    }

    /** The SaveInsure JSON a legacy insure form saved under that number, null if none. */
    public synchronized JsonObject savedInsure(long insureNum) {
        Insurance ins = insurance(insureNum);
        return ins == null ? null : ins.saved;
    }

    /** The health-notice answers accepted under that id, null if none. */
    public synchronized JsonObject notifyAnswer(int id) {
        int i = id - 7001;
        return i >= 0 && i < notifyAnswers.size() ? notifyAnswers.get(i) : null;
    }

    /** unpaid, paying (left to a gateway) or paid; null if unknown. */
    public synchronized String insuranceStatus(long insureNum) {
        Insurance ins = insurance(insureNum);
        return ins == null ? null : ins.status;
    }

    /** The order that holds the insurance, null if none. */
    public synchronized String orderOf(long insureNum) {
        Insurance ins = insurance(insureNum);
        return ins == null ? null : ins.orderNum;
    }

    // ---- endpoints ----

    /**
     * uuid → pay.Settlement: the insurances bound to the uuid, else the user's newest one still to pay
     * (then bound to that uuid), with the address, the wallet and the best red envelope.
     */
    private synchronized Object getSettle(Call call) throws Fail {
        seed();
        importCreated();
        String uuid = call.str("uuid");
        List<Insurance> items = new ArrayList<>();
        List<Long> nums = uuid == null ? null : settlements.get(uuid);
        if (nums != null) {
            for (Long n : nums) {
                Insurance ins = insurance(n);
                if (ins != null && ins.userId == call.user.id && !ins.status.equals("paid")) {
                    items.add(ins);
                }
            }
        }
        if (items.isEmpty()) {
            for (int i = insurances.size() - 1; i >= 0; i--) {
                Insurance ins = insurances.get(i);
                if (ins.userId == call.user.id && !ins.status.equals("paid")) {
                    items.add(ins);
                    break;
                }
            }
            if (items.isEmpty()) {
                throw new Fail(1, "没有待支付的保单");
            }
            if (uuid != null) {
                List<Long> bound = new ArrayList<>();
                bound.add(items.get(0).insureNum);
                settlements.put(uuid, bound);
            }
        }
        long premium = 0;
        JsonArray cartItems = new JsonArray();
        for (Insurance ins : items) {
            premium += ins.premium;
            cartItems.add(ins.item);
        }
        JsonObject group = new JsonObject();
        group.add("cartItems", cartItems);
        group.addProperty("totalDiscount", 0);
        JsonArray groups = new JsonArray();
        groups.add(group);

        JsonObject user = new JsonObject();
        user.addProperty("userId", call.user.id);
        user.addProperty("userName", call.user.loginName);
        Envelope best = bestEnvelope(wallet(call.user.id), premium);
        JsonObject verification = new JsonObject();
        verification.addProperty("maxBalanceAmount", wallet(call.user.id).money.balanceFen);
        verification.addProperty("maxGolderBeanAmount", wallet(call.user.id).money.gold);
        if (best != null) {
            verification.add("bestRedEnvelope", envelopeJson(best));
        }

        JsonObject settle = new JsonObject();
        settle.addProperty("uuid", uuid);
        settle.addProperty("orderNum", items.get(0).orderNum);
        settle.add("user", user);
        settle.add("cartItemGroups", groups);
        settle.add("shipAddress", addresses.get(call.user.id));
        settle.add("accountBalanceInfo", balanceInfo(call.user.id));
        settle.add("paymentCombinationVerificationResult", verification);
        settle.add("insuranceResults", new JsonArray());
        settle.addProperty("expressFeeAmount", expressFee());
        settle.addProperty("totalPremium", premium);
        settle.addProperty("totalPayableAmount", premium);
        settle.addProperty("totalDiscount", 0);
        settle.addProperty("paymentType", PAY_GATEWAY);
        settle.addProperty("supportOnlinePay", true);
        settle.addProperty("supportOfflinePay", false);
        settle.add("payWayList", backend.data().get("orderPayWays"));
        return settle;
    }

    /** AccountBalanceInfo: balance and gold beans (available + frozen per order), available and frozen envelopes. */
    synchronized JsonObject balanceInfo(int userId) {
        Wallet w = wallet(userId);
        JsonArray balances = new JsonArray();
        balances.add(accountBalance(w, userId, BALANCE, w.money.balanceFen));
        balances.add(accountBalance(w, userId, GOLD_BEAN, w.money.gold));
        JsonArray available = new JsonArray();
        JsonArray frozen = new JsonArray();
        for (Envelope env : w.envelopes) {
            if (env.state.equals("available")) {
                available.add(envelopeJson(env));
            } else if (env.state.equals("frozen")) {
                frozen.add(envelopeJson(env));
            }
        }
        JsonObject envelopes = new JsonObject();
        envelopes.addProperty("userId", userId);
        envelopes.add("availableRedEnvelopes", available);
        envelopes.add("frozenRedEnvelopes", frozen);
        JsonObject info = new JsonObject();
        info.add("accountBalances", balances);
        info.add("accountRedEnvelopeInfo", envelopes);
        return info;
    }

    /** cnyAmount in fen; amount in yuan for the balance, in beans (1 bean = 1 fen) for gold beans. */
    private JsonObject accountBalance(Wallet w, int userId, int currencyId, long available) {
        long frozenSum = 0;
        JsonArray frozenList = new JsonArray();
        for (Frozen f : w.money.frozen) {
            if (amount(f, currencyId) > 0) {
                frozenSum += amount(f, currencyId);
                JsonObject o = new JsonObject();
                o.addProperty("userId", userId);
                o.addProperty("currencyId", currencyId);
                o.addProperty("amount", amount(f, currencyId));
                o.addProperty("cnyAmount", amount(f, currencyId));
                o.addProperty("orderNum", f.orderNum);
                o.addProperty("productName", productName(f.orderNum));
                frozenList.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("userId", userId);
        o.addProperty("currencyId", currencyId);
        o.addProperty("cnyAmount", available);
        o.addProperty("amount", currencyId == BALANCE ? available / 100.0 : available);
        o.addProperty("frozenCnyAmount", frozenSum);
        o.add("frozenAccountBalances", frozenList);
        return o;
    }

    private static JsonObject envelopeJson(Envelope env) {
        JsonObject o = env.data.deepCopy();
        o.remove("voucherPassword");
        o.addProperty("status", env.state.equals("available") ? 1 : env.state.equals("frozen") ? 2 : 3);
        o.addProperty("isFrozen", env.state.equals("frozen"));
        if (env.orderNum != null) {
            o.addProperty("orderNum", env.orderNum);
        }
        return o;
    }

    /** The largest available envelope whose threshold the premium reaches. */
    private static Envelope bestEnvelope(Wallet w, long premium) {
        Envelope best = null;
        for (Envelope env : w.envelopes) {
            if (env.state.equals("available") && env.threshold() <= premium
                    && (best == null || env.amount() > best.amount())) {
                best = env;
            }
        }
        return best;
    }

    private long expressFee() {
        JsonElement fee = backend.data().get("orderExpressFee");
        return fee == null ? 0 : fee.getAsLong();
    }

    /** redEnvelope {voucherSerialNo}: an unclaimed card of that code joins the user's envelopes. */
    private synchronized Object activateRedEnvelope(Call call) {
        Wallet w = wallet(call.user.id);
        JsonObject req = call.arg("redEnvelope") == null ? new JsonObject() : call.arg("redEnvelope").getAsJsonObject();
        String code = req.has("voucherSerialNo") ? req.get("voucherSerialNo").getAsString().trim() : "";
        JsonObject result = new JsonObject();
        for (Wallet other : wallets.values()) {
            for (Envelope env : other.envelopes) {
                if (env.serial().equalsIgnoreCase(code)) {
                    result.addProperty("success", false);
                    result.addProperty("errorInfo", "该红包已被激活");
                    return result;
                }
            }
        }
        for (JsonElement e : backend.list("orderEnvelopeCards")) {
            if (e.getAsJsonObject().get("voucherSerialNo").getAsString().equalsIgnoreCase(code)) {
                Envelope env = new Envelope();
                env.data = e.getAsJsonObject().deepCopy();
                w.envelopes.add(env);
                result.addProperty("success", true);
                result.add("redEnvelope", envelopeJson(env));
                return result;
            }
        }
        result.addProperty("success", false);
        result.addProperty("errorInfo", "红包码不存在");
        return result;
    }

    /** orderNum: the balance, gold beans and envelopes the user's order holds go back to the wallet. */
    private synchronized Object unfreeze(Call call) throws Fail {
        String orderNum = call.str("orderNum");
        if (!release(wallet(call.user.id), orderNum)) {
            throw new Fail(1, "该订单没有冻结的资产");
        }
        call.msg = "解冻成功";
        return null;
    }

    boolean release(Wallet w, String orderNum) {
        boolean any = false;
        for (Iterator<Frozen> it = w.money.frozen.iterator(); it.hasNext(); ) {
            Frozen f = it.next();
            if (f.orderNum.equals(orderNum)) {
                w.money.balanceFen += f.balanceFen;
                w.money.gold += f.gold;
                it.remove();
                any = true;
            }
        }
        for (Envelope env : w.envelopes) {
            if (env.state.equals("frozen") && orderNum.equals(env.orderNum)) {
                env.state = "available";
                env.orderNum = null;
                any = true;
            }
        }
        return any;
    }

    /** shipAddress {name, mobileNo, address, province/city/districtCode+Name} → kept as the user's address. */
    private synchronized Object updateAddress(Call call) throws Fail {
        JsonElement a = call.arg("shipAddress");
        if (a == null || !a.isJsonObject()) {
            throw new Fail(1, "地址不能为空");
        }
        JsonObject addr = a.getAsJsonObject();
        for (String key : new String[]{"name", "mobileNo", "address", "provinceCode", "cityCode", "districtCode"}) {
            if (!addr.has(key) || addr.get(key).getAsString().trim().isEmpty()) {
                throw new Fail(1, "地址信息不完整");
            }
        }
        if (!addr.get("mobileNo").getAsString().matches("1\\d{10}")) {
            throw new Fail(1, "请输入正确的手机号码");
        }
        addresses.put(call.user.id, addr.deepCopy());
        call.msg = "保存成功";
        return null;
    }

    /** area {level, provinceCode, cityCode} → List<AreaV2> of that level under the given parent. */
    private Object areas(Call call) {
        JsonObject req = call.arg("area") == null ? new JsonObject() : call.arg("area").getAsJsonObject();
        int level = req.has("level") ? req.get("level").getAsInt() : 1;
        String parent = level == 2 && req.has("provinceCode") ? req.get("provinceCode").getAsString()
                : level == 3 && req.has("cityCode") ? req.get("cityCode").getAsString() : "";
        JsonArray list = new JsonArray();
        for (JsonElement e : backend.list("orderAreas")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("level").getAsInt() == level && a.get("parent").getAsString().equals(parent)) {
                list.add(areaV2(a));
            }
        }
        return list;
    }

    /** An area with the codes and names of itself and its parents. */
    private JsonObject areaV2(JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.get("id").getAsLong());
        o.addProperty("name", a.get("name").getAsString());
        o.addProperty("level", a.get("level").getAsInt());
        String[] prefix = {"province", "city", "district"};
        JsonObject cur = a;
        while (cur != null) {
            int lv = cur.get("level").getAsInt();
            o.addProperty(prefix[lv - 1] + "Code", cur.get("code").getAsString());
            o.addProperty(prefix[lv - 1] + "Name", cur.get("name").getAsString());
            cur = areaByCode(cur.get("parent").getAsString());
        }
        return o;
    }

    private JsonObject areaByCode(String code) {
        for (JsonElement e : backend.list("orderAreas")) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * createReq: OrderCreate → OrderCreateResult. Checks the insurances, the amounts and the wallet; when the
     * on-site currencies cover the total the order is paid (paymentType 1), otherwise they are frozen on the
     * order and the rest is left to a gateway (paymentType 2). Refusals come back as errors[].
     */
    private synchronized Object createPayment(Call call) {
        JsonObject req = call.arg("createReq") == null ? new JsonObject() : call.arg("createReq").getAsJsonObject();
        Wallet w = wallet(call.user.id);
        List<Insurance> items = new ArrayList<>();
        long premium = 0;
        boolean needPaper = false;
        for (JsonElement e : array(req, "insurancePaymentInfos")) {
            JsonObject info = e.getAsJsonObject();
            Insurance ins = info.has("insuranceNum") ? insurance(info.get("insuranceNum").getAsLong()) : null;
            if (ins == null || ins.userId != call.user.id) {
                return errors(1001, "保单不存在");
            }
            if (ins.status.equals("paid")) {
                return errors(1002, "保单已支付");
            }
            items.add(ins);
            premium += ins.premium;
            needPaper |= info.has("needPaper") && info.get("needPaper").getAsBoolean();
        }
        if (items.isEmpty()) {
            return errors(1001, "请选择要支付的保单");
        }
        JsonObject address = req.has("shipAddress") && req.get("shipAddress").isJsonObject()
                ? req.getAsJsonObject("shipAddress") : null;
        if (needPaper && address == null) {
            return errors(1003, "请填写寄送地址");
        }
        long total = premium + (needPaper ? expressFee() : 0);
        // an order earlier left to the gateway gives its frozen currencies back before the new try
        for (Insurance ins : items) {
            if (ins.orderNum != null && ins.status.equals("paying")) {
                release(w, ins.orderNum);
                orders.remove(ins.orderNum);
            }
        }
        long balance = 0;
        long gold = 0;
        Envelope envelope = null;
        for (JsonElement e : array(req, "paymentItemInfos")) {
            JsonObject item = e.getAsJsonObject();
            int currency = item.has("currencyId") ? item.get("currencyId").getAsInt() : 0;
            long amount = item.has("amount") ? item.get("amount").getAsLong() : 0;
            if (currency == BALANCE) {
                balance += amount;
            } else if (currency == GOLD_BEAN) {
                gold += amount;
            } else if (currency == RED_ENVELOPE) {
                String serial = item.has("voucherNum") ? item.get("voucherNum").getAsString() : "";
                for (Envelope env : w.envelopes) {
                    if (env.serial().equals(serial) && env.state.equals("available")) {
                        envelope = env;
                    }
                }
                if (envelope == null) {
                    return errors(1004, "红包不可用");
                }
                if (envelope.threshold() > premium) {
                    return errors(1005, "未达到红包使用条件");
                }
            }
        }
        if (balance > w.money.balanceFen) {
            return errors(1006, "余额不足");
        }
        if (gold > w.money.gold) {
            return errors(1007, "金豆不足");
        }
        long envelopeValue = envelope == null ? 0 : Math.min(envelope.amount(), premium);
        long onsite = balance + gold + envelopeValue;
        if (onsite > total) {
            return errors(1008, "支付金额超过订单金额");
        }
        long due = total - onsite;
        long gateway = req.has("gatewayPaymentItemInfo") && req.get("gatewayPaymentItemInfo").isJsonObject()
                && req.getAsJsonObject("gatewayPaymentItemInfo").has("amount")
                ? req.getAsJsonObject("gatewayPaymentItemInfo").get("amount").getAsLong() : 0;
        if (due != gateway) {
            return errors(1009, "订单金额有误，请刷新后重试");
        }

        Order order = new Order();
        order.orderNum = "O" + nextOrder++;
        order.userId = call.user.id;
        order.total = total;
        order.onsite = onsite;
        order.gatewayDue = due;
        order.shipAddress = address;
        order.paymentType = due == 0 ? PAY_ONSITE : PAY_GATEWAY;
        order.status = "unpaid";
        w.money.balanceFen -= balance;
        w.money.gold -= gold;
        // the on-site parts stay frozen on the order until it is paid: at once (handOver) when nothing is left due
        if (balance + gold > 0) {
            Frozen f = new Frozen();
            f.orderNum = order.orderNum;
            f.balanceFen = balance;
            f.gold = (int) gold;
            w.money.frozen.add(f);
        }
        if (envelope != null) {
            envelope.state = "frozen";
            envelope.orderNum = order.orderNum;
        }
        for (Insurance ins : items) {
            order.insureNums.add(ins.insureNum);
            ins.orderNum = order.orderNum;
            ins.status = "paying";
        }
        orders.put(order.orderNum, order);
        PolicyEndpoints.Payment held = new PolicyEndpoints.Payment();
        held.balance = balance / 100.0;
        held.gold = (int) gold;
        if (envelope != null) {
            held.red = new PolicyEndpoints.RedEnvelope();
            held.red.price = envelopeValue / 100.0;
        }
        held.gatewayAmount = due / 100.0;
        held.paid = due == 0;
        handOver(order, held);
        return created(order);
    }

    /**
     * Hands an order made here over to the policy area (in yuan there), where its cashier, pay result, order detail
     * and the gateway's notice find it; held: the on-site parts that it took (frozen here until paid), null if none.
     */
    private void handOver(Order order, PolicyEndpoints.Payment held) {
        PolicyEndpoints.Order o = new PolicyEndpoints.Order();
        o.orderNum = order.orderNum;
        o.userId = order.userId;
        o.createTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT).format(new java.util.Date());
        o.status = PolicyEndpoints.ORDER_UNPAID;
        o.payment = held;
        List<PolicyEndpoints.Insurance> list = new ArrayList<>();
        long premium = 0;
        for (Long n : order.insureNums) {
            Insurance ins = insurance(n);
            PolicyEndpoints.Insurance i = new PolicyEndpoints.Insurance();
            i.insureNum = String.valueOf(n);
            i.userId = ins.userId;
            i.orderNum = order.orderNum;
            i.productId = intOf(ins.item, "productId");
            i.planId = ins.planId;
            i.productName = text(ins.item, "productName");
            i.planName = text(ins.item, "productPlanName");
            i.companyName = text(ins.item, "companyName");
            i.onSale = true;
            i.applicant = text(ins.item, "applicantName");
            i.insurants = names(array(ins.item, "insurantName"));
            i.startDate = text(ins.item, "startDate");
            i.endDate = ins.saved != null ? text(ins.saved, "EndDate") : text(ins.item, "deadline");
            i.premium = ins.premium / 100.0;
            // one gold bean and one growth point a yuan, as the seeded policies give
            i.freeGold = i.growth = (int) (ins.premium / 100);
            i.state = PolicyEndpoints.UNPAID;
            i.duties = new JsonArray();
            list.add(i);
            premium += ins.premium;
        }
        o.expressFee = (order.total - premium) / 100.0;
        PolicyEndpoints.of(backend).adopt(o, list);
    }

    /** The policy area settled an order made here: what it holds frozen is spent, its insurances are paid. */
    synchronized void paid(String orderNum) {
        Order order = orders.get(orderNum);
        if (order == null) {
            return;
        }
        order.status = "paid";
        Wallet w = wallet(order.userId);
        w.money.frozen.removeIf(f -> f.orderNum.equals(orderNum));
        for (Envelope env : w.envelopes) {
            if (orderNum.equals(env.orderNum)) {
                env.state = "used";
            }
        }
        for (Long n : order.insureNums) {
            Insurance ins = insurance(n);
            ins.status = "paid";
            if (ins.created != null) {
                ins.created.addProperty("status", "paid");
            }
        }
    }

    /** The caller's order made here that the request names (orderNum), still left to its gateway; null if none. */
    private Order gatewayOrder(Call call, JsonObject req) {
        Order order = req != null && req.has("orderNum") ? orders.get(req.get("orderNum").getAsString()) : null;
        return order != null && order.userId == call.user.id && order.status.equals("unpaid") ? order : null;
    }

    /** orderNum → GatewayPaymentWayResult (the reference gateways) of an order made here; others go to the policy area. */
    private synchronized Object gateways(Call call) throws Fail {
        if (gatewayOrder(call, call.args) == null) {
            return policyGateways.handle(call);
        }
        JsonObject result = new JsonObject();
        result.add("paymentWays", backend.list("payGateways"));
        return result;
    }

    /** payVerify: GatewayPaymentCreate → OrderCreateResult of an order made here; others go to the policy area. */
    private synchronized Object payVerify(Call call) throws Fail {
        JsonObject create = call.args.getAsJsonObject("payVerify");
        Order order = gatewayOrder(call, create);
        if (order == null) {
            return policyPayVerify.handle(call);
        }
        if (!create.has("totalPayable") || create.get("totalPayable").getAsLong() != order.gatewayDue) {
            return errors(3, "订单金额已变化，请刷新后重新支付");
        }
        return created(order);
    }

    /**
     * paymentCreate: GatewayPaymentCreate (gatewayId) of an order made here → GatewayPaymentCreateResult with the
     * gateway's part as the policy area gives it to the gateway's SDK; others go to the policy area.
     */
    private synchronized Object payByGateway(Call call) throws Fail {
        JsonObject create = call.args.getAsJsonObject("paymentCreate");
        Order order = gatewayOrder(call, create);
        if (order == null) {
            return policyPayByGateway.handle(call);
        }
        PolicyEndpoints.Payment p = new PolicyEndpoints.Payment();
        p.bsId = "BS" + PolicyEndpoints.digits(order.orderNum);
        p.payNum = "PAY" + PolicyEndpoints.digits(order.orderNum);
        p.gateway = create.get("gatewayId").getAsInt();
        p.gatewayAmount = order.gatewayDue / 100.0;
        JsonObject result = new JsonObject();
        result.addProperty("orderNum", order.orderNum);
        result.add("gatewayPaymentInfo", PolicyEndpoints.of(backend).gatewayPaymentInfo(p, productName(order.orderNum)));
        result.add("errors", new JsonArray());
        return result;
    }

    // ---- legacy insure form ----

    /**
     * The user's own record (safety area) and contacts (wallet/contact area), as the legacy ContactDetailRps
     * (the PascalCase twin of ContactDetailRpsV2: cName → CName, relationship → RelationShip, ...).
     */
    private List<JsonObject> contacts(int userId) {
        List<JsonObject> all = new ArrayList<>();
        JsonObject myself = SafetyEndpoints.myselfContact(backend, userId);
        if (myself != null) {
            all.add(myself);
        }
        all.addAll(WalletContactEndpoints.of(backend).contacts(userId));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v2 : all) {
            JsonObject c = new JsonObject();
            for (Map.Entry<String, JsonElement> e : v2.entrySet()) {
                String key = e.getKey().replace("relationship", "relationShip");
                c.add(Character.toUpperCase(key.charAt(0)) + key.substring(1), e.getValue().deepCopy());
            }
            c.remove("UserId");
            list.add(c);
        }
        return list;
    }

    /** pageIndex (1-based), pageSize, showSelf (0 leaves out the user's own record) → ContactListRps. */
    private Object contactList(Call call) {
        boolean showSelf = call.integer("showSelf", 1) != 0;
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : contacts(call.user.id)) {
            if (showSelf || !c.has("RelationShip") || c.get("RelationShip").getAsInt() != 1) {
                all.add(c);
            }
        }
        int size = Math.max(1, call.integer("pageSize", 10));
        int from = (Math.max(1, call.integer("pageIndex", 1)) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < all.size() && i < from + size; i++) {
            JsonObject row = new JsonObject();
            row.add("Id", all.get(i).get("Id"));
            row.add("CName", all.get(i).get("CName"));
            row.add("RelationShipText", all.get(i).get("RelationShipText"));
            page.add(row);
        }
        JsonObject rps = new JsonObject();
        rps.addProperty("Total", all.size());
        rps.add("DataList", page);
        return rps;
    }

    /** id → ContactDetailRps of one of the user's contacts. */
    private Object contactById(Call call) throws Fail {
        int id = call.integer("id", 0);
        for (JsonObject c : contacts(call.user.id)) {
            if (c.get("Id").getAsInt() == id) {
                return c;
            }
        }
        throw new Fail(1, "联系人不存在");
    }

    /**
     * insureInfo = SaveInsure JSON as a string → the new insure number as text. The applicant and every
     * insured person need a name and an ID number; an insured person who already holds this plan is
     * refused with 2002 unless IsVerifyInsurantBuyCount is false.
     */
    private synchronized Object saveInsure(Call call) throws Fail {
        seed();
        JsonObject save;
        try {
            save = com.google.gson.JsonParser.parseString(call.str("insureInfo")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(1, "投保信息格式错误");
        }
        int prodId = intOf(save, "ProdId");
        int planId = intOf(save, "PlanId");
        if (prodId <= 0 || planId <= 0) {
            throw new Fail(1, "产品信息有误");
        }
        JsonObject applicant = save.has("InsApplicant") && save.get("InsApplicant").isJsonObject()
                ? save.getAsJsonObject("InsApplicant") : null;
        if (applicant == null || text(applicant, "CName").isEmpty() || text(applicant, "CardNumber").isEmpty()) {
            throw new Fail(1, "请填写投保人信息");
        }
        JsonArray insurants = save.has("InsInsurants") && save.get("InsInsurants").isJsonArray()
                ? save.getAsJsonArray("InsInsurants") : new JsonArray();
        if (insurants.size() == 0) {
            throw new Fail(1, "请填写被保险人信息");
        }
        List<String> cards = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (JsonElement e : insurants) {
            JsonObject p = e.getAsJsonObject();
            if (text(p, "CName").isEmpty() || text(p, "CardNumber").isEmpty()) {
                throw new Fail(1, "请填写被保险人信息");
            }
            cards.add(text(p, "CardNumber"));
            names.add(text(p, "CName"));
        }
        boolean verify = !save.has("IsVerifyInsurantBuyCount") || save.get("IsVerifyInsurantBuyCount").getAsBoolean();
        if (verify) {
            for (Insurance ins : insurances) {
                for (int i = 0; i < cards.size(); i++) {
                    if (ins.planId == planId && ins.insurantCards.contains(cards.get(i))) {
                        throw new Fail(2002, "被保险人" + names.get(i) + "已购买过该产品，是否继续投保？");
                    }
                }
            }
        }
        long premium = Math.round(numberOf(save, "Price") * 100);
        long insureNum = nextInsureNum++;
        JsonObject item = new JsonObject();
        item.addProperty("insureNum", insureNum);
        item.addProperty("productId", prodId);
        item.addProperty("productName", text(save, "ProdName"));
        item.addProperty("productPlanId", planId);
        item.addProperty("productPlanName", text(save, "PlanName"));
        item.addProperty("premium", premium);
        item.addProperty("totalNum", Math.max(1, intOf(save, "TotalNum")));
        item.addProperty("applicantName", text(applicant, "CName"));
        item.addProperty("companyName", text(save, "CompanyName"));
        JsonArray insurantNames = new JsonArray();
        names.forEach(insurantNames::add);
        item.add("insurantName", insurantNames);
        item.addProperty("startDate", text(save, "StartDate"));
        item.addProperty("sendType", 1);
        addInsurance(call.user.id, item, cards, save);
        call.msg = "保存成功";
        return String.valueOf(insureNum);
    }

    /**
     * insureNum → InsurePayBean of an insurance saved here still to pay, with the order it is paid under and the
     * wallet; other numbers go to the policy area's pay/PayInsure.
     */
    private synchronized Object payInsure(Call call) throws Fail {
        String num = call.str("insureNum");
        Insurance ins = num != null && num.trim().matches("\\d+") ? insurance(Long.parseLong(num.trim())) : null;
        if (ins == null && policyPayInsure != null) {
            return policyPayInsure.handle(call);
        }
        if (ins == null || ins.userId != call.user.id) {
            throw new Fail(1, "保单不存在");
        }
        if (ins.status.equals("paid")) {
            throw new Fail(1, "该保单已支付");
        }
        Order order = ins.orderNum == null ? null : orders.get(ins.orderNum);
        if (order == null) {
            order = new Order();
            order.orderNum = "O" + nextOrder++;
            order.userId = ins.userId;
            order.insureNums.add(ins.insureNum);
            order.total = ins.premium;
            order.gatewayDue = ins.premium;
            order.paymentType = PAY_GATEWAY;
            order.status = "unpaid";
            orders.put(order.orderNum, order);
            ins.orderNum = order.orderNum;
            handOver(order, null);
        }
        Wallet w = wallet(call.user.id);
        int totalNum = ins.item.get("totalNum").getAsInt();
        JsonObject bean = new JsonObject();
        bean.addProperty("InsureNums", String.valueOf(ins.insureNum));
        bean.addProperty("OrderNum", order.orderNum);
        bean.add("ProdName", ins.item.get("productName"));
        bean.add("PlanName", ins.item.get("productPlanName"));
        bean.add("ProdId", ins.item.get("productId"));
        bean.add("PlanId", ins.item.get("productPlanId"));
        bean.addProperty("Premium", ins.premium / 100.0);
        bean.addProperty("BuySinglePrice", ins.premium / 100.0 / totalNum);
        bean.addProperty("TotalNum", totalNum);
        bean.addProperty("Insurant", ins.item.has("insurantName")
                ? String.join(",", names(ins.item.getAsJsonArray("insurantName"))) : "");
        bean.addProperty("Balance", w.money.balanceFen / 100.0);
        bean.addProperty("FrozenBalance", frozen(call.user.id, BALANCE) / 100.0);
        bean.addProperty("GoldCount", w.money.gold);
        bean.addProperty("FreeGold", w.money.gold);
        bean.addProperty("FrozenGoldBean", frozen(call.user.id, GOLD_BEAN));
        bean.addProperty("HasRedEnvelope", bestEnvelope(w, ins.premium) != null);
        bean.addProperty("NeedPost", false);
        bean.addProperty("SupportPost", false);
        bean.addProperty("IsShowInvoice", false);
        bean.addProperty("DeadLineText", ins.item.has("deadline") ? ins.item.get("deadline").getAsString() : "");
        bean.addProperty("PayWay", backend.data().get("payCashierWays").getAsString());
        return bean;
    }

    // ---- health notice ----

    private JsonObject healthNotice(int planId) {
        for (JsonElement e : backend.list("orderHealthNotices")) {
            if (e.getAsJsonObject().get("planId").getAsInt() == planId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * GET h5/health-notice?planId= : the plan's questionnaire as a page; its button hands the answers to the
     * app's "toast" object: fitnessNotifyCallBack("true"|"false", NotifyStr) or fitnessErrorDialog(text).
     */
    private Object healthNoticePage(Call call) throws Fail {
        String plan = call.form.get("planId");
        JsonObject notice = plan != null && plan.matches("\\d+") ? healthNotice(Integer.parseInt(plan)) : null;
        if (notice == null) {
            throw new Fail(1, "该计划没有健康告知");
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(notice.get("title").getAsString()).append("</title></head><body><h3>")
                .append(notice.get("title").getAsString()).append("</h3><ol>");
        JsonArray questions = notice.getAsJsonArray("questions");
        for (JsonElement e : questions) {
            JsonObject q = e.getAsJsonObject();
            String name = "q" + q.get("id").getAsInt();
            html.append("<li>").append(q.get("text").getAsString())
                    .append("<label><input type=\"radio\" name=\"").append(name).append("\" value=\"是\">是</label>")
                    .append("<label><input type=\"radio\" name=\"").append(name).append("\" value=\"否\">否</label></li>");
        }
        html.append("</ol><button onclick=\"submitNotice()\">提交</button><script>")
                .append("var ids=").append(ids(questions)).append(";")
                .append("function submitNotice(){var answers=[],pass=true;")
                .append("for(var i=0;i<ids.length;i++){var c=document.querySelector('input[name=q'+ids[i]+']:checked');")
                .append("if(!c){toast.fitnessErrorDialog('请回答第'+(i+1)+'题');return;}")
                .append("answers.push({id:ids[i],answer:c.value});if(c.value=='是'){pass=false;}}")
                .append("toast.fitnessNotifyCallBack(pass?'true':'false',JSON.stringify({planId:").append(plan)
                .append(",answers:answers}));}</script></body></html>");
        return new MockBackend.Raw(200, "text/html; charset=utf-8", html.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static String ids(JsonArray questions) {
        JsonArray ids = new JsonArray();
        for (JsonElement e : questions) {
            ids.add(e.getAsJsonObject().get("id"));
        }
        return ids.toString();
    }

    /**
     * NotifyStr {planId, answers[{id, answer}]} → the id of the kept answers (as text). Every question of the
     * plan must be answered "否"; anything else did not pass the notice.
     */
    private synchronized Object addNotifyAnswer(Call call) throws Fail {
        JsonObject answer;
        try {
            answer = com.google.gson.JsonParser.parseString(call.str("NotifyStr")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(1, "请完成健康告知");
        }
        JsonObject notice = healthNotice(intOf(answer, "planId"));
        if (notice == null) {
            throw new Fail(1, "该计划没有健康告知");
        }
        Map<Integer, String> given = new HashMap<>();
        for (JsonElement e : array(answer, "answers")) {
            given.put(intOf(e.getAsJsonObject(), "id"), text(e.getAsJsonObject(), "answer"));
        }
        for (JsonElement e : notice.getAsJsonArray("questions")) {
            String a = given.get(e.getAsJsonObject().get("id").getAsInt());
            if (a == null) {
                throw new Fail(1, "请完成健康告知");
            }
            if (!a.equals("否")) {
                throw new Fail(1, "健康告知未通过");
            }
        }
        JsonObject kept = answer.deepCopy();
        kept.addProperty("userId", call.user.id);
        notifyAnswers.add(kept);
        call.msg = "提交成功";
        return String.valueOf(7000 + notifyAnswers.size());
    }

    private static List<String> names(JsonArray array) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsString());
        }
        return list;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString().trim() : "";
    }

    private static int intOf(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    private static double numberOf(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0;
    }

    /** What a frozen entry holds of that currency (1001 balance in fen, 1003 gold beans). */
    private static long amount(Frozen f, int currencyId) {
        return currencyId == BALANCE ? f.balanceFen : f.gold;
    }

    /** Product of the order's first insurance, "" for an order not made here. */
    private String productName(String orderNum) {
        Order o = orders.get(orderNum);
        Insurance ins = o == null || o.insureNums.isEmpty() ? null : insurance(o.insureNums.get(0));
        return ins == null ? "" : ins.item.get("productName").getAsString();
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    /** OrderCreateResult taking the order. */
    private static JsonObject created(Order order) {
        JsonObject result = new JsonObject();
        result.addProperty("orderNum", order.orderNum);
        result.addProperty("paymentType", order.paymentType);
        result.add("errors", new JsonArray());
        return result;
    }

    /** OrderCreateResult refusing the order. */
    private static JsonObject errors(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("errorCode", code);
        error.addProperty("message", message);
        JsonArray list = new JsonArray();
        list.add(error);
        JsonObject result = new JsonObject();
        result.add("errors", list);
        return result;
    }
}
