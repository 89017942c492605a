/*
 * Shows the member privilege screen: avatar, nickname, growth toward the next level, level badge,
 * email and mobile binding state, a grid of privilege icons and an auto-scrolling banner carousel.
 * init hides the action bar, starts the banner request, wires the clicks and renders the
 * UserInfoRps passed under "intent_data". It then registers a local receiver that patches that
 * same object and re-renders it; onDestroy unregisters the receiver. The banner request runs on
 * its own path and builds the indicator dots and the pager adapter when it succeeds. onResume and
 * onPause start and stop the carousel's auto-scroll.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.adapter.BannerPagerAdapter;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.base.DraderaApplication;
import com.dradera.mobile.IKjkbx.b.UserLevel;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.response.ChoiceSubjectBean;
import com.dradera.mobile.IKjkbx.response.PrivilegeRps;
import com.dradera.mobile.IKjkbx.response.UserInfoRps;
import com.dradera.mobile.IKjkbx.utils.UrlUtils;
import com.dradera.mobile.IKjkbx.widget.AutoScrollViewPager;
import com.dradera.mobile.IKjkbx.widget.FullGridView;
import com.dradera.mobile.IKjkbx.widget.HorizontalProgressBar;
import com.dradera.mobile.IKjkbx.widget.ProgressWheel;
import com.dradera.mobile.IKjkbx.widget.RoundImageView;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.image.ImageLoader;
import com.dradera.mobile.core.utils.AppUtil;
import com.dradera.mobile.core.utils.JsonUtil;

import java.util.List;

/**
 * 我的特权
 */
public class ACT_MyPrivilege extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_title_back)
    ImageView iv_title_back;

    @ViewInject(R.id.tv_title_edit)
    TextView tv_title_edit;

    @ViewInject(R.id.iv_cir)
    RoundImageView iv_cir;//头像

    @ViewInject(R.id.tv_name)
    TextView tv_name;//昵称

    @ViewInject(R.id.tv_progress)
    TextView tv_progress;//进度

    @ViewInject(R.id.HP_level_bar)
    HorizontalProgressBar HP_level_bar;//进度条

    @ViewInject(R.id.iv_level_logo)
    ImageView iv_level_logo;//等级图标

    @ViewInject(R.id.tv_bind_mobile)
    TextView tv_bind_mobile;

    @ViewInject(R.id.tv_bind_email)
    TextView tv_bind_email;

    @ViewInject(R.id.tv_upgrade_privilege)
    TextView tv_upgrade_privilege;

    @ViewInject(R.id.privilege_gridview)
    FullGridView privilege_gridview;

    @ViewInject(R.id.vp)
    AutoScrollViewPager autoScrollViewPager;

    @ViewInject(R.id.ll_vp_point_body)
    LinearLayout ll_vp_point_body;

    @ViewInject(R.id.progressBar)
    ProgressWheel progressBar;

    BannerPagerAdapter imagePagerAdapter;

    List<ChoiceSubjectBean> banners;

    UserInfoRps userInfoRps;

    /**
     * Indexed by PrivilegeRps.Type - 1, so Type must be 1 to 7 (Type 3 picks the third drawable).
     * Only State 1 uses this array; every other state uses privileges_uncheck.
     */
    final int[] privileges_check = {R.drawable.user_icon_privilege_1_normal2x, R.drawable.user_icon_privilege_2_normal2x, R.drawable.user_icon_privilege_3_normal2x, R.drawable.user_icon_privilege_4_normal2x, R.drawable.user_icon_privilege_5_normal2x, R.drawable.user_icon_privilege_6_normal2x, R.drawable.user_icon_privilege_7_normal2x};
    final int[] privileges_uncheck = {R.drawable.user_icon_privilege_1_disabled2x, R.drawable.user_icon_privilege_2_disabled2x, R.drawable.user_icon_privilege_3_disabled2x, R.drawable.user_icon_privilege_4_disabled2x, R.drawable.user_icon_privilege_5_disabled2x, R.drawable.user_icon_privilege_6_disabled2x, R.drawable.user_icon_privilege_7_disabled2x};

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_privilege;
    }

    @Override
    public void init() {
        getSupportActionBar().hide();
        initAutoScrollViewPager();
        iv_title_back.setOnClickListener(this);
        tv_title_edit.setOnClickListener(this);
        tv_upgrade_privilege.setOnClickListener(this);

        // If the extra is missing, the grid and profile section stay unrendered until an update
        // broadcast supplies a user object.
        userInfoRps = (UserInfoRps) getIntent().getSerializableExtra("intent_data");
        if (userInfoRps != null) {
            updateView();
        }
        IntentFilter filter = new IntentFilter("com.dradera.mobile.ACTION_UPDATE_USER_INFO");
        // Registered whether or not intent data arrived, so a later update broadcast can still
        // fill the screen.
        DraderaApplication.registerLocalReceiver(loginSuccessReceiver, filter);
    }

    private void initAutoScrollViewPager() {
        // The progress wheel spins from onPreExecute until onFinished. Banners are parsed from the
        // response data as a JSON list of ChoiceSubjectBean.
        UserApi2.getInstance(this).getMemberAdvertisement(new ApiCallback() {
            @Override
            public void onAsyncParse(ResponseBean data) {

            }

            @Override
            public void onFailed(ResponseBean data) {
                showToast(data.getMsg());
            }

            @Override
            public void onFinished(ResponseBean data) {
                progressBar.stopSpinning();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPreExecute(String msg) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.startSpinning();
            }

            @Override
            public void onSuccess(ResponseBean data) {
                List<ChoiceSubjectBean> banners = JsonUtil.fromJson2(data.getData(), new TypeToken<List<ChoiceSubjectBean>>() {
                });
                // This guard matters because updateView(List) enables dot 0 unconditionally, and
                // there would be no child 0 for an empty list. Without banners the carousel keeps
                // no adapter.
                if (banners != null && banners.size() > 0) {
                    updateView(banners);
                }
            }
        });
    }

    /**
     * Requires userInfoRps to be non-null. The receiver calls this again after patching, and each
     * call installs a fresh grid adapter and resets every field from the object.
     */
    private void updateView() {
        privilege_gridview.setFocusable(false);
        privilege_gridview.setAdapter(new CommonAdapter<PrivilegeRps>(mContext, R.layout.item_privilege, userInfoRps.Privilege) {
            @Override
            protected void convert(ViewHolder helper, PrivilegeRps item) {
                helper.setText(android.R.id.message, item.Text);
                // State 1 gives the enabled icon and any other State gives the disabled one. Both
                // arrays are indexed by Type - 1.
                helper.setImageResource(android.R.id.icon, item.State == 1 ? privileges_check[item.Type - 1] : privileges_uncheck[item.Type - 1]);
                // Only State 3 shows the summary. INVISIBLE rather than GONE keeps every cell the
                // same height in the grid.
                helper.setVisibility(R.id.tv_summary, item.State == 3 ? View.VISIBLE : View.INVISIBLE);
            }
        });

        if (userInfoRps.AuthEmail) {
            tv_bind_email.setText(R.string.had_bind);
            tv_bind_email.setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(R.drawable.ic_user_bind_email), null, null, null);
        } else {
            tv_bind_email.setText(R.string.no_bind);
            tv_bind_email.setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(R.drawable.ic_user_no_bind_email), null, null, null);
        }
        if (userInfoRps.AuthMobile) {
            tv_bind_mobile.setText(R.string.had_bind);
            tv_bind_mobile.setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(R.drawable.ic_user_bind_mobile), null, null, null);
        } else {
            tv_bind_mobile.setText(R.string.no_bind);
            tv_bind_mobile.setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(R.drawable.ic_user_no_bind_mobile), null, null, null);
        }

        ImageLoader.getInstance().displayImage(iv_cir, userInfoRps.Avatar, R.drawable.leftbar_photo_head_normal2x,
                R.drawable.leftbar_photo_head_normal2x);
        tv_name.setText(userInfoRps.Nickname);
        tv_progress.setText(userInfoRps.Growth + "/" + userInfoRps.LevelMaxGrowth);
        // Progress is an integer percentage. Growth 150 with LevelMaxGrowth 400 gives 15000 / 400
        // = 37. A max of zero or less leaves 0, which avoids division by zero.
        int progress = 0;
        if (userInfoRps.LevelMaxGrowth > 0) {
            progress = (userInfoRps.Growth * 100) / userInfoRps.LevelMaxGrowth;
        }
        // A Level outside 1 to 5 skips setLevel, so the badge and bar keep whatever they showed
        // before.
        switch (userInfoRps.Level) {
            case 1:
                setLevel(UserLevel.LEVEL_ONE, progress);
                break;
            case 2:
                setLevel(UserLevel.LEVEL_TWO, progress);
                break;
            case 3:
                setLevel(UserLevel.LEVEL_THREE, progress);
                break;
            case 4:
                setLevel(UserLevel.LEVEL_FOUE, progress);
                break;
            case 5:
                setLevel(UserLevel.LEVEL_FIVE, progress);
                break;
        }
        // The button text is formatted with the next level number, so Level 3 shows 4.
        tv_upgrade_privilege.setText(getString(R.string.understand_privilege, userInfoRps.Level + 1));
    }

    /**
     * The "intent_data" extra can carry either an avatar URL string or a whole serialized
     * UserInfoRps. Intent.getStringExtra returns null when the stored value is not a String, so
     * only one of the two readings takes effect.
     */
    BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("com.dradera.mobile.ACTION_UPDATE_USER_INFO", intent.getAction())) {
                String avatar = intent.getStringExtra("intent_data");
                String mobile = intent.getStringExtra("intent_data2");
                // The held object is replaced only when a whole UserInfoRps arrives. Otherwise the
                // current object is kept and the field patches below are applied to it.
                if (intent.getSerializableExtra("intent_data") instanceof UserInfoRps)
                    userInfoRps = (UserInfoRps) intent.getSerializableExtra("intent_data");
                boolean bindPwdSuccess = intent.getBooleanExtra("bind_pwd_success", false);
                // Without an object from the intent or the broadcast there is nothing to patch or
                // render.
                if (userInfoRps == null) {
                    return;
                }
                if (!TextUtils.isEmpty(avatar)) {
                    userInfoRps.Avatar = avatar;
                    ImageLoader.getInstance().displayImage(iv_cir, userInfoRps.Avatar, R.drawable.leftbar_photo_head_normal2x,
                            R.drawable.leftbar_photo_head_normal2x);
                }
                if (!TextUtils.isEmpty(mobile)) {
                    userInfoRps.Mobile = mobile;
                    userInfoRps.AuthMobile = true;
                    tv_bind_mobile.setText(R.string.had_bind);
                    tv_bind_mobile.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_user_bind_mobile), null, null, null);
                }
                // PasswordSafeLevel is not shown here, but the patched object is what the edit
                // click passes to ACT_MyAccountInfo.
                if (bindPwdSuccess) {
                    userInfoRps.PasswordSafeLevel = 2;
                }
                if (userInfoRps != null) {
                    // The full re-render also repaints the avatar and the mobile binding from the
                    // patched fields.
                    updateView();
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish(SlideAnim.RIGHT_OUT);
                break;
            case R.id.tv_title_edit:
                // Passes the current, possibly patched, user object on under the same
                // "intent_data" key this screen reads.
                putExtra("intent_data", userInfoRps);
                startActivity(ACT_MyAccountInfo.class, SlideAnim.RIGHT_IN);
                break;
            case R.id.tv_upgrade_privilege:
                // The user's level becomes the query value. With no user data the parameter is
                // left empty.
                ACT_WebView.startHere(this, getString(R.string.privilege_title), "https://m.insure.example/Member/Privilege?level=" + (userInfoRps == null ? "" : userInfoRps.Level), true);
                break;
        }
    }

    /**
     * Auto-scroll runs only while the screen is in the foreground. The null check covers a view
     * that was never injected.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (autoScrollViewPager != null) {
            autoScrollViewPager.startAutoScroll();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (autoScrollViewPager != null) {
            autoScrollViewPager.stopAutoScroll();
        }
    }

    /**
     * Adds one dot per banner to the indicator row. Each dot uses a state drawable, so its enabled
     * flag marks the current page. The list is also kept in the field so onPageSelected can take
     * the modulo.
     */
    private void updateView(List<ChoiceSubjectBean> banners) {
        this.banners = banners;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //初始化小点
        int size = banners.size();
        for (int i = 0; i < size; i++) {
            ImageView iv = new ImageView(mContext);
            iv.setEnabled(false);
            iv.setImageResource(R.drawable.bg_circle_state);
            // The same params object is reused for every dot, so each one gets a 5dp right margin.
            params.rightMargin = AppUtil.dp2px(mContext, 5);

            ll_vp_point_body.addView(iv, params);
        }
        // Only the first dot starts enabled, matching the pager's initial page.
        ll_vp_point_body.getChildAt(0).setEnabled(true);
        imagePagerAdapter = new BannerPagerAdapter(mContext, banners);

        autoScrollViewPager.setAdapter(imagePagerAdapter);
        autoScrollViewPager.setInterval(2000);
        autoScrollViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The modulo maps any pager position to a dot. With 4 banners, position 9 gives
                // dot 1. This keeps the dots correct when the adapter's position count exceeds the
                // banner count.
                int index = position % ACT_MyPrivilege.this.banners.size();
                for (int i = 0; i < ll_vp_point_body.getChildCount(); i++) {
                    if (i == index) {
                        ll_vp_point_body.getChildAt(i).setEnabled(true);
                    } else {
                        ll_vp_point_body.getChildAt(i).setEnabled(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        imagePagerAdapter.setClickListener(new BannerPagerAdapter.BannerClickListener() {
            @Override
            public void onClickBannerCallBack(View view) {
                // The cast requires BannerPagerAdapter to tag each clicked view with its
                // ChoiceSubjectBean.
                ChoiceSubjectBean bean = (ChoiceSubjectBean) view.getTag();
                // The banner's LinkUrl is made absolute by UrlUtils and opened in the web view,
                // titled with AdName.
                ACT_WebView.startHere((com.dradera.mobile.core.animation.BaseActivity) mContext, bean.AdName, UrlUtils.getFullUrl(mContext, bean.LinkUrl), true);
            }
        });
    }

    /**
     * Undoes the registration made in init, so no broadcast reaches a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loginSuccessReceiver != null) {
            DraderaApplication.unregisterLocalReceiver(loginSuccessReceiver);
        }
    }

    /**
     * Picks the badge and bar drawable for the level, then sets the percentage and invalidates so
     * the bar redraws with both.
     */
    public void setLevel(UserLevel level, int progress) {
        switch (level) {
            case LEVEL_ONE:
                iv_level_logo.setImageResource(R.drawable.user_icon_level_1_normal2x);
                HP_level_bar.setMakeDrable(R.drawable.user_line_experience_1_normal);
                break;
            case LEVEL_TWO:
                iv_level_logo.setImageResource(R.drawable.user_icon_level_2_normal2x);
                HP_level_bar.setMakeDrable(R.drawable.user_line_experience_2_normal);
                break;
            case LEVEL_THREE:
                iv_level_logo.setImageResource(R.drawable.user_icon_level_3_normal2x);
                HP_level_bar.setMakeDrable(R.drawable.user_line_experience_3_normal);
                break;
            case LEVEL_FOUE:
                iv_level_logo.setImageResource(R.drawable.user_icon_level_4_normal2x);
                HP_level_bar.setMakeDrable(R.drawable.user_line_experience_4_normal);
                break;
            case LEVEL_FIVE:
                iv_level_logo.setImageResource(R.drawable.user_icon_level_5_normal2x);
                HP_level_bar.setMakeDrable(R.drawable.user_line_experience_5_normal);
                break;
        }
        HP_level_bar.setProgress(progress);
        HP_level_bar.invalidate();
    }
}
