/*
 * Builds one restriction-gene row: a label above a flexbox of option views chosen by the gene's
 * control type. setData stores the gene and calls refresh, which sets the label, splits the gene's
 * dictionaries into shown chips and a leftover pending list, then rebuilds the flexbox. Every
 * option view reports picks to the shared valueChangeListener, which relabels all items, writes
 * the pick back into the gene's defaultValue and hands a GeneParam to the registered
 * RestrictRuleListener. Area genes instead forward area changes to a separate listener and supply
 * their own parameter list.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.act.ACT_JobSearch;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.bean.detail.RestrictDictionary;
import com.dradera.mobile.IKjkbx.bean.detail.RestrictGene;
import com.dradera.mobile.IKjkbx.bean.detail.RestrictRule;
import com.dradera.mobile.IKjkbx.dialog.GeneAreaPickerDialog;
import com.dradera.mobile.IKjkbx.request.GeneParam;
import com.dradera.mobile.IKjkbx.request.RuleParam;
import com.dradera.mobile.IKjkbx.utils.GeneSelectionManager;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;

import java.util.ArrayList;
import java.util.List;

public class RestrictGeneWidget extends LinearLayout {
    /**
     * Set through setSubmitRestrictRuleListener; while it is null, picks still relabel the items
     * but defaultValue is left unchanged and nothing is submitted.
     */
    RestrictRuleListener submitListener;
    /**
     * Last option widget created by buildItems; getGeneParamList and setSubmitRestrictRuleListener
     * check whether it is an area item.
     */
    TextItemGeneWidget currentItem;
    FlexboxLayout geneFlexbox;
    Context context;
    /**
     * Pixel size of space_10_px, loaded in init and applied to all four sides of every flexbox
     * child in addItemView.
     */
    int margin = 0;
    /**
     * Starts as a copy of the gene's showDictionaryList and is topped up from the pending list in
     * prepareDictionaries until it holds five entries.
     */
    List<RestrictDictionary> shownDictionaries;
    List<RestrictDictionary> pendingDictionaries;
    GeneAreaPickerDialog.AreaChangeListener areaChangeListener;
    /**
     * One listener instance is shared by every option view that buildItems creates, so a pick in
     * any of them goes through the same relabel-and-submit path.
     */
    private ItemGeneListeners.ValueChangeListener<RestrictDictionary> valueChangeListener = new ItemGeneListeners.ValueChangeListener<RestrictDictionary>() {
        @Override
        public void onValueChanged(RestrictDictionary value) {
            selectedDictionary = value;
            applyValue(selectedDictionary);
            if (submitListener != null) {
                GeneParam param = getGeneParam();
                // Genes flagged by isDefauleValueNeedUnit store the value with its unit as the new
                // default; all others store the bare value.
                if (restrictGene.isDefauleValueNeedUnit()) {
                    restrictGene.defaultValue = selectedDictionary.getValueWithUnit();
                } else {
                    restrictGene.defaultValue = selectedDictionary.getValue();
                }
                submitListener.onSubmit(param);
            }
        }
    };
    TextView labelView;
    RestrictGene restrictGene;
    RestrictDictionary selectedDictionary = null;
    /**
     * Set true when the five-entry limit for input controls is reached while building the pending
     * list; buildItems reads it to decide whether to add the free-input item.
     */
    boolean overflow = false;

    /**
     * Each constructor ends in init, so the label and flexbox exist before setData is called.
     */
    public RestrictGeneWidget(Context context) {
        super(context);
        this.init(context);
    }

    public RestrictGeneWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public RestrictGeneWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    /**
     * loadDictionaries must run before buildItems, because buildItems reads the shown and pending
     * lists it fills; restrictGene must already be set by setData.
     */
    private void refresh() {
        setLabelText(restrictGene.name);
        loadDictionaries();
        buildItems();
    }

    /**
     * Only children whose tag is a TextItemGeneWidget are touched, so plain TextViews such as
     * unit, notice and job-search text are skipped. Calendar and input items get the raw value and
     * all other items get the value with its unit. After relabelling, the first item that reports
     * isChecked keeps its selection and every later checked item is made unselectable; for
     * example, if a chip and the input item both end up checked, only the chip stays selectable.
     */
    private void applyValue(RestrictDictionary selectedDictionary) {
        int index = 0;
        boolean hasSelected = false;
        int childCount = geneFlexbox.getChildCount();
        while (index < childCount) {
            Object itemObject = geneFlexbox.getChildAt(index).getTag();
            if (itemObject instanceof TextItemGeneWidget) {
                if (itemObject instanceof ItemGene4CalendarWidget) {
                    ((ItemGene4CalendarWidget) itemObject).setLabel(selectedDictionary.value);
                } else if (itemObject instanceof ItemGene4InputWidget) {
                    ((ItemGene4InputWidget) itemObject).setLabel(selectedDictionary.value);
                } else {
                    ((TextItemGeneWidget) itemObject).setLabel(selectedDictionary.getValueWithUnit());
                }
                if (((TextItemGeneWidget) itemObject).isChecked()) {
                    if (!hasSelected) {
                        hasSelected = true;
                    } else {
                        ((TextItemGeneWidget) itemObject).setSelectable(false);
                    }
                }
            }
            index++;
        }
    }

    /**
     * Empty or null notices add no view.
     */
    private void addNotice(String notice) {
        if (!TextUtils.isEmpty(notice)) {
            addUnitText(notice);
        }
    }

    /**
     * Only these four control types build the shown and pending lists; date, area and text genes
     * read the gene's dictionaryList directly in buildItems.
     */
    private void loadDictionaries() {
        switch (restrictGene.getControlType()) {
            case C_T_SELECT:
            case C_T_JOB:
            case C_T_SELECT_DATE:
            case C_T_INPUT:
                prepareDictionaries();
                break;
        }
    }

    /**
     * A type-2 dictionary describes a numeric range; each step becomes its own type-1 clone with
     * min and max equal to that value. For example, min 18, max 20 and step 1 yields entries "18",
     * "19" and "20". For input controls, expansion stops as soon as five entries are pending.
     */
    private void expandRange(RestrictDictionary dictionary) {
        for (int value = dictionary.min; value <= dictionary.max; value += dictionary.step) {
            if (isOverflow()) {
                overflow = true;
                break;
            }
            RestrictDictionary clonedDictionary = dictionary.clone();
            clonedDictionary.min = value;
            clonedDictionary.max = value;
            clonedDictionary.value = "" + value;
            clonedDictionary.type = (byte) 1;
            clonedDictionary.step = dictionary.step;
            pendingDictionaries.add(clonedDictionary);
        }
    }

    /**
     * Added through addItemView with no tag, so it gets the standard margins and applyValue
     * ignores it.
     */
    private void addUnitText(String text) {
        TextView unit = new TextView(context);
        unit.setTextColor(context.getResources().getColor(R.color.font_gray_middle));
        unit.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_size_22_V2));
        unit.setText(text);
        unit.setGravity(Gravity.CENTER_VERTICAL);
        addItemView(unit);
    }

    /**
     * Clears the flexbox and rebuilds it for the current control type. The job-search link, unit
     * text and notice are then appended in that order after the option views.
     */
    private void buildItems() {
        geneFlexbox.removeAllViews();
        switch (restrictGene.getControlType()) {
            case C_T_SELECT:
            case C_T_JOB:
                addShowItems();
                // Entries left pending after the shown chips are filled go into a single "more"
                // selector, labelled with the current default.
                if (pendingDictionaries.size() > 0) {
                    currentItem = new ItemGene4SelecedWidget(context);
                    currentItem.setItems(pendingDictionaries);
                    ((ItemGene4SelecedWidget) currentItem).setMoreText(context.getString(R.string.gene_select_more));
                    currentItem.setLabel(restrictGene.defaultValue);
                    currentItem.setOnValueChangeListener(valueChangeListener);
                    addItem(currentItem);
                }

                // With neither list holding entries, the default value is shown as plain text with
                // no selection control.
                if (shownDictionaries.size() == 0 && pendingDictionaries.size() == 0) {
                    currentItem = new ItemGeneWithoutBgWidget(context);
                    currentItem.setText(restrictGene.defaultValue);
                    addItem(currentItem);
                }
                break;
            case C_T_DATE:
                currentItem = new ItemGene4CalendarWidget(context);
                // For these two keys the calendar gets today's date from GeneSelectionManager as
                // its reference date.
                if (TextUtils.equals(restrictGene.getKey4Map(), "insurantDate")
                        || TextUtils.equals(restrictGene.getKey4Map(), "vesterAge"))
                    ((ItemGene4CalendarWidget) currentItem).setReferenceDate(GeneSelectionManager.getInstance().getTodayDate());

                currentItem.setItems(restrictGene.dictionaryList);
                currentItem.setLabel(restrictGene.defaultValue);
                currentItem.setOnValueChangeListener(valueChangeListener);
                addItem(currentItem);
                break;
            case C_T_SELECT_DATE:
                addShowItems();
                if (pendingDictionaries.size() > 0) {
                    currentItem = new ItemGene4SelecedWidget(context);
                    currentItem.setItems(pendingDictionaries);
                    ((ItemGene4SelecedWidget) currentItem).setMoreText(context.getString(R.string.gene_select_more));
                    currentItem.setLabel(restrictGene.defaultValue);
                    currentItem.setOnValueChangeListener(valueChangeListener);
                    addItem(currentItem);
                }
                // Select-date genes always end with a days item fed with the full dictionaryList;
                // it is not stored in currentItem.
                ItemGene4CalDaysWidget daysItem = new ItemGene4CalDaysWidget(context);
                daysItem.setItems(restrictGene.dictionaryList);
                daysItem.setOnValueChangeListener(valueChangeListener);
                addItem(daysItem);
                break;
            case C_T_INPUT:
                // hasSelected reports whether a shown chip already matches the default. If one
                // does, the input item is added but made unselectable; otherwise the input item
                // takes the default as its label.
                boolean hasSelected = addShowItems();
                // The free-input item appears only when range expansion hit the five-entry limit.
                if (overflow) {
                    currentItem = new ItemGene4InputWidget(context);
                    currentItem.setItems(restrictGene.dictionaryList);
                    currentItem.setOnValueChangeListener(valueChangeListener);
                    ((ItemGene4InputWidget) currentItem).setMoreHint(context.getString(R.string.gene_select_more));
                    if (!hasSelected) {
                        currentItem.setLabel(restrictGene.defaultValue);
                    } else {
                        ((ItemGene4InputWidget) currentItem).setSelectable(false);
                    }
                    addItem(currentItem);
                }

                // With no options at all, the row shows the can_not_insure message.
                if (shownDictionaries.size() == 0 && pendingDictionaries.size() == 0) {
                    currentItem = new ItemGeneWithoutBgWidget(context);
                    currentItem.setText(context.getString(R.string.can_not_insure));
                    addItem(currentItem);
                }
                break;
            case C_T_AREA:
                currentItem = new ItemGene4AreaWidget(context);
                ((ItemGene4AreaWidget) currentItem).setListener(new GeneAreaPickerDialog.AreaChangeListener() {
                    @Override
                    public void onAreaChanger(RestrictRule rule) {
                        if (areaChangeListener != null) {
                            areaChangeListener.onAreaChanger(rule);
                        }
                    }
                });
                ((ItemGene4AreaWidget) currentItem).setGene(restrictGene, true);
                addItem(currentItem);
                break;
            case C_T_TEXT:
                currentItem = new ItemGeneWithoutBgWidget(context);
                currentItem.setText(restrictGene.defaultValue);
                addItem(currentItem);
                break;
        }

        //添加職業查詢入口
        if (GeneSelectionManager.getInstance().getJobInfo() != null) {
            // The job-search link is added only when GeneSelectionManager holds job info and the
            // gene key is jobLevel or insurantJob.
            if (TextUtils.equals(restrictGene.key, "jobLevel")
                    || TextUtils.equals(restrictGene.key, "insurantJob")) {
                addItemView(getJobIntroTextView());
            }
        }

        if (!TextUtils.isEmpty(restrictGene.showUnit)) {
            addUnitText(restrictGene.showUnit);
        }
        // showNotice is read only here, so setShowNoticeTextView affects the row only if it is
        // called before setData.
        if (showNotice) {
            addNotice(restrictGene.notice);
        }
    }

    /**
     * Input controls stop expanding once five options are pending.
     */
    private boolean isOverflow() {
        return (restrictGene.getControlType() == GeneSelectionManager.ControlType.C_T_INPUT && pendingDictionaries.size() == 5);
    }

    /**
     * Fills the pending list from dictionaryList, expanding range entries, then moves pending
     * entries into the shown list until it reaches five. An entry whose isContainSelected matches
     * a value already shown is dropped rather than shown, but it still leaves pending. For
     * example, with "A" already shown and pending "A", "B", "C", the result is shown "A", "B", "C"
     * and an empty pending list.
     */
    private void prepareDictionaries() {
        pendingDictionaries = new ArrayList<>();
        if (restrictGene.dictionaryList != null) {
            for (RestrictDictionary dictionary : restrictGene.dictionaryList) {
                if (isOverflow()) {
                    overflow = true;
                    break;
                }
                if (dictionary.type == 2) {
                    expandRange(dictionary);
                } else {
                    pendingDictionaries.add(dictionary);
                }
            }
        }

        shownDictionaries = new ArrayList<>();
        if (restrictGene.showDictionaryList != null && restrictGene.showDictionaryList.size() > 0)
            shownDictionaries.addAll(restrictGene.showDictionaryList);

        // Moved entries are collected first and removed after the loop, because removing from
        // pendingDictionaries while iterating over it would throw ConcurrentModificationException.
        List<RestrictDictionary> current2PendingList = new ArrayList<>();
        for (RestrictDictionary dictionary : pendingDictionaries) {
            if (shownDictionaries.size() == 5)
                break;
            boolean isRepeat = false;
            for (RestrictDictionary shownDictionary : shownDictionaries) {
                if (dictionary.isContainSelected(shownDictionary.value)) {
                    isRepeat = true;
                    break;
                }
            }
            if (!isRepeat)
                shownDictionaries.add(dictionary);
            current2PendingList.add(dictionary);
        }
        for (RestrictDictionary dictionary : current2PendingList)
            pendingDictionaries.remove(dictionary);
    }

    /**
     * Adds one chip per shown dictionary, each labelled with the gene's default, and returns true
     * if any chip reports itself checked.
     */
    private boolean addShowItems() {
        boolean hasSelected = false;
        if (shownDictionaries != null) {
            for (RestrictDictionary item : shownDictionaries) {
                ItemGeneWidget itemWidget = new ItemGeneWidget(context);
                itemWidget.setDictionary(item);
                itemWidget.setLabel(restrictGene.defaultValue);
                itemWidget.setOnValueChangeListener(valueChangeListener);
                addItem(itemWidget);
                if (itemWidget.isChecked()) {
                    hasSelected = true;
                }
            }
        }
        return hasSelected;
    }

    /**
     * Built from the gene's key, protectItemId and current defaultValue.
     */
    private GeneParam getGeneParam() {
        GeneParam geneParam = new GeneParam();
        geneParam.key = restrictGene.key;
        geneParam.protectItemId = restrictGene.protectItemId;
        geneParam.value = restrictGene.defaultValue;
        return geneParam;
    }

    /**
     * 添加職業查詢跳轉按鈕
     */
    private TextView getJobIntroTextView() {
        // The click handler casts context to BaseActivity, so this view must be created with a
        // BaseActivity context.
        TextView btn = new TextView(context);
        btn.setTextColor(context.getResources().getColor(R.color.blue_pro_detail));
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_size_26_V2));
        btn.setText("查询职业");
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳轉到職業查詢界面並傳遞產品ID
                if (submitListener != null && submitListener.getRuleParam() != null) {
                    ((BaseActivity) context).putExtra("productId", submitListener.getRuleParam().productId);
                }
                ((BaseActivity) context).putExtra("Enter_Flag", "From_ProductDetail");
                ((BaseActivity) context).startActivity(ACT_JobSearch.class, SlideAnim.RIGHT_IN);
            }
        });
        return btn;
    }

    void init(Context context) {
        this.context = context;
        // The layout is inflated without a parent and then added with MATCH_PARENT width, so the
        // following findViewById calls find the label and flexbox inside it.
        View rootView = LayoutInflater.from(context).inflate(R.layout.restrict_gene_widget, null);
        addView(rootView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        labelView = (TextView) findViewById(R.id.tv_gene_label);
        geneFlexbox = (FlexboxLayout) findViewById(R.id.flexbox_gene);
        margin = getResources().getDimensionPixelSize(R.dimen.space_10_px);
    }

    public void addItemView(View view) {
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(margin, margin, margin, margin);
        geneFlexbox.addView(view, lp);
    }

    /**
     * Adds the widget's own view, not the widget object, to the flexbox.
     */
    public void addItem(DraderaItemGeneWidget view) {
        addItemView(view.getView());
    }

    /**
     * Returns "name：limit". The limit is the single dictionary's value with its unit when the list
     * has exactly one non-range entry with a non-empty value; in every other case it is "可选".
     */
    public String getDateLimitOrAge() {
        String limit = null;
        if (restrictGene != null && restrictGene.dictionaryList != null && restrictGene.dictionaryList.size() == 1) {
            limit = restrictGene.dictionaryList.get(0).getValueWithUnit();
            if (restrictGene.dictionaryList.get(0).type == 2 || TextUtils.isEmpty(limit))
                limit = null;
        }
        if (TextUtils.isEmpty(limit))
            limit = "可选";
        return restrictGene.getName() + "：" + limit;
    }

    public List<GeneParam> getGeneParamList() {
        List<GeneParam> paramList;
        // An area item supplies its own parameter list; every other type returns a one-element
        // list built from the current default.
        if (currentItem instanceof ItemGene4AreaWidget) {
            paramList = ((ItemGene4AreaWidget) currentItem).getGeneParams();
        } else {
            paramList = new ArrayList<>();
            paramList.add(getGeneParam());
        }
        return paramList;
    }

    public void setData(@NonNull RestrictGene gene) {
        this.restrictGene = gene;
        refresh();
        // refresh runs even when display is false, so a hidden row is fully built.
        if (gene.display) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public void setLabelText(CharSequence labelText) {
        if (labelView != null)
            this.labelView.setText(labelText);
    }

    public void setLabelTextViewShow(boolean isShow) {
        if (labelView != null) {
            if (isShow)
                labelView.setVisibility(VISIBLE);
            else
                labelView.setVisibility(GONE);
        }
    }

    public void setOnAreaChangeListener(GeneAreaPickerDialog.AreaChangeListener listener) {
        areaChangeListener = listener;
    }

    boolean showNotice = true;

    public void setShowNoticeTextView(boolean show) {
        showNotice = show;
    }

    public void setSubmitRestrictRuleListener(RestrictRuleListener listener) {
        this.submitListener = listener;
        // Pushes the rule param to an area item right away. This only works once setData has
        // created that item, and it requires a non-null listener.
        if (currentItem instanceof ItemGene4AreaWidget)
            ((ItemGene4AreaWidget) currentItem).setRuleParam(listener.getRuleParam());
    }

    /**
     * getRuleParam supplies the product ID for the job-search jump and the rule param for area
     * items; onSubmit receives a parameter on each pick.
     */
    public interface RestrictRuleListener {
        RuleParam getRuleParam();

        void onSubmit(GeneParam result);
    }

}
