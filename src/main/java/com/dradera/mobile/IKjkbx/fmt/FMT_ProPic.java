/*
 * Shows a plan's product pictures in a vertical list. initTitle reads a PlanDto from the fragment
 * arguments under "mPlanData" and creates one ImageView per string in its productReadingList.
 * initView then lays out each view, loads its string through ImageLoader and inserts it into
 * ll_content_pic. initView depends on imageViewList having been filled first, which initTitle
 * ensures by calling it last.
 */
package com.dradera.mobile.IKjkbx.fmt;

import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseFragment;
import com.dradera.mobile.IKjkbx.bean.detail.PlanDto;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.image.ImageLoader;

import java.util.ArrayList;

public class FMT_ProPic extends BaseFragment {
	
	@ViewInject(id=R.id.ll_content_pic)
	LinearLayout ll_content_pic;
	
	/**
	 * Image sources to load; index i matches imageViewList index i.
	 */
	private ArrayList<String> productReadingList = new ArrayList<String>();
	
	private ArrayList<ImageView> imageViewList = new ArrayList<ImageView>();

	@Override
	protected int getLayoutId() {
		return R.layout.fmt_pro_pic;
	}

	@Override
	public void initTitle() {
		PlanDto mPlanData = (PlanDto)getArguments().getSerializable("mPlanData");
		this.productReadingList = mPlanData.productReadingList;
		// One empty ImageView per source, so both lists have equal length when initView pairs them
		// by index.
		for (int i = 0; i < this.productReadingList.size(); i++) {
			ImageView img = new ImageView(mContext);
			imageViewList.add(img);
		}
		initView();
	}
	
	public void initView() {
		for (int i = 0; i < this.imageViewList.size(); i++) {
			ImageView img = imageViewList.get(i);
			// Full width and natural height; with FIT_XY the image is stretched to fill whatever
			// bounds the view gets.
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			img.setLayoutParams(layoutParams);
			img.setScaleType(ScaleType.FIT_XY);
			// pd_non is used both as the placeholder and as the image shown on failure.
			ImageLoader.getInstance().display(img, this.productReadingList.get(i), R.drawable.pd_non, R.drawable.pd_non);
			// Inserting at index i keeps the pictures in the same order as productReadingList.
			ll_content_pic.addView(img, i);
		}
		
	}

	@Override
	public boolean isCopyParentTitle() {
		return false;
	}

}
