package com.dradera.mobile.server;

import com.dradera.mobile.server.MockBackend.Access;
import com.dradera.mobile.server.MockBackend.Call;
import com.dradera.mobile.server.MockBackend.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Part of MockBackend, which replaces the app's backend for tests and the launcher: personal insurance
 * counselors (advisers). Advisers, articles and service records are reference data ("counselors",
 * "counselorArticles", "counselorServiceRecords"); the user ↔ adviser bindings, the inviters and the grades
 * with their comments are seeded from backend-data.json and then kept in memory. An adviser's scores are the
 * averages of its grades, so every new grade moves them.
 */
public class CounselorEndpoints {

    /** Service record types: 1 a chat, 2 a recommendation page (Remark = its URL). */
    public static final int RECORD_CHAT = 1, RECORD_PAGE = 2;
    /** Longest comment of a grade. */
    static final int MAX_COMMENT = 200;
    /** Comments sent along with the adviser in GetMyAdviser (the rest are paged by GetCommentList). */
    static final int ADVISER_COMMENTS = 5;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static class Binding {
        public int userId;
        public String adviserNo;
        public String bindTime;
    }

    public static class Inviter {
        public int userId;
        public String inviterLoginName;
    }

    public static class Grade {
        public String adviserNo;
        public int userId;
        public String userName;
        public String avatar;
        public double professional;
        public double attitude;
        public double speed;
        public String comment;
        public String createDate;
    }

    public static class Record {
        public int userId;
        public String adviserNo;
        public String ServiceDate;
        public int ServiceType;
        public String Remark;
    }

    private static final Map<MockBackend, CounselorEndpoints> AREAS = new WeakHashMap<>();

    private final MockBackend backend;
    private List<Binding> bindings;
    private List<Inviter> inviters;
    private List<Grade> grades;
    private List<Record> records;

    private CounselorEndpoints(MockBackend backend) {
        this.backend = backend;
    }

    /** This area of a running backend (tests read its state). */
    public static synchronized CounselorEndpoints of(MockBackend b) {
        return AREAS.get(b);
    }

    static void register(MockBackend b) {
        CounselorEndpoints c = new CounselorEndpoints(b);
        synchronized (CounselorEndpoints.class) {
            AREAS.put(b, c);
        }
        b.on("Adviser/GetMyAdviser", Access.LOGIN, c::myAdviser);
        b.on("Adviser/GetMyInvitersAdviser", Access.LOGIN, c::invitersAdviser);
        b.on("Adviser/BindAdviser", Access.LOGIN, c::bind);
        b.on("Adviser/Grade", Access.LOGIN, c::grade);
        b.on("Adviser/GetServiceRecords", Access.LOGIN, c::serviceRecords);
        b.on("Adviser/GetCommentList", Access.PUBLIC, c::commentList);
        b.on("Adviser/GetArticleListByAdviser", Access.PUBLIC, c::articlesByAdviser);
        b.on("Adviser/GetArticleListByRecommend", Access.PUBLIC, c::articlesByRecommend);
        b.on("Adviser/GetArticleListWithAdviserByRecommend", Access.PUBLIC, c::recommendedWithAdviser);
    }

    private void load() {
        if (bindings == null) {
            bindings = new ArrayList<>(Arrays.asList(backend.gson.fromJson(backend.list("counselorBindings"), Binding[].class)));
            inviters = new ArrayList<>(Arrays.asList(backend.gson.fromJson(backend.list("counselorInviters"), Inviter[].class)));
            grades = new ArrayList<>(Arrays.asList(backend.gson.fromJson(backend.list("counselorGrades"), Grade[].class)));
            records = new ArrayList<>(Arrays.asList(backend.gson.fromJson(backend.list("counselorServiceRecords"), Record[].class)));
        }
    }

    // ---- state for tests ----

    /** The user's binding, null if the user has no adviser. */
    public Binding binding(int userId) {
        synchronized (backend) {
            load();
            for (Binding b : bindings) {
                if (b.userId == userId) {
                    return b;
                }
            }
            return null;
        }
    }

    /** An adviser as GetMyAdviser sends it (scores computed, newest comments first), null if unknown. */
    public JsonObject adviser(String adviserNo) {
        synchronized (backend) {
            load();
            return adviserBean(adviserNo);
        }
    }

    /** The adviser's grades, newest first. */
    public List<Grade> grades(String adviserNo) {
        synchronized (backend) {
            load();
            List<Grade> list = new ArrayList<>();
            for (Grade g : grades) {
                if (g.adviserNo.equalsIgnoreCase(adviserNo)) {
                    list.add(g);
                }
            }
            list.sort(Comparator.comparing((Grade g) -> g.createDate).reversed());
            return list;
        }
    }

    // ---- endpoints ----

    /** CounselorBean: the bound adviser (IsBind, BindTime, ServiceDays), else the candidates to pick from. */
    private Object myAdviser(Call call) {
        load();
        JsonObject rps = new JsonObject();
        JsonArray advisers = new JsonArray();
        Binding b = binding(call.user.id);
        if (b != null) {
            rps.addProperty("IsBind", true);
            rps.addProperty("BindTime", b.bindTime);
            rps.addProperty("ServiceDays", serviceDays(b));
            advisers.add(adviserBean(b.adviserNo));
        } else {
            rps.addProperty("IsBind", false);
            rps.addProperty("ServiceDays", 0);
            for (JsonElement e : backend.list("counselors")) {
                advisers.add(adviserBean(e.getAsJsonObject().get("No").getAsString()));
            }
        }
        rps.add("Advisers", advisers);
        return rps;
    }

    /** AdvisersBean of the adviser the user's inviter is bound to (+ InviterLoginName); nothing once bound. */
    private Object invitersAdviser(Call call) {
        load();
        if (binding(call.user.id) != null) {
            return null;
        }
        for (Inviter i : inviters) {
            User inviter = i.userId == call.user.id ? backend.userByAccount(i.inviterLoginName) : null;
            Binding b = inviter == null ? null : binding(inviter.id);
            if (b != null) {
                JsonObject adviser = adviserBean(b.adviserNo);
                adviser.addProperty("InviterLoginName", i.inviterLoginName);
                return adviser;
            }
        }
        return null;
    }

    /** adviserNo → the user's adviser from now on; needs a verified mobile and no adviser yet. */
    private Object bind(Call call) throws Fail {
        load();
        String no = call.str("adviserNo");
        if (no == null || reference(no) == null) {
            throw new Fail(1, "该顾问不存在");
        }
        if (!call.user.authMobile) {
            throw new Fail(1, "请先验证手机再申请专属顾问");
        }
        if (binding(call.user.id) != null) {
            throw new Fail(1, "您已有专属顾问");
        }
        Binding b = new Binding();
        b.userId = call.user.id;
        b.adviserNo = reference(no).get("No").getAsString();
        b.bindTime = LocalDateTime.now().format(TIME);
        bindings.add(b);
        Record r = new Record();
        r.userId = b.userId;
        r.adviserNo = b.adviserNo;
        r.ServiceDate = b.bindTime;
        r.ServiceType = RECORD_CHAT;
        r.Remark = "";
        records.add(r);
        call.msg = "绑定成功";
        return null;
    }

    /** adviserNo, professionalScore, serviceAttitudeScore, responseSpeedScore (0.5-5), comment (1-200) → stored. */
    private Object grade(Call call) throws Fail {
        load();
        Binding b = binding(call.user.id);
        String no = call.str("adviserNo");
        if (b == null || !b.adviserNo.equalsIgnoreCase(no)) {
            throw new Fail(1, "只能评价您的专属顾问");
        }
        double[] scores = {call.number("professionalScore", 0), call.number("serviceAttitudeScore", 0),
                call.number("responseSpeedScore", 0)};
        for (double s : scores) {
            if (s < 0.5 || s > 5) {
                throw new Fail(1, "请为每一项评分");
            }
        }
        String comment = call.str("comment") == null ? "" : call.str("comment").trim();
        if (comment.isEmpty() || comment.length() > MAX_COMMENT) {
            throw new Fail(1, "评论内容为1-200字");
        }
        Grade g = new Grade();
        g.adviserNo = b.adviserNo;
        g.userId = call.user.id;
        g.userName = call.user.nickName;
        g.avatar = call.user.avatar;
        g.professional = scores[0];
        g.attitude = scores[1];
        g.speed = scores[2];
        g.comment = comment;
        g.createDate = LocalDateTime.now().format(TIME);
        grades.add(g);
        call.msg = "评价成功";
        return null;
    }

    /** List<ServiceRecordBean> of the user with that adviser, newest first. */
    private Object serviceRecords(Call call) {
        load();
        String no = call.str("adviserNo");
        List<Record> list = new ArrayList<>();
        for (Record r : records) {
            if (r.userId == call.user.id && r.adviserNo.equalsIgnoreCase(no)) {
                list.add(r);
            }
        }
        list.sort(Comparator.comparing((Record r) -> r.ServiceDate).reversed());
        JsonArray rows = new JsonArray();
        for (Record r : list) {
            JsonObject o = new JsonObject();
            o.addProperty("ServiceDate", r.ServiceDate);
            o.addProperty("ServiceType", r.ServiceType);
            o.addProperty("Remark", r.Remark);
            rows.add(o);
        }
        return rows;
    }

    /** adviserNo, pageIndex (from 1), pageSize → AdvisersBean {No, Name, Comments of that page, TotalCount}. */
    private Object commentList(Call call) throws Fail {
        load();
        JsonObject ref = reference(call.str("adviserNo"));
        if (ref == null) {
            throw new Fail(1, "该顾问不存在");
        }
        List<Grade> list = grades(ref.get("No").getAsString());
        int size = Math.max(1, call.integer("pageSize", 10));
        int from = (Math.max(1, call.integer("pageIndex", 1)) - 1) * size;
        JsonObject rps = new JsonObject();
        rps.add("No", ref.get("No"));
        rps.add("Name", ref.get("Name"));
        rps.add("Comments", comments(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()))));
        rps.addProperty("TotalCount", list.size());
        return rps;
    }

    /** CounselorArticleRqs {adviserNo, PageIndex, PageSize} → ArticleItemList of the adviser's own articles. */
    private Object articlesByAdviser(Call call) {
        String no = call.str("adviserNo");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : backend.list("counselorArticles")) {
            JsonObject a = e.getAsJsonObject();
            if (no != null && no.equalsIgnoreCase(text(a, "adviserNo"))) {
                list.add(a);
            }
        }
        return articlePage(call, list, false);
    }

    /** RecommendArticleRqs {adviserNo, PageIndex, PageSize} → ArticleItemList of recommended articles by others. */
    private Object articlesByRecommend(Call call) {
        String no = call.str("adviserNo");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : backend.list("counselorArticles")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("isRecommend").getAsInt() == 1 && (no == null || !no.equalsIgnoreCase(text(a, "adviserNo")))) {
                list.add(a);
            }
        }
        return articlePage(call, list, false);
    }

    /** RecommendArticleRqs → CounselorArticleList: recommended articles with their adviser's name and photo. */
    private Object recommendedWithAdviser(Call call) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : backend.list("counselorArticles")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("isRecommend").getAsInt() == 1 && reference(text(a, "adviserNo")) != null) {
                list.add(a);
            }
        }
        return articlePage(call, list, true);
    }

    // ---- helpers ----

    private JsonObject articlePage(Call call, List<JsonObject> list, boolean withAdviser) {
        int size = Math.max(1, call.integer("PageSize", 10));
        int from = (Math.max(1, call.integer("PageIndex", 1)) - 1) * size;
        JsonArray rows = new JsonArray();
        for (JsonObject a : list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()))) {
            JsonObject row = new JsonObject();
            if (withAdviser) {
                JsonObject adviser = reference(text(a, "adviserNo"));
                row.add("Id", a.get("id"));
                row.add("Title", a.get("title"));
                row.add("Cover", a.get("coverSmall"));
                row.add("H5Link", a.get("h5Link"));
                row.add("Name", adviser.get("Name"));
                row.add("ImageUrl", adviser.getAsJsonArray("PhotoImgs").get(0));
                row.add("RecommendTagName", a.get("RecommendTagName"));
            } else {
                for (String k : new String[]{"id", "title", "summary", "coverSmall", "h5Link", "isRecommend"}) {
                    row.add(k, a.get(k));
                }
            }
            rows.add(row);
        }
        JsonObject rps = new JsonObject();
        rps.addProperty("Total", list.size());
        rps.add("Rows", rows);
        return rps;
    }

    /** The adviser of the data file, number matched case-insensitively; null if unknown. */
    private JsonObject reference(String adviserNo) {
        for (JsonElement e : backend.list("counselors")) {
            if (e.getAsJsonObject().get("No").getAsString().equalsIgnoreCase(adviserNo)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Reference fields + scores averaged over the grades (SynthesizeScore = mean of the three) + comments. */
    private JsonObject adviserBean(String adviserNo) {
        JsonObject ref = reference(adviserNo);
        if (ref == null) {
            return null;
        }
        JsonObject o = ref.deepCopy();
        List<Grade> list = grades(ref.get("No").getAsString());
        double p = 0, a = 0, s = 0;
        for (Grade g : list) {
            p += g.professional;
            a += g.attitude;
            s += g.speed;
        }
        int n = Math.max(1, list.size());
        o.addProperty("ProfessionalScore", round(p / n));
        o.addProperty("ServiceAttitudeScore", round(a / n));
        o.addProperty("ResponseSpeedScore", round(s / n));
        o.addProperty("SynthesizeScore", round((p + a + s) / 3 / n));
        o.add("Comments", comments(list.subList(0, Math.min(ADVISER_COMMENTS, list.size()))));
        o.addProperty("TotalCount", list.size());
        return o;
    }

    private static JsonArray comments(List<Grade> list) {
        JsonArray array = new JsonArray();
        for (Grade g : list) {
            JsonObject c = new JsonObject();
            c.addProperty("Comment", g.comment);
            c.addProperty("UserName", g.userName);
            c.addProperty("Avatar", g.avatar == null ? "" : g.avatar);
            c.addProperty("CreateDate", g.createDate);
            array.add(c);
        }
        return array;
    }

    /** Days the adviser has served, the day of binding counted as the first. */
    private static int serviceDays(Binding b) {
        LocalDate from = LocalDateTime.parse(b.bindTime, TIME).toLocalDate();
        return (int) ChronoUnit.DAYS.between(from, LocalDate.now()) + 1;
    }

    private static double round(double v) {
        return Math.round(v * 10) / 10.0;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
