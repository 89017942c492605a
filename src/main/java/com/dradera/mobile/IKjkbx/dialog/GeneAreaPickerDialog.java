/*
 * Bottom-sheet picker that walks through the levels of a restriction gene, one level per tab. A
 * call to showGene with a null key must come first; it stores the root gene, its levels, the
 * shared gene parameters from GeneSelectionManager and a fresh rule. Each pick sends a rule
 * request built from every level's current value plus the change. The response is merged into
 * rule, shown as the new levels and copied back into the shared parameters. When a response
 * carries no genes, or currentIndex equals the level count, the merged rule goes to the
 * AreaChangeListener and the dialog closes.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.bean.detail.RestrictBaseGene;
import com.dradera.mobile.IKjkbx.bean.detail.RestrictDictionary;
import com.dradera.mobile.IKjkbx.bean.detail.RestrictGene;
import com.dradera.mobile.IKjkbx.bean.detail.RestrictRule;
import com.dradera.mobile.IKjkbx.net.UserApi;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.request.GeneParam;
import com.dradera.mobile.IKjkbx.request.RuleParam;
import com.dradera.mobile.IKjkbx.utils.GeneSelectionManager;
import com.dradera.mobile.IKjkbx.widget.GeneAreaTitle;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class GeneAreaPickerDialog extends Down2UpDialog {

    public interface AreaChangeListener {
        void onAreaChanger(RestrictRule rule);
    }

    private Context context;
    ListView listView;
    TextView titleText;
    ImageView backButton;
    GeneAreaTitle geneAreaTitle;

    /**
     * Shared list from GeneSelectionManager; buildRuleParam and requestRule write values into its
     * entries.
     */
    List<GeneParam> geneParams;
    RestrictGene gene;
    /**
     * Levels currently shown: the root's sub genes followed by its simple base gene, rebuilt on
     * every showGene call.
     */
    List<RestrictBaseGene> baseGenes;
    CommonAdapter<RestrictDictionary> dictionaryAdapter;
    /**
     * Index of the level whose dictionary is listed. Tab clicks set it, and it is used to index
     * baseGenes.
     */
    int currentIndex = 0;
    /**
     * Key and newly picked value of the last selection, written into the merged rule after each
     * response.
     */
    GeneParam changedParam;
    /**
     * Levels of the root gene, set only by showGene with a null key; getSelectedText and
     * getGeneParams read it.
     */
    List<RestrictBaseGene> genes;
    RuleParam ruleParam;
    /**
     * 所有规则及因子组合信息
     */
    RestrictRule rule;

    AreaChangeListener areaChangeListener;

    /**
     * Joins, with a full-width comma, the display name of each level's dictionary entry that
     * matches its default. Example: defaults matching entries A and B give "A，B". A level without
     * a match adds nothing.
     */
    public String getSelectedText() {
        String result = "";
        for (RestrictBaseGene gene : genes) {
            if (gene.dictionaryList != null) {
                for (RestrictDictionary dt : gene.dictionaryList) {
                    if (gene.defaultValue != null && gene.defaultValue.equals(dt.value)) {
                        if (!TextUtils.isEmpty(result)) {
                            result += "，";
                        }
                        result += dt.byname;
                    }
                }
            }
        }
        return result;
    }

    /**
     * baseGenes is always refreshed. A null key resets the whole session to this root gene. A
     * non-null key, passed in from a rule response, keeps the root and the rule and only rebuilds
     * the tabs up to that key.
     */
    public void showGene(RestrictGene restrictGene, String key) {
        this.baseGenes = collectBaseGenes(restrictGene);
        if (key == null) {
            rule = null;
            this.gene = restrictGene;
            this.genes = collectBaseGenes(restrictGene);
            geneParams = GeneSelectionManager.getInstance().getGeneParams();
            rule = new RestrictRule();
            rule.restrictGenes = new ArrayList<>();
            rule.restrictGenes.add(restrictGene);
            titleText.setText(restrictGene.name);
        }
        updateTabs(key);
    }

    public GeneAreaPickerDialog(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Creates ruleParam lazily unless setRuleParam supplied one. Example: levels k1=A and k2=B
     * with gene k2=C give the pairs k1=A and k2=C, and the shared entries keyed k1 and k2 take
     * those values while entries with other keys keep theirs. old is sent as optGeneOldValue.
     */
    private RuleParam buildRuleParam(GeneParam gene, GeneParam old) {
        if (ruleParam == null) {
            ruleParam = new RuleParam(context);
        }
        List<GeneParam> params = toGeneParams(baseGenes);
        for (GeneParam g : params) {
            if (TextUtils.equals(g.key, gene.key)) {
                g.value = gene.value;
            }
            for (GeneParam gs : geneParams) {
                if (TextUtils.equals(gs.key, g.key)) {
                    gs.value = g.value;
                    break;
                }
            }
        }
        ruleParam.genes = geneParams;
        ruleParam.optGeneOldValue = old;
        return ruleParam;
    }

    /**
     * Returns one key/value pair per gene, in list order, using defaultValue, which may be null.
     */
    private List<GeneParam> toGeneParams(List<RestrictBaseGene> genes) {
        List<GeneParam> params = new ArrayList<>();
        for (RestrictBaseGene gene : genes) {
            GeneParam p = new GeneParam();
            p.key = gene.key;
            p.value = gene.defaultValue;
            params.add(p);
        }
        return params;
    }

    private void initView(Context context) {
        this.context = context;
        setContentView(R.layout.dialog_gene_picker_area);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        bindViews();

        Window m = getWindow();
        WindowManager wm = m.getWindowManager();
        DisplayMetrics d = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(d);
        // Sets full screen width and three quarters of the height; on a 1920-pixel-tall display
        // the sheet is 1440 pixels high.
        android.view.WindowManager.LayoutParams p = getWindow()
                .getAttributes();
        p.width = d.widthPixels;
        p.height = (int) (d.heightPixels * 0.75);
        m.setAttributes(p);
    }

    /**
     * Does nothing until a selection has been made. Writes the picked value into g when the keys
     * match, otherwise into the first sub gene with that key.
     */
    private void applyChangedValue(RestrictGene g) {
        if (g == null || changedParam == null) {
            return;
        }
        if (TextUtils.equals(g.key, changedParam.key)) {
            g.defaultValue = changedParam.value;
        } else if (g.subRestrictGeneList != null) {
            for (RestrictBaseGene gene : g.subRestrictGeneList) {
                if (TextUtils.equals(gene.key, changedParam.key)) {
                    gene.defaultValue = changedParam.value;
                    break;
                }
            }
        }
    }

    /**
     * The first response is adopted as it is; later responses are merged into it through
     * RestrictRule.merge.
     */
    private void mergeRule(RestrictRule other) {
        if (rule == null) {
            rule = other;
        } else {
            rule.merge(other);
        }
    }

    /**
     * Builds one tab per level up to and including geneKey, each named by that level's selected
     * entry, and then a trailing please-select tab. A null key leaves only the trailing tab. Every
     * level that is walked must have a non-null dictionaryList.
     */
    private void updateTabs(String geneKey) {
        List<String> names = new ArrayList<String>();
        if (geneKey != null) {
            for (RestrictBaseGene gene : baseGenes) {
                for (RestrictDictionary dictionary : gene.dictionaryList) {
                    if (TextUtils.equals(dictionary.value, gene.defaultValue)) {
                        names.add(dictionary.byname);
                        break;
                    }
                }
                if (TextUtils.equals(geneKey, gene.key)) {
                    break;
                }
            }
        }
        names.add(context.getString(R.string.please_select));
        geneAreaTitle.setTextList(names);
    }

    /**
     * Sub genes come first and the simple base gene last. A null gene gives null, not an empty
     * list.
     */
    private List<RestrictBaseGene> collectBaseGenes(RestrictGene gene) {
        List<RestrictBaseGene> genes = null;
        if (gene != null) {
            genes = new ArrayList<RestrictBaseGene>();
            if (gene.subRestrictGeneList != null) {
                genes.addAll(gene.subRestrictGeneList);
            }
            RestrictBaseGene simpleGene = gene.getSimpleBaseGene();
            if (simpleGene != null) {
                genes.add(simpleGene);
            }
        }
        return genes;
    }

    /**
     * The callback casts context to BaseActivity to show and close progress, so this dialog must
     * be built on such an activity. onFailed does nothing, which leaves the picker state
     * unchanged.
     */
    private void requestRule(RuleParam param) {
        UserApi.getInstance(context).getRestrictRule(new ApiCallback() {
            @Override
            public void onAsyncParse(ResponseBean responseBean) {

            }

            @Override
            public void onFailed(ResponseBean responseBean) {

            }

            @Override
            public void onFinished(ResponseBean responseBean) {
                ((BaseActivity) context).toCloseProgressMsg();
            }

            @Override
            public void onPreExecute(String s) {
                ((BaseActivity) context).toShowProgressMsg();
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                RestrictRule rule = JsonUtil
                        .fromJson3(responseBean.getData(), RestrictRule.class);
                // Merged into the field rule first; the local rule holds only this response.
                mergeRule(rule);
                boolean finished = false;
                // Without a listener the response is merged, but the picker neither moves on nor
                // closes.
                if (rule != null && areaChangeListener != null) {
                    if (rule.restrictGenes != null && rule.restrictGenes.size() > 0) {
                        // Shows the response's version of the root gene again, with tabs up to the
                        // level that was just edited.
                        for (RestrictGene rg : rule.restrictGenes) {
                            if (TextUtils.equals(rg.key, gene.key)) {
                                String optOldKey = baseGenes.get(currentIndex).key;
                                showGene(rg, optOldKey);
                                break;
                            }
                        }
                        // Copies each returned gene's default into the matching shared parameter.
                        for (RestrictGene g : rule.restrictGenes) {
                            for (GeneParam param : geneParams) {
                                if (TextUtils.equals(g.key, param.key)) {
                                    param.value = g.defaultValue;
                                    break;
                                }
                            }
                        }
                    } else {
                        finished = true;
                    }
                    // Puts the user's pick into the root gene of the merged rule.
                    for (RestrictGene g : GeneAreaPickerDialog.this.rule.restrictGenes) {
                        if (TextUtils.equals(g.key, gene.key)) {
                            applyChangedValue(g);
                            break;
                        }
                    }
                    // baseGenes may have been replaced by the showGene call above.
                    if (currentIndex == baseGenes.size()) {
                        finished = true;
                    }
                }
                if (finished) {
                    if (areaChangeListener != null) {
                        areaChangeListener.onAreaChanger(GeneAreaPickerDialog.this.rule);
                    }
                    dismiss();
                }
            }
        }, param);
    }

    private void bindViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.tv_dialog_back);
        listView = (ListView) findViewById(R.id.list_view);
        geneAreaTitle = (GeneAreaTitle) findViewById(R.id.gene_area_title);
        geneAreaTitle.setOnTabClickEvent(new GeneAreaTitle.OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                // A tab past the last level, such as the trailing please-select tab, makes get
                // throw. The exception is ignored, but currentIndex has already changed.
                try {
                    currentIndex = index;
                    dictionaryAdapter.set(baseGenes.get(index).dictionaryList);
                } catch (Exception e) {
                }
            }
        });
        dictionaryAdapter = new CommonAdapter<RestrictDictionary>(context, R.layout.item_gene_area_picker_dialog) {
            @Override
            protected void convert(ViewHolder holder, RestrictDictionary item) {
                bindDictionary(holder, item);
            }

            protected void bindDictionary(ViewHolder holder, RestrictDictionary item) {
                holder.setText(R.id.tv_name, item.byname);
                // A row is marked selected when its value equals the current level's default.
                boolean selected = TextUtils.equals(baseGenes.get(currentIndex).defaultValue, item.value);
                holder.getView(R.id.tv_name).setSelected(selected);
                holder.setVisible(R.id.iv_selected, selected);
            }
        };
        listView.setAdapter(dictionaryAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> l, View v, int position,
                    long id) {
                RestrictBaseGene currentGene = baseGenes.get(currentIndex);
                // Picking the current value again on any level but the last only rebuilds the tabs
                // through this level, with no request. Any other pick, or any pick on the last
                // level, requests a new rule.
                if (TextUtils.equals(currentGene.defaultValue, currentGene.dictionaryList.get(position).value) &&
                        currentIndex < baseGenes.size() - 1) {
                    updateTabs(currentGene.key);
                } else {
                    // param keeps the old value and is sent as optGeneOldValue; changedParam
                    // carries the new value and is applied once the response arrives.
                    GeneParam param = new GeneParam();
                    param.key = currentGene.key;
                    param.value = currentGene.defaultValue;

                    changedParam = new GeneParam();
                    changedParam.key = currentGene.key;
                    changedParam.value = currentGene.dictionaryList.get(position).value;
                    requestRule(buildRuleParam(changedParam, param));
                }
            }

        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setAreaChangeListener(AreaChangeListener areaChangeListener) {
        this.areaChangeListener = areaChangeListener;
    }

    /**
     * Supplies the RuleParam that buildRuleParam fills; otherwise one is created on first use.
     */
    public void setRuleParam(RuleParam ruleParam) {
        this.ruleParam = ruleParam;
    }

    /**
     * Builds fresh pairs from the root's levels with their current defaults.
     */
    public List<GeneParam> getGeneParams() {
        return toGeneParams(genes);
    }

}
