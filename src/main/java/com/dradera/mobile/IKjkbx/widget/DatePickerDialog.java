/*
 * Shows a date picker in a dialog with OK and cancel buttons, and returns the chosen date to a
 * callback as text. A caller first fills the picker through showWithDate or showWithRange, which
 * also register the date-change listener and the OK callback. After that, every change in the
 * picker goes through updateTitle, which keeps the title and the selectedDate string in step. The
 * range setters limit the picker's selectable dates. The picker's year, month and day are saved
 * and restored with the dialog state.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.utils.DateUtils;
import com.dradera.mobile.core.widget.BaseDialog;
import com.dradera.mobile.core.widget.datepicker.DatePicker;

public class DatePickerDialog extends BaseDialog implements View.OnClickListener {
    private Context context;

    private TextView titleView;
    private DatePicker datePicker;
    private Button okButton;
    private Button cancelButton;
    /**
     * The text handed to the OK callback. It is updated only while the calendar view is hidden, so
     * it keeps the last date picked in that mode.
     */
    private String selectedDate;
    /**
     * Set again after each title update, so the title is blanked once when the calendar view is
     * showing, not on every change.
     */
    private boolean needsTitleReset = true;

    private OnOkClickListener okListener;

    public interface OnOkClickListener {
        void onOkClickListener(String selectDate);
    }

    public DatePickerDialog(Context context) {
        super(context);
        initView(context);
    }

    private DatePicker.OnDateChangedListener pickerListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            updateTitle(year, monthOfYear, dayOfMonth);
        }
    };

    private void updateTitle(int year, int monthOfYear, int dayOfMonth) {
        if (!datePicker.getCalendarViewShown()) {
            long millis = DateUtils.toMillis(year, monthOfYear, dayOfMonth);
            selectedDate = DateUtils.formatDate(millis);
            String text = DateUtils.formatDateDisplay(millis);
            titleView.setText(text);
            needsTitleReset = true;
        } else {
            if (needsTitleReset) {
                needsTitleReset = false;
                titleView.setText("");
            }
        }
    }

    private void initView(Context context) {
        this.context = context;
        setContentView(R.layout.dialog_picker_date);
        titleView = (TextView) findViewById(R.id.tv_date_picker_title);
        datePicker = (DatePicker) findViewById(R.id.dp_date_picker);
        cancelButton = (Button) findViewById(R.id.btn_date_picker_cancel);
        okButton = (Button) findViewById(R.id.btn_date_picker_ok);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    public void setDefaultRange(){
        datePicker.setMinDate(DateUtils.getMinDate());
        datePicker.setMaxDate(DateUtils.getMaxDate());
    }

    public void setMinDate(long date){
        // A minimum within one second of the current time is moved one second earlier: passing
        // System.currentTimeMillis() gives a minimum 1000 ms in the past.
        if (Math.abs(date - System.currentTimeMillis()) < 1000) {
            date -= 1000;
        }
        datePicker.setMinDate(date);
    }

    public void setDateRange(long from, long to){
        setDefaultRange();
        setMinDate(from);
        setMaxDate(to);
    }

    public void showWithRange(long date, OnOkClickListener onOkClickListener,long from,long to) {
        datePicker.init(DateUtils.getYear(date),
                DateUtils.getMonth(date),
                DateUtils.getDayOfMonth(date),
                pickerListener);
        updateTitle(
                DateUtils.getYear(date),
                DateUtils.getMonth(date),
                DateUtils.getDayOfMonth(date));
        okListener = onOkClickListener;
        setMaxDate(to);
        setMinDate(from);
    }

    public void showWithDate(String date, OnOkClickListener onOkClickListener) {
        // Null or empty input is replaced by today's date, formatted by DateUtils.formatDate so
        // that the parse calls below read it.
        if(TextUtils.isEmpty(date)){
            date = DateUtils.formatDate(System.currentTimeMillis());
        }
        datePicker.init(
                DateUtils.parseYear(date),
                DateUtils.parseMonth(date),
                DateUtils.parseDay(date),
                pickerListener);
        updateTitle(
                DateUtils.parseYear(date),
                DateUtils.parseMonth(date),
                DateUtils.parseDay(date));
        okListener = onOkClickListener;
    }

    public void setMaxDate(long date){
        // Mirrors setMinDate: a maximum within one second of now is moved one second later.
        if (Math.abs(date - System.currentTimeMillis()) < 1000) {
            date += 1000;
        }
        datePicker.setMaxDate(date);
    }


    @Override
    public void onClick(View v) {
        // The dialog closes before either button is handled, so the OK callback runs after
        // dismissal.
        dismiss();
        switch (v.getId()) {
            case R.id.btn_date_picker_ok:
                if (okListener != null) {
                    // Passes null if updateTitle has not yet recorded a date, as when the calendar
                    // view has been showing the whole time.
                    okListener.onOkClickListener(selectedDate);
                }
                break;
            case R.id.btn_date_picker_cancel:
                break;
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int year = savedInstanceState.getInt("year");
        int month = savedInstanceState.getInt("month");
        int day = savedInstanceState.getInt("day");

        // Rebuilds the picker from the saved values and reattaches pickerListener; the range and
        // the OK callback are not part of the saved state.
        datePicker.init(year, month, day, pickerListener);
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();

        // The month is stored exactly as the picker reports it, so restore passes it straight back
        // to init.
        state.putInt("year", datePicker.getYear());
        state.putInt("month", datePicker.getMonth());
        state.putInt("day", datePicker.getDayOfMonth());

        return state;
    }
}
