package com.dradera.mobile.server;

import com.dradera.mobile.server.MockBackend.Access;
import com.dradera.mobile.server.MockBackend.Call;
import com.dradera.mobile.server.MockBackend.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Part of MockBackend, which replaces the app's backend for tests and the launcher: a product's detail and
 * its price trial (restrict rules: the premium factors of a plan, the trial price computed from the plan's
 * price table), favourites and footprints, the occupation tree, insure orders created from the trial,
 * product comments, the user's adviser for the chat bar (bound in CounselorEndpoints), and the plans' documents
 * (doc/...pdf). Reference data: productDetails (favourites: products too), productRules, jobTemplates,
 * productComments, onlineServiceChat of backend-data.json. State (favourites, footprints, insurances) lives here.
 */
public class ProductEndpoints {

    /** RestrictDictionary.unit codes → the unit text the client appends to values. */
    private static final String[] UNITS = {"", "份", "万元", "元", "0元", "00元", "000元", "岁", "年", "月", "天",
            "元/年", "个", "周岁", "岁"};
    private static final String DATE = "yyyy-MM-dd";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private final MockBackend backend;

    // ---- state ----
    /** "userId|productId|planId" of each favourite */
    private final Set<String> favourites = new HashSet<>();
    /** {id, userId, productId, planId, time} */
    private final List<JsonObject> footprints = new ArrayList<>();
    /** {insureNum, userId, userName, productId, planId, baseProductId, basePlanId, healthPosition, genes, premium, originalPremium, status, createTime} */
    private final List<JsonObject> insurances = new ArrayList<>();
    private long nextInsureNum = 2017060100001L;
    private int nextFootprintId = 1;

    private ProductEndpoints(MockBackend backend) {
        this.backend = backend;
    }

    static ProductEndpoints register(MockBackend b) {
        ProductEndpoints p = new ProductEndpoints(b);
        b.on("api/product/detail", Access.PUBLIC, p::detail);
        b.on("api/product/defaultRestrictRule", Access.PUBLIC, p::defaultRestrictRule);
        b.on("api/product/restrictRule", Access.PUBLIC, p::restrictRule);
        b.on("api/my/favorite/isFavorite", Access.LOGIN, call -> String.valueOf(p.favourites.contains(p.favouriteKey(call))));
        b.on("api/my/favorite/favorite", Access.LOGIN, call -> p.setFavourite(call, true));
        b.on("api/my/favorite/unFavorite", Access.LOGIN, call -> p.setFavourite(call, false));
        b.on("api/my/footprint/walk", Access.LOGIN, p::walk);
        b.on("api/product/allJobByProductId", Access.PUBLIC, p::jobs);
        b.on("api/insure/create", Access.LOGIN, p::createInsure);
        b.on("api/product/commentInfo", Access.PUBLIC, p::comments);
        b.on("Adviser/GetMyAdviserSimple", Access.PUBLIC, p::myAdviserSimple);
        b.onFile("doc/", "application/pdf", p::document);
        return p;
    }

    // ---- state for tests and other areas ----

    public synchronized boolean isFavourite(int userId, int productId, int planId) {
        return favourites.contains(userId + "|" + productId + "|" + planId);
    }

    public synchronized List<JsonObject> footprints() {
        return new ArrayList<>(footprints);
    }

    /** The user's product favourites as {productId, planId}, by product and plan. */
    public synchronized List<int[]> favourites(int userId) {
        List<int[]> list = new ArrayList<>();
        for (String key : favourites) {
            String[] parts = key.split("\\|");
            if (Integer.parseInt(parts[0]) == userId) {
                list.add(new int[]{Integer.parseInt(parts[1]), Integer.parseInt(parts[2])});
            }
        }
        list.sort((a, b) -> a[0] != b[0] ? a[0] - b[0] : a[1] - b[1]);
        return list;
    }

    /** A favourite as the favourite buttons add it (tests set a user's favourites up so). */
    public synchronized void addFavourite(int userId, int productId, int planId) {
        favourites.add(userId + "|" + productId + "|" + planId);
    }

    /** A visit of the plan at that time ("yyyy-MM-dd HH:mm:ss"), as api/my/footprint/walk records one. */
    public synchronized void addFootprint(int userId, int productId, int planId, String time) {
        JsonObject f = new JsonObject();
        f.addProperty("id", nextFootprintId++);
        f.addProperty("userId", userId);
        f.addProperty("productId", productId);
        f.addProperty("planId", planId);
        f.addProperty("time", time);
        footprints.add(f);
    }

    /** Removes the user's visit with that id (api/my/footprint/unWalk); false if there is none. */
    public synchronized boolean removeFootprint(int userId, int id) {
        return footprints.removeIf(f -> f.get("id").getAsInt() == id && f.get("userId").getAsInt() == userId);
    }

    /** Insurances created by api/insure/create (status "unpaid" until an order pays them). */
    public synchronized List<JsonObject> insurances() {
        return new ArrayList<>(insurances);
    }

    // ---- product detail ----

    private JsonObject product(int productId) throws Fail {
        for (JsonElement e : backend.list("productDetails")) {
            if (e.getAsJsonObject().get("productId").getAsInt() == productId) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(1, "产品不存在或已删除");
    }

    /** The product and the plan's PlanDto holding planId. */
    private JsonObject[] productOfPlan(int planId) throws Fail {
        for (JsonElement e : backend.list("productDetails")) {
            for (JsonElement plan : e.getAsJsonObject().getAsJsonArray("planList")) {
                if (plan.getAsJsonObject().get("planId").getAsInt() == planId) {
                    return new JsonObject[]{e.getAsJsonObject(), plan.getAsJsonObject()};
                }
            }
        }
        throw new Fail(1, "计划不存在");
    }

    /** The product the lists serve with planId ("products"), else the product detail holding it. */
    private JsonObject listedProductOfPlan(int planId) throws Fail {
        for (JsonElement e : backend.list("products")) {
            if (e.getAsJsonObject().get("planId").getAsInt() == planId) {
                return e.getAsJsonObject();
            }
        }
        return productOfPlan(planId)[0];
    }

    private JsonObject rule(int planId) throws Fail {
        for (JsonElement e : backend.list("productRules")) {
            if (e.getAsJsonObject().get("planId").getAsInt() == planId) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(1, "该计划暂不支持试算");
    }

    /** productId → ProductDetail. */
    private Object detail(Call call) throws Fail {
        return product(call.integer("productId", 0));
    }

    // ---- restrict rules and the trial price ----

    /**
     * RuleParam (top level, or {ruleParam, renewalInsureNum} for a renewal) → the plan's RestrictRule with
     * every gene at its default (a renewal starts from the genes of the renewed insurance).
     */
    private Object defaultRestrictRule(Call call) throws Fail {
        JsonObject param = call.arg("ruleParam") != null ? call.arg("ruleParam").getAsJsonObject() : call.args;
        JsonObject rule = rule(intOf(param, "planId"));
        String insureDate = insureDate(param);
        Map<String, String> values = defaults(rule, insureDate);
        String renewal = call.str("renewalInsureNum");
        if (renewal != null) {
            JsonObject insurance = insurance(renewal, call.user);
            for (JsonElement g : insurance.getAsJsonArray("genes")) {
                values.put(g.getAsJsonObject().get("key").getAsString(), g.getAsJsonObject().get("value").getAsString());
            }
        }
        return restrictRule(rule, values, insureDate, null);
    }

    /** RuleParam with genes (all current values) and optGeneOldValue (the changed gene before) → RestrictRule. */
    private Object restrictRule(Call call) throws Fail {
        JsonObject rule = rule(call.integer("planId", 0));
        String insureDate = insureDate(call.args);
        Map<String, String> values = defaults(rule, insureDate);
        values.putAll(sentGenes(call.arg("genes")));
        JsonObject old = call.arg("optGeneOldValue") == null ? null : call.arg("optGeneOldValue").getAsJsonObject();
        return restrictRule(rule, values, insureDate, old);
    }

    private static int intOf(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    /** The insure date of the request, else tomorrow (the earliest start). */
    private static String insureDate(JsonObject param) {
        if (param.has("insureDateTime") && !param.get("insureDateTime").isJsonNull()) {
            String d = param.get("insureDateTime").getAsString();
            if (parseDate(d) != null) {
                return d;
            }
        }
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        return new SimpleDateFormat(DATE, Locale.ROOT).format(c.getTime());
    }

    private static Date parseDate(String s) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(DATE, Locale.ROOT);
            f.setLenient(false);
            return s == null ? null : f.parse(s.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** key → default value; a date gene's default is the birth date of its defaultAge on the insure date. */
    private static Map<String, String> defaults(JsonObject rule, String insureDate) {
        Map<String, String> values = new LinkedHashMap<>();
        for (JsonElement e : rule.getAsJsonArray("genes")) {
            JsonObject g = e.getAsJsonObject();
            if (g.has("defaultAge")) {
                Calendar c = Calendar.getInstance();
                c.setTime(parseDate(insureDate));
                c.add(Calendar.YEAR, -g.get("defaultAge").getAsInt());
                values.put(g.get("key").getAsString(), new SimpleDateFormat(DATE, Locale.ROOT).format(c.getTime()));
            } else {
                values.put(g.get("key").getAsString(), g.get("defaultValue").getAsString());
            }
        }
        return values;
    }

    private static Map<String, String> sentGenes(JsonElement genes) {
        Map<String, String> values = new LinkedHashMap<>();
        if (genes != null && genes.isJsonArray()) {
            for (JsonElement e : genes.getAsJsonArray()) {
                JsonObject g = e.getAsJsonObject();
                if (g.has("key") && !g.get("key").isJsonNull() && g.has("value") && !g.get("value").isJsonNull()) {
                    values.put(g.get("key").getAsString(), g.get("value").getAsString());
                }
            }
        }
        return values;
    }

    /** Full years from the birth date to the insure date; -1 for a malformed date. */
    private static int age(String birth, String insureDate) {
        Date b = parseDate(birth);
        if (b == null) {
            return -1;
        }
        Calendar from = Calendar.getInstance();
        from.setTime(b);
        Calendar to = Calendar.getInstance();
        to.setTime(parseDate(insureDate));
        int age = to.get(Calendar.YEAR) - from.get(Calendar.YEAR);
        if (to.get(Calendar.DAY_OF_YEAR) < from.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return age;
    }

    private static String unit(JsonObject dictionary) {
        int u = dictionary.has("unit") ? dictionary.get("unit").getAsInt() : 0;
        return u >= 0 && u < UNITS.length ? UNITS[u] : "";
    }

    /**
     * The option a value stands for, as the bare number ("20" for "20万元"): the value without the entry's
     * unit must be a number within one entry's range (and on its steps). Null if no entry holds it.
     */
    private static String option(JsonObject gene, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : gene.getAsJsonArray("dictionaryList")) {
            JsonObject d = e.getAsJsonObject();
            String bare = value.trim();
            if (!unit(d).isEmpty() && bare.endsWith(unit(d))) {
                bare = bare.substring(0, bare.length() - unit(d).length());
            }
            if (!bare.matches("\\d+")) {
                continue;
            }
            int n = Integer.parseInt(bare);
            int min = d.get("min").getAsInt();
            int step = d.has("step") ? Math.max(1, d.get("step").getAsInt()) : 1;
            if (n >= min && n <= d.get("max").getAsInt() && (n - min) % step == 0) {
                return String.valueOf(n);
            }
        }
        return null;
    }

    private static String range(JsonObject gene) {
        JsonObject d = gene.getAsJsonArray("dictionaryList").get(0).getAsJsonObject();
        return d.get("min").getAsInt() + "-" + d.get("max").getAsInt() + unit(d);
    }

    /** Why the values can't be insured (the first gene out of its options), or null. */
    private static String notice(JsonObject rule, Map<String, String> values, String insureDate) {
        for (JsonElement e : rule.getAsJsonArray("genes")) {
            JsonObject g = e.getAsJsonObject();
            String key = g.get("key").getAsString();
            String name = g.get("name").getAsString();
            int type = g.get("controlType").getAsInt();
            if (type == 1) {
                int age = age(values.get(key), insureDate);
                if (age < 0) {
                    return "请选择正确的" + name;
                }
                if (option(g, String.valueOf(age)) == null) {
                    return name + "须在" + range(g) + "之间";
                }
            } else if ((type == 0 || type == 3 || type == 5) && option(g, values.get(key)) == null) {
                return name + "不在可选范围内";
            }
        }
        return null;
    }

    /**
     * TrialPriceResp of valid values: (base + the premium of each coverage option) × the factor of each
     * factor option × the factor of the age band, in fen; the member price applies vipRate.
     */
    private static JsonObject trialPrice(JsonObject rule, Map<String, String> values, String insureDate) {
        JsonObject table = rule.getAsJsonObject("price");
        double premium = table.get("base").getAsDouble();
        double factor = 1;
        for (JsonElement e : rule.getAsJsonArray("genes")) {
            JsonObject g = e.getAsJsonObject();
            String key = g.get("key").getAsString();
            if (g.get("controlType").getAsInt() == 1) {
                int age = age(values.get(key), insureDate);
                for (JsonElement band : table.getAsJsonArray("ageFactors")) {
                    JsonObject b = band.getAsJsonObject();
                    if (age >= b.get("min").getAsInt() && age <= b.get("max").getAsInt()) {
                        factor *= b.get("factor").getAsDouble();
                    }
                }
            } else if (table.getAsJsonObject("premiums").has(key)) {
                premium += table.getAsJsonObject("premiums").getAsJsonObject(key).get(option(g, values.get(key))).getAsDouble();
            } else if (table.getAsJsonObject("factors").has(key)) {
                factor *= table.getAsJsonObject("factors").getAsJsonObject(key).get(option(g, values.get(key))).getAsDouble();
            }
        }
        long original = Math.round(premium * factor);
        long vip = Math.round(original * table.get("vipRate").getAsDouble());
        JsonObject price = new JsonObject();
        price.addProperty("originalPrice", original);
        price.addProperty("vipPrice", vip);
        price.addProperty("singlePrice", vip);
        price.addProperty("totalPreminum", vip);
        price.addProperty("payPrice", vip);
        price.addProperty("settlementPrice", vip);
        price.addProperty("buyCount", 1);
        price.addProperty("isInsure", 1);
        price.addProperty("isInsurantPayment", false);
        price.addProperty("trialPriceType", 2);
        price.addProperty("goldenBean", (long) (vip / 100 * table.get("goldenBeanRate").getAsDouble()));
        return price;
    }

    /** RestrictRule {restrictGenes (at the values), additInfo, changeInfoList, protectTrialItemList, restrictResult, trialPrice, defaultInsureTime, noticeMsg}. */
    private JsonObject restrictRule(JsonObject rule, Map<String, String> values, String insureDate, JsonObject old) {
        JsonArray genes = new JsonArray();
        JsonArray changes = new JsonArray();
        for (JsonElement e : rule.getAsJsonArray("genes")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            String key = g.get("key").getAsString();
            g.remove("defaultAge");
            g.addProperty("defaultValue", values.get(key));
            genes.add(g);
            if (old != null && old.has("key") && key.equals(old.get("key").getAsString())
                    && !String.valueOf(values.get(key)).equals(old.has("value") ? old.get("value").getAsString() : null)) {
                JsonObject change = new JsonObject();
                change.addProperty("name", g.get("name").getAsString());
                change.add("oldValue", old.get("value"));
                change.addProperty("newValue", values.get(key));
                change.addProperty("geneKey", key);
                change.addProperty("changeType", 1);
                changes.add(change);
            }
        }
        JsonArray items = new JsonArray();
        for (JsonElement e : rule.getAsJsonArray("trialItems")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            for (JsonElement g : genes) {
                JsonObject gene = g.getAsJsonObject();
                if (gene.has("protectItemId") && gene.get("protectItemId").equals(item.get("protectItemId"))) {
                    String opt = option(gene, gene.get("defaultValue").getAsString());
                    item.addProperty("fullPremium", opt == null ? gene.get("defaultValue").getAsString() : opt);
                }
            }
            items.add(item);
        }
        String notice = notice(rule, values, insureDate);
        JsonObject result = new JsonObject();
        result.addProperty("status", notice == null ? "success" : "fail");
        result.addProperty("noticeMsg", notice);
        JsonObject reply = new JsonObject();
        reply.add("restrictGenes", genes);
        reply.add("additInfo", rule.get("additInfo"));
        reply.add("changeInfoList", changes);
        reply.add("protectTrialItemList", items);
        reply.add("restrictResult", result);
        reply.add("trialPrice", notice == null ? trialPrice(rule, values, insureDate) : JsonNull.INSTANCE);
        reply.addProperty("defaultInsureTime", insureDate);
        reply.addProperty("noticeMsg", notice);
        return reply;
    }

    // ---- favourites and footprints ----

    /** The session user's (not the userId arg's) "userId|id|planId". */
    private String favouriteKey(Call call) {
        return call.user.id + "|" + call.integer("id", 0) + "|" + call.integer("planId", 0);
    }

    private synchronized Object setFavourite(Call call, boolean on) throws Fail {
        if (!call.bool("isProduct", true)) {
            return backend.catalog.setProjectFavourite(call, on);
        }
        if (listedProductOfPlan(call.integer("planId", 0)).get("productId").getAsInt() != call.integer("id", 0)) {
            throw new Fail(1, "产品与计划不符");
        }
        if (on) {
            favourites.add(favouriteKey(call));
        } else {
            favourites.remove(favouriteKey(call));
        }
        call.msg = on ? "收藏成功" : "已取消收藏";
        return "true";
    }

    /** A visit of the product's plan: the user's footprint of that plan is added, or moved to now. */
    private synchronized Object walk(Call call) throws Fail {
        int productId = call.integer("id", 0);
        int planId = call.integer("planId", 0);
        productOfPlan(planId);
        String now = new SimpleDateFormat(TIME, Locale.ROOT).format(new Date());
        for (JsonObject f : footprints) {
            if (f.get("userId").getAsInt() == call.user.id && f.get("planId").getAsInt() == planId) {
                f.addProperty("time", now);
                return "true";
            }
        }
        JsonObject f = new JsonObject();
        f.addProperty("id", nextFootprintId++);
        f.addProperty("userId", call.user.id);
        f.addProperty("productId", productId);
        f.addProperty("planId", planId);
        f.addProperty("time", now);
        footprints.add(f);
        return "true";
    }

    // ---- occupations ----

    /**
     * productId → the flat List<JobInfo> of the job template of the product's first plan with one; a job is
     * insurable when its level is one of the plan's jobLevel options, a group when any job under it is.
     */
    private Object jobs(Call call) throws Fail {
        JsonObject product = product(call.integer("productId", 0));
        for (JsonElement plan : product.getAsJsonArray("planList")) {
            JsonObject rule;
            try {
                rule = rule(plan.getAsJsonObject().get("planId").getAsInt());
            } catch (Fail notTrial) {
                continue;
            }
            JsonElement template = rule.getAsJsonObject("additInfo").get("jobTemplateId");
            if (template == null || template.isJsonNull()) {
                continue;
            }
            JsonObject levelGene = null;
            for (JsonElement g : rule.getAsJsonArray("genes")) {
                if ("jobLevel".equals(g.getAsJsonObject().get("key").getAsString())) {
                    levelGene = g.getAsJsonObject();
                }
            }
            for (JsonElement t : backend.list("jobTemplates")) {
                if (t.getAsJsonObject().get("templateId").equals(template)) {
                    JsonArray jobs = new JsonArray();
                    for (JsonElement j : t.getAsJsonObject().getAsJsonArray("jobs")) {
                        JsonObject job = j.getAsJsonObject().deepCopy();
                        job.add("templateId", template);
                        job.addProperty("isInsure", insurable(t.getAsJsonObject().getAsJsonArray("jobs"), job, levelGene));
                        jobs.add(job);
                    }
                    return jobs;
                }
            }
        }
        throw new Fail(1, "该产品没有职业限制");
    }

    private static boolean insurable(JsonArray all, JsonObject job, JsonObject levelGene) {
        String level = job.get("level").getAsString();
        if (!level.isEmpty()) {
            return levelGene == null || option(levelGene, level) != null;
        }
        for (JsonElement e : all) {
            JsonObject child = e.getAsJsonObject();
            if (child.get("parentId").getAsInt() == job.get("id").getAsInt() && insurable(all, child, levelGene)) {
                return true;
            }
        }
        return false;
    }

    // ---- insure ----

    private JsonObject insurance(String insureNum, User user) throws Fail {
        for (JsonObject i : insurances) {
            if (i.get("insureNum").getAsString().equals(insureNum.trim()) && user != null
                    && i.get("userId").getAsInt() == user.id) {
                return i;
            }
        }
        throw new Fail(1, "续保的保单不存在");
    }

    /**
     * InsureCreateReq {planId, genes, renewalInsureNum, ...} → List<InsureInfo> of the one new unpaid
     * insurance of the session user; the premium is the trial price of the genes.
     */
    private synchronized Object createInsure(Call call) throws Fail {
        int planId = call.integer("planId", 0);
        JsonObject[] pp = productOfPlan(planId);
        int status = pp[0].get("productStatus").getAsInt();
        if (status == 2 || status == 4) {
            throw new Fail(1, "该产品已下架，暂不能投保");
        }
        JsonObject rule = rule(planId);
        String insureDate = insureDate(new JsonObject());
        Map<String, String> values = defaults(rule, insureDate);
        values.putAll(sentGenes(call.arg("genes")));
        String notice = notice(rule, values, insureDate);
        if (notice != null) {
            throw new Fail(1, notice);
        }
        if (call.str("renewalInsureNum") != null) {
            insurance(call.str("renewalInsureNum"), call.user);
        }
        JsonObject price = trialPrice(rule, values, insureDate);
        JsonArray genes = new JsonArray();
        for (Map.Entry<String, String> v : values.entrySet()) {
            JsonObject g = new JsonObject();
            g.addProperty("key", v.getKey());
            g.addProperty("value", v.getValue());
            genes.add(g);
        }
        JsonObject insurance = new JsonObject();
        insurance.addProperty("insureNum", nextInsureNum++);
        insurance.addProperty("userId", call.user.id);
        insurance.addProperty("userName", call.user.loginName);
        insurance.add("productId", pp[0].get("productId"));
        insurance.add("planId", pp[1].get("planId"));
        insurance.add("baseProductId", pp[0].get("baseProductId"));
        insurance.add("basePlanId", pp[1].get("basePlanId"));
        insurance.add("healthPosition", rule.get("healthPosition"));
        insurance.addProperty("productName", pp[0].get("productName").getAsString());
        insurance.addProperty("planName", pp[1].get("planName").getAsString());
        insurance.add("genes", genes);
        insurance.addProperty("insureDate", insureDate);
        insurance.add("premium", price.get("vipPrice"));
        insurance.add("originalPremium", price.get("originalPrice"));
        insurance.addProperty("renewalInsureNum", call.str("renewalInsureNum"));
        insurance.addProperty("status", "unpaid");
        insurance.addProperty("createTime", new SimpleDateFormat(TIME, Locale.ROOT).format(new Date()));
        insurances.add(insurance);
        JsonObject info = new JsonObject();
        for (String k : new String[]{"insureNum", "userId", "productId", "planId", "baseProductId", "basePlanId",
                "healthPosition", "userName"}) {
            info.add(k, insurance.get(k));
        }
        JsonArray reply = new JsonArray();
        reply.add(info);
        call.msg = "投保单已生成";
        return reply;
    }

    // ---- comments ----

    /**
     * productId, pageSize, pageNum (1-based) → CommentDtoBean: count, recommendCount, praise (share of
     * 4-5 star comments), impressionList (tags by use), commentList (recommended first, then newest).
     */
    private Object comments(Call call) throws Fail {
        int productId = call.integer("productId", 0);
        product(productId);
        int pageSize = Math.max(1, call.integer("pageSize", 10));
        int pageNum = Math.max(1, call.integer("pageNum", 1));
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : backend.list("productComments")) {
            if (e.getAsJsonObject().get("productId").getAsInt() == productId) {
                all.add(e.getAsJsonObject());
            }
        }
        all.sort((a, b) -> a.get("recommend").getAsBoolean() != b.get("recommend").getAsBoolean()
                ? (a.get("recommend").getAsBoolean() ? -1 : 1)
                : b.get("createtime").getAsString().compareTo(a.get("createtime").getAsString()));
        int recommended = 0;
        int good = 0;
        Map<String, Integer> tags = new LinkedHashMap<>();
        for (JsonObject c : all) {
            recommended += c.get("recommend").getAsBoolean() ? 1 : 0;
            good += c.get("averageLevel").getAsInt() >= 4 ? 1 : 0;
            for (JsonElement t : c.getAsJsonArray("tags")) {
                tags.merge(t.getAsString(), 1, Integer::sum);
            }
        }
        JsonArray impressions = new JsonArray();
        tags.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(t -> {
            JsonObject i = new JsonObject();
            i.addProperty("num", t.getValue());
            i.addProperty("title", t.getKey());
            impressions.add(i);
        });
        JsonArray page = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < all.size() && i < pageNum * pageSize; i++) {
            JsonObject c = all.get(i).deepCopy();
            c.remove("tags");
            page.add(c);
        }
        JsonObject dto = new JsonObject();
        dto.addProperty("pageNum", pageNum);
        dto.addProperty("pageSize", pageSize);
        dto.addProperty("count", all.size());
        dto.addProperty("recommendCount", recommended);
        dto.addProperty("praise", all.isEmpty() ? "0%" : Math.round(100.0 * good / all.size()) + "%");
        dto.add("commentList", page);
        dto.add("impressionList", impressions);
        return dto;
    }

    // ---- adviser of the chat bar ----

    /** MyAdviserSimple: the user's adviser bound in CounselorEndpoints, else (also for guests) the online service, IsBind false. */
    private Object myAdviserSimple(Call call) {
        CounselorEndpoints counselors = CounselorEndpoints.of(backend);
        CounselorEndpoints.Binding b = call.user == null ? null : counselors.binding(call.user.id);
        JsonObject adviser = b == null ? null : counselors.adviser(b.adviserNo);
        if (adviser != null) {
            JsonObject rps = new JsonObject();
            for (String k : new String[]{"No", "Name", "IsOnline", "ChartUrl"}) {
                rps.add(k, adviser.get(k));
            }
            JsonArray photos = adviser.getAsJsonArray("PhotoImgs");
            rps.add("PhotoImg", photos == null || photos.size() == 0 ? JsonNull.INSTANCE : photos.get(0));
            rps.addProperty("IsBind", true);
            rps.addProperty("BindTime", b.bindTime);
            return rps;
        }
        JsonObject rps = new JsonObject();
        rps.addProperty("No", "");
        rps.addProperty("Name", "在线客服");
        rps.addProperty("IsBind", false);
        rps.addProperty("IsOnline", true);
        rps.addProperty("ChartUrl", backend.data().get("onlineServiceChat").getAsString());
        return rps;
    }

    // ---- plan documents ----

    /** doc/... → a one-page PDF naming the plan and the document, for the plan whose document URL this is. */
    private byte[] document(String path) {
        String[][] kinds = {{"pictureNotify", "Insure notice"}, {"picturePolicy", "Policy sample"},
                {"pictureRateTable", "Rate table"}, {"cashValue", "Cash value table"}};
        for (JsonElement e : backend.list("productDetails")) {
            JsonObject product = e.getAsJsonObject();
            for (JsonElement p : product.getAsJsonArray("planList")) {
                JsonObject plan = p.getAsJsonObject();
                for (String[] kind : kinds) {
                    if (plan.has(kind[0]) && plan.get(kind[0]).getAsString().equalsIgnoreCase(backend.baseUrl() + path)) {
                        return PolicyEndpoints.pdf(kind[1] + " - product " + product.get("productId") + " plan " + plan.get("planId"));
                    }
                }
            }
        }
        return null;
    }

}
