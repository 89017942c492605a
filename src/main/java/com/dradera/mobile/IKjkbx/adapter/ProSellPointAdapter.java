/*
 * Shows selling points, each an HTML string rendered through Html.fromHtml, in a RecyclerView,
 * with the row at selectedPosition marked selected. Tapping a row reports the tapped and the
 * previously selected positions to the listener, then makes the tapped row the selected one. A
 * null points list, as left by the one-argument constructor, shows no rows.
 */
package com.dradera.mobile.IKjkbx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;

import java.util.List;

public class ProSellPointAdapter extends RecyclerView.Adapter {

    /**
     * Index of the highlighted row, starting at the first; in this code only taps change it.
     */
    private int selectedPosition = 0;
    private SellPointClickListener listener;

    private LayoutInflater inflater;
    private List<String> points;

    public ProSellPointAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public ProSellPointAdapter(Context context, List<String> points) {
        this.inflater = LayoutInflater.from(context);
        this.points = points;
    }

    public SellPointViewHolder createSellPointHolder(ViewGroup parent, int type) {
        View view = inflater.inflate(R.layout.item_pro_sell_point, parent, false);
        SellPointViewHolder holder = new SellPointViewHolder(view);
        holder.nameText = (TextView) view.findViewById(R.id.iv_name);
        return holder;
    }

    public void bindSellPointHolder(final SellPointViewHolder holder, final int position) {
        holder.nameText.setText(Html.fromHtml(points.get(position)));
        // Both branches are needed because recycled holders keep their last selected state.
        if (position == selectedPosition) {
            holder.nameText.setSelected(true);
        } else {
            holder.nameText.setSelected(false);
        }

        // The click handler is attached only if a listener exists when the row is bound. The tap
        // passes the old position before selectedPosition is overwritten. Only the stored index
        // changes here, so rows show the new highlight when they are next bound.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(holder.itemView, position, selectedPosition);
                    selectedPosition = position;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return points != null ? points.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSellPointHolder((SellPointViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSellPointHolder(parent, viewType);
    }

    public static class SellPointViewHolder extends RecyclerView.ViewHolder {

        public SellPointViewHolder(View itemView) {
            super(itemView);
        }

        TextView nameText;
    }

    public interface SellPointClickListener {
        public void onItemClick(View view, int position, int oldPosition);
    }

}
