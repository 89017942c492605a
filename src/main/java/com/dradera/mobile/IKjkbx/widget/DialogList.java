/*
 * A dialog that shows a list from an adapter the caller supplies, with a title row that keeps the
 * layout's default visibility until showTitle is called. initView inflates the layout once at
 * construction and looks up the child views, and the public setters forward to them.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.core.widget.BaseDialog;

public class DialogList extends BaseDialog {
    private Context context;
    private TextView titleView;
    private ListView listView;
    private Button cancelButton;
    private Button okButton;
    private LinearLayout buttonLayout;
    private LinearLayout titleLayout;

    public DialogList(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setContentView(R.layout.dialog_listview);

        listView = (ListView) findViewById(R.id.lv_dialog);
        titleLayout=(LinearLayout) findViewById(R.id.llayout_dialog_title);
        buttonLayout = (LinearLayout) findViewById(R.id.llayout_dialog_btn);
        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        cancelButton = (Button) findViewById(R.id.btn_dialog_cancel);
        okButton = (Button) findViewById(R.id.btn_dialog_ok);

    }

    public void showTitle() {
        // Only makes the row visible; the text comes from setTitleText, and the two can be called
        // in either order.
        titleLayout.setVisibility(View.VISIBLE);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // Both list setters do nothing if the layout has no list view with that id.
        if (listView != null) {
            listView.setOnItemClickListener(listener);
        }
    }

    public void setAdapter(ListAdapter adapter) {
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    public void setTitleText(String text){
        titleView.setText(text);
    }
}
