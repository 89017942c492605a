/*
 * Runs the launch flow: it shows either a cached welcome banner that fades in, or a four-page
 * guide pager, then moves on to the main tab. A first launch, or an "intent_data" flag meaning
 * arrival from the about-us page, goes straight to the guide. Otherwise the welcome page shows,
 * and its fade-in animation's end callback opens the main tab. The guide's confirm button clears
 * the first-launch flag, or just closes when opened from about-us. A notification intent can be
 * forwarded after the main tab starts, but only when it resolves to an activity of this app.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.bean.ADBannarBean;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.config.CoreConfig;
import com.dradera.mobile.core.image.ImageLoader;
import com.dradera.mobile.core.utils.JsonUtil;
import com.dradera.mobile.core.utils.LogUtil;
import com.viewpagerindicator.CirclePageIndicator;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ACT_Splash extends BaseActivity implements View.OnClickListener {

	@ViewInject(value = R.id.vp)
	private ViewPager vp;

	@ViewInject(value = R.id.llayout_welcome)
	private LinearLayout llayout_welcome;

	@ViewInject(value = R.id.flayout_splash)
	private FrameLayout flayout_splash;
	
	@ViewInject(value = R.id.iv_welcome_banner)
	private ImageView iv_welcome_banner;


	@ViewInject(value = R.id.indicator)
	private CirclePageIndicator mIndicator;
	private MyPageadapter mAdapter;
	private List<View> views;

	private boolean isFirstIn;
	/**
	 * Set once the welcome page is shown; from then on the back key is swallowed.
	 */
	private boolean isInputWelcomePage;
	private boolean isFromAboutUsPage;

	@Override
	protected int getLayoutId() {
		return R.layout.act_splash;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//初始化平台参数
		CoreConfig.userParams = UserSession.getInstance(mContext).getUserParams();

		//debug
		Log.d("AAA","aa --> " + getIntent().getStringExtra("flag"));
	}

	@Override
	public void init() {
		isFirstIn = UserSession.getInstance(mContext).isFirstLaunch();
		isFromAboutUsPage = getIntent().getBooleanExtra("intent_data", false);

		if (isFirstIn || isFromAboutUsPage) {
			llayout_welcome.setVisibility(View.GONE);
			flayout_splash.setVisibility(View.VISIBLE);
			mFillDate();
		} else {
			inToWelcomePage();
		}
	}

	/**
	 * The banner image gets the parsed ADBannarBean as its tag and this listener, which currently
	 * does nothing on click.
	 */
	private View.OnClickListener mBannarItemClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	private void inToWelcomePage() {
		// 进入欢迎页
		isInputWelcomePage = true;
		llayout_welcome.setVisibility(View.VISIBLE);
		flayout_splash.setVisibility(View.GONE);

		String jsonString = UserSession.getInstance(mContext).getWelcomeBannerJson();
		LogUtil.logInfo(this, "intoWelcome="+jsonString);
		
		// Any failure falls through to the plain fade at the end: no JSON, a parse failure, or an
		// image not yet on the disk cache.
		if(!TextUtils.isEmpty(jsonString)){

			ADBannarBean bean = null;
			try {
				bean = JsonUtil.fromJson3(jsonString, ADBannarBean.class);
			} catch (Exception e) {
			}
			
			if(bean!=null){

				iv_welcome_banner.setTag(bean);
				iv_welcome_banner.setOnClickListener(mBannarItemClick);
				//LoadImage
				final File cache = ImageLoader.getInstance().getDiskCache().get(bean.localImageUri);
				
				if(cache!=null){
					
					LogUtil.logInfo(this, "intoWelcome="+cache.getAbsolutePath());
					
					ImageLoader.getInstance().loadImage(bean.localImageUri,new com.nostra13.universalimageloader.core.listener.ImageLoadingListener(){

						@Override
						public void onLoadingCancelled(String imageUri,View view) {
							llayout_welcome.startAnimation(getAlphaInAnimation(2000));
							
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if(loadedImage!=null){
								iv_welcome_banner.setImageBitmap(loadedImage);
							}
							// The fade runs once the load completes, fails or is cancelled.
							llayout_welcome.startAnimation(getAlphaInAnimation(2000));
							
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							llayout_welcome.startAnimation(getAlphaInAnimation(2000));
							
						}

						@Override
						public void onLoadingStarted(String imageUri,View view) {
							
						}

					});
					
					// Returns so the fade is not also started at the bottom; here the image
					// listener starts it instead.
					return;
				}else{
					LogUtil.logInfo(this, "image file is null");
				}
			}

		}
		
		llayout_welcome.startAnimation(getAlphaInAnimation(2000));
		
	}

	/**
	 * Fades from 10% to full opacity. When the fade ends, the code either shows the guide pager
	 * (first launch) or opens the main tab. This end callback is what moves the app off the
	 * welcome page.
	 */
	private Animation getAlphaInAnimation(int duration) {

		Animation animation = new AlphaAnimation(0.1f, 1.0f);
		animation.setDuration(duration);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				if (isFirstIn) {
					llayout_welcome.setVisibility(View.GONE);
					flayout_splash.setVisibility(View.VISIBLE);
					mFillDate();
				} else {
					//直接进入MainTabActivity
					toMainTab();
				}
			}
		});

		return animation;
	}

	/**
	 * Builds the four guide pages. The first three reuse layout introduce_1 with different
	 * backgrounds, and the fourth holds the confirm button routed to onClick. views must be filled
	 * before the adapter is set, because getCount reads it.
	 */
	private void mFillDate() {
		views = new ArrayList<View>();
		int page1 = R.drawable.guide_img_index2_nor_health;
		ImageView view1 = (ImageView) View.inflate(this, R.layout.introduce_1, null);
		view1.setBackgroundResource(page1);
		views.add(view1);

		int page2 = R.drawable.guide_img_index1_nor;
		ImageView view2 = (ImageView) View.inflate(this, R.layout.introduce_1, null);
		view2.setBackgroundResource(page2);
		views.add(view2);

		int page3 = R.drawable.guide_img_index3_nor;
		ImageView view3 = (ImageView) View.inflate(this, R.layout.introduce_1, null);
		view3.setBackgroundResource(page3);
		views.add(view3);

		View view4 = View.inflate(this, R.layout.introduce_4, null);
		View bt_ok = view4.findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(this);
		views.add(view4);

		mAdapter = new MyPageadapter();
		vp.setAdapter(mAdapter);
		//viewPagerIndicator设置
		mIndicator.setViewPager(vp);
	}


	/**
	 * Serves the prebuilt views list. Each position always maps to the same View instance, so
	 * identity comparison in isViewFromObject is enough.
	 */
	private class MyPageadapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View v = views.get(position);
			container.removeView(v);
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.bt_ok:
			// The first-launch flag is cleared only on the normal path, so viewing the guide from
			// about-us does not change it.
			if (!isFromAboutUsPage) {
				UserSession.getInstance(mContext).setFirstLaunch(false);
				toMainTab();
			} else {
				finish(SlideAnim.RIGHT_OUT);

			}
			break;

		default:
			break;
		}

	}

    /**
     * Closes the splash and opens the main tab. When launched with flag "notification", it then
     * starts the Intent carried in "intent_data", after the main tab, so that tab stays beneath
     * it.
     */
    public void toMainTab() {
        finish(SlideAnim.LEFT_OUT);
        //进首页
        startActivity(ACT_DraderaMainTabNew.class, SlideAnim.RIGHT_IN);

        try{
            if (TextUtils.equals(getIntent().getStringExtra("flag"), "notification")) {
                Intent intent = getIntent().getParcelableExtra("intent_data");
                if (isOwnActivityIntent(intent)) {
                    startActivity(intent);
                }
            }

        }catch(Exception|Error e){}
    }

    /**
     * Removes all four URI permission grant flags from the intent. It then accepts the intent only
     * if it resolves to an activity in this app's own package, and a null intent is rejected.
     */
    private boolean isOwnActivityIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        ComponentName name = intent.resolveActivity(getPackageManager());
        return name != null && getPackageName().equals(name.getPackageName());
    }

	@Override
	protected void onResume() {
	    super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed while the welcome page is up, so the fade's end callback is
		// what leaves this screen.
		if (KeyEvent.KEYCODE_BACK == keyCode && isInputWelcomePage) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
