/*
 * Keeps the selected date in mCurrentDate and treats the three NumberPickers as a view of it.
 * Every change goes through setDate, which clamps the date, and then updateSpinners, which narrows
 * each picker's range to what the bounds allow and copies the date back. User spins run the shared
 * listener, which rebuilds the date from all three pickers, so a day left out of range by a month
 * change is pulled to the month end. The month picker shows 1 to 12, while the public API uses
 * 0-based months.
 */
package com.dradera.mobile.core.widget.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 年 / 月 / 日三个滚动选择器组成的日期控件，用法同 android.widget.DatePicker（月份从 0 起）。
 * 日期限制在 [minDate, maxDate] 内；用户改动日期后回调 OnDateChangedListener，init 不回调。
 */
public class DatePicker extends FrameLayout {

    public interface OnDateChangedListener {
        void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final NumberPicker mYearSpinner;
    private final NumberPicker mMonthSpinner;
    private final NumberPicker mDaySpinner;
    /**
     * The constructor sets the first of January of the low year and the last of December of the
     * high year; setMinDate and setMaxDate replace these with a full timestamp.
     */
    private final Calendar mMinDate = Calendar.getInstance();
    private final Calendar mMaxDate = Calendar.getInstance();
    private final Calendar mCurrentDate = Calendar.getInstance();
    private OnDateChangedListener mOnDateChangedListener;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMinDate.set(1900, Calendar.JANUARY, 1);
        mMaxDate.set(2100, Calendar.DECEMBER, 31);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The month picker is 1-based, hence the minus one; setDate may change the day or
                // clamp the date to a bound, so the pickers are refreshed before the listener
                // reads the result.
                setDate(mYearSpinner.getValue(), mMonthSpinner.getValue() - 1, mDaySpinner.getValue());
                updateSpinners();
                if (mOnDateChangedListener != null) {
                    mOnDateChangedListener.onDateChanged(DatePicker.this, getYear(), getMonth(), getDayOfMonth());
                }
            }
        };
        mYearSpinner = addSpinner(row, listener);
        mMonthSpinner = addSpinner(row, listener);
        mDaySpinner = addSpinner(row, listener);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        updateSpinners();
    }

    private NumberPicker addSpinner(LinearLayout row, NumberPicker.OnValueChangeListener listener) {
        NumberPicker spinner = new NumberPicker(getContext());
        spinner.setOnValueChangedListener(listener);
        // Keeps focus off the picker's inner text field, so values change only by spinning.
        spinner.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        row.addView(spinner, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return spinner;
    }

    public void init(int year, int monthOfYear, int dayOfMonth, OnDateChangedListener onDateChangedListener) {
        setDate(year, monthOfYear, dayOfMonth);
        updateSpinners();
        mOnDateChangedListener = onDateChangedListener;
    }

    public int getYear() {
        return mCurrentDate.get(Calendar.YEAR);
    }

    public int getMonth() {
        return mCurrentDate.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return mCurrentDate.get(Calendar.DAY_OF_MONTH);
    }

    public void setMinDate(long minDate) {
        mMinDate.setTimeInMillis(minDate);
        // Re-clamps the current date inside the new bound before the pickers are rebuilt.
        setDate(getYear(), getMonth(), getDayOfMonth());
        updateSpinners();
    }

    public void setMaxDate(long maxDate) {
        mMaxDate.setTimeInMillis(maxDate);
        setDate(getYear(), getMonth(), getDayOfMonth());
        updateSpinners();
    }

    /** 没有日历视图，总是 false */
    public boolean getCalendarViewShown() {
        return false;
    }

    /** 设日期，日超出当月天数时取月末，再限制在 [minDate, maxDate] 内 */
    private void setDate(int year, int month, int dayOfMonth) {
        // Setting day 1 first makes getActualMaximum refer to the target month, so month index 1
        // with day 31 becomes 28 or 29 instead of rolling into March.
        mCurrentDate.set(year, month, 1);
        mCurrentDate.set(Calendar.DAY_OF_MONTH, Math.min(dayOfMonth, mCurrentDate.getActualMaximum(Calendar.DAY_OF_MONTH)));
        // When clamped, the whole timestamp is copied from the bound, time of day included.
        if (mCurrentDate.before(mMinDate)) {
            mCurrentDate.setTimeInMillis(mMinDate.getTimeInMillis());
        } else if (mCurrentDate.after(mMaxDate)) {
            mCurrentDate.setTimeInMillis(mMaxDate.getTimeInMillis());
        }
    }

    /** 按当前日期与上下限更新三个选择器的范围和值 */
    private void updateSpinners() {
        int year = getYear();
        int month = getMonth();
        boolean minYear = year == mMinDate.get(Calendar.YEAR);
        boolean maxYear = year == mMaxDate.get(Calendar.YEAR);
        // The day range is narrowed only in the bound's own month of the bound year, and the month
        // range only in the bound year.
        boolean minMonth = minYear && month == mMinDate.get(Calendar.MONTH);
        boolean maxMonth = maxYear && month == mMaxDate.get(Calendar.MONTH);
        setRange(mYearSpinner, mMinDate.get(Calendar.YEAR), mMaxDate.get(Calendar.YEAR), year);
        // With a minimum in month index 2, the month picker offers 3 to 12 while the selected year
        // equals the minimum's year, and 1 to 12 otherwise.
        setRange(mMonthSpinner, minYear ? mMinDate.get(Calendar.MONTH) + 1 : 1,
                maxYear ? mMaxDate.get(Calendar.MONTH) + 1 : 12, month + 1);
        setRange(mDaySpinner, minMonth ? mMinDate.get(Calendar.DAY_OF_MONTH) : 1,
                maxMonth ? mMaxDate.get(Calendar.DAY_OF_MONTH) : mCurrentDate.getActualMaximum(Calendar.DAY_OF_MONTH),
                getDayOfMonth());
    }

    private static void setRange(NumberPicker spinner, int min, int max, int value) {
        spinner.setMinValue(min);
        spinner.setMaxValue(max);
        // The value is set after both bounds and with wrapping off, so spinning stops at the ends
        // instead of jumping from max to min.
        spinner.setWrapSelectorWheel(false);
        spinner.setValue(value);
    }
}
