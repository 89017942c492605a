/*
 * Shows a three-second countdown in tv_time after a successful bind, then shows a toast and closes
 * itself. init starts a TimeCount of 3000 ms that ticks every 100 ms. onTick turns the remaining
 * time into whole seconds, and onFinish cancels and drops the timer before finishing.
 */
package com.dradera.mobile.IKjkbx.act;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInject;

public class ACT_BindHZ_Success extends BaseActivity {

    @ViewInject(id = R.id.tv_time)
    TextView tv_time;
    private TimeCount timeCount;
    private long millisInFuture = 3000;
    private long countDownInterval = 100;

    /**
     * Creates the timer only on first use; stopTimeCount nulls it, so a later start builds a fresh
     * one.
     */
    private void startTimeCount() {
        if (timeCount == null) {
            timeCount = new TimeCount(millisInFuture, countDownInterval);
        }
        timeCount.start();
    }

    private void stopTimeCount() {
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_bind_hz_success;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.union_bind_hz_success, null);
        startTimeCount();
    }

    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            stopTimeCount();
            tv_time.setText("0s");
            showToast("正在登录");
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The remaining milliseconds divided by 100 and then by 10 give whole seconds, rounded
            // down: 2450 ms becomes 24 and then 2, shown as "2s".
            long time = millisUntilFinished / countDownInterval / 10;
            tv_time.setText(time + "s");
        }
    }

}
