/*
 * Shows which policies cover one family member. init reads a FamilyMemberBean from the intent,
 * builds a header with the member's name and either an evaluation score or an evaluation entry,
 * then requests order and policy counts for that member's name. When the request finishes,
 * updataTab labels two tabs with the counts and the current tab's fragment is shown. Each tab
 * holds an FMT_WhoseGuaranteeNew built by FragmentFactory from the tab index and the static
 * searchKeyword, so init must set searchKeyword before any fragment is created. onClickFragment
 * adds each fragment once, tagged by its index, and afterwards only hides and shows them.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.bean.AppOrderInsureNumDetail;
import com.dradera.mobile.IKjkbx.fmt.FMT_WhoseGuaranteeNew;
import com.dradera.mobile.IKjkbx.net.UserApi;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.request.AppInsureNumQuery;
import com.dradera.mobile.IKjkbx.response.FamilyMemberBean;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.PagerSlidingTabStrip;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.utils.AppUtil;
import com.dradera.mobile.core.utils.JsonUtil;

import java.util.Arrays;

/**
 * 谁在保障
 *
 */
public class ACT_WhoseGuaranteeNew extends BaseActivity {

    @ViewInject(R.id.tab_strip_1)
    PagerSlidingTabStrip tab_strip_1;
    @ViewInject(R.id.ll_head_view)
    LinearLayout ll_head_view;

    int curTabIndex = 0;//当前选中tab的index

    LinearLayout llayout_head_whose_guarantee_name, llayout_head_whose_guarantee_grade;
    TextView tv_head_whose_guarantee_name, tv_head_whose_guarantee_count, tv_head_whose_guarantee_grade, tv_head_whose_guarantee_to_test;
    FamilyMemberBean familyBean;

    long userId;
    /**
     * Static so the static FragmentFactory can pass it to new fragments; it holds the member name
     * from the last init and is shared by every instance of this activity.
     */
    static String searchKeyword;

    private FragmentManager fragmentManager;

    @Override
    protected int getLayoutId() {
        return R.layout.act_whose_guarantee_new;
    }

    @Override
    public void init() {
        getTitleView().setTitleBackgroundColor(getResources().getColor(R.color.app_blue_new));
        showBackBtn(SlideAnim.RIGHT_OUT).setImageResource(R.drawable.ic_title_back2);
        // Without this extra the screen keeps only its title bar and back button: no header, no
        // count request and no tabs.
        familyBean = (FamilyMemberBean) getIntent().getSerializableExtra("intent_data");
        userId = UserSession.getInstance(mContext).getUserId();
        if (familyBean != null) {
            TextView tvLeft = (TextView) addLeftTextView(getString(R.string.whose_guarantee, familyBean.CName), null);
            tvLeft.setTextColor(getResources().getColor(R.color.app_white));

            searchKeyword = familyBean.CName;//搜索关键字，搜索目标成员名

            View head = mInflater.inflate(R.layout.head_whose_guarantee, null);
            tv_head_whose_guarantee_name = (TextView) head.findViewById(R.id.tv_head_whose_guarantee_name);
            tv_head_whose_guarantee_count = (TextView) head.findViewById(R.id.tv_head_whose_guarantee_count);
            tv_head_whose_guarantee_grade = (TextView) head.findViewById(R.id.tv_head_whose_guarantee_grade);
            llayout_head_whose_guarantee_name = (LinearLayout) head.findViewById(R.id.llayout_head_whose_guarantee_name);
            llayout_head_whose_guarantee_grade = (LinearLayout) head.findViewById(R.id.llayout_head_whose_guarantee_grade);
            tv_head_whose_guarantee_to_test = (TextView) head.findViewById(R.id.tv_head_whose_guarantee_to_test);
            initHeadView();
            // Clears the container first so only the freshly inflated header is shown.
            ll_head_view.removeAllViews();
            ll_head_view.addView(head);
            // Tabs and the first fragment appear only after this request reports back in
            // onFinished.
            getOrderAndInsuranceCount(searchKeyword, userId);
        }
    }

    /**
     * Filled by onSuccess and read again in onFinished to choose between real counts and zeros.
     */
    AppOrderInsureNumDetail mAppOrderInsureNumDetail;

    /**
     * 头部试图
     */
    public void initHeadView() {
        //试算已完成
        if (familyBean.IsEvaluate && familyBean.IsEvaluateCompleted) {
            // Score view only when an evaluation exists and is completed; tapping the score opens
            // ACT_GuaranteeGrade with the same member bean.
            llayout_head_whose_guarantee_grade.setVisibility(View.VISIBLE);
            tv_head_whose_guarantee_to_test.setVisibility(View.GONE);

            tv_head_whose_guarantee_grade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    putExtra("intent_data", familyBean);
                    startActivity(ACT_GuaranteeGrade.class, SlideAnim.RIGHT_IN);
                }
            });
        } else {//未进行试算或试算未完成
            // Covers two cases. If no evaluation exists, the button keeps its layout text. If an
            // evaluation was started but not completed, the text becomes "continue evaluation".
            // Both open the same evaluation page.
            llayout_head_whose_guarantee_grade.setVisibility(View.GONE);
            tv_head_whose_guarantee_to_test.setVisibility(View.VISIBLE);
            if (familyBean.IsEvaluate && !familyBean.IsEvaluateCompleted) {
                tv_head_whose_guarantee_to_test.setText(R.string.continue_evaluation);
            }

            tv_head_whose_guarantee_to_test.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toEvaluatePage(getString(R.string.guarantee_test), familyBean.EvaluateUrl, familyBean.Id);
                }
            });

        }
        tv_head_whose_guarantee_name.setText(familyBean.CName);
        tv_head_whose_guarantee_count.setText(getString(R.string.complete_info));
        // Concatenating with "" turns the score into text; setText with a bare int would be read
        // as a string resource id.
        tv_head_whose_guarantee_grade.setText(familyBean.EvaluateScore + "");

        llayout_head_whose_guarantee_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                putExtra("intent_data", familyBean);
                startActivity(ACT_MyContactsDetail.class, SlideAnim.RIGHT_IN);
            }
        });
    }

    private void toEvaluatePage(String name, String url, int accountId) {
        // Broadcasts a contact refresh before leaving, so listeners can reload member data that
        // the evaluation may change.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("action_contact_refresh"));//刷新
        // The URL is built from a format resource with the member's evaluation URL, the
        // URL-encoded session token and the member id, in that order.
        String params = getString(R.string.guarantee_test_url, url, AppUtil.urlEncode(UserSession.getInstance(mContext).getToken()), accountId);
        ACT_EvaluateWebView.startHere(this, name, params, true);
    }

    /**
     * 获取订单数量列表，根据关键字搜索
     */
    void getOrderAndInsuranceCount(String keyWord, long userId) {
        AppInsureNumQuery request = new AppInsureNumQuery(mContext);
        request.userId = userId;
        // Searches by insured person's name, so the counts cover policies where this member is the
        // insured.
        request.keyType = AppInsureNumQuery.KEY_TYPE_INSUREDPERSONNAME;
        request.keyWord = keyWord;
        UserApi.getInstance(mContext).getOrderInsureNumDetail(new ApiCallback() {
            @Override
            public void onPreExecute(String msg) {
                toShowProgressMsg();
            }

            @Override
            public void onAsyncParse(ResponseBean bean) {

            }

            @Override
            public void onSuccess(ResponseBean bean) {
                // Only the payload is parsed; if parsing yields null, the tabs are left for
                // onFinished to fill.
                mAppOrderInsureNumDetail = JsonUtil.fromJson3(bean.getData(), AppOrderInsureNumDetail.class);
                if (mAppOrderInsureNumDetail != null) {
                    updataTab(mAppOrderInsureNumDetail.guarantingNum, mAppOrderInsureNumDetail.paySuccessNum);
                }
            }

            @Override
            public void onFailed(ResponseBean bean) {
                showToast(bean.getMsg());
            }

            @Override
            public void onFinished(ResponseBean bean) {
                // Runs after success or failure. Without parsed detail both tabs show zero counts,
                // e.g. "0" in each label. The tab at curTabIndex (0 on first load) is then shown
                // and highlighted.
                toCloseProgressMsg();
                if (mAppOrderInsureNumDetail != null) {
                    updataTab(mAppOrderInsureNumDetail.guarantingNum, mAppOrderInsureNumDetail.paySuccessNum);
                } else {
                    updataTab(0, 0);
                }
                performClickTab(curTabIndex);
                tab_strip_1.selectTab(curTabIndex);
            }
        }, request);
    }

    /**
     * 设置Tab数据
     */
    private void updataTab(int count1, int count2) {
        // Exactly two tabs. The first label is formatted with count1 (guarantingNum) and the
        // second with count2 (paySuccessNum).
        CharSequence[] list = new CharSequence[2];
        list[0] = getString(R.string.guarantee_tab_1, count1);
        list[1] = getString(R.string.guarantee_tab_2, count2);
        tab_strip_1.setListData(Arrays.asList(list));
        // The listener is replaced on every call. A tab change swaps the fragment first, which
        // updates curTabIndex, then highlights the strip.
        tab_strip_1.setOnPagerChange(new PagerSlidingTabStrip.OnPagerChangeListener() {
            @Override
            public void onPagerChange(int position) {
                performClickTab(position);
                tab_strip_1.selectTab(position);
            }

            @Override
            public int getCurrentPosition() {
                // Reports the index last set by onClickFragment, so the strip stays in step with
                // the visible fragment.
                return curTabIndex;
            }
        });

    }


    /**
     * 桥接fragment类
     */
    public static class FragmentFactory {
        /**
         * Every index yields the same fragment class. Only the "intent_data" tab index and the
         * "name_search_order" keyword differ, and the fragment reads both from its arguments.
         */
        public static Fragment getInstanceByIndex(int index) {
            Fragment fragment;
            Bundle bundle = new Bundle();
            fragment = new FMT_WhoseGuaranteeNew();
            bundle.putInt("intent_data", index);//页面参数，tab序号
            bundle.putString("name_search_order", searchKeyword);//搜索保单关键字
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * Fragments are tagged with their tab index as a string, e.g. tab 1 uses tag "1".
     */
    public Fragment getFragmentByTag(int tag) {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        return fragmentManager.findFragmentByTag(tag + "");
    }


    public void onClickFragment(int checkedId) {

        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        // At most one transaction is committed per call. Selecting the tab that is already current
        // with its fragment present commits nothing.
        FragmentTransaction ft = fragmentManager.beginTransaction();

        Fragment fragmentNow = getFragmentByTag(checkedId);
        Fragment fragmentLast = getFragmentByTag(curTabIndex);

        // This tab's fragment already exists: hide the previous one and show it, with visibility
        // hints set so each fragment knows whether it is on screen.
        if (fragmentNow != null) {
            if (curTabIndex != checkedId) {
                if (fragmentLast != null) {
                    ft.hide(fragmentLast);
                    fragmentLast.setUserVisibleHint(false);
                }
                ft.show(fragmentNow);
                fragmentNow.setUserVisibleHint(true);
                ft.commitAllowingStateLoss();
            }
        } else {
            // First visit to this tab. On the very first load checkedId and curTabIndex are both
            // 0, so fragmentLast is null too and nothing is hidden.
            if (fragmentLast != null) {
                ft.hide(fragmentLast);
            }

            fragmentNow = FragmentFactory.getInstanceByIndex(checkedId);

            // The tag added here is what getFragmentByTag finds on later visits, so each tab's
            // fragment is created only once.
            ft.add(R.id.llayout_guarantee_order, fragmentNow, checkedId + "");
            ft.commitAllowingStateLoss();//提交
        }

        // Updated after the transaction so that fragmentLast above was looked up with the previous
        // index.
        curTabIndex = checkedId;
    }

    void performClickTab(int checkId) {
        onClickFragment(checkId);
    }

}
