/*
 * Row with start and end date fields that counts the days between them, both ends included, and
 * maps that count to one of the gene's dictionary items. Tapping a field records which date is
 * being picked, rebuilds the date picker with limits taken from the other date, and shows it. The
 * dialog's OK callback stores the date and calls refreshDays. setItems derives the allowed
 * minDays–maxDays range from the items. A count outside that range shows a toast and clears the
 * end date after two seconds; a count inside it sends the matching item to listener.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.bean.detail.RestrictDictionary;
import com.dradera.mobile.IKjkbx.dialog.GeneBaseDialog;
import com.dradera.mobile.IKjkbx.dialog.GeneDatePickerDialog;
import com.dradera.mobile.IKjkbx.utils.DateUtils;
import com.dradera.mobile.core.animation.BaseActivity;

import java.util.List;

public class ItemGene4CalDaysWidget extends DraderaItemGeneWidget {

    TextView startView, endView, errorView, allDaysView;
    GeneDatePickerDialog datePicker;
    LinearLayout layout;
    Context context4;
    String startDay, endDay;
    /**
     * Both start at 0, so every count is rejected until setItems receives items.
     */
    int minDays, maxDays;
    boolean selectingStart = true; // 是否选择起保日期，false，选择终保日期

    GeneBaseDialog.OkClickListener dialogListener = new GeneBaseDialog.OkClickListener() {
        @Override
        public void onOkClickListener(Object entity) {
            onDateSelected((String) entity);
        }

        public void onDateSelected(String date) {
            if (selectingStart) {
                startDay = date;
                startView.setText(startDay);
            } else {
                endDay = date;
                endView.setText(endDay);
            }
            refreshDays();
        }
    };
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // selectingStart is set from the tapped view's id before showPicker, which reads it to
            // choose the limits.
            if (!datePicker.isShowing()) {
                selectingStart = true; // 点击了起保日期
                if (v.getId() == R.id.tv_gene_end_day) {
                    selectingStart = false;
                }
                showPicker();
                // showPicker replaces datePicker, so this shows the newly configured dialog.
                datePicker.show();
            }
        }
    };

    public ItemGene4CalDaysWidget(Context context) {
        super(context);
        context4 = context;
        layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.cal_gene_days, null);
        startView = (TextView) layout.findViewById(R.id.tv_gene_start_day);
        endView = (TextView) layout.findViewById(R.id.tv_gene_end_day);
        errorView = (TextView) layout.findViewById(R.id.tv_gene_error);
        allDaysView = (TextView) layout.findViewById(R.id.tv_gene_all_days);
        allDaysView.setVisibility(View.GONE);
        datePicker = new GeneDatePickerDialog(context);
        startView.setOnClickListener(clickListener);
        endView.setOnClickListener(clickListener);
    }

    private void refreshDays() {
        if (TextUtils.isEmpty(startDay) || TextUtils.isEmpty(endDay)) return;
        // A negative result leaves every view and field unchanged.
        int days = DateUtils.daysBetween(startDay, endDay);
        if (days >= 0) { // 终保日期不早于起保日期
            // Both ends are counted: a difference of 2 becomes 3 days.
            days += 1;
            RestrictDictionary todo;
            allDaysView.setVisibility(View.VISIBLE);
            allDaysView.setText("共" + days + "天");

            // Example: with minDays 7 and maxDays 30, a 5-day span shows the toast and clears the
            // end date.
            if (days < minDays || days > maxDays || items.size() <= 0) { // 日期错误
                if (context4 instanceof BaseActivity) {
                    ((BaseActivity) context4).showToast(context4.getString(R.string.gene_cal_days_error, days));
                }
                resetEndDay();
            } else {
                if (listener != null) {

                    // The count is matched against items whose type is not 2. An item of type 1 is
                    // sent as it is; an item of any other type has the count written into its
                    // value first.
                    todo = getItem(indexOfSelected(String.valueOf(days)));
                    if (todo.type == 1) {
                        // 选中的是：选项
                    } else {
                        // 选中的是：值
                        todo.value = String.valueOf(days);
                    }
                    listener.onValueChanged(todo);
                }
            }
        }
    }

    int indexOfSelected(String f_value) {
        RestrictDictionary item;
        for (int i = 0; i < items.size(); i++) {
            item = items.get(i);

            if (item.type != 2) {
                if (item.isContainSelected(f_value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public View getView() {
        return layout;
    }

    @Override
    public void setItems(List<RestrictDictionary> items) {
        super.setItems(items);
        if (items != null && items.size() > 0) { // set the min/max days
            // Reset before the scan. minDays becomes the smallest positive minimum and maxDays the
            // largest maximum. Example: items with ranges 1–7 and 8–30 give 1 and 30.
            minDays = 0;
            maxDays = 0;
            for (RestrictDictionary d : items) {
                int min = d.getDaysByMinValue();
                int max = d.getDaysByMaxValue();
                if (min > 0) {
                    if (minDays == 0 || min < minDays) minDays = min;
                }
                if (max > maxDays) {
                    maxDays = max;
                }
            }
        }
    }

    @Override
    public void setSelectable(boolean selectable) {
        // 这个和选择无关
    }

    void resetEndDay() {
        // new Handler() binds to the calling thread's looper, so this must run on a thread that
        // has one, such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                allDaysView.setVisibility(View.GONE);
                endDay = "";
                endView.setText(context4.getString(R.string.gene_cal_days_end));
            }
        }, 2000);
    }

    /**
     * 更新并重置时间轴
     */
    public void showPicker() {
        // A new dialog is built for each opening, so limits never carry over from the previous
        // pick.
        datePicker = new GeneDatePickerDialog(context4);
        long min = DateUtils.minDate();
        long max = DateUtils.maxDate();

        if (selectingStart && !TextUtils.isEmpty(endDay)) { // 若有终保日期，起保日期早于终保
            // The start must fall at least a day before the chosen end. The end may equal the
            // start, which gives a 1-day span.
            max = DateUtils.previousDay(DateUtils.parseDate(endDay));
        } else if (!selectingStart && !TextUtils.isEmpty(startDay)) { // 选终保，不小于起保
            min = DateUtils.parseDate(startDay);
        }
        long time = 0; // 初始时间取已选日期
        if (selectingStart && !TextUtils.isEmpty(startDay)) {
            time = DateUtils.parseDate(startDay);
        } else if (!selectingStart && !TextUtils.isEmpty(endDay)) {
            time = DateUtils.parseDate(endDay);
        }
        // If this field has nothing picked yet, the picker opens on its lower limit.
        if (time == 0) { // default time
            time = min;
        }

        datePicker.setup(time, dialogListener, min, max);
    }
}
