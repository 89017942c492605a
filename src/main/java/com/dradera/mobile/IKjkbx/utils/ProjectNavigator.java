/*
 * Sets the transition for a details page the caller has just started: the new page slides in from
 * the right and the current one has no exit animation. The call belongs right after startActivity.
 */
package com.dradera.mobile.IKjkbx.utils;

import android.app.Activity;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.response.ProjectListBean;

/**
 * 从方案列表进入方案详情时的页面切换：详情页由调用方启动，这里给它配上从右侧滑入的动画。
 */
public class ProjectNavigator {

    public static void navigate(Activity activity, ProjectListBean project) {
        activity.overridePendingTransition(R.anim.from_right_in, R.anim.none);
    }
}
