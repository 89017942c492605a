/*
 * Shows a titled list dialog built on BaseDialog, with a close icon that dismisses it. After
 * constructing it, callers supply the list's adapter, the item click handler and the title text.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.core.widget.BaseDialog;

public class InsDialogList extends BaseDialog {
    private Context context;
    private ListView listView;
    private TextView titleView;


    public InsDialogList(Context context) {
        super(context);

        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        setContentView(R.layout.dialog_ins_listview);
        listView = (ListView) findViewById(R.id.lv_dialog);

        titleView = (TextView) findViewById(R.id.tv_title);

        findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
    }

    /**
     * Hands the handler straight to the list view, and skips it only if the layout had no list
     * view to find.
     */
    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        if (listView != null) {
            listView.setOnItemClickListener(listener);
        }
    }

    /**
     * Follows the same rule as the click setter: nothing happens when the list view is missing.
     */
    public void setListAdapter(ListAdapter adapter) {
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    /**
     * Unlike the list setters, this has no null check, so the layout must contain the title view.
     */
    public void setTitleText(String text) {
        titleView.setText(text);
    }
}
