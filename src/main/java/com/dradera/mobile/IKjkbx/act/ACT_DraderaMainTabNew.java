/*
 * Hosts the app's four bottom tabs, each backed by a fragment placed in the body container and
 * tagged with its tab's view id. A click, an intent extra or a restored index goes through onClick
 * and onClickFragment, which hide the previous fragment and either show the existing one or create
 * it through FragmentFactory. curFragmentIndex is the shared state that says which fragment to
 * hide, and it survives recreation through the saved-state bundle. On init the activity asks for a
 * version check and a screen-sized startup ad, and it caches the ad only after its image has
 * downloaded.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.base.BaseFragment;
import com.dradera.mobile.IKjkbx.bean.ADBannarBean;
import com.dradera.mobile.IKjkbx.fmt.FMT_TabFind;
import com.dradera.mobile.IKjkbx.fmt.FMT_TabFirstPagePullListView;
import com.dradera.mobile.IKjkbx.fmt.FMT_TabMyInfo;
import com.dradera.mobile.IKjkbx.fmt.FMT_TabRecommended;
import com.dradera.mobile.IKjkbx.net.HomeApi;
import com.dradera.mobile.IKjkbx.net.VersionApi;
import com.dradera.mobile.IKjkbx.net.base.ADReqBean;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.response.VersionDetail;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.utils.UpgradeChecker;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.image.ImageLoader;
import com.dradera.mobile.core.utils.JsonUtil;
import com.dradera.mobile.core.utils.LogUtil;
import com.dradera.mobile.statistics.HzStatistics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ACT_DraderaMainTabNew extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.rl_first_page_module)
    RelativeLayout rl_first_page_module;

    @ViewInject(id = R.id.rl_recommended_module)
    RelativeLayout rl_recommended_module;

    @ViewInject(id = R.id.rl_find_module)
    RelativeLayout rl_find_module;

    @ViewInject(id = R.id.rl_my_module)
    RelativeLayout rl_my_module;


    /**
     * Intent extra key whose int value picks the tab to open: 0 first page, 1 recommended, 2 find,
     * 3 my.
     */
    public static String RL_MODULE = "rl_module";

    private VersionApi mCommonApi;

    @ViewInject(id = R.id.Flayout_container_body)
    RelativeLayout Flayout_container_body;

    /**
     * 当前的 tab Fragment标识（对应 tab 的 view id）
     */
    private int curFragmentIndex = R.id.rl_first_page_module;

    private FragmentManager mFragmentManager;

    /**
     * Times of the last two back-key presses in uptime milliseconds, oldest first; both start at
     * 0.
     */
    private long[] lastBackPressTimes = new long[2];

    @Override
    protected int getLayoutId() {
        return R.layout.act_dradera_main_tab_lt;
    }

    @Override
    public void init() {
        rl_first_page_module.setOnClickListener(this);
        rl_recommended_module.setOnClickListener(this);
        rl_find_module.setOnClickListener(this);
        rl_my_module.setOnClickListener(this);

        getADData();
        check_upgrade();
    }

    /**
     * Opens the upgrade screen only when the returned VersionCode is newer and the update is
     * either forced or the session still wants the user reminded; failures and other callbacks do
     * nothing.
     */
    private void check_upgrade() {
        mCommonApi = new VersionApi(this);
        mCommonApi.getLatestVersion(new ApiCallback() {

            @Override
            public void onPreExecute(String reqAddr) {
            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                if (responseBean == null) {
                    return;
                }
                // A parse that yields null skips the upgrade check through the null test below.
                VersionDetail detail = JsonUtil.fromJson3(responseBean.getData(), VersionDetail.class);
                if ((detail != null && UpgradeChecker.isUpgradeAvailable(detail.VersionCode))
                        && (detail.ForcedUpdate || UserSession.getInstance(mContext).shouldRemindUpgrade())) {
                    ACT_UpgradeEmpty.start(detail);
                }
            }

            @Override
            public void onFinished(ResponseBean responseBean) {
            }

            @Override
            public void onFailed(ResponseBean responseBean) {
            }
        });
    }

    /**
     * @param intent 携带 RL_MODULE 的 intent
     * @Description: 根据 RL_MODULE 的值（0~3）切换到对应的 tab，其他值进入首页
     */
    public void enterViewModule(Intent intent) {
        // A missing extra reads as 0, and any value outside 0 to 3 leaves the first page selected,
        // so every call selects some tab.
        int reqPage = intent.getIntExtra(RL_MODULE, 0);
        LogUtil.logInfo(this, "enterViewModule=" + reqPage);
        RelativeLayout rl_module_id = rl_first_page_module;
        switch (reqPage) {
            case 0:
                rl_module_id = rl_first_page_module;
                break;
            case 1:
                rl_module_id = rl_recommended_module;
                break;
            case 2:
                rl_module_id = rl_find_module;
                break;
            case 3:
                rl_module_id = rl_my_module;
                break;
            default:
                break;
        }
        // Goes through onClick rather than straight to onClickFragment so the tab highlight and
        // the click statistic match what is shown.
        onClick(rl_module_id);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The tab switch runs on every new intent; the login screen opens on top only when
        // intent_flag is exactly "flag_login".
        enterViewModule(intent);
        String intentFlag = intent.getStringExtra("intent_flag");
        if (!TextUtils.isEmpty(intentFlag) && "flag_login".equals(intentFlag)) {
            startActivity(ACT_Login.class, SlideAnim.RIGHT_IN);
        }
    }

    /**
     * Ad descriptor read from the session cache by getADData; mNetListener compares against it to
     * avoid downloading the same image again.
     */
    private ADBannarBean oldBean;

    public void getADData() {
        oldBean = null;
        String oldJson = UserSession.getInstance(mContext).getAdCache();
        try {
            // A missing or malformed cache leaves oldBean null, which makes the listener download
            // whatever the server returns.
            oldBean = JsonUtil.fromJson3(oldJson, ADBannarBean.class);
        } catch (Exception e) {
        }
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        ADReqBean reqBean = new ADReqBean(mContext);
        reqBean.size = null;
        reqBean.adType = 0;
        // The request carries the full display size, so the server can pick an image for this
        // screen.
        reqBean.scaleX = width;
        reqBean.scaleY = height;
        HomeApi.getInstance(this).getStartUpImage(mNetListener, reqBean);
    }

    ApiCallback mNetListener = new ApiCallback() {
        ADBannarBean mADBannarBean;

        @Override
        public void onPreExecute(String reqAddr) {

        }

        @Override
        public void onAsyncParse(ResponseBean responseBean) {

        }

        @Override
        public void onSuccess(ResponseBean responseBean) {
            // A response that parses to null leaves the stored cache untouched.
            mADBannarBean = JsonUtil.fromJson2(responseBean.getData(), new TypeToken<ADBannarBean>() {
            });
            if (mADBannarBean == null) {
                return;
            }
            final ADBannarBean aDBean = mADBannarBean;
            // With a cached image on record, a new descriptor with an empty Path or the same Path
            // as the cache is ignored; only a different, non-empty Path starts a download.
            if (oldBean != null && !TextUtils.isEmpty(oldBean.localImageUri)) {
                if (TextUtils.isEmpty(aDBean.Path) || aDBean.Path.equals(oldBean.Path)) {
                    return;
                }
            }
            // Disk-only caching keeps the startup image for later use without holding the bitmap
            // in memory here.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true)
                    .considerExifParams(true).build();
            ImageLoader.getInstance().loadImage(aDBean.Path, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(final String imageUri, View view, Bitmap loadedImage) {

                    if (loadedImage != null) {
                        LogUtil.logInfo(this, "load image success");
                        // The descriptor is written to the cache only once the bitmap has loaded,
                        // so a failed or cancelled download keeps the previous cache.
                        aDBean.localImageUri = imageUri;
                        UserSession.getInstance(mContext).setAdCache(JsonUtil.toJson(aDBean));
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }

        @Override
        public void onFinished(ResponseBean responseBean) {

        }

        @Override
        public void onFailed(ResponseBean responseBean) {
            // A failed request clears the cache, so the next successful response downloads its
            // image regardless of Path.
            UserSession.getInstance(mContext).setAdCache(null);
        }
    };


    /**
     * Maps a tab's view id to a new fragment for that tab; any other id returns null.
     */
    public static class FragmentFactory {
        public static Fragment getInstanceByIndex(int index) {
            BaseFragment fragment = null;
            switch (index) {
                case R.id.rl_first_page_module:
                    fragment = new FMT_TabFirstPagePullListView();
                    break;
                case R.id.rl_recommended_module:
                    fragment = new FMT_TabRecommended();
                    break;
                case R.id.rl_find_module:
                    fragment = new FMT_TabFind();
                    break;
                case R.id.rl_my_module:
                    fragment = new FMT_TabMyInfo();
                    break;
                default:
                    break;
            }
            return fragment;
        }
    }


    @Override
    public void onClick(View v) {
        // Every tab is cleared before the clicked view is selected, so exactly one tab shows as
        // selected.
        rl_first_page_module.setSelected(false);
        rl_recommended_module.setSelected(false);
        rl_find_module.setSelected(false);
        rl_my_module.setSelected(false);
        v.setSelected(true);
        switch (v.getId()) {
            case R.id.rl_first_page_module:
                mobClickEvent("click_first_page_tab");
                break;
            case R.id.rl_recommended_module:
                mobClickEvent("click_recommended_page_tab");
                break;
            case R.id.rl_find_module:
                mobClickEvent("click_find_page_tab");
                break;
            case R.id.rl_my_module:
                mobClickEvent("click_my_page_tab");
                break;
            default:
                break;
        }
        /* 点击相应按钮所对应的操作:切换fragment内容 */
        onClickFragment(v.getId());
    }

    /**
     * 切换 Fragment
     */
    public void onClickFragment(int index) {
        LogUtil.logInfo(this, "onClickFragment id=" + index + " curFragmentIndex=" + curFragmentIndex);
        // Each of these methods can run before the others have set the manager, so each fetches it
        // lazily.
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // Fragments are looked up by the tag they were added with, the decimal text of the tab's
        // view id, so fragments the system restores after recreation are found again.
        Fragment curFragment = getFragmentByTag(index);
        Fragment lastFragment = getFragmentByTag(curFragmentIndex);
        if (curFragment != null) {
            // Reselecting the tab that is already showing returns without committing, so the
            // fragment is neither hidden nor re-shown.
            if (curFragmentIndex == index) {
                return;
            }
            if (lastFragment != null) {
                fragmentTransaction.hide(lastFragment);
            }
            /**
             * show此Fragment
             */
            fragmentTransaction.show(curFragment);
            // Committing while allowing state loss lets the switch run even after the state has
            // been saved.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            // First visit to a tab: on a fresh start index and curFragmentIndex both equal the
            // first-page id, so nothing is hidden and the first-page fragment is added.
            if (lastFragment != null) {
                fragmentTransaction.hide(lastFragment);
            }
            fragmentTransaction.add(R.id.Flayout_container_body, FragmentFactory.getInstanceByIndex(index), "" + index);
            fragmentTransaction.commitAllowingStateLoss();
        }
        // Set after the commit so the next switch hides this fragment.
        curFragmentIndex = index;
    }

    public Fragment getFragmentByTag(int index) {
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        Fragment fragment = mFragmentManager.findFragmentByTag("" + index);
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate because Android accepts window features only before content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        closeUmeng();
        if (savedInstanceState != null) {
            // A recreated activity resumes on the tab that was showing; the restored fragments are
            // found by tag in onClickFragment.
            this.curFragmentIndex = savedInstanceState.getInt("cur_fragment_index", 0);
        }
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        int reqPage = -1;
        if (getIntent() != null) {
            reqPage = getIntent().getIntExtra(RL_MODULE, -1);
        }
        // Values 0 to 4 go through enterViewModule, where 4 falls back to the first page; -1 or a
        // missing extra shows curFragmentIndex instead.
        if (0 <= reqPage && reqPage <= 4) {
            enterViewModule(getIntent());
        } else {
            onClickFragment(this.curFragmentIndex);
            rl_first_page_module.setSelected(true);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads the same key that onSaveInstanceState writes and onCreate already read.
        this.curFragmentIndex = savedInstanceState.getInt("cur_fragment_index");
        LogUtil.logInfo(this, "onRestoreInstanceState=" + curFragmentIndex);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        /**
         * 保存当前显示的Fragment
         */
        LogUtil.logInfo(this, "onSaveInstanceState=" + curFragmentIndex);
        outState.putInt("cur_fragment_index", curFragmentIndex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; the result intent is then expected to carry a "result" string,
        // which is shown as a toast.
        if (resultCode == -1) {
            String extra = data.getExtras().getString("result");
            showToast(extra);
        }
    }

    @Override
    public void onBackPressed() {
        // Ends the activity without a slide animation.
        finish(SlideAnim.NONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed to exit, which asks for a second press before
        // closing.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        // Shifts the window one slot and stores this press last. Example: a first press at 10000
        // gives [0, 10000], and 0 is older than 8000, so only the toast appears; a second press at
        // 11500 gives [10000, 11500], and 10000 is at or after 9500, so the app exits.
        System.arraycopy(lastBackPressTimes, 1, lastBackPressTimes, 0, lastBackPressTimes.length - 1);
        lastBackPressTimes[lastBackPressTimes.length - 1] = SystemClock.uptimeMillis();
        if (lastBackPressTimes[0] >= (SystemClock.uptimeMillis() - 2000)) {
            // Reports the exit to statistics before finishing the activity and ending the process.
            HzStatistics.onAppExit(mContext);
            finish();
            System.exit(0);
        } else {
            showToast("再按一次退出程序!");
        }
    }
}
