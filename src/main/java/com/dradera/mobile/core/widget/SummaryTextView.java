/*
 * Builds a row that shows a title, a summary text, a trailing image, a lock icon and a
 * red-envelope label, all inflated from one layout into this RelativeLayout. The constructors
 * inflate the children first. When XML attributes are present, they then apply sizes, colors,
 * weights and gravity, and finally call bind to set the texts and image visibility. A non-empty
 * remark changes the row's behaviour: tapping the title toggles the remark text, and later click
 * listeners and tags go to the summary view instead of the whole row. For that reason setRemark
 * must come before setOnClickListener and setTag.
 */
package com.dradera.mobile.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradera.mobile.core.AppResources;
import com.dradera.mobile.core.utils.StringUtil;

public class SummaryTextView extends RelativeLayout {

    private TextView titleView;
    private TextView activeRedEnvelopeView;
    private ImageView lockIcon;
    private ImageView nextImage;
    private TextView summaryView;
    private TextView remarkView;
    private LinearLayout summaryLayout;
    private Context context;
    private View rootView;
    private String remark;

    /**
     * Without attributes no styling is applied, and texts and image keep what the layout defines
     * until bind or the setters are called.
     */
    public SummaryTextView(Context context) {
        super(context);
        initViews(context);
    }

    public SummaryTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        loadAttributes(context, attrs);
    }

    public SummaryTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
        loadAttributes(context, attrs);
    }

    public void showLockIcon() {
        lockIcon.setVisibility(View.VISIBLE);
    }

    public void hideLockIcon() {
        lockIcon.setVisibility(View.GONE);
    }

    public void showActiveRedEnvelope(){
        activeRedEnvelopeView.setVisibility(View.VISIBLE);
    }

    public void hideActiveRedEnvelope(){
        activeRedEnvelopeView.setVisibility(View.GONE);
    }

    /**
     * Must run before any other method, since every setter dereferences these child fields.
     * Inflating with attachToRoot true adds the layout's children to this view and returns this
     * view itself as rootView.
     */
    public void initViews(Context cxt) {
        context = cxt;
        rootView = LayoutInflater.from(cxt).inflate(AppResources.layout.summary_textview, this, true);
        titleView = (TextView) findViewById(AppResources.id.tv_name);
        lockIcon = (ImageView) findViewById(AppResources.id.iv_unlockFrozen);
        activeRedEnvelopeView = (TextView) findViewById(AppResources.id.tv_active_RedEnvelope);
        nextImage = (ImageView) findViewById(AppResources.id.iv_next);
        summaryView = (TextView) findViewById(AppResources.id.tv_summary);
        remarkView = (TextView) findViewById(AppResources.id.tv_remark);
        summaryLayout = (LinearLayout) findViewById(AppResources.id.llayout_summary);
    }

    /**
     * Each attribute is read with -1 as a "not set" marker and applied only when present. All
     * values are copied out before the TypedArray is recycled, because bind runs after the
     * recycle.
     */
    public void loadAttributes(Context cxt, AttributeSet attrs) {
        TypedArray typedArray = cxt.obtainStyledAttributes(attrs, AppResources.styleable.SummaryTextView);
        // Sizes come back already converted to pixels, which is why they are applied below with
        // COMPLEX_UNIT_PX.
        int titleTextSize = typedArray.getDimensionPixelSize(AppResources.styleable.SummaryTextView_title_textSize, -1);
        int titleTextColor = typedArray.getColor(AppResources.styleable.SummaryTextView_title_textColor, -1);
        int summaryTextSize = typedArray.getDimensionPixelSize(AppResources.styleable.SummaryTextView_summary_textSize, -1);
        int summaryTextColor = typedArray.getColor(AppResources.styleable.SummaryTextView_summary_textColor, -1);
        int summaryGravity = typedArray.getInt(AppResources.styleable.SummaryTextView_summary_gravity, -1);

        int titleWeight = typedArray.getInt(AppResources.styleable.SummaryTextView_title_weight, -1);
        int summaryWeight = typedArray.getInt(AppResources.styleable.SummaryTextView_summary_weight, -1);

        if (titleWeight != -1) {
            // Zero width with a weight lets the weight decide the width. For example, if the
            // parent is a horizontal LinearLayout, title_weight 1 and summary_weight 2 give the
            // title one third of the free space.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, titleWeight);
            titleView.setLayoutParams(layoutParams);
        }

        if (summaryWeight != -1) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, summaryWeight);
            summaryLayout.setLayoutParams(layoutParams);
        }

        if (summaryGravity != -1) {

            summaryView.setGravity(summaryGravity);
        }

        // Only positive sizes are applied, so a zero size leaves the layout's size in place.
        if (titleTextSize > 0)
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        if (summaryTextSize > 0)
            summaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, summaryTextSize);

        if (titleTextColor != -1)
            titleView.setTextColor(titleTextColor);

        if (summaryTextColor != -1)
            summaryView.setTextColor(summaryTextColor);

        Drawable drawable = typedArray.getDrawable(AppResources.styleable.SummaryTextView_icon_src);
        if (drawable != null)
            nextImage.setImageDrawable(drawable);

        String title = typedArray.getString(AppResources.styleable.SummaryTextView_title_text);
        String summary = typedArray.getString(AppResources.styleable.SummaryTextView_summary_text);

        // Defaults to VISIBLE, so the trailing image shows unless the attribute says otherwise.
        int iconVisible = typedArray.getInt(AppResources.styleable.SummaryTextView_icon_visible, View.VISIBLE);
        typedArray.recycle();

        // Runs even when no text attributes are given, so the title and summary visibility is
        // always decided here by their setters.
        bind(title, summary, iconVisible);

    }

    /**
     * 增加自定义布局
     *
     * @param view   自定义View
     * @param layout Layout参数
     */
    public void addCustomView(View view, RelativeLayout.LayoutParams layout) {
        // The view is added beside the inflated children and positioned by the given
        // RelativeLayout params.
        if (rootView != null) {
            addView(view, layout);
        }
    }

    /**
     * title and summary go through StringUtil.getText2, so they may be any value that helper
     * accepts, not only strings. iconVisible is a View visibility constant.
     */
    public void bind(Object title, Object summary, int iconVisible) {
        setTitleText(title);
        setSummaryText(summary);
        setNextImageVisibility(iconVisible);
    }

    public void setImageViewSelect(boolean select) {
        nextImage.setSelected(select);
    }

    public void setNextImageResource(int res) {
        nextImage.setImageResource(res);
    }

    public void setNextImageVisibility(int visibility) {
        nextImage.setVisibility(visibility);
    }

    /**
     * The target is chosen at call time. With a remark set, the listener goes to the summary view
     * so that title taps stay free to toggle the remark. A listener set before setRemark stays on
     * the row.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        if (TextUtils.isEmpty(remark)) {
            super.setOnClickListener(l);
        } else {
            summaryView.setOnClickListener(l);
        }
    }

    /**
     * An empty or null remark only stores the value and leaves the title's arrow, its listener and
     * the remark text untouched.
     */
    public void setRemark(String remark) {
        this.remark = remark;
        if (!TextUtils.isEmpty(remark)) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(AppResources.drawable.ico_arrow_up_down), null);
            // Starts collapsed: the first title tap selects the title and shows the remark, and
            // the second tap hides it again.
            titleView.setSelected(false);
            remarkView.setText(remark);
            titleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    titleView.setSelected(!titleView.isSelected());
                    if (titleView.isSelected()) {
                        remarkView.setVisibility(VISIBLE);
                    } else {
                        remarkView.setVisibility(GONE);
                    }
                }
            });
        }
    }

    @Override
    public void setTag(Object tag) {
        // Follows the same routing as setOnClickListener: with a remark, the row's own tag is left
        // unchanged and the summary view carries it. The three child views below receive the tag
        // in either case.
        if (TextUtils.isEmpty(remark)) {
            super.setTag(tag);
        } else {
            summaryView.setTag(tag);
        }
        lockIcon.setTag(tag);
        nextImage.setTag(tag);
        activeRedEnvelopeView.setTag(tag);
    }

    public void setSummaryText(Object text) {
        CharSequence textEx = StringUtil.getText2(context, text);
        // INVISIBLE rather than GONE keeps the summary's space, so the row does not shift when the
        // summary is empty, unlike the title below.
        if (TextUtils.isEmpty(textEx)) {
            summaryView.setVisibility(View.INVISIBLE);
        } else {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(textEx);
        }
    }

    /**
     * Can only hide the summary. Passing true leaves the current visibility as it is, and the next
     * setSummaryText call decides it again.
     */
    public void setSummaryViewVisible(boolean visible) {
        if (!visible)
            summaryView.setVisibility(View.INVISIBLE);
    }


    public void setTitleText(Object text) {
        CharSequence textEx = StringUtil.getText2(context, text);
        // An empty title is removed from the layout with GONE, which frees its space.
        if (TextUtils.isEmpty(textEx)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(textEx);
        }
    }


}
