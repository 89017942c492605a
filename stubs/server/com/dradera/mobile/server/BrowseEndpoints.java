package com.dradera.mobile.server;

import com.dradera.mobile.server.MockBackend.Access;
import com.dradera.mobile.server.MockBackend.Call;
import com.dradera.mobile.server.MockBackend.Fail;
import com.dradera.mobile.server.MockBackend.Raw;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Part of MockBackend, which replaces the app's backend for tests and the launcher: what the browse jobs
 * reach besides the home data (J2-J8): the APK file of a version, the filtered and sorted product list,
 * favourites, the app session from an H5 login, the policy PDF and the H5 page that calls the app's JS bridge.
 * Favourites live here in memory; products, companies, filters and policy files come from backend-data.json.
 */
public class BrowseEndpoints {

    private static final Map<MockBackend, BrowseEndpoints> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    private final MockBackend backend;
    /** user id → "productId|planId" in the order favoured */

    private BrowseEndpoints(MockBackend backend) {
        this.backend = backend;
    }

    static void register(MockBackend b) {
        BrowseEndpoints h = new BrowseEndpoints(b);
        INSTANCES.put(b, h);
        b.on("download/apk", Access.PUBLIC, h::apk);
        b.on("api/long-tail/product/product-list", Access.PUBLIC, h::productList);
        b.on("Home/SyncLoginFromH5", Access.PUBLIC, h::syncLoginFromH5);
        b.on("h5/bridge-test", Access.PUBLIC, h::bridgePage);
    }

    /** The area of that backend (for tests reading its state). */
    public static BrowseEndpoints of(MockBackend b) {
        return INSTANCES.get(b);
    }

    // ---- J2 ----

    /** GET ?VersionCode= → the APK of that version (a zip naming the version), 404 for an unknown version. */
    private Object apk(Call call) throws Fail {
        String code = call.form.get("VersionCode");
        for (JsonElement e : backend.list("versions")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("VersionCode").getAsString().equals(code)) {
                try {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                        // The archive holds only the entry META-INF/VERSION, so it is not an
                        // installable APK, unlike a real APK, which also carries at least
                        // AndroidManifest.xml and compiled code.
                        zip.putNextEntry(new ZipEntry("META-INF/VERSION"));
                        zip.write(("versionCode=" + code + "\nversionName=" + v.get("VersionName").getAsString() + "\n")
                                .getBytes(StandardCharsets.UTF_8));
                        zip.closeEntry();
                    }
                    return new Raw(200, "application/vnd.android.package-archive", bytes.toByteArray());
                } catch (IOException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
        return new Raw(404, "text/plain; charset=utf-8", ("no version " + code).getBytes(StandardCharsets.UTF_8));
    }

    // ---- J4 ----

    /**
     * ProductFilterParamRequest → ProductFilterResultBean: the products of the category (insureCategoryId, else
     * cateList), carrying every filterItemIdList id, of companyId, insurable at age; sorted by sortType (1 list
     * order, 2/5 price, 3 sales, 4 praise) in sortValue's direction; page pageNum of pageSize. The facets
     * (companies, filter groups, sibling categories) are those of the category before the filters; a company's
     * list (companyId, no category) names that company (the list screen's header shows the first).
     */
    private Object productList(Call call) {
        Integer categoryId = call.arg("insureCategoryId") == null ? null : call.integer("insureCategoryId", 0);
        List<Integer> cates = ints(call.arg("cateList"));
        if (categoryId == null && !cates.isEmpty()) {
            categoryId = cates.get(0);
        }
        List<Integer> filterIds = ints(call.arg("filterItemIdList"));
        Integer companyId = call.arg("companyId") == null ? null : call.integer("companyId", 0);
        Integer age = call.arg("age") == null ? null : call.integer("age", 0);

        List<JsonObject> inCategory = new ArrayList<>();
        for (JsonElement e : backend.list("products")) {
            JsonObject p = e.getAsJsonObject();
            if (categoryId == null || ints(p.get("categoryIds")).contains(categoryId)) {
                inCategory.add(p);
            }
        }
        List<JsonObject> matched = new ArrayList<>();
        for (JsonObject p : inCategory) {
            if (ints(p.get("filterItemIds")).containsAll(filterIds)
                    && (companyId == null || p.get("companyId").getAsInt() == companyId)
                    && (age == null || (p.get("minAge").getAsInt() <= age && age <= p.get("maxAge").getAsInt()))) {
                matched.add(p);
            }
        }
        sort(matched, call.integer("sortType", 1), "asc".equalsIgnoreCase(call.str("sortValue")));

        int pageSize = Math.max(1, call.integer("pageSize", 10));
        int pageNum = Math.max(1, call.integer("pageNum", 1));
        JsonArray page = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < matched.size() && i < pageNum * pageSize; i++) {
            page.add(simpleProduct(matched.get(i)));
        }
        JsonObject rps = new JsonObject();
        rps.addProperty("productCount", matched.size());
        rps.add("productList", page);
        rps.add("companyList", companies(companyId != null && categoryId == null ? matched : inCategory));
        rps.add("filterItemList", filterGroups(inCategory, categoryId != null));
        rps.add("cateList", siblingCategories(categoryId));
        return rps;
    }

    private static void sort(List<JsonObject> products, int sortType, boolean asc) {
        Comparator<JsonObject> by;
        switch (sortType) {
            case 2:
            case 5:
                by = Comparator.comparingInt(p -> p.get("preferentialPrice").getAsInt());
                break;
            case 3:
                by = Comparator.comparingInt(p -> p.get("saleCount").getAsInt());
                break;
            case 4:
                by = Comparator.comparingDouble(p -> Double.parseDouble(p.get("praise").getAsString().replace("%", "")));
                break;
            default:
                return;
        }
        products.sort(asc ? by : by.reversed());
    }

    /** SimpleProductBean: prices in fen, the company's logo, features and up to the trial items of the plan. */
    private JsonObject simpleProduct(JsonObject p) {
        JsonObject company = company(p.get("companyId").getAsInt());
        JsonObject s = new JsonObject();
        s.addProperty("proProductId", p.get("productId").getAsInt());
        s.addProperty("proProductPlanId", p.get("planId").getAsInt());
        s.addProperty("baseProductId", p.get("productId").getAsInt());
        s.addProperty("baseProductPlanId", p.get("planId").getAsInt());
        s.addProperty("planId", p.get("planId").getAsInt());
        s.addProperty("productName", p.get("productName").getAsString());
        s.addProperty("planName", p.get("planName").getAsString());
        s.addProperty("companyId", p.get("companyId").getAsInt());
        s.addProperty("simpleName", company.get("simpleName").getAsString());
        s.addProperty("companyLogoUrl", company.get("mobileLogoUrl").getAsString());
        s.addProperty("price", p.get("price").getAsInt());
        s.addProperty("preferentialPrice", p.get("preferentialPrice").getAsInt());
        s.addProperty("saleCount", p.get("saleCount").getAsInt());
        s.addProperty("praise", p.get("praise").getAsString());
        s.addProperty("commentCount", p.get("commentCount").getAsInt());
        s.addProperty("status", 0);
        JsonArray features = new JsonArray();
        for (JsonElement f : p.getAsJsonArray("features")) {
            JsonObject feature = new JsonObject();
            feature.addProperty("content", f.getAsString());
            features.add(feature);
        }
        s.add("features", features);
        JsonArray items = new JsonArray();
        for (JsonElement t : p.getAsJsonArray("trialItems")) {
            JsonObject item = new JsonObject();
            item.addProperty("name", t.getAsJsonArray().get(0).getAsString());
            item.addProperty("fullPremium", t.getAsJsonArray().get(1).getAsString());
            items.add(item);
        }
        s.add("protectTrialItemList", items);
        return s;
    }

    private JsonObject company(int companyId) {
        for (JsonElement e : backend.list("companies")) {
            if (e.getAsJsonObject().get("companyId").getAsInt() == companyId) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalStateException("no company " + companyId);
    }

    /** SimpleCompanyBean of each company having a product among these, in company order. */
    private JsonArray companies(List<JsonObject> products) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonObject p : products) {
            ids.add(p.get("companyId").getAsInt());
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : backend.list("companies")) {
            if (ids.contains(e.getAsJsonObject().get("companyId").getAsInt())) {
                list.add(e);
            }
        }
        return list;
    }

    /** FilterTypeVoBean of each group with an item these products carry, plus the input groups (no items). */
    private JsonArray filterGroups(List<JsonObject> products, boolean forCategory) {
        JsonArray groups = new JsonArray();
        if (!forCategory) {
            return groups;
        }
        Set<Integer> carried = new LinkedHashSet<>();
        for (JsonObject p : products) {
            carried.addAll(ints(p.get("filterItemIds")));
        }
        for (JsonElement e : backend.list("filterTypes")) {
            JsonObject type = e.getAsJsonObject();
            JsonArray items = new JsonArray();
            for (JsonElement i : type.getAsJsonArray("items")) {
                if (carried.contains(i.getAsJsonObject().get("id").getAsInt())) {
                    items.add(i);
                }
            }
            if (items.size() > 0 || type.getAsJsonArray("items").size() == 0) {
                JsonObject group = new JsonObject();
                group.addProperty("filterTypeId", type.get("filterTypeId").getAsInt());
                group.addProperty("filterTypeName", type.get("filterTypeName").getAsString());
                group.add("filterItemList", items);
                groups.add(group);
            }
        }
        return groups;
    }

    /** CategoryBean of the children of the category's top level (the top levels without a category). */
    private JsonArray siblingCategories(Integer categoryId) {
        int top = 0;
        if (categoryId != null) {
            top = categoryId;
            for (JsonElement e : backend.list("categories")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("id").getAsInt() == categoryId && c.get("parentId").getAsInt() != 0) {
                    top = c.get("parentId").getAsInt();
                }
            }
        }
        List<JsonObject> children = new ArrayList<>();
        for (JsonElement e : backend.list("categories")) {
            if (e.getAsJsonObject().get("parentId").getAsInt() == top) {
                children.add(e.getAsJsonObject());
            }
        }
        children.sort(Comparator.comparingInt(c -> c.get("sort").getAsInt()));
        JsonArray list = new JsonArray();
        for (JsonObject c : children) {
            JsonObject bean = new JsonObject();
            bean.addProperty("id", c.get("id").getAsInt());
            bean.addProperty("name", c.get("name").getAsString());
            bean.addProperty("parentId", c.get("parentId").getAsInt());
            bean.addProperty("sort", c.get("sort").getAsInt());
            list.add(bean);
        }
        return list;
    }

    private static List<Integer> ints(JsonElement e) {
        List<Integer> list = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement i : e.getAsJsonArray()) {
                list.add(i.getAsInt());
            }
        }
        return list;
    }

    // ---- J8 ----

    /** H5Session (a session the H5 pages logged in with) → LoginRps with a new app session of that user. */
    private Object syncLoginFromH5(Call call) throws Fail {
        User u = backend.userBySession(call.str("H5Session"));
        if (u == null) {
            throw new Fail(1004, "登录已失效，请重新登录");
        }
        JsonObject info = new JsonObject();
        info.addProperty("Id", u.id);
        info.addProperty("LoginName", u.loginName);
        info.addProperty("NickName", u.nickName);
        info.addProperty("HasPassword", u.hasPassword());
        JsonObject rps = new JsonObject();
        rps.addProperty("Session", backend.openSession(u));
        rps.add("UserInfo", info);
        rps.addProperty("OtherLoginBranch", 0);
        call.msg = "登录成功";
        return rps;
    }

    /** The H5 test page: calls the app's bridge (window.dradera) as the shop's pages do. */
    private Object bridgePage(Call call) {
        String title = call.form.getOrDefault("title", "X");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>bridge</title></head><body>\n"
                + "<p id=\"session\"></p>\n"
                + "<button onclick=\"dradera.toInsDetail('P1001')\">保单详情</button>\n"
                + "<button onclick=\"dradera.downFilePolicy('P1001')\">下载保单</button>\n"
                + "<script>\n"
                + "dradera.initTitle('" + title.replaceAll("['\\\\<>]", "") + "');\n"
                + "document.getElementById('session').textContent = dradera.getAppSession();\n"
                + "dradera.initCollectInfo(false, 101, 1001);\n"
                + "</script></body></html>";
        return new Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
