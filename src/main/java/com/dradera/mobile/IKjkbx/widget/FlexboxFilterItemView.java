/*
 * Builds one filter category: a header plus a FlexboxLayout of tappable option labels, one per
 * FilterItemVoBean, optionally followed by an input row for a typed value. Tapping an option hides
 * the flexbox and shows a single selected copy of that option in selectedLayout. Tapping the copy
 * clears the choice, shows the flexbox again and unselects every label. getFilterResult reads the
 * choice back from the tag of the copy in selectedLayout, so the view tree, not the selectedItem
 * field, holds the result. categoryName and categoryId decide whether the input row exists, so
 * both must be in place before setData calls addEditText.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayout;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.response.FilterItemVoBean;
import com.dradera.mobile.core.utils.AppUtil;

import java.util.List;

public class FlexboxFilterItemView extends LinearLayout implements View.OnClickListener {
    TextView categoryText, unitText;
    EditText editText;
    Context context;
    LinearLayout headLayout, selectedLayout;
    ImageView expandIcon;
    FlexboxLayout flexboxLayout;
    private FilterItemVoBean selectedItem;

    public FlexboxFilterItemView(Context context) {
        super(context);
        this.initView(context);
    }

    public FlexboxFilterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FlexboxFilterItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Only needsEditText reads this value, so it must be set before setData to affect whether the
     * input row is added.
     */
    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public Integer categoryId;

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_pro_filter_flexbox, this, true);
        headLayout = (LinearLayout) findViewById(R.id.ll_head_title_view);
        categoryText = (TextView) findViewById(R.id.tv_filter_category);
        expandIcon = (ImageView) findViewById(R.id.iv_filter_expand);
        selectedLayout = (LinearLayout) findViewById(R.id.ll_select_item);
        flexboxLayout = (FlexboxLayout) findViewById(R.id.flexbox_filterItem);
        flexboxLayout.setFlexDirection(FlexDirection.ROW);
        headLayout.setOnClickListener(this);
    }

    /**
     * Set by setData and compared with fixed strings to decide whether the input row is added and
     * what hint and unit it shows.
     */
    String categoryName;

    /**
     * Adds the input row as the last flexbox child, after the option labels; getChildrenCount
     * relies on that position to leave the row out.
     */
    public void addEditText() {
        if (needsEditText()) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R
                    .layout.item_input_edittext, null);
            editText = (EditText) view.findViewById(R.id.et_input_days);
            unitText = (TextView) view.findViewById(R.id.tv_unit);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int space = AppUtil.dp2px(context, 10f);
            layoutParams.setMargins(space, 0, space, space);

            // The margins go on the edit text inside the inflated row, not on the row itself.
            editText.setLayoutParams(layoutParams);
            // Only the category that isAgeCategory checks for gets this hint and unit text; other
            // categories keep the layout's defaults.
            if (TextUtils.equals(categoryName, "年龄")) {
                editText.setHint("请输入年龄");
                unitText.setText("岁");
            }
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                              int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String inputText = editable.toString().trim();
                    if (!TextUtils.isEmpty(inputText)) {
                        FlexboxFilterItemView.this.setEditTextSelected(true);
                    } else {
                        setEditTextSelected(false);
                    }
                }
            });
            flexboxLayout.addView(view);
        }
    }

    /**
     * Uses participantAge for the category isAgeCategory checks for and insuranceDays for all
     * others. A null value for that category, or a missing input row, leaves the input unchanged.
     */
    public void fillEditText(Integer insuranceDays, Integer participantAge) {
        if (isAgeCategory()) {
            if (participantAge != null) {
                this.setEditText(participantAge.toString());
            }
        } else {
            if (insuranceDays != null) {
                this.setEditText(insuranceDays.toString());
            }
        }
    }

    /**
     * Each label carries its bean as a tag, which itemClickListener and getFilterResult read back
     * later. The preselected item is applied through performClick, which runs itemClickListener
     * before that label is added to the flexbox.
     */
    public void setData(String title, FilterItemVoBean selectedItem, List<FilterItemVoBean> items) {
        this.categoryName = title;
        categoryText.setText(title);
        this.selectedItem = selectedItem;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        for (FilterItemVoBean itemVoBean : items) {
            View view = inflater.inflate(R.layout.item_pro_filter, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_item_filter);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int space = AppUtil.dp2px(context, 10f);
            layoutParams.setMargins(space, 0, space, space);

            textView.setLayoutParams(layoutParams);
            textView.setText(itemVoBean.name);
            textView.setTag(itemVoBean);
            textView.setOnClickListener(itemClickListener);
            // For the category named by the insurance_company string, labels match by id and id 0
            // never counts as a selection; other categories use equals on the bean, which is
            // identity unless FilterItemVoBean overrides it.
            if (this.categoryName.equals(context.getString(R.string.insurance_company))) {
                FilterItemVoBean obj = (FilterItemVoBean) textView.getTag();
                if (this.selectedItem != null && obj.id == this.selectedItem.id && this
                        .selectedItem.id != 0) {
                    textView.performClick();
                }
            } else {
                if (this.selectedItem != null && textView.getTag().equals(this.selectedItem)) {
                    textView.performClick();
                }
            }
            flexboxLayout.addView(view);
        }
        // Runs after the loop, so the input row, when present, always follows the option labels.
        addEditText();
    }

    public void setEditTextSelected(boolean isSelected) {
        if (this.editText != null) {
            editText.setSelected(isSelected);
        }
    }

    /**
     * True for the first three names whatever categoryId is. For the fourth name it is true only
     * when categoryId is non-null and is not one of the three excluded values; for example, a null
     * categoryId gives false.
     */
    public boolean needsEditText() {
        return TextUtils.equals(categoryName, "出行天数") ||
                TextUtils.equals(categoryName, "旅行天数") ||
                TextUtils.equals(categoryName, "年龄") ||
                (TextUtils.equals(categoryName, "保障期限") && categoryId != null && categoryId !=
                        2043 && categoryId != 2059 && categoryId != 2060);
    }

    /**
     * 是否是年龄选项
     */
    public boolean isAgeCategory() {
        return TextUtils.equals(categoryName, "年龄");
    }

    /**
     * 富容器内item数量
     */
    public int getChildrenCount() {
        // Leaves out the trailing input row, which has no tv_item_filter, so the loops that cast
        // each child's label never reach it.
        int count = flexboxLayout.getChildCount();
        return needsEditText() ? count - 1 : count;
    }

    public String getEditText() {
        if (editText != null) {
            return editText.getText().toString().trim();
        }
        return null;
    }

    /**
     * Clearing empties selectedLayout, shows the option grid again, unselects every label and
     * empties the input.
     */
    private OnClickListener clearClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            selectedLayout.removeAllViews();
            selectedLayout.setVisibility(View.GONE);
            flexboxLayout.setVisibility(View.VISIBLE);
            int count = getChildrenCount();
            for (int i = 0; i < count; i++) {
                View imcludeFlexItem = flexboxLayout.getChildAt(i);
                TextView textView = (TextView) imcludeFlexItem.findViewById(R.id.tv_item_filter);
                textView.setSelected(false);
            }
            if (editText != null) {
                editText.setText(null);
            }
        }
    };

    /**
     * Selecting an option leaves only a copy of it visible; the copy's own listener is
     * clearClickListener, so tapping it undoes the choice. The input is emptied, so a typed value
     * and a chosen option are not kept together.
     */
    public OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            flexboxLayout.setVisibility(View.GONE);
            selectedLayout.setVisibility(View.VISIBLE);
            selectedLayout.removeAllViews();
            int count = getChildrenCount();
            // The tapped view's tag is compared with each label's tag using equals, so the
            // highlight follows the bean, not the view.
            FilterItemVoBean obj = (FilterItemVoBean) view.getTag();
            for (int i = 0; i < count; i++) {
                View imcludeFlexItem = flexboxLayout.getChildAt(i);
                TextView textView = (TextView) imcludeFlexItem.findViewById(R.id.tv_item_filter);
                if (textView.getTag().equals(obj)) {
                    textView.setSelected(true);
                } else {
                    textView.setSelected(false);
                }
            }
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            View clickView = inflater.inflate(R.layout.item_pro_filter, null);
            TextView textView = (TextView) clickView.findViewById(R.id.tv_item_filter);
            textView.setText(obj.name);
            textView.setTag(obj);
            textView.setSelected(true);
            textView.setOnClickListener(clearClickListener);
            selectedLayout.addView(clickView);
            if (editText != null) {
                editText.setText(null);
            }
        }
    };

    public void setEditText(String filterNum) {
        if (editText != null) {
            editText.setText(filterNum);
        }
    }

    /**
     * 返回结果
     */
    public FilterItemVoBean getFilterResult() {
        // Returns null whenever selectedLayout is hidden or empty, and overwrites selectedItem
        // either way. An item passed to setData is reported only once its label has been clicked.
        if (selectedLayout.getVisibility() == View.VISIBLE && selectedLayout.getChildCount() > 0) {
            View view = selectedLayout.getChildAt(0);
            TextView textView = (TextView) view.findViewById(R.id.tv_item_filter);
            Object obj = textView.getTag();
            selectedItem = (FilterItemVoBean) obj;
        } else {
            selectedItem = null;
        }
        return selectedItem;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_head_title_view:
                // The header toggles the grid only while no option is chosen; while selectedLayout
                // is showing, header taps do nothing. expandIcon is selected while the grid is
                // collapsed.
                if (selectedLayout.getVisibility() == View.GONE) {
                    if (flexboxLayout.getVisibility() == View.VISIBLE) {
                        flexboxLayout.setVisibility(View.GONE);
                        expandIcon.setSelected(true);
                    } else {
                        flexboxLayout.setVisibility(View.VISIBLE);
                        expandIcon.setSelected(false);
                    }
                }
                break;
        }
    }
}
