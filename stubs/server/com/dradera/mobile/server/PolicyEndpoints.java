package com.dradera.mobile.server;

import com.dradera.mobile.server.MockBackend.Access;
import com.dradera.mobile.server.MockBackend.Call;
import com.dradera.mobile.server.MockBackend.Fail;
import com.dradera.mobile.server.WalletContactEndpoints.Wallet;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Part of MockBackend, which replaces the app's backend for tests and the launcher: policies, orders and the
 * cashier (policy detail and PDF, pay/PayInsure, red envelopes, Pay/SubmitPay, pay result, order detail, the
 * gateway payments of the pay dialog). Insurances, orders and red envelopes are seeded from the
 * "policy*" and "pay*" keys of backend-data.json and then kept here in memory; the balance and gold beans are
 * the wallet area's (WalletContactEndpoints.of(backend)).
 * Legacy C endpoints speak yuan, the api/... ones fen. The api/... beans carry an insure number as a Long, so
 * they get the digits of "P1001"; lookups take either form. On-site currencies used by a payment that still
 * waits for its gateway stay frozen on that payment until it is replaced or unfrozen. Such orders stay unpaid until
 * the gateway's server reports the payment (gatewayPaid, which only a test calls). The order area hands each order
 * that it makes over to this one (adopt), and settling such an order pays its insurances there too.
 */
public class PolicyEndpoints {

    /** V2 insurance states (InsuranceInfoState) and order states (OrderStatus) used here. */
    static final int UNPAID = 5, PAID = 6, IN_FORCE = 7, EXPIRED = 11;
    static final int ORDER_UNPAID = 1, ORDER_PAID = 4;
    /** Red envelope states: unused, used, frozen (State 5 is what the client shows as frozen). */
    static final int RED_UNUSED = 1, RED_USED = 2, RED_FROZEN = 5;

    private static final Map<MockBackend, PolicyEndpoints> AREAS = Collections.synchronizedMap(new WeakHashMap<>());

    /** One insurance (policy) as seeded; state changes when its order is paid. */
    public static class Insurance {
        public String insureNum;
        public int userId;
        public String orderNum;
        public int productId;
        public int planId;
        public String productName;
        public String planName;
        public String companyName;
        public String companyLogo;
        public boolean onSale;
        public String applicant;
        public List<String> insurants;
        public String startDate;
        public String endDate;
        public double premium;
        public int state;
        public int freeGold;
        public int growth;
        public JsonArray duties;
    }

    public static class Order {
        public String orderNum;
        public int userId;
        public String createTime;
        public String lastPaymentDay;
        public int status;
        public double expressFee;
        public String expressName;
        public String expressMobile;
        public String expressAddress;
        /** Seed of an order paid before: the part paid from the balance (the rest went through Alipay). */
        public double paidBalance;
        /** The payment that settled the order, or the one waiting for its gateway. */
        public transient Payment payment;
    }

    public static class Payment {
        public String bsId;
        public String payNum;
        public String orderNum;
        public int userId;
        /** Parts paid (or frozen while unpaid) on site: balance in yuan, gold beans, red envelope. */
        public double balance;
        public int gold;
        public RedEnvelope red;
        /** 0 on site, legacy OnlinePaymentId (1 Alipay, 12 WeChat) or V2 gateway code (1, 21, 3). */
        public int gateway;
        public double gatewayAmount;
        public boolean paid;
    }

    public static class RedEnvelope {
        public int id;
        /** null until someone activates the code. */
        public Integer userId;
        public String code;
        public double price;
        public double costLessPrice;
        public String passTime;
        public int state = RED_UNUSED;
        public String orderNum;
    }

    private final MockBackend backend;
    private List<Insurance> insurances;
    private List<Order> orders;
    private List<RedEnvelope> redEnvelopes;
    private final List<Payment> payments = new ArrayList<>();
    private int paymentCount;

    private PolicyEndpoints(MockBackend backend) {
        this.backend = backend;
    }

    /** The unfreeze of the wallet area registered before this one, if any. */
    private MockBackend.Handler walletUnfreeze;

    static void register(MockBackend b) {
        PolicyEndpoints p = new PolicyEndpoints(b);
        AREAS.put(b, p);
        b.on("api/my/policy/insureDetail", Access.LOGIN, p::insureDetail);
        b.on("PolicyDown/DownFile", Access.LOGIN, p::downFile);
        b.on("pay/PayInsure", Access.LOGIN, p::payInsure);
        b.on("Pay/GetRedEnvelopeList", Access.LOGIN, p::redEnvelopeList);
        b.on("Pay/CheckUsableAndActivateRedEnvelope", Access.LOGIN, p::activateRedEnvelope);
        p.walletUnfreeze = b.handler("MySafe/UnfreezeMyFrozenWealth");
        b.on("MySafe/UnfreezeMyFrozenWealth", Access.LOGIN, p::unfreeze);
        b.on("Pay/SubmitPay", Access.LOGIN, p::submitPay);
        b.on("Pay/GetPaySuccessData", Access.LOGIN, p::paySuccessData);
        b.on("api/my/policy/orderDetailByOrderNum", Access.LOGIN, p::orderDetail);
        b.on("api/payment/gateways", Access.LOGIN, p::gateways);
        b.on("api/payment/payVerify", Access.LOGIN, p::payVerify);
        b.on("api/payment/payByGateway", Access.LOGIN, p::payByGateway);
    }

    /** This area of a running backend (tests read its state). */
    public static PolicyEndpoints of(MockBackend b) {
        return AREAS.get(b);
    }

    // ---- state ----

    private void load() {
        if (insurances == null) {
            insurances = new ArrayList<>(Arrays.asList(backend.gson.fromJson(backend.list("policyInsurances"), Insurance[].class)));
            orders = new ArrayList<>(Arrays.asList(backend.gson.fromJson(backend.list("policyOrders"), Order[].class)));
            redEnvelopes = new ArrayList<>(Arrays.asList(backend.gson.fromJson(backend.list("payRedEnvelopes"), RedEnvelope[].class)));
            for (Order o : orders) {
                if (o.status == ORDER_PAID) {
                    double rest = round(premium(o) + o.expressFee - o.paidBalance);
                    Payment p = newPayment(o, rest > 0 ? 1 : 0);
                    p.balance = o.paidBalance;
                    p.gatewayAmount = rest;
                    p.paid = true;
                }
            }
        }
    }

    /** By "P1001" or its digits "1001". */
    public Insurance insurance(String insureNum) {
        synchronized (backend) {
            load();
            for (Insurance i : insurances) {
                if (insureNum != null && (i.insureNum.equalsIgnoreCase(insureNum.trim()) || digits(i.insureNum).equals(insureNum.trim()))) {
                    return i;
                }
            }
            return null;
        }
    }

    public Order order(String orderNum) {
        synchronized (backend) {
            load();
            for (Order o : orders) {
                if (o.orderNum.equalsIgnoreCase(String.valueOf(orderNum).trim())) {
                    return o;
                }
            }
            return null;
        }
    }

    /** The user's wallet, kept by the wallet area (balance in fen). */
    public Wallet wallet(int userId) {
        return WalletContactEndpoints.of(backend).wallet(userId);
    }

    public RedEnvelope redEnvelope(int id) {
        synchronized (backend) {
            load();
            for (RedEnvelope r : redEnvelopes) {
                if (r.id == id) {
                    return r;
                }
            }
            return null;
        }
    }

    private Insurance myInsurance(Call call, String insureNum) throws Fail {
        Insurance i = insurance(insureNum);
        if (i == null || i.userId != call.user.id) {
            throw new Fail(1, "保单不存在");
        }
        return i;
    }

    private Order myOrder(Call call, String orderNum) throws Fail {
        Order o = order(orderNum);
        if (o == null || o.userId != call.user.id) {
            throw new Fail(1, "订单不存在");
        }
        return o;
    }

    private Order unpaidOrder(Call call, String orderNum) throws Fail {
        Order o = myOrder(call, orderNum);
        if (o.status != ORDER_UNPAID) {
            throw new Fail(1, "该订单已支付");
        }
        return o;
    }

    private List<Insurance> insurancesOf(Order o) {
        List<Insurance> list = new ArrayList<>();
        for (Insurance i : insurances) {
            if (i.orderNum.equalsIgnoreCase(o.orderNum)) {
                list.add(i);
            }
        }
        return list;
    }

    private double premium(Order o) {
        double sum = 0;
        for (Insurance i : insurancesOf(o)) {
            sum += i.premium;
        }
        return round(sum);
    }

    /** What is left to pay: premium and express fee less the on-site parts of the order's payment. */
    private double payable(Order o) {
        double left = premium(o) + o.expressFee;
        Payment p = o.payment;
        if (p != null) {
            left -= p.balance + p.gold / 100.0 + (p.red != null ? p.red.price : 0);
        }
        return round(Math.max(0, left));
    }

    /** Frozen on-site currencies of the user's payments that still wait for their gateway. */
    private List<Payment> pending(int userId) {
        List<Payment> list = new ArrayList<>();
        for (Payment p : payments) {
            if (p.userId == userId && !p.paid) {
                list.add(p);
            }
        }
        return list;
    }

    /** Gives the order's waiting payment back to the wallet (a new attempt replaces it). */
    private void release(Order o) {
        Payment p = o.payment;
        if (p != null && !p.paid && !payments.contains(p)) {
            // the on-site parts of an order that the order area made stay frozen there: it gives them back
            OrderEndpoints area = OrderEndpoints.of(backend);
            area.release(area.wallet(o.userId), o.orderNum);
            o.payment = null;
        } else if (p != null && !p.paid) {
            Wallet w = wallet(o.userId);
            w.balanceFen += fen(p.balance);
            w.gold += p.gold;
            if (p.red != null) {
                p.red.state = RED_UNUSED;
                p.red.orderNum = null;
            }
            payments.remove(p);
            o.payment = null;
        }
    }

    private Payment newPayment(Order o, int gateway) {
        Payment p = new Payment();
        int n = ++paymentCount;
        p.bsId = "BS" + String.format(Locale.ROOT, "%06d", n);
        p.payNum = "PAY" + digits(o.orderNum) + String.format(Locale.ROOT, "%03d", n);
        p.orderNum = o.orderNum;
        p.userId = o.userId;
        p.gateway = gateway;
        payments.add(p);
        o.payment = p;
        return p;
    }

    /** The order is paid: its insurances wait for issuing, the gifts (gold beans, growth) are granted. */
    private void settle(Order o, Payment p) {
        p.paid = true;
        o.status = ORDER_PAID;
        o.lastPaymentDay = null;
        if (p.red != null) {
            p.red.state = RED_USED;
            p.red.orderNum = o.orderNum;
        }
        for (Insurance i : insurancesOf(o)) {
            i.state = PAID;
            wallet(o.userId).gold += i.freeGold;
            User u = backend.userById(o.userId);
            if (u != null) {
                u.growth += i.growth;
            }
        }
        OrderEndpoints.of(backend).paid(o.orderNum);
    }

    /**
     * An order that the order area made (api/payment/create, pay/PayInsure) joins this area's books with its
     * insurances, which leave any earlier order; its payment (the on-site parts that the order area holds frozen)
     * stays out of this area's pending payments, and one already paid settles the order.
     */
    void adopt(Order o, List<Insurance> list) {
        synchronized (backend) {
            load();
            orders.add(o);
            for (Insurance i : list) {
                insurances.removeIf(old -> old.insureNum.equals(i.insureNum));
                insurances.add(i);
            }
            if (o.payment != null && o.payment.paid) {
                settle(o, o.payment);
            }
        }
    }

    // ---- policy detail and PDF ----

    /** insureNum, userId → UserInsDetailRps (legacy PolicyState 1 unpaid, 2 paid, 3 in force, 4 expired). */
    private Object insureDetail(Call call) throws Fail {
        Insurance i = myInsurance(call, call.str("insureNum"));
        Order o = order(i.orderNum);
        JsonObject model = new JsonObject();
        model.addProperty("Id", insurances.indexOf(i) + 1);
        model.addProperty("PolicyState", legacyState(i.state));
        model.addProperty("OrderNum", i.orderNum);
        model.addProperty("InsureNum", i.insureNum);
        model.addProperty("ProductId", i.productId);
        model.addProperty("ProductName", i.productName);
        model.addProperty("PlanId", i.planId);
        model.addProperty("PlanName", i.planName);
        model.addProperty("CompanyName", i.companyName);
        model.addProperty("CompanyLogo", i.companyLogo);
        model.addProperty("IsCanDownloadPolicy", i.state != UNPAID);
        model.addProperty("CanVisitDetail", i.onSale);

        JsonArray values = new JsonArray();
        values.add(value("投保人", i.applicant));
        values.add(value("被保险人", String.join("、", i.insurants)));
        values.add(value("保障期限", i.startDate + " 至 " + i.endDate));
        JsonObject dutys = new JsonObject();
        dutys.add("Dutys", i.duties);
        JsonObject cover = value("保障项目", "");
        cover.addProperty("Content", dutys.toString());
        values.add(cover);
        JsonObject details = new JsonObject();
        details.addProperty("Name", "投保信息");
        details.add("Values", values);
        JsonObject policy = new JsonObject();
        policy.add("PolicyModel", model);
        policy.add("PolicyDetails", one(details));

        JsonArray orderValues = new JsonArray();
        orderValues.add(value("保单号", i.insureNum));
        orderValues.add(value("订单号", o.orderNum));
        orderValues.add(value("下单时间", o.createTime));
        JsonObject comb = new JsonObject();
        comb.addProperty("Name", "订单信息");
        comb.add("Values", orderValues);

        JsonObject rps = new JsonObject();
        rps.addProperty("PolicyState", legacyState(i.state));
        rps.addProperty("IsCanPay", i.state == UNPAID && o.status == ORDER_UNPAID);
        rps.addProperty("IsPayed", o.status == ORDER_PAID);
        rps.addProperty("IsProject", false);
        rps.addProperty("GiveGold", i.freeGold);
        rps.add("PolicyList", one(policy));
        rps.add("PolicyCombList", one(comb));
        if (o.expressAddress != null) {
            JsonObject express = new JsonObject();
            express.addProperty("Receiver", o.expressName);
            express.addProperty("ReceivePhone", o.expressMobile);
            express.addProperty("Address", o.expressAddress);
            rps.add("Express", express);
        }
        if (o.status == ORDER_PAID && o.payment != null) {
            Payment p = o.payment;
            JsonObject pay = new JsonObject();
            pay.addProperty("TotalPremium", premium(o) + o.expressFee);
            pay.addProperty("Premium", premium(o));
            pay.addProperty("ExpressFee", o.expressFee);
            pay.addProperty("Gold", p.gold);
            pay.addProperty("RedPacket", p.red != null ? p.red.price : 0);
            pay.addProperty("Balance", p.balance);
            pay.addProperty("GatewayPayMoney", p.gatewayAmount);
            pay.addProperty("ActPayMoney", p.gatewayAmount + p.balance);
            rps.add("PolicyPay", pay);
        }
        return rps;
    }

    /** insureNum → the policy PDF; 1007 while the insurer has not issued it yet. */
    private Object downFile(Call call) throws Fail {
        Insurance i = myInsurance(call, call.str("insureNum"));
        if (i.state == UNPAID) {
            throw new Fail(1, "保单尚未支付，暂无电子保单");
        }
        if (i.state == PAID) {
            throw new Fail(1007, "电子保单正在生成中，请稍后再下载");
        }
        String text = "Policy " + i.insureNum + " / order " + i.orderNum + " / product " + i.productId + "-" + i.planId
                + " / " + i.startDate + " - " + i.endDate;
        return new MockBackend.Raw(200, "application/pdf", pdf(text)).header("Content-Disposition", "attachment; filename=" + i.insureNum + ".pdf");
    }

    // ---- cashier ----

    /** insureNum → InsurePayBean of the insurance's unpaid order (yuan; wallet figures of the user). */
    private Object payInsure(Call call) throws Fail {
        Insurance first = myInsurance(call, call.str("insureNum"));
        Order o = unpaidOrder(call, first.orderNum);
        List<Insurance> list = insurancesOf(o);
        Wallet w = wallet(call.user.id);
        double frozenBalance = 0;
        int frozenGold = 0;
        for (Payment p : pending(call.user.id)) {
            frozenBalance += p.balance;
            frozenGold += p.gold;
        }
        List<String> nums = new ArrayList<>();
        List<String> names = new ArrayList<>();
        int freeGold = 0;
        for (Insurance i : list) {
            nums.add(i.insureNum);
            names.addAll(i.insurants);
            freeGold += i.freeGold;
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("OrderNum", o.orderNum);
        bean.addProperty("InsureNums", String.join(",", nums));
        bean.addProperty("ProdId", first.productId);
        bean.addProperty("PlanId", first.planId);
        bean.addProperty("ProdName", first.productName);
        bean.addProperty("PlanName", first.planName);
        bean.addProperty("Insurant", String.join("、", names));
        bean.addProperty("TotalNum", names.size());
        bean.addProperty("Premium", premium(o));
        bean.addProperty("BuySinglePrice", round(premium(o) / Math.max(1, names.size())));
        bean.addProperty("DeadLineText", first.startDate + " 至 " + first.endDate);
        bean.addProperty("Balance", w.balanceFen / 100.0);
        bean.addProperty("FrozenBalance", round(frozenBalance));
        bean.addProperty("GoldCount", w.gold);
        bean.addProperty("FrozenGoldBean", frozenGold);
        bean.addProperty("FreeGold", freeGold);
        bean.addProperty("HasRedEnvelope", !usableRedEnvelopes(call.user.id).isEmpty());
        bean.addProperty("NeedPost", false);
        bean.addProperty("SupportPost", true);
        bean.addProperty("ExpreName", o.expressName);
        bean.addProperty("ExpreTelephone", o.expressMobile);
        bean.addProperty("ExpreAddress", o.expressAddress);
        bean.addProperty("PayWay", backend.data().get("payCashierWays").getAsString());
        return bean;
    }

    /** The user's envelopes that can still be used (unused or frozen, not past PassTime). */
    private List<RedEnvelope> usableRedEnvelopes(int userId) {
        load();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        List<RedEnvelope> list = new ArrayList<>();
        for (RedEnvelope r : redEnvelopes) {
            if (r.userId != null && r.userId == userId && r.state != RED_USED && r.passTime.compareTo(today) >= 0) {
                list.add(r);
            }
        }
        return list;
    }

    private JsonObject redBean(RedEnvelope r) {
        JsonObject b = new JsonObject();
        b.addProperty("RedEnvelopeId", r.id);
        b.addProperty("RedEnvelopeCode", r.code);
        b.addProperty("Price", r.price);
        b.addProperty("CostLessPrice", r.costLessPrice);
        b.addProperty("State", r.state);
        b.addProperty("PassTime", r.passTime);
        b.addProperty("OrderNum", r.orderNum);
        return b;
    }

    /** orderNum → List<RedEnvelopeBean> of the user's usable envelopes. */
    private Object redEnvelopeList(Call call) throws Fail {
        unpaidOrder(call, call.str("orderNum"));
        JsonArray list = new JsonArray();
        for (RedEnvelope r : usableRedEnvelopes(call.user.id)) {
            list.add(redBean(r));
        }
        return list;
    }

    /** redEnvelopeCode (+ orderNum) → the envelope, now the user's; unknown, taken or expired codes fail. */
    private Object activateRedEnvelope(Call call) throws Fail {
        String code = call.str("redEnvelopeCode");
        load();
        for (RedEnvelope r : redEnvelopes) {
            if (code != null && r.code.equalsIgnoreCase(code.trim())) {
                if (r.userId != null) {
                    throw new Fail(1, "该红包已被激活");
                }
                if (r.passTime.compareTo(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date())) < 0) {
                    throw new Fail(1, "该红包已过期");
                }
                r.userId = call.user.id;
                call.msg = "红包激活成功";
                return redBean(r);
            }
        }
        throw new Fail(1, "红包码不存在，请核对后重新输入");
    }

    /** type (1 balance, 2 gold beans, 3 red envelope), OrderNum (none = every order) → frozen parts back. */
    private Object unfreeze(Call call) throws Fail {
        int type = call.integer("type", 0);
        String orderNum = call.str("OrderNum");
        Wallet w = wallet(call.user.id);
        boolean any = false;
        for (Payment p : pending(call.user.id)) {
            if (orderNum != null && !orderNum.isEmpty() && !p.orderNum.equalsIgnoreCase(orderNum)) {
                continue;
            }
            if (type == 1 && p.balance > 0) {
                w.balanceFen += fen(p.balance);
                p.balance = 0;
                any = true;
            } else if (type == 2 && p.gold > 0) {
                w.gold += p.gold;
                p.gold = 0;
                any = true;
            } else if (type == 3 && p.red != null) {
                p.red.state = RED_UNUSED;
                p.red.orderNum = null;
                p.red = null;
                any = true;
            }
        }
        if (!any) {
            // nothing held by a pending payment: the wallet area's frozen assets (red packets, ...)
            if (walletUnfreeze != null) {
                return walletUnfreeze.handle(call);
            }
            throw new Fail(1, "没有可解冻的资产");
        }
        call.msg = "解冻成功";
        return null;
    }

    /**
     * SubmitPayRqs → PayOverBean. Gold beans (100 = 1 yuan), red envelope and balance are taken on site; what is
     * left goes to Alipay (1) or WeChat (12) with those parts frozen; nothing left = paid now (GatewayData "").
     */
    private Object submitPay(Call call) throws Fail {
        Order o = unpaidOrder(call, call.str("OrderNum"));
        release(o);
        Wallet w = wallet(call.user.id);
        double premium = premium(o);
        JsonObject fee = backend.data().getAsJsonObject("payExpressFee");
        boolean express = call.bool("IsExpressSend", false);
        if (express && (blank(call.str("ExpressName")) || blank(call.str("ExpressMobile")) || blank(call.str("ExpressAddress")))) {
            throw new Fail(1, "请填写完整的寄送信息");
        }
        double freight = express && premium < fee.get("freeFrom").getAsDouble() ? fee.get("fee").getAsDouble() : 0;
        int gold = call.integer("Gold", 0);
        double balance = round(call.number("Balance", 0));
        if (gold < 0 || gold > w.gold) {
            throw new Fail(1, "金豆不足");
        }
        if (balance < 0 || fen(balance) > w.balanceFen) {
            throw new Fail(1, "余额不足");
        }
        RedEnvelope red = null;
        int redId = call.integer("RedPacketId", 0);
        if (redId != 0) {
            red = redEnvelope(redId);
            if (red == null || !usableRedEnvelopes(call.user.id).contains(red) || red.state != RED_UNUSED) {
                throw new Fail(1, "红包不可用");
            }
            if (premium + freight - gold / 100.0 < red.costLessPrice) {
                throw new Fail(1, "未达到红包的使用条件");
            }
        }
        double left = round(premium + freight - gold / 100.0 - (red != null ? red.price : 0) - balance);
        if (left < 0) {
            throw new Fail(1, "抵扣金额超过了应付金额");
        }
        int way = call.integer("OnlinePaymentId", 0);
        if (left > 0 && way != 1 && way != 12) {
            throw new Fail(1, "还需支付" + String.format(Locale.ROOT, "%.2f", left) + "元，请选择支付方式");
        }
        o.expressFee = freight;
        o.expressName = express ? call.str("ExpressName") : null;
        o.expressMobile = express ? call.str("ExpressMobile") : null;
        o.expressAddress = express ? call.str("ExpressAddress") : null;
        Payment p = newPayment(o, left > 0 ? way : 0);
        p.balance = balance;
        p.gold = gold;
        p.red = red;
        p.gatewayAmount = left;
        w.balanceFen -= fen(balance);
        w.gold -= gold;
        if (red != null) {
            red.state = RED_FROZEN;
            red.orderNum = o.orderNum;
        }
        JsonObject over = new JsonObject();
        over.addProperty("BsId", p.bsId);
        over.addProperty("PayNum", p.payNum);
        if (left > 0) {
            over.addProperty("GatewayData", gatewayData(p, insurancesOf(o).get(0).productName));
        } else {
            settle(o, p);
            over.addProperty("GatewayData", "");
            call.msg = "支付成功";
        }
        return over;
    }

    /** bsId → PaySuccessBean of that payment's order (first insurance). */
    private Object paySuccessData(Call call) throws Fail {
        String bsId = call.str("bsId");
        for (Payment p : payments) {
            if (p.bsId.equals(bsId) && p.userId == call.user.id) {
                Order o = order(p.orderNum);
                Insurance i = insurancesOf(o).get(0);
                JsonObject bean = new JsonObject();
                bean.addProperty("OrderNum", o.orderNum);
                bean.addProperty("InsureNum", i.insureNum);
                bean.addProperty("ProductId", i.productId);
                bean.addProperty("PlanId", i.planId);
                bean.addProperty("ProductName", i.productName + " " + i.planName);
                bean.addProperty("ProductLogo", i.companyLogo);
                bean.addProperty("Premium", premium(o));
                bean.addProperty("FreeGold", i.freeGold);
                bean.addProperty("GrowthValue", i.growth);
                bean.addProperty("PolicyTips", "保单将在1个工作日内生成，届时可在保单详情中下载");
                return bean;
            }
        }
        throw new Fail(1, "支付记录不存在");
    }

    // ---- orders and gateways (api/..., fen) ----

    /** userId, orderNum → AppOderDetailBean. */
    private Object orderDetail(Call call) throws Fail {
        Order o = myOrder(call, call.str("orderNum"));
        Payment p = o.payment;
        boolean paid = o.status == ORDER_PAID;
        JsonObject bean = new JsonObject();
        bean.addProperty("orderNum", o.orderNum);
        bean.addProperty("status", o.status);
        bean.addProperty("createTime", o.createTime);
        bean.addProperty("lastPaymentDay", o.lastPaymentDay);
        bean.addProperty("totalBuyPrice", fen(premium(o)));
        bean.addProperty("expressFeeAmount", fen(o.expressFee));
        bean.addProperty("totalDiscount", 0);
        bean.addProperty("goldenBeanPayAmount", p != null ? p.gold : 0);
        bean.addProperty("redEnvelopePayAmount", p != null && p.red != null ? fen(p.red.price) : 0);
        bean.addProperty("balancePayAmount", p != null ? fen(p.balance) : 0);
        bean.addProperty("totalPayableAmount", paid ? fen(p.gatewayAmount) : fen(payable(o)));
        bean.addProperty("paymentType", paid && p.gateway == 0 ? 1 : 2);
        JsonArray infos = new JsonArray();
        JsonArray gifts = new JsonArray();
        for (Insurance i : insurancesOf(o)) {
            JsonObject info = new JsonObject();
            info.addProperty("insureNum", Long.parseLong(digits(i.insureNum)));
            info.addProperty("productPlatformId", i.productId);
            info.addProperty("planPlatformId", i.planId);
            info.addProperty("productPlatformName", i.productName);
            info.addProperty("planPlatformName", i.planName);
            info.addProperty("insureCompanyName", i.companyName);
            info.addProperty("companyLogo", i.companyLogo);
            info.add("names", backend.gson.toJsonTree(i.insurants));
            info.addProperty("startDate", i.startDate);
            info.addProperty("endDate", i.endDate);
            info.addProperty("deallineText", i.startDate + " 至 " + i.endDate);
            info.addProperty("totalBuyPrice", fen(i.premium));
            info.addProperty("totalNum", i.insurants.size());
            info.addProperty("state", i.state);
            info.addProperty("isOld", false);
            infos.add(info);
            if (paid) {
                gifts.add(gift(i, 1003, i.freeGold));
                gifts.add(gift(i, -127, i.growth));
            }
        }
        bean.add("insuranceInfos", infos);
        bean.add("paymentGiveInfos", gifts);
        return bean;
    }

    private static JsonObject gift(Insurance i, int currencyId, int amount) {
        JsonObject g = new JsonObject();
        g.addProperty("insuranceNum", Long.parseLong(digits(i.insureNum)));
        g.addProperty("currencyId", currencyId);
        g.addProperty("amount", amount);
        g.addProperty("cnyAmount", amount);
        g.addProperty("voucherDesc", "");
        return g;
    }

    /** orderNum, userId → GatewayPaymentWayResult of the reference gateways. */
    private Object gateways(Call call) throws Fail {
        unpaidOrder(call, call.str("orderNum"));
        JsonObject result = new JsonObject();
        result.add("paymentWays", backend.list("payGateways"));
        Order o = order(call.str("orderNum"));
        if (o.payment != null && o.payment.gateway != 0) {
            result.addProperty("lastGatewayCode", o.payment.gateway);
        }
        return result;
    }

    /** payVerify: GatewayPaymentCreate → OrderCreateResult; errors when the order or its amount no longer fit. */
    private Object payVerify(Call call) throws Fail {
        JsonObject create = call.args.getAsJsonObject("payVerify");
        JsonObject result = new JsonObject();
        JsonArray errors = new JsonArray();
        Order o = order(create == null || !create.has("orderNum") ? null : create.get("orderNum").getAsString());
        if (o == null || o.userId != call.user.id) {
            errors.add(error(1, "订单不存在"));
        } else if (o.status != ORDER_UNPAID) {
            errors.add(error(2, "该订单已支付"));
        } else if (!create.has("totalPayable") || create.get("totalPayable").getAsLong() != fen(payable(o))) {
            errors.add(error(3, "订单金额已变化，请刷新后重新支付"));
        } else {
            result.addProperty("orderNum", o.orderNum);
            result.addProperty("paymentType", 2);
        }
        result.add("errors", errors);
        return result;
    }

    /** paymentCreate: GatewayPaymentCreate (gatewayId) → GatewayPaymentCreateResult; the payment waits for its gateway. */
    private Object payByGateway(Call call) throws Fail {
        JsonObject create = call.args.getAsJsonObject("paymentCreate");
        Order o = unpaidOrder(call, create == null || !create.has("orderNum") ? null : create.get("orderNum").getAsString());
        int gatewayId = create.has("gatewayId") ? create.get("gatewayId").getAsInt() : 0;
        JsonObject result = new JsonObject();
        JsonArray errors = new JsonArray();
        result.addProperty("orderNum", o.orderNum);
        boolean known = false;
        for (JsonElement g : backend.list("payGateways")) {
            known |= g.getAsJsonObject().get("gatewayCode").getAsInt() == gatewayId;
        }
        if (!known || gatewayId == 3) {
            errors.add(error(4, "不支持的支付方式"));
        } else {
            double amount = payable(o);
            Payment old = o.payment;
            Payment p = newPayment(o, gatewayId);
            if (old != null) {
                payments.remove(old);
                p.balance = old.balance;
                p.gold = old.gold;
                p.red = old.red;
            }
            p.gatewayAmount = amount;
            result.add("gatewayPaymentInfo", gatewayPaymentInfo(p, insurancesOf(o).get(0).productName));
        }
        result.add("errors", errors);
        return result;
    }

    /** GatewayPaymentInfo of a payment waiting for its gateway (the order area's gateway orders too). */
    JsonObject gatewayPaymentInfo(Payment p, String name) {
        JsonObject info = new JsonObject();
        info.addProperty("appClientData", gatewayData(p, name));
        info.addProperty("bsId", p.bsId);
        info.addProperty("payOrderNumber", p.payNum);
        info.addProperty("productName", name);
        info.addProperty("price", fen(p.gatewayAmount));
        info.addProperty("onlinePaymentId", p.gateway);
        return info;
    }

    /**
     * What the gateway's server tells the backend once the user paid in its app (a test gives it when it sets a
     * stand-in's paid answer): the payment the order waits for is paid.
     */
    public void gatewayPaid(String orderNum) {
        synchronized (backend) {
            Order o = order(orderNum);
            settle(o, o.payment);
        }
    }

    /** What the gateway's app SDK gets: an Alipay order string, or WeChat's PayReq fields as JSON. */
    private String gatewayData(Payment p, String subject) {
        JsonObject accounts = backend.data().getAsJsonObject("payGatewayAccounts");
        String amount = String.format(Locale.ROOT, "%.2f", p.gatewayAmount);
        if (p.gateway == 12 || p.gateway == 21) {
            JsonObject wx = new JsonObject();
            wx.addProperty("appid", accounts.get("weixinAppId").getAsString());
            wx.addProperty("partnerid", accounts.get("weixinPartnerId").getAsString());
            wx.addProperty("prepayid", "wx" + p.payNum);
            wx.addProperty("noncestr", Integer.toHexString(p.bsId.hashCode()));
            wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.addProperty("package", "Sign=WXPay");
            // The sign here is only a Java string hash of the pay number and amount, and the
            // prepayid is built from the pay number. In a real WeChat Pay PayReq, the prepayid
            // comes from WeChat's unified order API, and the sign is an MD5 or HMAC-SHA256 digest
            // of the sorted fields plus the merchant key, so the WeChat SDK would reject this
            // request.
            wx.addProperty("sign", Integer.toHexString((p.payNum + amount).hashCode()));
            return wx.toString();
        }
        // The Alipay order string here carries only partner, out_trade_no, subject and total_fee,
        // with no sign or sign_type. A real Alipay app payment string is signed by the merchant
        // server, and the Alipay SDK checks that signature before it pays.
        return "partner=\"" + accounts.get("alipayPartner").getAsString() + "\"&out_trade_no=\"" + p.payNum
                + "\"&subject=\"" + subject + "\"&total_fee=\"" + amount + "\"";
    }

    // ---- helpers ----

    private static int legacyState(int state) {
        return state == UNPAID ? 1 : state == PAID ? 2 : state == IN_FORCE ? 3 : 4;
    }

    private static JsonObject value(String name, String value) {
        JsonObject v = new JsonObject();
        v.addProperty("Name", name);
        v.addProperty("Value", value);
        return v;
    }

    private static JsonObject error(int code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("errorCode", code);
        e.addProperty("message", message);
        return e;
    }

    private static JsonArray one(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String digits(String s) {
        return s.replaceAll("\\D", "");
    }

    static double round(double yuan) {
        return Math.round(yuan * 100) / 100.0;
    }

    static long fen(double yuan) {
        return Math.round(yuan * 100);
    }

    /** A one-page PDF showing the text (ASCII). */
    static byte[] pdf(String text) {
        String stream = "BT /F1 12 Tf 40 800 Td (" + text.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int n = 0; n < objects.length; n++) {
            xref.append(String.format(Locale.ROOT, "%010d 00000 n \n", pdf.length()));
            pdf.append(n + 1).append(" 0 obj\n").append(objects[n]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
