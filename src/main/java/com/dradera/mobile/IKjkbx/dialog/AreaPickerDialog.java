/*
 * Wraps an OptionsPicker in a dialog with a title, a summary line and an OK button. While the user
 * changes the picker, the summary shows the region's text with hyphens turned into spaces. OK
 * reads the picker's current region, passes it to the caller's listener if one is set, and always
 * dismisses. Regions and the initial selection are simply forwarded to the picker.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.bean.insure.RegionBaseBean;
import com.dradera.mobile.IKjkbx.utils.OptionsPicker;
import com.dradera.mobile.core.widget.BaseDialog;

import java.util.List;

public class AreaPickerDialog extends BaseDialog implements View.OnClickListener {
	Context context;
	TextView titleView;
	TextView summaryView;
	Button okButton;
	
	OptionsPicker optionsPicker;
	private OptionsPicker.OnOptionsSelectListener optionsListener;

	public AreaPickerDialog(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		setContentView(R.layout.dialog_picker_area);

		titleView = (TextView) findViewById(R.id.tv_area_picker_title);
		summaryView = (TextView) findViewById(R.id.tv_area_picker_summary);
		okButton = (Button) findViewById(R.id.btn_area_picker_ok);

		View optionsPickerView = findViewById(R.id.optionspicker);
		optionsPicker = new OptionsPicker(optionsPickerView);

		okButton.setOnClickListener(this);
		// This internal listener only refreshes the summary. The caller's optionsListener is
		// separate and is called only when OK is pressed.
		optionsPicker.setOnOptionsSelectListener(new OptionsPicker.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(RegionBaseBean region) {
				summaryView.setText(formatText(region.text));
			}
		});
	}

	private String formatText(String text){
		// For example, "A-B-C" becomes "A B C". A null or empty text is returned unchanged.
		return (!TextUtils.isEmpty(text)) ? text.replaceAll("-", " ") : text;
	}

	public void setSelectedRegion(RegionBaseBean region) {
		optionsPicker.setSelectedRegion(region);
	}

	public void setOnOptionsSelectListener(OptionsPicker.OnOptionsSelectListener listener){
		this.optionsListener = listener;
	}


	public void setTitleText(String title) {
		// The null check keeps a call harmless if the layout lacks the title view.
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	public void setRegions(List<RegionBaseBean> provinces) {
		optionsPicker.setRegions(provinces);
	}

	@Override
	public void onClick(View v) {
		if (optionsListener != null) {
			RegionBaseBean region = optionsPicker.getSelectedRegion();
			optionsListener.onOptionsSelect(region);
		}
		dismiss();
	}
}
