/*
 * Shows the user's gold coupon figures (usable, frozen and total) and reloads them on every resume
 * when isPass is true. getAllGolden calls getAccountInfo with a progress dialog around the
 * request. On success it parses a UserMoneyRps and hands it to updateView; on failure it shows the
 * server's message.
 */
package com.dradera.mobile.IKjkbx.act;

import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.c.MarkedView;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.response.UserMoneyRps;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.utils.JsonUtil;

/**
 * 金券
 */
public class ACT_MyHzGolden extends BaseActivity implements MarkedView {

    @ViewInject(id = R.id.tv_userable_golden_count)
    TextView tv_userable_golden_count;
    @ViewInject(id = R.id.tv_frost_count)
    TextView tv_frost_count;
    @ViewInject(id = R.id.tv_golden_sum_count)
    TextView tv_golden_sum_count;

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_hz_golden;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.golden, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the counts are fetched again whenever the screen returns to
        // the foreground.
        if (isPass) {
            getAllGolden();
        }
    }

    private void getAllGolden() {
        UserApi2.getInstance(this).getAccountInfo(new ApiCallback() {

            @Override
            public void onSuccess(ResponseBean responseBean) {
                UserMoneyRps rps = JsonUtil.fromJson3(responseBean.getData(), UserMoneyRps.class);
                // An unparseable response leaves all three counts as they were.
                if (rps != null) {
                    updateView(rps);
                }
            }

            @Override
            public void onPreExecute(String tag) {
                toShowProgressMsg();
            }

            @Override
            public void onFinished(ResponseBean responseBean) {
                toCloseProgressMsg();
            }

            @Override
            public void onFailed(ResponseBean responseBean) {
                // On failure only a toast is shown; the displayed counts keep their previous
                // values.
                showToast(responseBean.getMsg());
            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {

            }
        });
    }

    private void updateView(UserMoneyRps rps) {
        // The three values are set exactly as returned, with none of the two-decimal formatting
        // that the balance screen applies.
        tv_userable_golden_count.setText(rps.UsableGold);
        tv_frost_count.setText(rps.FreezeGold);
        tv_golden_sum_count.setText(rps.TotalGold);
    }

}
