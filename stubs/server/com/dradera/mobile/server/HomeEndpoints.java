/*
 * Registers handlers with Access.PUBLIC on the given backend that answer home-screen requests from
 * its loaded data. They return a start-up image path chosen by ad type, with width and height
 * taken from scaleX/scaleY or else from a "w*h" size, and the version entry with the highest
 * VersionCode. They also return banners, topics cut into 1-based pages when both paging values are
 * positive, link packages built from per-page key lists, and a category tree built recursively
 * from parentId 0 and ordered by sort.
 */
package com.dradera.mobile.server;

import com.dradera.mobile.server.MockBackend.Access;
import com.dradera.mobile.server.MockBackend.Call;
import com.dradera.mobile.server.MockBackend.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of MockBackend, which replaces the app's backend for tests and the launcher: the start path and the
 * four main tabs (start-up image, latest version, banners, topics, link packages, category tree).
 * Every reply is built from the request and backend-data.json.
 */
class HomeEndpoints {

    private final MockBackend backend;

    private HomeEndpoints(MockBackend backend) {
        this.backend = backend;
    }

    static void register(MockBackend b) {
        HomeEndpoints h = new HomeEndpoints(b);
        b.on("Home/StartUpImage", Access.PUBLIC, h::startUpImage);
        b.on("Download/GetLatestVersion", Access.PUBLIC, h::latestVersion);
        b.on("LongTail/Home/BannerList", Access.PUBLIC, call -> b.list("banners"));
        b.on("home/GetAdvertisementList", Access.PUBLIC, h::advertisements);
        b.on("api/long-tail/index/index-links", Access.PUBLIC, call -> h.links("index-links"));
        b.on("api/long-tail/index/discovery-links", Access.PUBLIC, call -> h.links("discovery-links"));
        b.on("api/long-tail/index/my-links", Access.PUBLIC, call -> h.links("my-links"));
        b.on("api/long-tail/product/category-tree", Access.PUBLIC, call -> h.categoryTree(0));
        b.on("api/product/getCategoryTree", Access.PUBLIC, call -> h.categoryTree(0));
    }

    /** ADReqBean {adType, scaleX, scaleY, size "w*h"} → ADBannarBean {Path}: the image of that type, sized for the screen. */
    private Object startUpImage(Call call) throws Fail {
        int adType = call.integer("adType", 0);
        int w = (int) call.number("scaleX", 0);
        int h = (int) call.number("scaleY", 0);
        String size = call.str("size");
        if ((w <= 0 || h <= 0) && size != null && size.matches("\\d+\\*\\d+")) {
            w = Integer.parseInt(size.substring(0, size.indexOf('*')));
            h = Integer.parseInt(size.substring(size.indexOf('*') + 1));
        }
        for (JsonElement e : backend.list("startUpImages")) {
            JsonObject img = e.getAsJsonObject();
            if (img.get("adType").getAsInt() == adType) {
                JsonObject rps = new JsonObject();
                rps.addProperty("Path", backend.baseUrl() + "img/" + img.get("name").getAsString() + ".png"
                        + (w > 0 && h > 0 ? "?w=" + w + "&h=" + h : ""));
                return rps;
            }
        }
        throw new Fail(1, "暂无启动图");
    }

    /** VersionDetail of the highest VersionCode. */
    private Object latestVersion(Call call) throws Fail {
        JsonObject latest = null;
        for (JsonElement e : backend.list("versions")) {
            JsonObject v = e.getAsJsonObject();
            if (latest == null || v.get("VersionCode").getAsInt() > latest.get("VersionCode").getAsInt()) {
                latest = v;
            }
        }
        if (latest == null) {
            throw new Fail(1, "暂无版本信息");
        }
        return latest;
    }

    /** Topics (ChoiceSubjectBean); paged when the request carries PageIndex (1-based) and PageSize. */
    private Object advertisements(Call call) {
        JsonArray all = backend.list("subjects");
        int pageIndex = call.integer("PageIndex", 0);
        int pageSize = call.integer("PageSize", 0);
        if (pageIndex <= 0 || pageSize <= 0) {
            return all;
        }
        JsonArray page = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i < all.size() && i < pageIndex * pageSize; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    /** A link package (FirstPageLinksRps / FindLinksRps / MyLinksRps): the page's keys → baseLinksBean. */
    private Object links(String page) {
        JsonObject links = backend.data().getAsJsonObject("links");
        JsonObject rps = new JsonObject();
        for (JsonElement key : backend.data().getAsJsonObject("linkPages").getAsJsonArray(page)) {
            rps.add(key.getAsString(), links.get(key.getAsString()));
        }
        return rps;
    }

    /** List<TreeNodeRps> of the categories under parentId, by sort; leaves have no children. */
    private JsonArray categoryTree(int parentId) {
        List<JsonObject> nodes = new ArrayList<>();
        for (JsonElement e : backend.list("categories")) {
            if (e.getAsJsonObject().get("parentId").getAsInt() == parentId) {
                nodes.add(e.getAsJsonObject());
            }
        }
        nodes.sort(Comparator.comparingInt(c -> c.get("sort").getAsInt()));
        JsonArray tree = new JsonArray();
        for (JsonObject c : nodes) {
            JsonObject node = new JsonObject();
            node.addProperty("id", c.get("id").getAsString());
            node.addProperty("text", c.get("name").getAsString());
            node.addProperty("icon", c.get("icon").getAsString());
            node.addProperty("otherLink", c.get("otherLink").getAsString());
            node.add("filterIds", c.get("filterIds"));
            JsonArray children = categoryTree(c.get("id").getAsInt());
            if (children.size() > 0) {
                node.add("children", children);
            }
            tree.add(node);
        }
        return tree;
    }
}
