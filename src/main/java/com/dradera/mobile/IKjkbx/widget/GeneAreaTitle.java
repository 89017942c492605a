/*
 * Shows a row of tabs, one inflated view per string; the selected tab has its text selected and
 * its underline visible. populateTabs rebuilds all tabs and marks one of them. A tap updates the
 * selection and reports the tab's index to the listener. The listener should be set before
 * populating, because the initial selection is delivered through a simulated click.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;

import java.util.List;

public class GeneAreaTitle extends LinearLayout {

    OnTabClickListener tabClickListener;
    Context context;

    public GeneAreaTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContext(context);
    }

    public GeneAreaTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public GeneAreaTitle(Context context) {
        super(context);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private void addTab(String text, int index, boolean selected) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_gene_area_title, null);
        // The tag carries the tab's position, so the click handler can report it without a lookup.
        view.setTag(index);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView textView = (TextView) view.findViewById(R.id.tv_item_gene_area_title);
        textView.setText(text);
        final View lineView = view.findViewById(R.id.line_item_gene_area_title);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap changes nothing, not even the highlight.
                if (tabClickListener != null) {
                    setSelectIndex((Integer) v.getTag());
                    tabClickListener.onTabClick((Integer) v.getTag());
                }
            }
        });
        if (selected) {
            textView.setSelected(true);
            lineView.setVisibility(VISIBLE);
            // performClick runs the listener above, so the selected tab is reported as soon as it
            // is added if a listener is already set.
            view.performClick();
        } else {
            textView.setSelected(false);
            lineView.setVisibility(GONE);
        }
    }

    private void setSelectIndex(int index) {
        int count = getChildCount();
        View child;
        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            if (i == index) {
                // Selecting the tab's root view also passes the selected state down to its child
                // views, including the title text.
                child.setSelected(true);
                child.findViewById(R.id.line_item_gene_area_title).setVisibility(VISIBLE);
            } else {
                child.setSelected(false);
                child.findViewById(R.id.line_item_gene_area_title).setVisibility(GONE);
            }
        }
    }

    public void populateTabs(List<String> list, int index) {
        if (list != null) {
            int length = list.size();
            // An index of -1 selects the last tab; for example, three strings with index -1 select
            // tab 2. A null list leaves the existing tabs in place.
            if (index == -1) {
                index = length - 1;
            }
            removeAllViews();
            for (int i = 0; i < length; i++) {
                addTab(list.get(i), i, index == i);
            }
        }
    }

    public void setOnTabClickEvent(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    public void setTextList(List<String> stringList) {
        if (stringList != null) {
            populateTabs(stringList, -1);
        }
    }

    public interface OnTabClickListener {
        void onTabClick(int index);
    }
}
