/*
 * Shows a title above a horizontal RecyclerView of strings backed by CoverageAdapter, and scrolls
 * the list so a chosen item sits at its start edge. The constructor inflates the layout, wires a
 * horizontal layout manager and builds the adapter, so the adapter exists before any public setter
 * runs. Clicks, index selection and text selection all end in scrollToItem, which rebinds rows and
 * then scrolls by scrollOffset. A listener set through setOnItemClick is called only after that
 * internal scroll.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.adapter.CoverageAdapter;

import java.util.List;

public class CoverageWidget extends LinearLayout {

    Context context;

    TextView titleView;

    RecyclerView recyclerView;
    CoverageAdapter adapter;
    CoverageAdapter.ItemClickListener itemClickListener;
    LinearLayoutManager layoutManager;

    /**
     * Pixel offset from the list's start edge for the item being scrolled to; 0 puts it flush at
     * the start.
     */
    int scrollOffset = 0;

    public CoverageWidget(Context context, List<String> datas) {
        super(context);
        init(context, datas);
    }

    private void init(Context context, List<String> datas) {
        this.context = context;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.base_coverage_widget, this, true);
        titleView = (TextView) this.findViewById(R.id.tv_base_coverage_name);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_base_coverage);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        setupAdapter(datas);
    }

    private void setupAdapter(List<String> datas) {
        adapter = new CoverageAdapter(context, datas);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new CoverageAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int action) {
                // Scrolling first means the outside listener sees the list already moved; the
                // listener field is read at click time, so it may be set after construction.
                scrollToItem(position);
                if (itemClickListener != null)
                    itemClickListener.onItemClick(view, position, action);
            }
        });
    }

    public void scrollToItem(int position) {
        // Rebinding every row before scrolling lets any selection the adapter holds be redrawn on
        // the visible rows.
        adapter.notifyDataSetChanged();
        layoutManager.scrollToPositionWithOffset(position, scrollOffset);
    }

    public void setDatas(List<String> datas) {
        // The constructor already builds the adapter, so a widget made through it takes the
        // setItems branch.
        if (adapter == null) {
            setupAdapter(datas);
        } else {
            adapter.setItems(datas);
        }
    }

    public void setOnItemClick(CoverageAdapter.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectIndex(int index) {
        if (adapter != null) {
            adapter.setSelectedPosition(index);
            // A negative index is still passed to the adapter but causes no scroll.
            if (index >= 0)
                scrollToItem(index);
        }
    }

    public void setSelectText(String selectText) {
        if (adapter != null) {
            int position = adapter.selectItem(selectText);
            // A negative result from selectItem skips the scroll and leaves the list where it is.
            if (position >= 0)
                scrollToItem(position);
        }
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
