/*
 * Adapter for a RecyclerView list of coverage amount strings with a single highlighted row. The
 * row at selectedPosition is drawn selected, and it starts at 0. When a listener is set before
 * binding, a row tap reports its own position and the previous selection, then records the tap as
 * the new selection.
 */
package com.dradera.mobile.IKjkbx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;

import java.util.List;

/**
 * 保额选择的适配器
 */

public class CoverageAdapter extends RecyclerView.Adapter<CoverageAdapter.ItemViewHolder> {
    private LayoutInflater inflater;
    private List<String> items;
    private ItemClickListener listener;
    private int selectedPosition = 0;//默认选中第一条

    public CoverageAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public CoverageAdapter(Context context, List<String> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * 选中指定条目
     */
    public int selectItem(String text) {
        // Returns -1 when there are no items. A text that is not in the list selects the first
        // row: index 0 is highlighted and returned.
        int selectPosition = -1;
        if (items != null) {
            int index = items.indexOf(text);
            if (index < 0) {
                index = 0;
            }
            setSelectedPosition(index);
            selectPosition = index;
        }
        return selectPosition;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_base_coverage, parent, false);
        ItemViewHolder holder = new ItemViewHolder(itemView);
        holder.nameView = (TextView) itemView.findViewById(R.id.tv_name);
        return holder;
    }

    public void setSelectedPosition(int selected) {
        this.selectedPosition = selected;
        // Rebinds every row so the old highlight is cleared and the new one drawn.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        holder.nameView.setText(items.get(position));
        if (position == selectedPosition) {
            holder.nameView.setSelected(true);
        } else {
            holder.nameView.setSelected(false);
        }
        // The click handler is attached only if a listener was set before this bind; rows bound
        // earlier stay without one.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the previous selectedPosition. The field changes
                    // without a notify, so the highlight moves only on the next bind or
                    // setSelectedPosition call.
                    listener.onItemClick(holder.itemView, position, selectedPosition);
                    selectedPosition = position;
                }
            });
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int currentPosition, int selectedPosition);
    }

}
