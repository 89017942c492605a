/*
 * Shows a header titled from the intent and a web view fragment that loads the address passed in
 * intent_data; is_url tells FMT_WebView to treat that string as an address.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.Intent;
import android.os.Bundle;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.fmt.FMT_WebView;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;

public class ACT_MyAboutHZLink extends BaseActivity{

	
	@Override
	protected int getLayoutId() {
		return R.layout.act_my_about_hz_like;
	}

	@Override
	public void init() {
		Intent intent = getIntent();  
		showBackBtn(SlideAnim.RIGHT_OUT);
		addLeftTextView(intent.getStringExtra("intent_title"), null);
		
		FMT_WebView fragment = new FMT_WebView();
		Bundle bundle = new Bundle();
		bundle.putString("intent_data",intent.getStringExtra("intent_data"));
		bundle.putBoolean("is_url", true);
		fragment.setArguments(bundle);
		// commitAllowingStateLoss lets the fragment be added even after the activity state has
		// been saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commitAllowingStateLoss();
		
	}

}
