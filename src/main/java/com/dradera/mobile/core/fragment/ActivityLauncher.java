/*
 * Gives Fragments the same navigation and feedback helpers as BaseActivity. The layout from
 * getLayoutId is inflated in onCreateView, and its @ViewInject fields are filled in onViewCreated.
 * putExtra collects extras into a pending Intent that the next startActivity or
 * startActivityForResult sends. An isStartActivity flag then blocks further launches until
 * onResume or onActivityResult clears both the flag and the Intent. Toasts and progress dialogs go
 * to the host when it is a BaseActivity; otherwise this fragment shows its own.
 */
package com.dradera.mobile.core.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dradera.mobile.core.R;
import com.dradera.mobile.core.animation.BaseActivity;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInjector;
import com.dradera.mobile.core.widget.DradeRaProgressDialog;
import com.dradera.mobile.statistics.HzStatistics;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Fragment基类: 加载getLayoutId()布局并注入@ViewInject字段; 提供与core BaseActivity相同的
 * putExtra/startActivity跳转(含滑动动画)、Toast、进度框和统计方法。
 */
public abstract class ActivityLauncher extends Fragment {

    /**
     * Set in onAttach to the host activity.
     */
    protected Context mContext;
    /**
     * Replaced in onCreateView by the inflater the framework passes in.
     */
    protected LayoutInflater mInflater;
    /**
     * Pending launch Intent, created lazily by initIntent and shared by putExtra and the start
     * methods.
     */
    private Intent mIntent;
    /**
     * Blocks repeated launches, for example from a double tap: set by the first start call,
     * cleared in onResume and onActivityResult.
     */
    private boolean isStartActivity;
    /**
     * Enter animation for launches; 0 means no override. It is kept after a launch, so a later
     * plain startActivity(cls) reuses the last slide that was set.
     */
    private int startAnimId;
    /**
     * Fallback dialog, used only when the host is not a BaseActivity.
     */
    private Dialog progressDialog;

    /**
     * 获取该Fragment的布局ID
     */
    protected abstract int getLayoutId();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injected here rather than in onCreateView, so fragments that inflate their own view
        // still get their @ViewInject fields filled.
        ViewInjector.inject(this, view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // As in BaseActivity: the intent and the double-start guard are reset on every return.
        mIntent = null;
        isStartActivity = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clearing the Intent here also drops any extras that were added before the result came
        // back.
        mIntent = null;
        isStartActivity = false;
    }

    /**
     * Extras put before the class is known stay in the same Intent; a null cls keeps the current
     * target.
     */
    private void initIntent(Class<? extends Activity> cls) {
        if (mIntent == null) {
            mIntent = new Intent();
        }
        if (cls != null) {
            mIntent.setClass(getActivity(), cls);
        }
    }

    /**
     * 添加跳转Intent的参数 (与BaseActivity.putExtra相同, null键或值被忽略)
     */
    public void putExtra(String key, Object value) {
        initIntent(null);
        // initIntent runs before the null check, so even an ignored pair creates the pending
        // Intent.
        if (key == null || value == null) {
            return;
        }
        // Order matters: types with their own putExtra overloads are tried before Serializable,
        // which Integer, String and the others also implement. Any other Serializable type, such
        // as Float, goes in as Serializable. A value that is none of these is dropped silently.
        if (value instanceof Integer) {
            mIntent.putExtra(key, (Integer) value);
        } else if (value instanceof String) {
            mIntent.putExtra(key, (String) value);
        } else if (value instanceof Boolean) {
            mIntent.putExtra(key, (Boolean) value);
        } else if (value instanceof Long) {
            mIntent.putExtra(key, (Long) value);
        } else if (value instanceof Double) {
            mIntent.putExtra(key, (Double) value);
        } else if (value instanceof Serializable) {
            mIntent.putExtra(key, (Serializable) value);
        }
    }

    private void overrideStartAnim() {
        if (startAnimId != 0 && getActivity() != null) {
            // R.anim.none is used as the exit animation of the current activity.
            getActivity().overridePendingTransition(startAnimId, R.anim.none);
        }
    }

    public void startActivity(Class<? extends Activity> cls) {
        if (!isStartActivity) {
            isStartActivity = true;
            initIntent(cls);
            // initIntent must run first so the target class is set. overridePendingTransition is
            // then called right after the start call, which is when the platform expects it.
            startActivity(mIntent);
            overrideStartAnim();
        }
    }

    public void startActivity(Class<? extends Activity> cls, SlideAnim type) {
        // Any other SlideAnim value clears the animation; a null type throws NullPointerException
        // from the switch.
        switch (type) {
            case LEFT_IN:
                startAnimId = R.anim.from_left_in;
                break;
            case RIGHT_IN:
                startAnimId = R.anim.from_right_in;
                break;
            default:
                startAnimId = 0;
                break;
        }
        startActivity(cls);
    }

    /**
     * 结果回到本Fragment的onActivityResult
     */
    public void startActivityForResult(Class<? extends Activity> cls, int requestCode) {
        if (!isStartActivity) {
            isStartActivity = true;
            initIntent(cls);
            // The Fragment version of this call routes the result to this fragment's
            // onActivityResult, which also resets the guard.
            startActivityForResult(mIntent, requestCode);
            overrideStartAnim();
        }
    }

    /**
     * 结束本页的加载状态(关闭进度框); 宿主Activity(如主Tab)不关闭
     */
    public void finish() {
        // Only closes the progress dialog; the host activity keeps running.
        toCloseProgressMsg();
    }

    private BaseActivity getBaseActivity() {
        // Returns null when the fragment is detached, because getActivity() is then null and the
        // instanceof check fails.
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }

    /**
     * 显示短时间Toast, 空文字不显示
     */
    public void showToast(String text) {
        BaseActivity host = getBaseActivity();
        if (host != null) {
            host.showToast(text);
        } else if (!TextUtils.isEmpty(text) && getActivity() != null) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示进度框 (由所在的BaseActivity显示)
     */
    public void toShowProgressMsg(String msg) {
        BaseActivity host = getBaseActivity();
        if (host != null) {
            host.toShowProgressMsg(msg);
        } else if (getActivity() != null) {
            // The fallback dialog is created once and reused; only its message changes on each
            // call.
            if (progressDialog == null) {
                progressDialog = new DradeRaProgressDialog(getActivity());
            }
            ((DradeRaProgressDialog) progressDialog).setProgressMessage(msg);
            progressDialog.show();
        }
    }

    /**
     * 关闭进度框
     */
    public void toCloseProgressMsg() {
        BaseActivity host = getBaseActivity();
        if (host != null) {
            host.toCloseProgressMsg();
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 向主服务器上报事件ID
     */
    protected void DraderaClickEvent(String eventId) {
        // A plain event is sent with a null extra map.
        HzStatistics.recordEvent(getActivity(), eventId, null);
    }

    /**
     * 向主服务器上报事件ID与相关扩展key-value值
     */
    protected void DraderaClickEvent(String eventId, HashMap<String, String> extra) {
        HzStatistics.recordEventWithMap(getActivity(), eventId, extra);
    }

    /**
     * 向umeng服务器上报事件ID
     */
    protected void mobClickEvent(String eventId) {
        // Sends the event through Umeng's MobclickAgent, with the host activity as context.
        MobclickAgent.onEvent(getActivity(), eventId);
    }

    /**
     * 向umeng服务器上报事件ID与相关扩展key-value值
     */
    protected void mobClickEvent(String eventId, HashMap<String, String> extra) {
        MobclickAgent.onEvent(getActivity(), eventId, extra);
    }
}
