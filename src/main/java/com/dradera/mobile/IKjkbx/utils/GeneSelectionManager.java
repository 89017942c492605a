/*
 * Holds one process-wide rule and derives from it two caches: the genes without a protectItemId,
 * and the base coverage gene. initRule and updateRule both end with refresh, so these caches
 * follow every rule change. Request parameters are rebuilt on each call from the genes'
 * defaultValue fields, so whatever edits those fields decides what later requests send.
 * forEachGeneWidget creates one widget per cached gene. showTrialItems and loadItems only call
 * back once per row. Lookups go through genes() and trialItems(), which substitute an empty list
 * when the rule or its list is missing.
 */
package com.dradera.mobile.IKjkbx.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dradera.mobile.IKjkbx.bean.detail.JobInfo;
import com.dradera.mobile.IKjkbx.bean.detail.RTrialItem;
import com.dradera.mobile.IKjkbx.bean.detail.RestrictBaseGene;
import com.dradera.mobile.IKjkbx.bean.detail.RestrictDictionary;
import com.dradera.mobile.IKjkbx.bean.detail.RestrictGene;
import com.dradera.mobile.IKjkbx.bean.detail.RestrictRule;
import com.dradera.mobile.IKjkbx.request.GeneParam;
import com.dradera.mobile.IKjkbx.widget.RestrictGeneWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品详情页的投保因子（限制因子）状态：持有当前的 RestrictRule，区分规则因子（投保年龄、保障期限、职业、地区等，
 * 不挂在保障项上）与保障项因子，找出基础保障项因子，把各因子的当前值（defaultValue）组装成请求参数，
 * 并按因子生成 RestrictGeneWidget、按保障项列出试算条目。
 */
public class GeneSelectionManager {
    /** 控件类型，依次对应 RestrictBaseGene 的 controlType 0-6 */
    public enum ControlType {
        /**
         * Reordering these constants would change which controlType each one stands for.
         */
        C_T_SELECT, C_T_DATE, C_T_SELECT_DATE, C_T_INPUT, C_T_AREA, C_T_JOB, C_T_TEXT
    }

    /** 保障项详情中的一行：条目、它的因子（没有时为 null）、后面是否还有同组条目 */
    public interface ItemListener {
        void showItem(RTrialItem item, RestrictGene gene, boolean isShow);
    }

    /** 详情页保障项列表中的一行：条目、它的因子（没有时为 null）、是否在其后画分隔线 */
    public interface ItemShowListener {
        void showItem(RTrialItem item, RestrictGene gene, boolean isShowDivider);
    }

    /** 每个规则因子新建一个控件；addedLine 表示其后还有控件，需要分隔线 */
    public interface GeneWidgetCallback {
        void onWidgetCreated(RestrictGeneWidget widget, boolean addedLine);
    }

    /** 投保年龄（被保人出生日期）因子和保障期限因子的 key */
    private static final String KEY_INSURANT_DATE = "insurantDate";
    private static final String KEY_INSURANT_DATE_LIMIT = "insurantDateLimit";

    /**
     * Created lazily and never reset, so the rule and the Context stay referenced until the next
     * initRule or updateRule.
     */
    private static GeneSelectionManager instance;

    private RestrictRule rule;
    private Context context;
    private RestrictGene baseGene;
    /**
     * Holds the same gene objects as rule.restrictGenes, not copies, and is rebuilt on every
     * refresh.
     */
    private final List<RestrictGene> ruleGenes = new ArrayList<>();

    public static synchronized GeneSelectionManager getInstance() {
        if (instance == null) {
            instance = new GeneSelectionManager();
        }
        return instance;
    }

    /** 换成一套新的规则（默认规则） */
    public void initRule(RestrictRule rule, Context context) {
        this.rule = rule;
        this.context = context;
        refresh();
    }

    /** 把服务器对某次修改的答复并入当前规则 */
    public void updateRule(RestrictRule rule, Context context) {
        // With no rule yet, the incoming rule is adopted as is. The same object is never merged
        // into itself, and a null answer leaves the current rule and only refreshes the caches.
        if (this.rule == null) {
            this.rule = rule;
        } else if (rule != null && rule != this.rule) {
            this.rule.merge(rule);
        }
        this.context = context;
        refresh();
    }

    /** 按当前规则重新整理规则因子和基础保障项因子 */
    public void refresh() {
        ruleGenes.clear();
        for (RestrictGene gene : genes()) {
            if (gene.protectItemId == null) {
                ruleGenes.add(gene);
            }
        }
        refreshBaseGene();
    }

    /** 基础保障项因子：保障项 id 等于附加信息中的 basicCoverageId 的因子 */
    public void refreshBaseGene() {
        baseGene = null;
        if (rule != null && rule.additInfo != null && rule.additInfo.basicCoverageId != null) {
            // If no gene carries basicCoverageId, baseGene stays null.
            baseGene = findGene(rule.additInfo.basicCoverageId);
        }
    }

    public RestrictGene getBaseGene() {
        return baseGene;
    }

    private List<RestrictGene> genes() {
        // The empty list is new on each call, so adding to it never reaches the rule.
        return rule == null || rule.restrictGenes == null ? new ArrayList<RestrictGene>() : rule.restrictGenes;
    }

    private List<RTrialItem> trialItems() {
        return rule == null || rule.protectTrialItemList == null ? new ArrayList<RTrialItem>() : rule.protectTrialItemList;
    }

    private RestrictGene findGene(int protectItemId) {
        for (RestrictGene gene : genes()) {
            // The null check is needed before unboxing protectItemId, and the first matching gene
            // wins.
            if (gene.protectItemId != null && gene.protectItemId == protectItemId) {
                return gene;
            }
        }
        return null;
    }

    private RestrictGene findGene(String key) {
        for (RestrictGene gene : genes()) {
            // TextUtils.equals treats two nulls as equal, so a null key finds the first gene whose
            // key is null.
            if (TextUtils.equals(gene.key, key)) {
                return gene;
            }
        }
        return null;
    }

    private static GeneParam toParam(RestrictBaseGene gene, Integer protectItemId) {
        GeneParam param = new GeneParam();
        param.key = gene.key;
        param.value = gene.defaultValue;
        param.protectItemId = protectItemId;
        return param;
    }

    /** 所有因子（含地区等因子的子因子）的当前值 */
    public List<GeneParam> getGeneParams() {
        List<GeneParam> params = new ArrayList<>();
        for (RestrictGene gene : genes()) {
            // Sub-genes always get a null protectItemId, even when their parent is a coverage
            // gene.
            params.add(toParam(gene, gene.protectItemId));
            if (gene.subRestrictGeneList != null) {
                for (RestrictBaseGene sub : gene.subRestrictGeneList) {
                    params.add(toParam(sub, null));
                }
            }
        }
        return params;
    }

    /** 当前值，其中与 changed 同一因子的一项换成 changed 的值 */
    public List<GeneParam> buildGeneParams(GeneParam changed) {
        List<GeneParam> params = getGeneParams();
        for (GeneParam param : params) {
            // A change without protectItemId updates every param with that key, including
            // sub-genes and coverage genes. A change with an id updates only params that have that
            // same id, so sub-gene params, whose id is null, never match it. Example: key "x" with
            // id 5 changes only the x/5 entry.
            if (TextUtils.equals(param.key, changed.key)
                    && (changed.protectItemId == null || changed.protectItemId.equals(param.protectItemId))) {
                // The params are new objects from toParam, so the genes' own defaultValue fields
                // stay untouched.
                param.value = changed.value;
            }
        }
        return params;
    }

    /** 请求规则时带的投保时间：规则给出的默认投保时间，还没有规则时为 null */
    public String getRuleOption() {
        return rule == null ? null : rule.defaultInsureTime;
    }

    public String getRuleGenes() {
        return getRuleOption();
    }

    /** 产品有职业模板时返回该模板（只填 templateId），否则 null */
    public JobInfo getJobInfo() {
        if (rule == null || rule.additInfo == null || rule.additInfo.jobTemplateId == null) {
            return null;
        }
        JobInfo job = new JobInfo();
        job.templateId = rule.additInfo.jobTemplateId.longValue();
        return job;
    }

    /** 计算年龄的参照日期：今天，yyyy-MM-dd */
    public String getTodayDate() {
        return DateUtils.formatDate(System.currentTimeMillis());
    }

    /** 为每个规则因子新建控件（用初始化规则时的 Context） */
    public void forEachGeneWidget(GeneWidgetCallback callback) {
        for (int i = 0; i < ruleGenes.size(); i++) {
            RestrictGeneWidget widget = new RestrictGeneWidget(context);
            widget.setData(ruleGenes.get(i));
            // addedLine is false only for the last widget.
            callback.onWidgetCreated(widget, i < ruleGenes.size() - 1);
        }
    }

    /**
     * 列出保障项试算条目。收起时只列 display 的条目，展开时全部列出；
     * 同一试算条目（getTrialItemId 相同）的相邻行为一组，组与组之间画分隔线。
     *
     * @return 是否有收起时不显示的条目
     */
    public boolean showTrialItems(ItemShowListener listener, boolean showAll) {
        List<RTrialItem> shown = new ArrayList<>();
        boolean hasHidden = false;
        for (RTrialItem item : trialItems()) {
            if (item.isDisplay() || showAll) {
                shown.add(item);
            }
            // hasHidden ignores showAll, so the caller still knows whether items can be collapsed
            // while the list is expanded.
            hasHidden |= !item.isDisplay();
        }
        for (int i = 0; i < shown.size(); i++) {
            RTrialItem item = shown.get(i);
            // Example: shown items with trialItemIds A, A, B get dividers false, true, false.
            boolean divider = i < shown.size() - 1
                    && !TextUtils.equals(item.getTrialItemId(), shown.get(i + 1).getTrialItemId());
            listener.showItem(item, findGene(item.getProtectItemId()), divider);
        }
        return hasHidden;
    }

    /** 列出试算条目 trialItemId 下的所有保障项 */
    public void loadItems(String trialItemId, ItemListener listener) {
        List<RTrialItem> group = new ArrayList<>();
        for (RTrialItem item : trialItems()) {
            if (TextUtils.equals(item.getTrialItemId(), trialItemId)) {
                group.add(item);
            }
        }
        for (int i = 0; i < group.size(); i++) {
            RTrialItem item = group.get(i);
            // Every row except the last in the group is told that more rows follow.
            listener.showItem(item, findGene(item.getProtectItemId()), i < group.size() - 1);
        }
    }

    /** 投保年龄，如 "投保年龄：18-60周岁"；没有该因子时为 null */
    public String getInsureDateText(Context context) {
        return limitText(findGene(KEY_INSURANT_DATE));
    }

    /** 保障期限，如 "保障期限：1年"；没有该因子时为 null */
    public String getInsurePeriodText(Context context) {
        return limitText(findGene(KEY_INSURANT_DATE_LIMIT));
    }

    /** 因子名 + "：" + 各可选值（范围写成 最小-最大单位），没有可选值时为 "可选" */
    private static String limitText(RestrictGene gene) {
        if (gene == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        if (gene.dictionaryList != null) {
            for (RestrictDictionary d : gene.dictionaryList) {
                if (sb.length() > 0) {
                    sb.append("、");
                }
                // Type 2 entries are ranges: min 18, max 60 with unit text 周岁 gives "18-60周岁".
                // Other types use getShowText(true), and a dictionaryList that is null or empty
                // leads to the fallback text.
                if (d.type != null && d.type == 2) {
                    sb.append(d.getMinValue()).append('-').append(d.getMaxValue()).append(d.getUnitText());
                } else {
                    sb.append(d.getShowText(true));
                }
            }
        }
        return gene.getName() + "：" + (sb.length() == 0 ? "可选" : sb.toString());
    }
}
