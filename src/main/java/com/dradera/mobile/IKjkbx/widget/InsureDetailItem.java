/*
 * Builds a titled detail section whose rows are inflated from child layouts and stacked in
 * contentLayout. setGroups, setItems and setLegalItems each set the title, clear the previous rows
 * and append new ones, so the last call decides what is shown. setGroups shows one row per group,
 * taking its label and value from entries whose keyCode ends in cName or cardNumber. setItems
 * shows one row per item, and rows with children can expand those children in place. setLegalItems
 * uses a separate row layout. The onClick override does nothing.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.bean.DetailItemBean;

import java.util.ArrayList;

public class InsureDetailItem extends LinearLayout implements View.OnClickListener {
    private LayoutInflater inflater;
    private TextView titleView;
    private Context context;
    private LinearLayout contentLayout;
    private LinearLayout root;
    private LinearLayout groupLayout;
    private View groupLine;

    public InsureDetailItem(Context context) {
        super(context);
        init(context);
    }

    public InsureDetailItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InsureDetailItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // root has no parent yet, so lookups go through findView on root; this works before root
        // is added below.
        root = (LinearLayout) inflater.inflate(R.layout.insure_detail_item, null);
        titleView = (TextView) findView(R.id.textview_title);
        groupLine = findView(R.id.group_line);
        groupLayout = (LinearLayout) findView(R.id.group_linearlayout);
        contentLayout = (LinearLayout) findView(R.id.content_item);
        addView(root, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Searches only the inflated root and returns null for an id that is not in it.
     */
    public View findView(int id) {
        return root.findViewById(id);
    }

    public void setGroups(ArrayList<ArrayList<DetailItemBean>> data, String title) {
        // Only setGroups makes the group line and group layout visible. The other fillers leave
        // them as the layout sets them.
        groupLine.setVisibility(VISIBLE);
        groupLayout.setVisibility(VISIBLE);
        titleView.setText(title);
        // Clearing first keeps repeated calls from stacking rows.
        contentLayout.removeAllViews();
        int i = 0;
        for (ArrayList<DetailItemBean> array : data) {
            View view = inflater.inflate(R.layout.insure_detail_item_child, null);
            TextView title_TV = (TextView) view.findViewById(R.id.title_textview);
            TextView content_TV = (TextView) view.findViewById(R.id.content_textview);
            View close_line = view.findViewById(R.id.colse_line);
            // Within a group, later matching entries overwrite earlier ones. A group with neither
            // key keeps the row's texts as inflated.
            for (DetailItemBean item : array) {

                if (item.keyCode.endsWith("cName") || item.keyCode.endsWith("cardNumber")) {
                    if (item.keyCode.endsWith("cName")) {
                        title_TV.setText(item.value);
                    }
                    if (item.keyCode.endsWith("cardNumber")) {
                        content_TV.setText(item.value);
                    }
                }
            }
            // The last row hides its closing divider. Example: with 3 groups, only the row where i
            // == 2 hides it.
            if (i == data.size() - 1) {
                close_line.setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams inner_params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            contentLayout.addView(view, inner_params);
            i++;
        }

    }

    public void setItems(ArrayList<DetailItemBean> data, String title) {
        // Null or empty data returns early and leaves the title and old rows untouched, whereas
        // setGroups always clears.
        if (data == null || data.size() == 0)
            return;
        titleView.setText(title);
        contentLayout.removeAllViews();
        int i = 0;
        for (final DetailItemBean item : data) {
            View view = inflater.inflate(R.layout.insure_detail_item_child, null);
            TextView title_TV = (TextView) view.findViewById(R.id.title_textview);
            final ImageView imageView = (ImageView) view.findViewById(R.id.btn_imagview);
            TextView content_TV = (TextView) view.findViewById(R.id.content_textview);
            final View close_line = view.findViewById(R.id.colse_line);
            final View open_line = view.findViewById(R.id.open_line);
            final LinearLayout linearLayout = (LinearLayout) view
                    .findViewById(R.id.child_linearlayout);
            linearLayout.setVisibility(View.GONE);
            title_TV.setText(item.cName);
            // The tag holds the expanded state, starting as collapsed. The click handler reads it
            // and then flips it.
            imageView.setTag(false);
            content_TV.setText(item.value);
            // Only items with children get the toggle arrow. Other items hide it and can never
            // expand.
            if (item.child != null && item.child.size() != 0) {
                imageView.setVisibility(View.VISIBLE);

                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Expanding rebuilds the child rows each time, so changes to item.child
                        // show on the next expand. Collapsing only hides the rows.
                        if (!(Boolean) imageView.getTag()) {
                            imageView.setImageResource(R.drawable.detail_item_icon_up);
                            close_line.setVisibility(View.GONE);
                            open_line.setVisibility(View.VISIBLE);
                            linearLayout.setVisibility(View.VISIBLE);
                            linearLayout.removeAllViews();
                            int i = 0;
                            for (DetailItemBean bean : item.child) {
                                View item_inner = inflater.inflate(
                                        R.layout.insure_detail_item_child_item, null);
                                item_inner.findViewById(R.id.child_line).setLayerType(
                                        View.LAYER_TYPE_SOFTWARE, null);
                                TextView item_content_TV = (TextView) item_inner
                                        .findViewById(R.id.child_content);
                                TextView item_title_TV = (TextView) item_inner
                                        .findViewById(R.id.child_name);
                                item_content_TV.setText(bean.value);
                                item_title_TV.setText(bean.cName);
                                LinearLayout.LayoutParams inner_params = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                linearLayout.addView(item_inner, inner_params);
                                i++;

                            }
                        } else {
                            imageView.setImageResource(R.drawable.detail_item_icon_down);
                            close_line.setVisibility(View.VISIBLE);
                            open_line.setVisibility(View.GONE);
                            linearLayout.setVisibility(View.GONE);
                        }
                        // The tag is flipped after either branch, so clicks alternate between
                        // expand and collapse.
                        imageView.setTag(!((Boolean) imageView.getTag()));
                    }
                });
            } else {
                imageView.setVisibility(View.GONE);
            }

            // Same last-row rule as in setGroups; i counts the rows added so far.
            if (i == data.size() - 1) {
                close_line.setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams inner_params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            contentLayout.addView(view, inner_params);
            i++;
        }
    }

    public void setLegalItems(ArrayList<DetailItemBean> lSDetialsChild, String title) {
        if (lSDetialsChild == null || lSDetialsChild.size() == 0)
            return;
        titleView.setText(title);
        contentLayout.removeAllViews();
        // Watch the local names here: item_content_TV holds child_title_textview and gets cName,
        // while item_title_TV gets value.
        for (DetailItemBean bean : lSDetialsChild) {
            View item_inner = inflater.inflate(R.layout.detail_sure_legal_item, null);
            TextView item_content_TV = (TextView) item_inner.findViewById(R.id.child_title_textview);
            TextView item_title_TV = (TextView) item_inner.findViewById(R.id.child_content_textview);
            item_inner.findViewById(R.id.child_line).setLayerType(LAYER_TYPE_SOFTWARE, null);
            item_title_TV.setText(bean.value);
            item_content_TV.setText(bean.cName);

            LinearLayout.LayoutParams inner_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            contentLayout.addView(item_inner, inner_params);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
