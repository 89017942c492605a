/*
 * Shows a DatePicker in a dialog, keeps the chosen date as a formatted string and shows a
 * formatted title for it. OK dismisses the dialog and passes that string to the listener; Cancel
 * only dismisses. The picker's year, month and day are written to and read back from the dialog's
 * state bundle so the date survives recreation.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.content.Context;
import android.os.Bundle;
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
	private Button cancelButton;
	private Button okButton;
	private OnDateSelectedListener listener;

	private String selectedDate;
	/**
	 * Starts true so that the first change made while the calendar view is shown clears the title
	 * once. It is set back to true whenever a date title is written.
	 */
	private boolean dateSet = true;

	public interface OnDateSelectedListener {
		void onDateSelected(String date);
	}
	
	private DatePicker.OnDateChangedListener dateChangeListener = new DatePicker.OnDateChangedListener() {
		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			DatePickerDialog.this.onDateChanged(year, month, day);
		}
	};

	public DatePickerDialog(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Updates the date and title only while the calendar view is hidden. While it is shown, the
	 * title is cleared once and selectedDate keeps its last value, which is null until a change
	 * arrives with the calendar hidden.
	 */
	private void onDateChanged(int year, int month, int day) {
		if (!datePicker.getCalendarViewShown()) {
			long timeStamp = DateUtils.toTimeMillis(year, month, day);
			selectedDate = DateUtils.formatDate(timeStamp);
			String title = DateUtils.formatTitle(timeStamp);
			titleView.setText(title);
			dateSet = true;
		} else if (dateSet) {
			dateSet = false;
			titleView.setText("");
		}
	}

	private void initView(Context context) {
		this.context = context;
		setContentView(R.layout.dialog_picker_date);

		titleView = (TextView) findViewById(R.id.tv_date_picker_title);
		datePicker = (DatePicker) findViewById(R.id.dp_date_picker);
		cancelButton = (Button) findViewById(R.id.btn_date_picker_cancel);
		okButton = (Button) findViewById(R.id.btn_date_picker_ok);
		// Re-initialises the picker with its own current values, only to attach the change
		// listener.
		datePicker.init(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), dateChangeListener);

		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before dispatch, so the listener runs after the dialog has
		// already closed.
		dismiss();
		switch (v.getId()) {
		case R.id.btn_date_picker_ok:
			if (listener != null) {
				listener.onDateSelected(selectedDate);
			}
			break;
		case R.id.btn_date_picker_cancel:
		default:
			break;
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// These keys must match the ones written in onSaveInstanceState.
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
