/*
 * Shows a wallet summary with three tappable rows, for red envelopes, gold and balance, and each
 * row opens its own detail screen. The three totals come from one getMyWallet request. That
 * request is issued by refresh(), and by onResume() when the inherited isPass and isInitData flags
 * are both set. A progress message is shown in onPreExecute and closed in onFinished. A parsed
 * response fills the three count views, and a failure shows the server's message as a toast.
 */
package com.dradera.mobile.IKjkbx.act;

import android.view.View;
import android.widget.LinearLayout;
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

/**
 * 我的钱包：红包、金币、余额入口
 */
public class ACT_MyHzMoney extends BaseActivity implements View.OnClickListener, MarkedView {

    @ViewInject(value = R.id.ll_wallet)
    LinearLayout ll_wallet;

    @ViewInject(value = R.id.tv_wallet_count)
    TextView tv_wallet_count;

    @ViewInject(value = R.id.ll_golden)
    LinearLayout ll_golden;

    @ViewInject(value = R.id.tv_golden_count)
    TextView tv_golden_count;

    @ViewInject(value = R.id.ll_blance)
    LinearLayout ll_blance;

    @ViewInject(value = R.id.tv_blance_count)
    TextView tv_blance_count;

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_hz_money;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.hz_wallet, null);

        // The activity is the one listener for all three rows, so onClick tells them apart by view
        // id; an id outside the three cases does nothing.
        ll_wallet.setOnClickListener(this);
        ll_golden.setOnClickListener(this);
        ll_blance.setOnClickListener(this);
    }

    @Override
    protected void refresh() {
        // Each refresh requests the wallet totals again, after the base class has done its own
        // refresh work.
        super.refresh();
        getAllMoney();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both inherited flags must be set; isInitData is cleared before the request, so later
        // resumes do not reload until something sets it again.
        if (isPass && isInitData) {
            isInitData = false;
            getAllMoney();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_wallet:
                startActivity(ACT_MyHzRedPackage.class, SlideAnim.RIGHT_IN);
                break;
            case R.id.ll_golden:
                startActivity(ACT_MyHzGolden.class, SlideAnim.RIGHT_IN);
                break;
            case R.id.ll_blance:
                startActivity(ACT_MyHzBalance.class, SlideAnim.RIGHT_IN);
                break;
        }
    }

    /**
     * 获取所有钱数
     */
    private void getAllMoney() {
        UserApi2.getInstance(this).getMyWallet(new ApiCallback() {
            @Override
            public void onPreExecute(String message) {
                toShowProgressMsg();
            }

            @Override
            public void onFinished(ResponseBean bean) {
                toCloseProgressMsg();
            }

            @Override
            public void onSuccess(ResponseBean bean) {
                // A null parse result leaves the counts as they were; only a parsed object reaches
                // updateView.
                UserMoneyRps userMoneyRps = JsonUtil.fromJson3(bean.getData(), UserMoneyRps.class);
                if (userMoneyRps != null) {
                    updateView(userMoneyRps);
                }
            }

            @Override
            public void onAsyncParse(ResponseBean bean) {

            }

            @Override
            public void onFailed(ResponseBean bean) {
                // Failure shows the server's message as a toast; the progress message is closed
                // separately in onFinished.
                showToast(bean.getMsg());
            }
        });
    }

    private void updateView(UserMoneyRps userMoneyRps) {
        tv_wallet_count.setText(userMoneyRps.UnusedRedEnvelopeCount);
        tv_golden_count.setText(userMoneyRps.UsableGold);
        // Only the balance passes through AppUtil.formatTwoDecimals; the red-envelope and gold
        // values go to setText as they arrive.
        tv_blance_count.setText(AppUtil.formatTwoDecimals(userMoneyRps.Balance));
    }
}
