/*
 * Shows the bottom action bar of a product detail screen, with chat rows, a reservation row and a
 * buy row. initTitle reads the ProductDetail and PlanDto from the arguments, sets the reservation
 * and buy rows from the buy type and product status, wires the clicks, and then asks the server
 * for the user's adviser. Only that asynchronous callback fills the adviser field, and it then
 * chooses between the generic chat row and the adviser chat row. Buy taps are handed to whatever
 * listener was passed to setmBottomListener.
 */
package com.dradera.mobile.IKjkbx.fmt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.act.ACT_WebView;
import com.dradera.mobile.IKjkbx.base.BaseFragment;
import com.dradera.mobile.IKjkbx.bean.detail.PlanDto;
import com.dradera.mobile.IKjkbx.bean.detail.ProductDetail;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.response.MyAdviserSimple;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import de.hdodenhof.circleimageview.CircleImageView;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.image.ImageLoader;
import com.dradera.mobile.core.utils.AppUtil;
import com.dradera.mobile.core.utils.JsonUtil;

public class FMT_BottomBar extends BaseFragment implements View.OnClickListener {

    @ViewInject(value = R.id.ll_chat)
    LinearLayout ll_chat; // 在线咨询去聊天

    @ViewInject(value = R.id.ll_counselor_online)
    LinearLayout ll_counselor_online; // 与保险顾问 进行聊天

    @ViewInject(value = R.id.ll_reservation)
    LinearLayout ll_reservation; // 预约保险顾问

    @ViewInject(value = R.id.ll_buy_now)
    LinearLayout ll_buy_now;

    @ViewInject(value = R.id.tv_buy_now)
    TextView tv_buy_now;

    @ViewInject(value = R.id.tv_pro_remove_from_shelves)
    TextView tv_pro_remove_from_shelves;

    @ViewInject(value = R.id.fl_chat)
    FrameLayout fl_chat; // 在线聊天外框布局

    @ViewInject(value = R.id.civ_counselor_image)
    CircleImageView civ_counselor_image;

    /**
     * Filled from the arguments in initTitle; initView and toChat dereference both, so the
     * arguments must carry "mProductDetail" and "mPlanData".
     */
    ProductDetail mProductDetail;
    PlanDto mPlanData;
    /**
     * Receives buy-row clicks; while it is null, buy taps are ignored.
     */
    View.OnClickListener mBottomListener=null;

    @Override
    public boolean isCopyParentTitle() {
        return false;
    }

    public void setmBottomListener(View.OnClickListener mBottomListener) {
        this.mBottomListener = mBottomListener;
    }
    /**
     * Stays null until the adviser request succeeds with data that parses; onClick checks it
     * before use.
     */
    MyAdviserSimple adviser;

    @Override
    public void initTitle() {
        // getArguments must be non-null here, since the bundle is read without a check.
        Bundle bundle = getArguments();
        mProductDetail = (ProductDetail) bundle.getSerializable("mProductDetail");
        mPlanData = (PlanDto) bundle.getSerializable("mPlanData");
        // 1在线咨询去聊天 2与保险顾问 进行聊天
        initView();
        initListener();
        // Called last because the response arrives later and may override the chat-row visibility
        // set by the layout.
        requestCounselorData();
    }

    private void requestCounselorData() {
        UserApi2.getInstance(mContext).getMyAdviserSimple(new ApiCallback() {
            @Override
            public void onPreExecute(String text) {
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                // A null parse result hides both chat rows, so the bar then offers no chat at all;
                // a failed request leaves the layout defaults.
                adviser = JsonUtil.fromJson3(responseBean.getData(), MyAdviserSimple.class);
                if (adviser != null) {
                    initChatView();
                } else {
                    ll_chat.setVisibility(View.GONE);
                    ll_counselor_online.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(ResponseBean failed) {
            }

            @Override
            public void onFinished(ResponseBean responseBean) {
            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {

            }
        });
    }

    public void initChatView() {
        // Guests always get the generic chat row, even when an adviser is bound; only a logged-in
        // user with a bound adviser sees the adviser row with its photo.
        if (UserSession.getInstance(mContext).isGuest()) {
            ll_chat.setVisibility(View.VISIBLE);
            ll_counselor_online.setVisibility(View.GONE);
        } else if (adviser.IsBind) {
            ll_chat.setVisibility(View.GONE);
            ll_counselor_online.setVisibility(View.VISIBLE);
            String photoUrl = adviser.PhotoImg;
            // The same placeholder is used while loading and on error.
            ImageLoader.getInstance().display(civ_counselor_image, photoUrl, R.drawable.pd_guwen_non, R.drawable.pd_guwen_non);
        } else {
            ll_chat.setVisibility(View.VISIBLE);
            ll_counselor_online.setVisibility(View.GONE);
        }
    }

    public void initListener() {
        ll_chat.setOnClickListener(this);
        ll_counselor_online.setOnClickListener(this);
        ll_reservation.setOnClickListener(this);
        ll_buy_now.setOnClickListener(this);
    }


    public void initView() {
        // The buy type picks the reservation and buy rows: 3 shows only reservation, 13 and 23
        // show both, 1 and 2 show only buy, and any other value keeps the layout defaults.
        switch (mProductDetail.getAppBuyType()) {
            case 1:
                ll_reservation.setVisibility(View.GONE);
                ll_buy_now.setVisibility(View.VISIBLE);
                break;
            case 2:
                ll_reservation.setVisibility(View.GONE);
                ll_buy_now.setVisibility(View.VISIBLE);
                break;
            case 3:
                ll_reservation.setVisibility(View.VISIBLE);
                ll_buy_now.setVisibility(View.GONE);
                break;
            case 13:
                ll_reservation.setVisibility(View.VISIBLE);
                ll_buy_now.setVisibility(View.VISIBLE);
                break;
            case 23:
                ll_reservation.setVisibility(View.VISIBLE);
                ll_buy_now.setVisibility(View.VISIBLE);
                break;
        }

        // Status overrides the buy type. For example, type 3 with status 2 still shows the buy
        // row, but disabled and with the removed colour; any status other than 1, 2 or 3 hides it.
        // Statuses 1 and 3 only restyle the buy row when it is already visible.
        if (mProductDetail.productStatus == 1 || mProductDetail.productStatus == 3) {
            if (ll_buy_now.getVisibility() == View.VISIBLE) {
                tv_buy_now.setTextColor(getResources().getColor(R.color.app_white));
                ll_buy_now.setEnabled(true);
            }
            tv_pro_remove_from_shelves.setVisibility(View.GONE);
        } else if (mProductDetail.productStatus == 2) {
            ll_buy_now.setVisibility(View.VISIBLE);
            tv_buy_now.setTextColor(getResources().getColor(R.color.bg_button_remove_from_shelves));
            tv_pro_remove_from_shelves.setVisibility(View.VISIBLE);
            ll_buy_now.setEnabled(false);
        } else {
            ll_buy_now.setVisibility(View.GONE);
            tv_pro_remove_from_shelves.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fmt_bottom_bar;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_chat:
                // The generic row reuses the adviser's chat URL, and an unbound adviser still
                // supplies it; if the adviser is null, toChat receives null and does nothing.
                toChat(adviser != null ? adviser.ChartUrl : null, "在线客服");
                break;
            case R.id.ll_counselor_online:
                if (adviser != null) {
                    toChat(adviser.ChartUrl, adviser.Name);
                }
                break;
            case R.id.ll_reservation:
                ACT_WebView.startHere(this,getString(R.string.order_counselor),"https://m.brokerage.example/AppointmentByMobile",true);
                break;
            case R.id.ll_buy_now:
                // Buying is delegated to the host through mBottomListener, which receives the
                // tapped view.
                if (mBottomListener != null){
                    mBottomListener.onClick(v);
                }
                break;
        }
    }


    public void toChat(String ChartUrl, String Name) {
        // An empty or null URL makes this a no-op. The parameters are appended with "&", so
        // ChartUrl must already contain a query string.
        if (!TextUtils.isEmpty(ChartUrl)) {
            String referrer = getString(R.string.pro_detail_share_url, mProductDetail.productId, mPlanData.planId);
            // The title joins the product and plan names with no separator; the referrer is built
            // from a string resource with productId and planId, and both are URL-encoded.
            String shareUrl = ChartUrl
                    + "&planId=" + mPlanData.planId
                    + "&title=" + AppUtil.urlEncode(mProductDetail.productName + mPlanData.planName)
                    + "&referrer=" + AppUtil.urlEncode(referrer);

            ACT_WebView.startHere(getJumiActivity(), Name, shareUrl, true);
        }
    }
}
