package com.dradera.mobile.server;

import com.dradera.mobile.server.MockBackend.Access;
import com.dradera.mobile.server.MockBackend.Call;
import com.dradera.mobile.server.MockBackend.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of MockBackend, which replaces the app's backend for tests and the launcher: the older product home
 * (Home/Index, company list), keyword search with hot words, insurance projects and the
 * product assist pages (clauses, conditions, comments, occupations), the lists of favourites and footprints
 * (J41-J45). Replies are built from backend-data.json (insureCompanies, headlines, homeIndex, shopProducts,
 * hotWords, clauses, productAssist, projectTypes, projects, categories, banners, subjects), from the project
 * favourites kept here and from the product favourites and footprints the product area keeps
 * (ProductEndpoints: J23 adds them).
 */
public class CatalogEndpoints {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private final MockBackend backend;

    // ---- state ----
    /** project favourites in the order added: {userId, projectId, time} */
    private final List<JsonObject> projectFavourites = new ArrayList<>();

    private CatalogEndpoints(MockBackend backend) {
        this.backend = backend;
    }

    static CatalogEndpoints register(MockBackend b) {
        CatalogEndpoints c = new CatalogEndpoints(b);
        b.on("Home/Index", Access.PUBLIC, c::homeIndex);
        b.on("api/product/companyList", Access.PUBLIC, c::companyList);
        b.on("Search/HotWord", Access.PUBLIC, call -> b.list("hotWords"));
        b.on("api/product/productListByKeyWord", Access.PUBLIC, c::search);
        b.on("project/GetProjectTypeList", Access.PUBLIC, call -> b.list("projectTypes"));
        b.on("project/GetProjectList", Access.PUBLIC, c::projectList);
        b.on("Project/GetProjectDetail", Access.PUBLIC, c::projectDetail);
        b.on("Project/HzTips", Access.PUBLIC, call -> c.project(call).get("DraderaTips").getAsString());
        b.on("Project/GetProjectCommonProblem", Access.PUBLIC, call -> c.project(call).get("faq"));
        b.on("Project/GetProjectClauseList", Access.PUBLIC, c::projectClauses);
        b.on("Project/GetProjectComment", Access.PUBLIC, call -> c.commentPage(call, c.project(call).getAsJsonArray("comments")));
        b.on("Project/CheckIsFavorite", Access.PUBLIC, call -> String.valueOf(call.user != null
                && c.projectFavourite(call.user.id, c.projectId(call)) != null));
        b.on("Project/FavoriteOperate", Access.LOGIN, c::toggleProjectFavourite);
        b.on("ProductAssist/ClauseList", Access.PUBLIC, c::clauseList);
        b.on("ProductAssist/ClauseDetail", Access.PUBLIC, c::clauseDetail);
        b.on("ProductAssist/InsureCondition", Access.PUBLIC, call -> c.assist(call, "condition"));
        b.on("ProductAssist/CommentList", Access.PUBLIC, call -> c.commentPage(call, c.assist(call, "comments").getAsJsonArray()));
        b.on("ProductAssist/JobDetail", Access.PUBLIC, call -> c.assist(call, "jobs"));
        b.on("api/my/favorite/lookUpMyCollect", Access.LOGIN, call -> c.page(call, c.favouriteGroups(call.user.id)));
        b.on("api/my/footprint/unWalk", Access.LOGIN, c::unWalk);
        b.on("api/my/footprint/list", Access.LOGIN, call -> c.page(call, c.footprintGroups(call.user.id)));
        return c;
    }

    // ---- state for tests ----

    public synchronized boolean isProjectFavourite(int userId, int projectId) {
        return projectFavourite(userId, projectId) != null;
    }

    // ---- J41 product home ----

    /** MainPageBean: banners, the nav categories, headlines, hot sales, schemes (project types), home topics, companies. */
    private Object homeIndex(Call call) throws Fail {
        JsonObject index = backend.data().getAsJsonObject("homeIndex");
        JsonObject page = new JsonObject();
        page.add("BannerList", backend.list("banners"));
        JsonArray nav = new JsonArray();
        int sort = 1;
        for (JsonElement id : index.getAsJsonArray("navCategoryIds")) {
            JsonObject c = category(id.getAsInt());
            JsonObject parent = category(c.get("parentId").getAsInt());
            JsonObject item = new JsonObject();
            item.addProperty("IconPath", parent.get("icon").getAsString());
            item.addProperty("Title", c.get("name").getAsString());
            item.addProperty("Subtitle", parent.get("name").getAsString() + "·" + c.get("name").getAsString());
            item.addProperty("OtherLink", c.get("otherLink").getAsString());
            item.addProperty("SortIndex", sort++);
            item.add("FilterIds", c.get("filterIds"));
            JsonObject terms = new JsonObject();
            terms.addProperty("filterId", c.get("id").getAsInt());
            item.add("QueryTerms", terms);
            nav.add(item);
        }
        page.add("InsureCategoryList", nav);
        page.add("HeadlineList", backend.list("headlines"));
        JsonArray hot = new JsonArray();
        for (JsonElement id : index.getAsJsonArray("hotProductIds")) {
            JsonObject p = product(id.getAsInt());
            JsonObject sale = new JsonObject();
            sale.addProperty("Id", p.get("productId").getAsInt());
            sale.addProperty("Title", p.get("productName").getAsString());
            sale.addProperty("Subtitle", p.get("subtitle").getAsString());
            sale.addProperty("ImageLink", backend.baseUrl() + "img/product-" + p.get("productId").getAsInt() + ".png");
            sale.addProperty("ProductName", p.get("productName").getAsString());
            sale.addProperty("ProductId", p.get("productId").getAsInt());
            sale.addProperty("ProductPlanId", p.get("planId").getAsInt());
            sale.addProperty("ProductPrice", yuan(p.get("preferentialPrice").getAsInt()));
            hot.add(sale);
        }
        page.add("HotSalesList", hot);
        page.add("InsureSchemeList", backend.list("projectTypes"));
        JsonArray topics = new JsonArray();
        for (JsonElement e : backend.list("subjects")) {
            JsonElement title = e.getAsJsonObject().get("AppHomeTitle");
            if (title != null && !title.getAsString().isEmpty()) {
                topics.add(e);
            }
        }
        page.add("SpecialSubjectList", topics);
        page.add("InsureCompanyList", backend.list("insureCompanies"));
        page.addProperty("HzStat", index.get("HzStat").getAsString());
        return page;
    }

    /** List<InsuranceCompanyRps {id, companyName, simpleName, logo, text}> of every company with a product, A-Z as listed. */
    private Object companyList(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement e : backend.list("insureCompanies")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject rps = new JsonObject();
            rps.addProperty("id", c.get("CompanyId").getAsLong());
            rps.addProperty("companyName", c.get("companyName").getAsString());
            rps.addProperty("simpleName", c.get("SimpName").getAsString());
            rps.addProperty("logo", c.get("mobileSmallImgLogo").getAsString());
            rps.addProperty("text", c.get("CompMemo").getAsString());
            list.add(rps);
        }
        return list;
    }

    // ---- J42 search ----

    /**
     * SearchRequestV2 → SearchResponds: products whose name, plan, keywords, category or company contain the
     * query, narrowed by categoryId (a category or its parent) and companyId (0 = all); facets of the whole
     * keyword result with an "all" entry (id 0) first; sort 3 = sales, 2 = price up, 5 = price down;
     * pageNo counts from 0.
     */
    private Object search(Call call) throws Fail {
        String query = call.str("productQuery");
        if (query == null || query.trim().isEmpty()) {
            throw new Fail(1, "请输入搜索关键字");
        }
        String q = query.trim().toLowerCase(Locale.ROOT);
        int categoryId = call.integer("categoryId", 0);
        int companyId = call.integer("companyId", 0);
        List<JsonObject> hits = new ArrayList<>();
        Map<Integer, int[]> typeCounts = new LinkedHashMap<>();
        Map<Integer, int[]> companyCounts = new LinkedHashMap<>();
        for (JsonElement e : backend.list("shopProducts")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject cat = category(p.get("categoryId").getAsInt());
            JsonObject company = company(p.get("companyId").getAsInt());
            String text = (p.get("productName").getAsString() + " " + p.get("planName").getAsString() + " "
                    + p.get("keywords").getAsString() + " " + cat.get("name").getAsString() + " "
                    + company.get("SimpName").getAsString()).toLowerCase(Locale.ROOT);
            if (!text.contains(q)) {
                continue;
            }
            typeCounts.computeIfAbsent(cat.get("id").getAsInt(), k -> new int[1])[0]++;
            companyCounts.computeIfAbsent(company.get("CompanyId").getAsInt(), k -> new int[1])[0]++;
            boolean inCategory = categoryId == 0 || cat.get("id").getAsInt() == categoryId
                    || cat.get("parentId").getAsInt() == categoryId;
            if (inCategory && (companyId == 0 || company.get("CompanyId").getAsInt() == companyId)) {
                hits.add(p);
            }
        }
        int sort = call.integer("sort", 0);
        if (sort == 3) {
            hits.sort(Comparator.comparingInt((JsonObject p) -> p.get("saleCount").getAsInt()).reversed());
        } else if (sort == 2) {
            hits.sort(Comparator.comparingInt(p -> p.get("preferentialPrice").getAsInt()));
        } else if (sort == 5) {
            hits.sort(Comparator.comparingInt((JsonObject p) -> p.get("preferentialPrice").getAsInt()).reversed());
        }
        int total = typeCounts.values().stream().mapToInt(c -> c[0]).sum();
        JsonArray types = new JsonArray();
        JsonArray companies = new JsonArray();
        if (total > 0) {
            types.add(facet("id", 0, "name", "全部", total));
            for (Map.Entry<Integer, int[]> t : typeCounts.entrySet()) {
                types.add(facet("id", t.getKey(), "name", category(t.getKey()).get("name").getAsString(), t.getValue()[0]));
            }
            companies.add(facet("companyId", 0, "companySimpName", "全部", total));
            for (Map.Entry<Integer, int[]> t : companyCounts.entrySet()) {
                companies.add(facet("companyId", t.getKey(), "companySimpName",
                        company(t.getKey()).get("SimpName").getAsString(), t.getValue()[0]));
            }
        }
        int pageNo = Math.max(0, call.integer("pageNo", 0));
        int pageSize = call.integer("pageSize", 10);
        JsonArray products = new JsonArray();
        for (int i = pageNo * pageSize; i < hits.size() && i < (pageNo + 1) * pageSize; i++) {
            products.add(simpleProduct(hits.get(i)));
        }
        JsonObject rps = new JsonObject();
        rps.addProperty("totalCount", hits.size());
        rps.add("insuranceTypes", types);
        rps.add("insuranceCompanys", companies);
        rps.add("simpleProducts", products);
        return rps;
    }

    private static JsonObject facet(String idKey, int id, String nameKey, String name, int count) {
        JsonObject f = new JsonObject();
        f.addProperty(idKey, id);
        f.addProperty(nameKey, name);
        f.addProperty("count", count);
        return f;
    }

    /** SimpleProductBean of a catalogue product (prices in fen). */
    private JsonObject simpleProduct(JsonObject p) throws Fail {
        JsonObject company = company(p.get("companyId").getAsInt());
        JsonObject s = new JsonObject();
        s.addProperty("proProductId", p.get("productId").getAsInt());
        s.addProperty("proProductPlanId", p.get("planId").getAsInt());
        s.addProperty("productName", p.get("productName").getAsString());
        s.addProperty("planName", p.get("planName").getAsString());
        s.addProperty("companyId", company.get("CompanyId").getAsInt());
        s.addProperty("simpleName", company.get("SimpName").getAsString());
        s.addProperty("companyLogoUrl", company.get("mobileSmallImgLogo").getAsString());
        s.addProperty("price", p.get("price").getAsInt());
        s.addProperty("preferentialPrice", p.get("preferentialPrice").getAsInt());
        s.addProperty("saleCount", p.get("saleCount").getAsInt());
        s.addProperty("praise", p.get("praise").getAsString());
        s.addProperty("status", p.get("status").getAsInt());
        return s;
    }

    // ---- J43 projects ----

    /** List<ProjectListBean> of the projects of that type (0 = all). */
    private Object projectList(Call call) {
        int type = call.integer("type", 0);
        JsonArray list = new JsonArray();
        for (JsonElement e : backend.list("projects")) {
            JsonObject p = e.getAsJsonObject();
            if (type == 0 || p.get("Type").getAsInt() == type) {
                JsonObject bean = new JsonObject();
                for (String key : new String[]{"ProjectId", "ProjectName", "ProjectDescription", "ProjectImage",
                        "ProjectPrice", "CoverageArea", "ScorePercentage", "RecommendReason", "Type"}) {
                    bean.add(key, p.get(key));
                }
                list.add(bean);
            }
        }
        return list;
    }

    private int projectId(Call call) {
        return call.integer("ProjectId", 0);
    }

    private JsonObject project(Call call) throws Fail {
        return project(projectId(call));
    }

    private JsonObject project(int id) throws Fail {
        for (JsonElement e : backend.list("projects")) {
            if (e.getAsJsonObject().get("ProjectId").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(1, "方案不存在");
    }

    /** ProjectDetail: base info (price as "0.00" text, the caller's favourite, comment totals, products), calculation, first 3 comments, activity. */
    private Object projectDetail(Call call) throws Fail {
        JsonObject p = project(call);
        JsonObject base = new JsonObject();
        for (String key : new String[]{"ProjectId", "ProjectName", "ProjectImage", "CoverageArea", "PlanName",
                "ScorePercentage", "ProjectPreferential", "DraderaTips", "ClaimStory"}) {
            base.add(key, p.get(key));
        }
        base.addProperty("ProjectPrice", String.format(Locale.ROOT, "%.2f", p.get("ProjectPrice").getAsDouble()));
        base.addProperty("IsFavorite", call.user != null && projectFavourite(call.user.id, projectId(call)) != null);
        JsonArray comments = p.getAsJsonArray("comments");
        base.addProperty("CommentCount", comments.size());
        int[] grades = new int[3];
        for (JsonElement c : comments) {
            int stars = c.getAsJsonObject().get("UsefulCount").getAsInt();
            grades[stars >= 4 ? 0 : stars == 3 ? 1 : 2]++;
        }
        base.addProperty("GoodCommentTotal", percent(grades[0], comments.size()));
        base.addProperty("MiddleCommentTotal", percent(grades[1], comments.size()));
        base.addProperty("BadCommentTotal", percent(grades[2], comments.size()));
        JsonArray plans = new JsonArray();
        JsonObject plan = new JsonObject();
        plan.add("ProjectId", p.get("ProjectId"));
        plan.add("PlanName", p.get("PlanName"));
        plans.add(plan);
        base.add("PlanList", plans);
        JsonArray products = new JsonArray();
        for (JsonElement id : p.getAsJsonArray("productIds")) {
            JsonObject prod = product(id.getAsInt());
            JsonObject item = new JsonObject();
            item.add("ProductId", prod.get("productId"));
            item.add("PlanId", prod.get("planId"));
            item.add("ProductName", prod.get("productName"));
            item.add("PlanName", prod.get("planName"));
            item.addProperty("ProductImage", company(prod.get("companyId").getAsInt()).get("mobileSmallImgLogo").getAsString());
            JsonArray desc = new JsonArray();
            desc.add(option("保险公司", company(prod.get("companyId").getAsInt()).get("SimpName").getAsString()));
            desc.add(option("保费", yuan(prod.get("preferentialPrice").getAsInt()) + "元"));
            item.add("DescriptionList", desc);
            products.add(item);
        }
        base.add("ProductList", products);
        JsonObject detail = new JsonObject();
        detail.add("projectBaseInfo", base);
        detail.add("projectCalculateInfo", p.get("calculate"));
        JsonArray first = new JsonArray();
        for (int i = 0; i < comments.size() && i < 3; i++) {
            first.add(comments.get(i));
        }
        detail.add("commentList", first);
        detail.add("ActivityInfo", p.get("ActivityInfo"));
        return detail;
    }

    private static double percent(int n, int of) {
        return of == 0 ? 0 : Math.round(n * 1000.0 / of) / 10.0;
    }

    private static JsonObject option(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("Type", 0);
        o.addProperty("Key", key);
        o.addProperty("Value", value);
        return o;
    }

    /** List<ProjectClause {ProductName, ClauseList}>: the clauses of each product in the project. */
    private Object projectClauses(Call call) throws Fail {
        JsonArray list = new JsonArray();
        for (JsonElement id : project(call).getAsJsonArray("productIds")) {
            JsonObject prod = product(id.getAsInt());
            JsonObject group = new JsonObject();
            group.addProperty("ProductName", prod.get("productName").getAsString());
            JsonArray clauses = new JsonArray();
            for (JsonObject c : clauses(id.getAsInt())) {
                clauses.add(clauseBean(c, false));
            }
            group.add("ClauseList", clauses);
            list.add(group);
        }
        return list;
    }

    /** Toggles the caller's favourite of the project; "true" when it is now a favourite. */
    private synchronized Object toggleProjectFavourite(Call call) throws Fail {
        int id = projectId(call);
        project(call);
        JsonObject f = projectFavourite(call.user.id, id);
        if (f != null) {
            projectFavourites.remove(f);
            call.msg = "已取消收藏";
            return "false";
        }
        addProjectFavourite(call.user.id, id);
        call.msg = "收藏成功";
        return "true";
    }

    /** api/my/favorite/favorite|unFavorite with isProduct false (ACT_MyCollectV2 deletes a project so): id = projectId. */
    synchronized Object setProjectFavourite(Call call, boolean on) throws Fail {
        int id = call.integer("id", 0);
        project(id);
        JsonObject f = projectFavourite(call.user.id, id);
        if (on) {
            if (f == null) {
                addProjectFavourite(call.user.id, id);
            }
        } else if (f != null) {
            projectFavourites.remove(f);
        }
        call.msg = on ? "收藏成功" : "已取消收藏";
        return "true";
    }

    private JsonObject projectFavourite(int userId, int projectId) {
        for (JsonObject f : projectFavourites) {
            if (f.get("userId").getAsInt() == userId && f.get("projectId").getAsInt() == projectId) {
                return f;
            }
        }
        return null;
    }

    /** A project favourite as the project page's favourite button adds it (tests set favourites up so). */
    public synchronized void addProjectFavourite(int userId, int projectId) {
        JsonObject f = new JsonObject();
        f.addProperty("userId", userId);
        f.addProperty("projectId", projectId);
        f.addProperty("time", now());
        projectFavourites.add(f);
    }

    /** {CommentList: [...]} of page PageIndex (from 1) of PageSize. */
    private Object commentPage(Call call, JsonArray comments) {
        int index = Math.max(1, call.integer("PageIndex", 1));
        int size = call.integer("PageSize", 10);
        JsonArray page = new JsonArray();
        for (int i = (index - 1) * size; i < comments.size() && i < index * size; i++) {
            page.add(comments.get(i));
        }
        JsonObject rps = new JsonObject();
        rps.add("CommentList", page);
        return rps;
    }

    // ---- product assist (ProductId) ----

    private JsonElement assist(Call call, String part) throws Fail {
        int id = call.integer("ProductId", 0);
        JsonObject all = backend.data().getAsJsonObject("productAssist");
        JsonObject one = all.getAsJsonObject(String.valueOf(id));
        if (one == null || !one.has(part)) {
            throw new Fail(1, "暂无该产品的资料");
        }
        return one.get(part);
    }

    private List<JsonObject> clauses(int productId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : backend.list("clauses")) {
            if (e.getAsJsonObject().get("productId").getAsInt() == productId) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonObject clauseBean(JsonObject c, boolean withText) {
        JsonObject bean = new JsonObject();
        bean.add("Id", c.get("Id"));
        bean.add("Title", c.get("Title"));
        if (withText) {
            bean.add("Text", c.get("Text"));
        }
        return bean;
    }

    /** ProClauseList {MainClause, AdditionalClause} of the product. */
    private Object clauseList(Call call) throws Fail {
        int id = call.integer("ProductId", 0);
        product(id);
        JsonArray main = new JsonArray();
        JsonArray additional = new JsonArray();
        for (JsonObject c : clauses(id)) {
            (c.get("main").getAsBoolean() ? main : additional).add(clauseBean(c, false));
        }
        JsonObject rps = new JsonObject();
        rps.add("MainClause", main);
        rps.add("AdditionalClause", additional);
        return rps;
    }

    /** ProClauseBean with its HTML text. */
    private Object clauseDetail(Call call) throws Fail {
        int id = call.integer("ClauseId", 0);
        for (JsonElement e : backend.list("clauses")) {
            if (e.getAsJsonObject().get("Id").getAsInt() == id) {
                return clauseBean(e.getAsJsonObject(), true);
            }
        }
        throw new Fail(1, "条款不存在");
    }

    // ---- J45 favourites and footprints ----

    /** footStepId: the session user's visit removed. */
    private Object unWalk(Call call) throws Fail {
        if (!backend.products.removeFootprint(call.user.id, call.integer("footStepId", 0))) {
            throw new Fail(1, "足迹不存在");
        }
        return "true";
    }

    /** CollectOrZujiItemGroupBean per favourite: projects (newest first), then products. */
    private synchronized List<JsonObject> favouriteGroups(int userId) throws Fail {
        List<JsonObject> groups = new ArrayList<>();
        for (JsonObject f : projectFavourites) {
            if (f.get("userId").getAsInt() == userId) {
                JsonObject g = projectGroup(f.get("projectId").getAsInt());
                g.addProperty("createTime", f.get("time").getAsString());
                g.addProperty("updateTime", f.get("time").getAsString().substring(0, 10));
                groups.add(0, g);
            }
        }
        for (int[] f : backend.products.favourites(userId)) {
            groups.add(productGroup(f[0], f[1]));
        }
        return groups;
    }

    /** CollectOrZujiItemGroupBean per visit, newest first, updateTime = the day (the list's date headers). */
    private List<JsonObject> footprintGroups(int userId) throws Fail {
        List<JsonObject> visits = new ArrayList<>();
        for (JsonObject f : backend.products.footprints()) {
            if (f.get("userId").getAsInt() == userId) {
                visits.add(f);
            }
        }
        visits.sort(Comparator.comparing((JsonObject f) -> f.get("time").getAsString()).reversed());
        List<JsonObject> groups = new ArrayList<>();
        for (JsonObject f : visits) {
            JsonObject g = productGroup(f.get("productId").getAsInt(), f.get("planId").getAsInt());
            g.addProperty("footStepId", f.get("id").getAsInt());
            g.addProperty("createTime", f.get("time").getAsString());
            g.addProperty("updateTime", f.get("time").getAsString().substring(0, 10));
            groups.add(g);
        }
        return groups;
    }

    /**
     * A product group (ProductItemBean, prices in fen) of the plan: from shopProducts, else from the product
     * detail (productDetails, price from the product list "products" if there), else from "products" alone; a
     * plan found nowhere is gone (ids 0, the screens say it is off the shelf).
     */
    private JsonObject productGroup(int productId, int planId) throws Fail {
        JsonObject item = new JsonObject();
        JsonObject p = null;
        for (JsonElement e : backend.list("shopProducts")) {
            p = e.getAsJsonObject().get("planId").getAsInt() == planId ? e.getAsJsonObject() : p;
        }
        if (p != null) {
            JsonObject company = company(p.get("companyId").getAsInt());
            for (String key : new String[]{"productId", "planId", "productName", "planName", "price",
                    "preferentialPrice", "status", "isAndroidApp", "toastMsg"}) {
                item.add(key, p.get(key));
            }
            item.add("companyId", company.get("CompanyId"));
            item.add("companyName", company.get("companyName"));
            item.add("companyLogoUrl", company.get("mobileSmallImgLogo"));
        } else {
            item = detailItem(productId, planId);
        }
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject g = new JsonObject();
        g.addProperty("product", true);
        g.add("productItems", items);
        return g;
    }

    private JsonObject detailItem(int productId, int planId) {
        JsonObject item = new JsonObject();
        item.addProperty("productId", 0);
        item.addProperty("planId", 0);
        item.addProperty("preferentialPrice", 0);
        for (JsonElement e : backend.list("productDetails")) {
            JsonObject d = e.getAsJsonObject();
            for (JsonElement plan : d.getAsJsonArray("planList")) {
                if (d.get("productId").getAsInt() == productId && plan.getAsJsonObject().get("planId").getAsInt() == planId) {
                    item.addProperty("productId", productId);
                    item.addProperty("planId", planId);
                    item.add("productName", d.get("productName"));
                    item.add("planName", plan.getAsJsonObject().get("planName"));
                    item.add("companyId", d.get("companyId"));
                    item.add("companyName", d.get("companyName"));
                    item.add("companyLogoUrl", d.get("companyLogo"));
                    item.add("status", d.get("productStatus"));
                    item.add("isAndroidApp", d.get("appBuyType"));
                }
            }
        }
        for (JsonElement e : backend.list("products")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("planId").getAsInt() == planId) {
                item.add("price", p.get("price"));
                item.add("preferentialPrice", p.get("preferentialPrice"));
                if (item.get("planId").getAsInt() == 0) {
                    // only the lists serve it: on sale, but no native detail here (the lists open its page)
                    for (String key : new String[]{"productId", "planId", "productName", "planName", "companyId"}) {
                        item.add(key, p.get(key));
                    }
                    for (JsonElement c : backend.list("companies")) {
                        if (c.getAsJsonObject().get("companyId").equals(p.get("companyId"))) {
                            item.add("companyName", c.getAsJsonObject().get("cnName"));
                            item.add("companyLogoUrl", c.getAsJsonObject().get("mobileLogoUrl"));
                        }
                    }
                    item.addProperty("status", 1);
                    item.addProperty("isAndroidApp", 0);
                    item.addProperty("toastMsg", "该产品请在产品列表中查看及投保");
                }
            }
        }
        return item;
    }

    private JsonObject projectGroup(int projectId) throws Fail {
        JsonObject p = project(projectId);
        JsonObject item = new JsonObject();
        item.addProperty("projectId", projectId);
        item.addProperty("projectPlanId", 0);
        item.add("projectName", p.get("ProjectName"));
        item.add("projectPlanName", p.get("PlanName"));
        item.add("logoUrl", p.get("ProjectImage"));
        item.addProperty("planPrice", Math.round(p.get("ProjectPrice").getAsDouble() * 100));
        JsonObject g = new JsonObject();
        g.addProperty("product", false);
        g.add("projectItem", item);
        return g;
    }

    /** Pagination {total, data} of page.pageIndex (from 1) of page.pageSize. */
    private Object page(Call call, List<JsonObject> all) {
        JsonElement pageArg = call.arg("page");
        int index = 1;
        int size = 10;
        if (pageArg != null && pageArg.isJsonObject()) {
            JsonObject page = pageArg.getAsJsonObject();
            index = page.has("pageIndex") ? Math.max(1, page.get("pageIndex").getAsInt()) : 1;
            size = page.has("pageSize") ? page.get("pageSize").getAsInt() : 10;
        }
        JsonArray data = new JsonArray();
        for (int i = (index - 1) * size; i < all.size() && i < index * size; i++) {
            data.add(all.get(i));
        }
        JsonObject rps = new JsonObject();
        rps.addProperty("total", all.size());
        rps.add("data", data);
        return rps;
    }

    // ---- reference data ----

    private JsonObject product(int productId) throws Fail {
        for (JsonElement e : backend.list("shopProducts")) {
            if (e.getAsJsonObject().get("productId").getAsInt() == productId) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(1, "产品不存在");
    }

    private JsonObject category(int id) throws Fail {
        for (JsonElement e : backend.list("categories")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(1, "分类不存在");
    }

    private JsonObject company(int id) throws Fail {
        for (JsonElement e : backend.list("insureCompanies")) {
            if (e.getAsJsonObject().get("CompanyId").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(1, "保险公司不存在");
    }

    private static String yuan(int fen) {
        return String.format(Locale.ROOT, "%d.%02d", fen / 100, fen % 100);
    }

    private static String now() {
        return new SimpleDateFormat(TIME, Locale.ROOT).format(new Date());
    }
}
