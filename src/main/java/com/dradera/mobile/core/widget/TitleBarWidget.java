/*
 * Wraps the title_bar layout so it can be placed from XML or code, and lets callers set that bar's
 * background by resource or color. Every constructor inflates the bar immediately.
 */
package com.dradera.mobile.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.dradera.mobile.core.AppResources;

public class TitleBarWidget extends RelativeLayout {

    private LayoutInflater inflater = null;

    private RelativeLayout titleBar;

    private Context context;

    public TitleBarWidget(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public TitleBarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public TitleBarWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the root's own layout params are dropped and replaced
        // below. The root must be a RelativeLayout or the cast fails.
        titleBar = (RelativeLayout) LayoutInflater.from(context).inflate(AppResources.layout.title_bar, null);
        this.addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitleBackground(int resid) {
        titleBar.setBackgroundResource(resid);
    }

    public void setTitleBackgroundColor(int color) {
        titleBar.setBackgroundColor(color);
    }
}
