/*
 * Shows the user's wallet balance and reloads it from the server on every resume when isPass is
 * true. getBlance calls getMyWallet with a progress dialog around the request. On success it
 * parses a UserMoneyRps and writes the formatted balance through updateView; on failure it shows
 * the server's message.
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
import com.dradera.mobile.core.utils.AppUtil;
import com.dradera.mobile.core.utils.JsonUtil;

public class ACT_MyHzBalance extends BaseActivity implements MarkedView {

    @ViewInject(id = R.id.tv_blance)
    TextView tv_blance;

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_hz_balance;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.blance, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the balance is fetched again each time the user returns to
        // the screen.
        if (isPass) {
            getBlance();
        }
    }

    private void getBlance() {
        UserApi2.getInstance(this).getMyWallet(new ApiCallback() {

            @Override
            public void onSuccess(ResponseBean responseBean) {
                UserMoneyRps rps = JsonUtil.fromJson3(responseBean.getData(), UserMoneyRps.class);
                // An unparseable response leaves the previously shown balance in place.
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
                // Shows the server's failure message and keeps whatever value was displayed
                // before.
                showToast(responseBean.getMsg());
            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {

            }
        });


    }

    private void updateView(UserMoneyRps rps) {
        // The balance is formatted to two decimal places and inserted into the R.string.element
        // format string.
        tv_blance.setText(getString(R.string.element, AppUtil.formatTwoDecimals(rps.Balance)));
    }
}
