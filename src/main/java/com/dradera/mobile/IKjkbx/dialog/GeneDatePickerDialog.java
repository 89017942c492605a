/*
 * Lets the user pick a calendar date and hands it back as a string formatted by DateUtils. setup
 * seeds the picker from a millisecond time, computes the initial selectedDate, and applies the
 * listener and the date bounds. Each later change reaches updateSelectedDate through
 * dateChangeListener, and OK passes the current selectedDate to the listener. Year, month and day
 * are saved to and restored from the instance-state Bundle under matching keys.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.utils.DateUtils;
import com.dradera.mobile.core.widget.datepicker.DatePicker;

public class GeneDatePickerDialog extends GeneBaseDialog<String> {

    private DatePicker datePicker;
    /**
     * Set to true whenever selectedDate is recomputed, and cleared while the calendar view is
     * shown.
     */
    private boolean dateChanged = true;

    private String selectedDate;

    private DatePicker.OnDateChangedListener dateChangeListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
            updateSelectedDate(year, month, day);
        }
    };

    private void updateSelectedDate(int year, int month, int day) {

        // selectedDate is refreshed only in spinner mode. While the calendar view is shown, OK
        // returns the last value computed outside it.
        if (!datePicker.getCalendarViewShown()) {
            long selectedTime = DateUtils.getTimeInMillis(year, month, day);
            selectedDate = DateUtils.formatDate(selectedTime);
            DateUtils.toCalendar(selectedTime);
            dateChanged = true;
        } else {
            if (dateChanged) {
                dateChanged = false;
            }
        }
    }

    public GeneDatePickerDialog(Context context) {
        super(context);
        initView3(context);
    }

    private void initContent() {
        datePicker = (DatePicker) findViewById(R.id.dp_date_picker);
    }

    private void initView3(Context context) {
        initContent();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_gene_picker_date;
    }

    public void setMinDate(long date) {
        //如果当前时间和设置的时间相同的话，需要将设置的时间提前1秒
        long tmpDate = date;
        long currTime = System.currentTimeMillis();
        // Example: a min date 500 ms before now falls inside the window and becomes now minus 1500
        // ms. A date two seconds away is passed through unchanged.
        if (Math.abs(date - currTime) < 1000) {
            tmpDate = date - 1000;
        }
        datePicker.setMinDate(tmpDate);
    }

    public void setup(long selectedTime, OkClickListener listener, long minDate, long maxDate) {
        datePicker.init(DateUtils.getYear(selectedTime), DateUtils.getMonth(selectedTime), DateUtils.getDay(selectedTime), dateChangeListener);
        // Computing selectedDate directly means OK returns the initial date even if the user never
        // touches the picker.
        updateSelectedDate(DateUtils.getYear(selectedTime), DateUtils.getMonth(selectedTime), DateUtils.getDay(selectedTime));
        setListener(listener);
        // The max bound is applied before the min bound. Each one goes through the one-second
        // adjustment for values close to the current time.
        setMaxDate(maxDate);
        setMinDate(minDate);
    }

    @Override
    protected void onOkClick(View v) {
        if (listener != null) {
            // Passes null if setup was never called, because selectedDate is filled only by
            // updateSelectedDate.
            listener.onOkClickListener(selectedDate);
        }
        dismiss();
    }

    public void setMaxDate(long date) {
        //如果当前时间和设置的时间相同的话，需要将设置的时间推后1秒
        long tmpDate = date;
        long currTime = System.currentTimeMillis();
        if (Math.abs(date - currTime) < 1000) {
            tmpDate = date + 1000;
        }
        datePicker.setMaxDate(tmpDate);
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Keys must match those written in onSaveInstanceState. A missing key makes Bundle.getInt
        // return 0.
        int year = savedInstanceState.getInt("year");
        int month = savedInstanceState.getInt("month");
        int day = savedInstanceState.getInt("day");
        datePicker.init(year, month, day, dateChangeListener);
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        state.putInt("year", datePicker.getYear());
        state.putInt("month", datePicker.getMonth());
        state.putInt("day", datePicker.getDayOfMonth());
        return state;
    }
}
