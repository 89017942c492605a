/*
 * Keeps one horizontal LinearLayout of TextView tabs and one selected index, currentPosition,
 * which both the text colours and the underline read. Selection arrives through setCurrentPosition
 * or its three aliases. It is called by a ViewPager page change, by whoever owns the
 * OnPagerChangeListener, or by a tap when neither is attached. setViewPager reads the page titles
 * from the adapter and rebuilds the tabs through setListData.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of tabs with an underline under the current one. The tabs come from setListData, and a tap
 * is reported to the OnPagerChangeListener, which moves the selection itself; or from a ViewPager
 * given to setViewPager, which the tabs then follow and drive.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Used when there is no ViewPager. onPagerChange reports a tapped tab, and getCurrentPosition
     * supplies the selection when the listener is set and whenever the tabs are rebuilt.
     */
    public interface OnPagerChangeListener {
        void onPagerChange(int position);

        int getCurrentPosition();
    }

    /**
     * The scroll view's single child. Tab i is child i, so a child index is always a tab position.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    /**
     * Underline thickness: 2dp, converted to pixels once at construction.
     */
    private final int indicatorHeight;
    private OnPagerChangeListener pagerChangeListener;
    private ViewPager pager;
    /**
     * Read by both updateTabStyles and onDraw, so the coloured tab and the underline always agree.
     */
    private int currentPosition = 0;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // fillViewport stretches the tab row to the strip's width when the tabs are narrower, so
        // the weighted tabs can share the spare width.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default; without this the underline would never be drawn.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        indicatorPaint.setColor(getResources().getColor(R.color.app_blue_new));
    }

    public void setListData(List<CharSequence> titles) {
        tabsContainer.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            addTab(i, titles.get(i));
        }
        // With a listener, the selection is re-read from it. Otherwise currentPosition is kept,
        // for example the pager item that setViewPager stored just before.
        if (pagerChangeListener != null) {
            currentPosition = pagerChangeListener.getCurrentPosition();
        }
        // Restyles the tabs without scrolling, unlike setCurrentPosition.
        updateTabStyles();
    }

    public void setOnPagerChange(OnPagerChangeListener listener) {
        this.pagerChangeListener = listener;
        if (listener != null) {
            setCurrentPosition(listener.getCurrentPosition());
        }
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        PagerAdapter adapter = pager.getAdapter();
        List<CharSequence> titles = new ArrayList<>();
        // A pager without an adapter yields no titles, so the strip is emptied.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            titles.add(adapter.getPageTitle(i));
        }
        // Set before setListData, so the rebuilt tabs show the pager's page unless a listener
        // overrides it.
        currentPosition = pager.getCurrentItem();
        setListData(titles);
        // From here on, swipes in the pager move the selection.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentPosition(position);
            }
        });
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        tab.setPadding(padding, 0, padding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a pager, setCurrentItem fires onPageSelected when the page changes, and
                // that updates the strip. With a listener, the listener is left to call
                // setCurrentPosition. Only with neither does the tab select itself here.
                if (pager != null) {
                    pager.setCurrentItem(position);
                }
                if (pagerChangeListener != null) {
                    pagerChangeListener.onPagerChange(position);
                } else if (pager == null) {
                    setCurrentPosition(position);
                }
            }
        });
        // Weight 1 with a wrap_content width gives each tab its text width plus an equal share of
        // any spare width.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
    }

    /**
     * Marks the tab at position as current and scrolls it into view; a position outside the tabs
     * leaves no tab marked.
     */
    public void setCurrentPosition(int position) {
        currentPosition = position;
        updateTabStyles();
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab. For example, a strip 400px wide and a tab at left 500 that is 100
            // wide scroll to 500 - 150 = 350.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    /**
     * setCurrentTab, setCurrentIndex and selectTab are plain aliases of setCurrentPosition.
     */
    public void setCurrentTab(int position) {
        setCurrentPosition(position);
    }

    public void setCurrentIndex(int position) {
        setCurrentPosition(position);
    }

    public void selectTab(int position) {
        setCurrentPosition(position);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // The cast holds because addTab is the only place that adds children, and it adds only
            // TextViews.
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setSelected(i == currentPosition);
            tab.setTextColor(getResources().getColor(i == currentPosition ? R.color.app_blue_new : R.color.font_gray_dark));
        }
        // Redraws so that onDraw moves the underline.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Child bounds are in the scrolled content's coordinates, which the canvas already uses,
        // so the underline stays under its tab while scrolling.
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab != null) {
            int bottom = getHeight();
            canvas.drawRect(tab.getLeft(), bottom - indicatorHeight, tab.getRight(), bottom, indicatorPaint);
        }
    }
}
