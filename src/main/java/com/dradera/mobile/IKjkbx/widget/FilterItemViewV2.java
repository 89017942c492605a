/*
 * Displays a filter title and a summary of the current choice, and the header toggles a ListView
 * of FilterItemVoBean options. setData fills the list and picks the initial selection. It also
 * installs an item listener that records the tapped option, updates the summary, rebinds the rows
 * so the highlight moves, and collapses the panel. getFilterResult returns the current selection.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.response.FilterItemVoBean;
import com.dradera.mobile.IKjkbx.utils.ViewUtils;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;

import java.util.List;

public class FilterItemViewV2 extends LinearLayout implements View.OnClickListener {
    TextView titleView, summaryView;
    LinearLayout headLayout, optLayout;
    ListView optList;

    public FilterItemViewV2(Context context) {
        super(context);
        this.initView(context);
    }

    public FilterItemViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FilterItemViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private CommonAdapter optAdapter;
    private FilterItemVoBean selectedItem;

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.filter_item_view, this, true);
        titleView = (TextView) findViewById(R.id.tv_filter_item_name);
        summaryView = (TextView) findViewById(R.id.tv_filter_item_summary);
        headLayout = (LinearLayout) findViewById(R.id.llayout_filter_item);
        optLayout = (LinearLayout) findViewById(R.id.llayout_filter_item_opt);
        optList = (ListView) findViewById(R.id.list_view_filter_opt);
        headLayout.setOnClickListener(this);

        optAdapter = new CommonAdapter<FilterItemVoBean>(getContext(),
                R.layout.item_filter_check_gray) {
            @Override
            protected void convert(ViewHolder holder, final FilterItemVoBean opt) {
                CheckFilterTextWithGray textWithGray = (CheckFilterTextWithGray) holder.getView(R.id.cft_view);
                textWithGray.setText(opt.name);
                // Relies on selectedItem being non-null, which setData ensures before it hands the
                // data to the adapter.
                if (opt.id == selectedItem.id) {
                    textWithGray.setSelected(true);
                } else {
                    textWithGray.setSelected(false);
                }
            }
        };
    }

    public void setData(final String title, FilterItemVoBean selectedItem, final List<FilterItemVoBean> datas) {
        titleView.setText(title);
        // A null selectedItem falls back to the first entry, so datas must not be empty here;
        // get(0) on an empty list throws IndexOutOfBoundsException.
        this.selectedItem = selectedItem == null ? datas.get(0) : selectedItem;
        summaryView.setText(this.selectedItem.name);
        optList.setAdapter(optAdapter);
        optAdapter.set(datas);
        optList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i is used directly as an index into datas, so the list rows must stay
                // in datas order.
                FilterItemViewV2.this.selectedItem = datas.get(i);
                summaryView.setText(FilterItemViewV2.this.selectedItem.name);
                // Rebinding makes convert re-run the id comparison for each visible row, which
                // moves the highlight to the new choice.
                optAdapter.notifyDataSetChanged();
                optLayout.setVisibility(View.GONE);
            }
        });
        // Called after the adapter has its data, so any sizing based on the rows sees the full
        // list.
        ViewUtils.setListViewHeight(optList, 0);
    }

    /**
     * 返回结果
     */
    public FilterItemVoBean getFilterResult() {
        return selectedItem;
    }

    @Override
    public void onClick(View view) {
        // isShown also depends on the ancestors; when it is false, the tap opens the panel.
        if (optLayout.isShown()) {
            optLayout.setVisibility(View.GONE);
        } else {
            optLayout.setVisibility(View.VISIBLE);
        }
    }
}
