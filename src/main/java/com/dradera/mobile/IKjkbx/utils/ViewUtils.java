/*
 * Measures views at their natural size with an UNSPECIFIED spec, uses that to size a ListView to
 * its full content, and builds a dialog that dials the service number from string resources.
 */
package com.dradera.mobile.IKjkbx.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.dialog.DialDialog;
import com.dradera.mobile.core.utils.AppUtil;

/**
 * 视图工具：量出文字控件的自然宽高（用于标签换行排版）、按内容撑开 ListView、客服电话拨号框。
 */
public class ViewUtils {

    private static void measure(View view) {
        // UNSPECIFIED on both axes lets the view pick any size, so a TextView reports the desired
        // size of its text, not one capped by the parent.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }

    /** 不受父布局限制时的宽度 */
    public static int measureWidth(TextView view) {
        measure(view);
        return view.getMeasuredWidth();
    }

    public static int getViewWidth(TextView view) {
        return measureWidth(view);
    }

    public static int getWidth(TextView view) {
        return measureWidth(view);
    }

    /** 不受父布局限制时的高度 */
    public static int measureHeight(TextView view) {
        measure(view);
        return view.getMeasuredHeight();
    }

    public static int getViewHeight(TextView view) {
        return measureHeight(view);
    }

    public static int getHeight(TextView view) {
        return measureHeight(view);
    }

    /** 让 ListView 的高度等于全部条目与分隔线之和再加 extra，用于嵌在滚动容器中的列表 */
    public static void setListViewHeight(ListView listView, int extra) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = extra;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built with a null convertView, so no row is reused between iterations.
            View item = adapter.getView(i, null, listView);
            measure(item);
            height += item.getMeasuredHeight();
        }
        // Adds one divider between each pair of rows: 3 rows of 40 px, a divider of 1 and extra 10
        // give 10 + 120 + 2 = 132. An empty adapter leaves just extra.
        height += listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height;
        // setLayoutParams requests a new layout, so the new height takes effect.
        listView.setLayoutParams(params);
    }

    /** 客服电话拨号框：左键拨打客服电话，右键关闭；context 须为 Activity */
    public static DialDialog createServiceDialog(final Context context) {
        final String tel = context.getString(R.string.service_tel);
        // The cast throws ClassCastException when context is not an Activity.
        final DialDialog dialog = new DialDialog((Activity) context);
        dialog.setMessage(tel);
        dialog.setCallback(new DialDialog.ButtonCallback() {
            @Override
            public void onClickButtonCallBack() {
                // The button callback dismisses the dialog first, then dials the same number shown
                // as its message.
                dialog.dismiss();
                AppUtil.callPhone(context, tel);
            }
        });
        return dialog;
    }

    public static DialDialog getServiceDialog(Context context) {
        return createServiceDialog(context);
    }
}
