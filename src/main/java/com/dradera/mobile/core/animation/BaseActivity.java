/*
 * Abstract Activity base that sets up the title bar and layout in onCreate, then calls the
 * subclass's init, and offers helpers for launching other activities, toasts, progress dialogs, an
 * empty-state view and analytics events. Launches go through a shared Intent field built by
 * initIntent and putExtra, and the isStartActivity flag blocks further launches until onResume or
 * onActivityResult clears both the flag and the Intent. Enter and exit animations are kept in
 * startAnimId and finishAnimId, set by the SlideAnim helpers and applied by
 * overridePendingTransition right after a launch or in finish. Touch dispatch can finish the page
 * on a wide horizontal swipe. Lifecycle callbacks report page pause and resume to Umeng and
 * HzStatistics unless closeUmeng was called.
 */
package com.dradera.mobile.core.animation;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.dradera.mobile.core.R;
import com.dradera.mobile.core.annotation.ViewInjector;
import com.dradera.mobile.core.utils.AppUtil;
import com.dradera.mobile.core.widget.DradeRaProgressDialog;
import com.dradera.mobile.core.widget.TitleBarWidget;
import com.dradera.mobile.statistics.HzStatistics;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Actvitiy基类
 */
public abstract class BaseActivity extends ActionBarActivity {

    /**
     * Lazily created in showToastInCenter and reused, so repeated calls replace the text of one
     * toast instead of stacking new ones.
     */
    public Toast mCenterToast;
    protected LayoutInflater mInflater;
    protected Context mContext;
    private boolean mSlideFinish;
    /**
     * mDownX holds the raw X of the last touch-down for swipe-to-finish; the two anim ids are
     * resource ids, with 0 meaning no custom transition.
     */
    private int mDownX, finishAnimId, startAnimId;
    /**
     * Shared launch Intent, built up by initIntent and putExtra and cleared in onResume and
     * onActivityResult, so extras put before a launch travel with it.
     */
    Intent mIntent;
    /**
     * Set when a launch starts and cleared in onResume or onActivityResult; while it is set the
     * public startActivity and startActivityForResult overloads do nothing, which blocks double
     * launches from repeated taps.
     */
    boolean isStartActivity;
    Toast mSToast, mLToast;
    /**
     * Gates both the Umeng and the HzStatistics page callbacks in onPause and onResume.
     */
    private boolean isNeedUmeng = true;//是否添加友盟统计
    /**
     * Applied to each dialog built by getProgressDialog, and to the current one when changed.
     */
    private boolean isProgressDialogCancelable = true;
    protected Dialog progressDialog;
    protected TitleBarWidget titleLayout;
    LinearLayout containtView;

    View contentView;
    BackPressListener mBackPressListener;
    /**
     * Empty-state view added over the content by the first showNoData call that passes a view;
     * later calls only toggle its visibility.
     */
    View noDataView;

    public enum SlideAnim {
        NONE, RIGHT_IN, LEFT_IN, LEFT_OUT, RIGHT_OUT
    }

    protected Activity getActivity() {
        return this;
    }

    /**
     * 关闭进度框
     */
    private void closeProgressDialog() {
        AppUtil.dismissDialog(progressDialog);
    }

    /**
     * Launches the prepared Intent, if any, then applies the enter animation, with R.anim.none for
     * the page being left; overridePendingTransition has to follow the launch call to affect it.
     * startAnimId is only set by the startFrom*Anim methods and is never reset to 0, so a chosen
     * animation stays for later launches.
     */
    private void startActivity() {
        if (mIntent != null) {
            this.startActivity(mIntent);
        }
        if (startAnimId != 0) {
            overridePendingTransition(startAnimId, R.anim.none);
        }
    }

    private void startActivityForResult(int requestCode) {
        if (mIntent != null) {
            this.startActivityForResult(mIntent, requestCode);
        }
        if (startAnimId != 0) {
            overridePendingTransition(startAnimId, R.anim.none);
        }
    }

    private void startActivityForResult(int requestCode, SlideAnim type) {
        if (mIntent != null) {
            this.startActivityForResult(mIntent, requestCode);
        }
        // LEFT_IN and RIGHT_IN pick the enter animation before it is applied below.
        switch (type) {
            case LEFT_IN:
                startFromLeftInAnim();
                break;
            case RIGHT_IN:
                startFromRightInAnim();
                break;
            default:
                finishAnimId = 0;
                break;
        }
        if (startAnimId != 0) {
            overridePendingTransition(startAnimId, R.anim.none);
        }
    }

    /**
     * 向主服务器上报事件ID
     */
    protected void DraderaClickEvent(String eventId) {
        HzStatistics.recordEvent(mContext, eventId, null);
    }

    /**
     * 向主服务器上报事件ID与相关扩展key-value值
     */
    protected void DraderaClickEvent(String eventId, HashMap extra) {
        HzStatistics.recordEventWithMap(mContext, eventId, extra);
    }

    /**
     * 向umeng服务器上报事件ID
     */
    protected void mobClickEvent(String eventId) {
        MobclickAgent.onEvent(mContext, eventId);
    }

    /**
     * 向umeng服务器上报事件ID与相关扩展key-value值
     */
    protected void mobClickEvent(String eventId, String label) {
        // The label goes into the event map under the key "type".
        HashMap<String, String> map = new HashMap<>();
        map.put("type", label);
        MobclickAgent.onEvent(mContext, eventId, map);
    }

    /**
     * 向umeng服务器上报事件ID与相关扩展key-value值
     */
    protected void mobClickEvent(String eventId, HashMap extra) {
        MobclickAgent.onEvent(mContext, eventId, extra);
    }

    /**
     * 关闭Umeng统计
     */
    public void closeUmeng() {
        // Turns off both Umeng and HzStatistics page tracking from the next onResume or onPause
        // on.
        isNeedUmeng = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The touch is dispatched normally first; the swipe check only adds a possible finish and
        // never changes the returned result.
        boolean result = super.dispatchTouchEvent(ev);
        if (mSlideFinish) {
            // 获取 Activity 的宽度width
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = (int) ev.getRawX(); // 手指按下屏幕时以此记下初始的 X 坐标
                    break;
                case MotionEvent.ACTION_UP: // 记录中结束监听
                    Window window = getWindow();
                    Display display = window.getWindowManager().getDefaultDisplay();
                    DisplayMetrics metrics = new DisplayMetrics();
                    display.getMetrics(metrics);
                    // Finishes when the horizontal travel exceeds a third of the screen width, in
                    // either direction: on a 1080-pixel-wide screen the limit is 360, so a press
                    // at x=100 released at x=500 (400 pixels) finishes, while one released at
                    // x=400 (300 pixels) does not.
                    if (Math.abs(ev.getRawX() - mDownX) > (metrics.widthPixels / 3))
                        finish();
                    break;
            }
        }
        return result;
    }

    @Override
    public void finish() {
        // overridePendingTransition is called right after super.finish, as the platform requires,
        // with R.anim.none for the page shown next; finishAnimId keeps whatever finishFrom*Anim,
        // finish(SlideAnim) or onBackPressed(SlideAnim) last set.
        super.finish();
        if (finishAnimId != 0) {
            overridePendingTransition(R.anim.none, finishAnimId);
        }
    }

    public void finish(SlideAnim type) {
        // LEFT_OUT and RIGHT_OUT choose the exit animation and any other value clears it, before
        // finish applies it.
        switch (type) {
            case LEFT_OUT:
                finishFromLeftOutAnim();
                break;
            case RIGHT_OUT:
                finishFromRightOutAnim();
                break;
            default:
                finishAnimId = 0;
                break;
        }
        finish();
    }

    /**
     * 获取该Activity的布局ID, 没有则返回0
     */
    protected abstract int getLayoutId();

    /**
     * 获取一个进度框
     */
    protected Dialog getProgressDialog(String msg) {
        // Builds a new dialog on each call, taking the back-press listener and cancelable flag as
        // they are at that moment, so a listener set afterwards only reaches dialogs built later.
        DradeRaProgressDialog progressDialog = new DradeRaProgressDialog(getActivity());
        if (mBackPressListener != null) {
            progressDialog.setOnBackPressListener(mBackPressListener);
        }
        progressDialog.setProgressMessage(msg);
        progressDialog.setCancelable(isProgressDialogCancelable);
        return progressDialog;
    }

    public boolean hasNoDataView() {
        return noDataView != null;
    }

    public void hideNoData() {
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化
     */
    public abstract void init();

    public void setStartActivityWithHorAnim(boolean hasHoriAnim) {
    }

    /**
     * 初始化跳转Intent
     */
    public void initIntent(Class<? extends Activity> cls) {
        // Reuses a pending Intent so extras added by putExtra before the target class is known are
        // kept; a null class leaves the target unchanged, which is how putExtra calls it.
        if (mIntent == null) {
            mIntent = new Intent();
        }
        if (cls != null) {
            mIntent.setClass(mContext, cls);
        }
    }

    public void initTitle() {
        // The title widget is installed only when an action bar exists; otherwise titleLayout
        // stays null.
        ActionBar bar = this.getSupportActionBar();
        if (bar != null) {
            titleLayout = new TitleBarWidget(mContext);
            bar.setCustomView(titleLayout);
        }
    }

    public boolean isDialogShowing() {
        if (progressDialog != null) {
            return progressDialog.isShowing();
        } else {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from a launched page clears the shared Intent and the launch guard so a new
        // launch can start.
        mIntent = null;
        isStartActivity = false;
    }

    @Override
    public void onBackPressed() {
        // A plain back press uses the right-out exit animation.
        onBackPressed(SlideAnim.RIGHT_OUT);
    }

    public void onBackPressed(SlideAnim type) {
        onBackPressed(type, true);
    }

    public void onBackPressed(SlideAnim type, boolean isSuper) {
        switch (type) {
            case LEFT_OUT:
                finishFromLeftOutAnim();
                break;
            case RIGHT_OUT:
                finishFromRightOutAnim();
                break;
            default:
                finishAnimId = 0;
                break;
        }
        // With isSuper false only the exit animation is chosen and the subclass handles back
        // itself; with true the default back handling runs, and if it finishes the page the
        // overridden finish applies the chosen animation.
        if (isSuper) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle inState) {
        super.onCreate(inState);
        mContext = this;
        mInflater = LayoutInflater.from(this);
        initTitle();
        // A layout id of 0 means the subclass sets up its own content; otherwise the layout is
        // inflated without a parent and set as the content.
        if (getLayoutId() != 0) {
            contentView = mInflater.inflate(getLayoutId(), null);
            setContentView(contentView);
        }
        // init runs last, after the title, the layout and ViewInjector.inject, so it sees the
        // set-up page.
        ViewInjector.inject(this);
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isNeedUmeng) {
            MobclickAgent.onPause(this);
            HzStatistics.onPagePause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this page discards any leftover Intent and re-enables launching (see
        // isStartActivity).
        mIntent = null;
        if (isNeedUmeng) {
            MobclickAgent.onResume(this);
            HzStatistics.onPageResume(this);
        }
        isStartActivity = false;
    }

    /**
     * 添加跳转Intent的参数
     */
    public void putExtra(String key, Object value) {
        // Creates the Intent if needed without setting a target, so extras can be added before
        // initIntent is called with the class.
        initIntent(null);
        // Null keys or values are ignored without any message.
        if (mIntent == null || key == null || value == null) {
            return;
        }
        // Integer and String are tested before the Serializable check, so they get their typed
        // putExtra overloads; other serializable values go in as Serializable, and values of any
        // other type are dropped.
        if (value instanceof Integer) {
            mIntent.putExtra(key, (Integer) value);
        } else if (value instanceof String) {
            mIntent.putExtra(key, (String) value);
        } else if (value instanceof Serializable) {
            mIntent.putExtra(key, (Serializable) value);
        } else if (value instanceof Boolean) {
            mIntent.putExtra(key, (Boolean) value);
        } else if (value instanceof Long) {
            mIntent.putExtra(key, (Long) value);
        } else if (value instanceof Double) {
            mIntent.putExtra(key, (Double) value);
        }
    }


    /**
     * 回收Bitmap
     */
    public void recycleBitmap(Bitmap bm) {
        if (bm != null && !bm.isRecycled()) {
            bm.recycle();
        }
    }

    /**
     * 在UI线程执行Runnable对象
     */
    protected void runOnUiThreadSafety(Runnable action) {
        AppUtil.runOnUiThread(getActivity(), action);
    }

    public void setOnBackPressedListener(BackPressListener listener) {
        this.mBackPressListener = listener;
    }

    public void setProgressCloseVisible(boolean visible) {
        if (progressDialog != null) {
            ((DradeRaProgressDialog) progressDialog).setCloseVisible(visible);
        }
    }

    public void setProgressDialogCancelable(boolean cancelable) {
        this.isProgressDialogCancelable = cancelable;
        if (progressDialog != null) {
            progressDialog.setCancelable(this.isProgressDialogCancelable);
        }
    }

    /**
     * 设置是否滑动结束当前页面
     */
    public void setSlide2Finish(boolean canSlideFinish) {
        mSlideFinish = canSlideFinish;
    }

    /**
     * The view argument is used only while no empty-state view exists, and is then added over the
     * whole window with MATCH_PARENT params; later calls just make the stored view visible and
     * ignore the argument. A null view with none stored does nothing.
     */
    public void showNoData(View view) {
        if (noDataView != null) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            if (view != null) {
                noDataView = view;
                this.addContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * 显示长时间Toast
     */
    public void showToast(int id) {
        // Resource-id toasts here are long, while showToast(String) shows a short one and skips
        // null or empty text.
        showToastLong(getResources().getString(id));
    }

    /**
     * 显示短时间Toast
     */
    public void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            showToastShort(text);
        }
    }

    /**
     * 在 屏幕中间位置显示长时间Toast
     */
    public void showToastInCenter(int id) {
        showToastInCenter(getResources().getString(id));
    }

    /**
     * 在 屏幕中间位置显示长时间Toast
     */
    public void showToastInCenter(String text) {
        // The center toast is built once with a long duration and centered gravity; later calls
        // only swap its text.
        if (mCenterToast == null) {
            mCenterToast = Toast.makeText(this, text, Toast.LENGTH_LONG);
            mCenterToast.setGravity(Gravity.CENTER, 0, 0);
        }
        mCenterToast.setText(text);
        mCenterToast.show();
    }

    /**
     * 显示长时间Toast
     */
    public void showToastLong(String text) {
        // Long and short toasts each reuse one instance, so a new message replaces the visible one
        // rather than queueing behind it.
        if (mLToast == null) {
            mLToast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        }
        mLToast.setText(text);
        mLToast.show();
    }

    /**
     * 显示短时间Toast
     */
    public void showToastShort(int id) {
        if (mSToast == null) {
            mSToast = Toast.makeText(this, id, Toast.LENGTH_SHORT);
        }
        mSToast.setText(id);
        mSToast.show();
    }

    /**
     * 显示短时间Toast
     */
    public void showToastShort(String text) {
        if (mSToast == null) {
            mSToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        }
        mSToast.setText(text);
        mSToast.show();
    }

    public void startActivity(Class<? extends Activity> cls) {
        // Does nothing while isStartActivity is set, until onResume or onActivityResult clears it.
        if (!isStartActivity) {
            isStartActivity = true;
            initIntent(cls);
            startActivity();
        }
    }

    public void startActivity(Class<? extends Activity> cls, SlideAnim type) {
        // The animation is chosen even when the guarded launch below is skipped.
        switch (type) {
            case LEFT_IN:
                startFromLeftInAnim();
                break;
            case RIGHT_IN:
                startFromRightInAnim();
                break;
            default:
                finishAnimId = 0;
                break;
        }
        startActivity(cls);
    }

    public void startActivity(String key, Object value, Class<? extends Activity> clazz) {
        if (!isStartActivity) {
            isStartActivity = true;
            initIntent(clazz);
            // The extra goes onto the same shared Intent after its target is set, joining any
            // extras put earlier.
            putExtra(key, value);
            startActivity();
        }
    }

    public void startActivityForResult(Class<? extends Activity> cls, int requestCode) {
        if (!isStartActivity) {
            isStartActivity = true;
            initIntent(cls);
            startActivityForResult(requestCode);
        }
    }

    public void startActivityForResult(Class<? extends Activity> cls, int requestCode, SlideAnim type) {
        if (!isStartActivity) {
            isStartActivity = true;
            initIntent(cls);
            startActivityForResult(requestCode, type);
        }
    }

    /**
     * 修改默认跳转动画
     */
    public void startActivityForResult(String key, Object value, Class<? extends Activity> clazz,
            int requestCode, SlideAnim type) {
        if (!isStartActivity) {
            isStartActivity = true;
            initIntent(clazz);
            putExtra(key, value);
            startActivityForResult(requestCode, type);
        }
    }

    /**
     * 指定启动动画
     */
    public void startFromLeftInAnim() {
        // Only stores the id; it takes effect on the next launch through
        // overridePendingTransition.
        startAnimId = R.anim.from_left_in;
    }

    /**
     * 指定启动动画
     */
    public void startFromRightInAnim() {
        startAnimId = R.anim.from_right_in;
    }

    public void finishFromRightOutAnim() {
        finishAnimId = R.anim.from_right_out;
    }

    public void finishFromLeftOutAnim() {
        finishAnimId = R.anim.from_left_out;
    }

    /**
     * 关闭进度框
     */
    public void toCloseProgressMsg() {
        // Dismissal is routed through runOnUiThreadSafety, as is showing in toShowProgressMsg.
        runOnUiThreadSafety(new Runnable() {
            @Override
            public void run() {
                closeProgressDialog();
            }
        });
    }

    /**
     * 显示进度框
     */
    public void toShowProgressMsg(final String msg) {
        runOnUiThreadSafety(new Runnable() {
            @Override
            public void run() {
                // A fresh dialog is built only when none is showing; a dialog already showing
                // keeps its window and gets only its message changed.
                if (progressDialog == null || !progressDialog.isShowing()) {
                    progressDialog = getProgressDialog(msg);
                    progressDialog.show();
                } else {
                    if (progressDialog instanceof android.app.ProgressDialog) {
                        ((android.app.ProgressDialog) progressDialog).setMessage(msg);
                    } else {
                        // Other dialog types are updated through a public setMessage(String)
                        // looked up by reflection; if the class has none, the exception is printed
                        // and the old message stays.
                        try {
                            Method setMessageMethod = progressDialog.getClass().getMethod("setMessage",
                                    String.class);
                            setMessageMethod.invoke(progressDialog, msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Handed to each progress dialog built by getProgressDialog via setOnBackPressListener.
     */
    public interface BackPressListener {
        void onBackPressedListener();
    }
}
