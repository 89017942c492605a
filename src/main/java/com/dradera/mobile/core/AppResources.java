/*
 * Re-exports resource ids from the core module's generated R class under nested holder classes.
 * Widget code can then reach layouts, view ids, a drawable, two animations and the SummaryTextView
 * attributes through this one type. Each constant is read from the matching R field when its
 * holder class is first initialized, so nothing here holds a literal id.
 */
package com.dradera.mobile.core;

/**
 * core层控件使用的资源id (TitleBarWidget, SummaryTextView, BasePickerView), 即core.R中的同名资源。
 */
public final class AppResources {

    /**
     * Layout ids for the title bar, the summary row and the picker container.
     */
    public static final class layout {
        public static final int title_bar = R.layout.title_bar;
        public static final int summary_textview = R.layout.summary_textview;
        public static final int layout_basepickerview = R.layout.layout_basepickerview;
    }

    /**
     * Ids of child views looked up inside those layouts.
     */
    public static final class id {
        public static final int tv_name = R.id.tv_name;
        public static final int iv_unlockFrozen = R.id.iv_unlockFrozen;
        public static final int tv_active_RedEnvelope = R.id.tv_active_RedEnvelope;
        public static final int iv_next = R.id.iv_next;
        public static final int tv_summary = R.id.tv_summary;
        public static final int tv_remark = R.id.tv_remark;
        public static final int llayout_summary = R.id.llayout_summary;
        public static final int content_container = R.id.content_container;
    }

    public static final class drawable {
        public static final int ico_arrow_up_down = R.drawable.ico_arrow_up_down;
    }

    /**
     * Enter and exit animations; the holder's name differs from the others, but its values still
     * come from R.anim.
     */
    public static final class AnimRes {
        public static final int from_down_in = R.anim.from_down_in;
        public static final int from_up_out = R.anim.from_up_out;
    }

    public static final class styleable {
        /**
         * This array is the attribute set passed to obtainStyledAttributes. Each int below is an
         * index into the TypedArray that call returns, not a resource id, so it must only be used
         * with that array.
         */
        public static final int[] SummaryTextView = R.styleable.SummaryTextView;
        public static final int SummaryTextView_title_text = R.styleable.SummaryTextView_title_text;
        public static final int SummaryTextView_title_textSize = R.styleable.SummaryTextView_title_textSize;
        public static final int SummaryTextView_title_textColor = R.styleable.SummaryTextView_title_textColor;
        public static final int SummaryTextView_title_weight = R.styleable.SummaryTextView_title_weight;
        public static final int SummaryTextView_summary_text = R.styleable.SummaryTextView_summary_text;
        public static final int SummaryTextView_summary_textSize = R.styleable.SummaryTextView_summary_textSize;
        public static final int SummaryTextView_summary_textColor = R.styleable.SummaryTextView_summary_textColor;
        public static final int SummaryTextView_summary_gravity = R.styleable.SummaryTextView_summary_gravity;
        public static final int SummaryTextView_summary_weight = R.styleable.SummaryTextView_summary_weight;
        public static final int SummaryTextView_icon_src = R.styleable.SummaryTextView_icon_src;
        public static final int SummaryTextView_icon_visible = R.styleable.SummaryTextView_icon_visible;
    }
}
