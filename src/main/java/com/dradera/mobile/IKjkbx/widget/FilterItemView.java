/*
 * Shows a filter title row that opens or closes an options panel when tapped. It also builds an
 * adapter that renders each ProFilterItemOpt as a CheckFilterTextWithGray, marked selected when
 * its Id equals selectedOpt's Id. getFilterResult returns selectedOpt as it currently is.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.response.ProFilterItemOpt;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;

public class FilterItemView extends LinearLayout implements View.OnClickListener {
    TextView titleView, summaryView;
    LinearLayout headLayout, optLayout;
    ListView optList;

    public FilterItemView(Context context) {
        super(context);
        this.initView(context);
    }

    public FilterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FilterItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private CommonAdapter optAdapter;
    private ProFilterItemOpt selectedOpt;

    private void initView(Context context) {
        // Attaching with true makes the layout's views children of this LinearLayout, so the
        // findViewById calls below resolve against them.
        LayoutInflater.from(context).inflate(R.layout.filter_item_view, this, true);
        titleView = (TextView) findViewById(R.id.tv_filter_item_name);
        summaryView = (TextView) findViewById(R.id.tv_filter_item_summary);
        headLayout = (LinearLayout) findViewById(R.id.llayout_filter_item);
        optLayout = (LinearLayout) findViewById(R.id.llayout_filter_item_opt);
        optList = (ListView) findViewById(R.id.list_view_filter_opt);
        headLayout.setOnClickListener(this);

        optAdapter = new CommonAdapter<ProFilterItemOpt>(getContext(),
                R.layout.item_filter_check_gray) {
            @Override
            protected void convert(ViewHolder holder, final ProFilterItemOpt opt) {
                CheckFilterTextWithGray textWithGray = (CheckFilterTextWithGray) holder.getView(R.id.cft_view);
                textWithGray.setText(opt.Name);
                // Ids are compared with ==, and selectedOpt is read each time a row is bound.
                if (opt.Id == selectedOpt.Id) {
                    textWithGray.setSelected(true);
                } else {
                    textWithGray.setSelected(false);
                }
            }
        };
    }

    /**
     * 返回结果
     */
    public ProFilterItemOpt getFilterResult() {
        return selectedOpt;
    }

    @Override
    public void onClick(View view) {
        // isShown is true only when the panel and all its ancestors are visible; in any other case
        // the tap sets the panel VISIBLE.
        if (optLayout.isShown()) {
            optLayout.setVisibility(View.GONE);
        } else {
            optLayout.setVisibility(View.VISIBLE);
        }
    }
}
