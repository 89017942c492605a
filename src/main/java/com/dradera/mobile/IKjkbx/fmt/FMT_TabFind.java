/*
 * Shows the discovery tab: five fixed entry rows inflated into find_content, whose names,
 * descriptions and icons are overwritten from a link list the server supplies. getFindLinks
 * fetches that list from initTitle, on every onResume and on every unhide, stores it in
 * findLinksRps and calls UpdateDynamicTitle to apply it to the views looked up in initTitle.
 * onClick reads the same findLinksRps, picks each entry's logged-in or logged-out link from the
 * current session, and opens it in ACT_WebView.
 */
package com.dradera.mobile.IKjkbx.fmt;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.act.ACT_WebView;
import com.dradera.mobile.IKjkbx.base.BaseFragment;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.response.FindLinksRps;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.DraderaTitleView;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.image.ImageLoader;
import com.dradera.mobile.core.utils.JsonUtil;

public class FMT_TabFind extends BaseFragment implements View.OnClickListener {
    @ViewInject(id = R.id.find_title_view)
    DraderaTitleView find_title_view;
    @ViewInject(id = R.id.find_content)
    FrameLayout find_content;


    /**
     * Icon views of the five rows; ImageLoader fills them only when the response gives an icon
     * URL.
     */
    ImageView iv_head_find_tab_customservice, iv_head_find_tab_evaluation, iv_head_find_tab_customization, iv_head_find_tab_choiceness, iv_head_find_tab_aboutus;

    /**
     * These keep their layout text until a non-empty name or description arrives for their
     * section.
     */
    TextView tv_find_tab_customservice_name, tv_find_tab_customservice_desc, tv_find_tab_evaluation_name, tv_find_tab_evaluation_desc, tv_find_tab_customization_name,
            tv_find_tab_customization_desc, tv_find_tab_choiceness_name, tv_find_tab_choiceness_desc, tv_find_tab_aboutus_name, tv_find_tab_aboutus_desc;//名称、描述

    /**
     * Clickable containers of the five rows, each routed to onClick; the response can hide or show
     * only the customer-service row.
     */
    RelativeLayout rlayout_head_find_tab_customservice, rlayout_head_find_tab_evaluation, rlayout_head_find_tab_customization, rlayout_head_find_tab_choiceness, rlayout_head_find_tab_aboutus;


    /**
     * Latest parsed link list, replaced on every successful response (a null parse included) and
     * read by both UpdateDynamicTitle and onClick; it stays null until the first success, and
     * until then every row tap does nothing.
     */
    FindLinksRps findLinksRps;

    View HeadView;//头布局

    @Override
    protected int getLayoutId() {
        return R.layout.fmt_tab_find;
    }

    @Override
    public void initTitle() {
        setTitleView(find_title_view);
        addMiddleTextView(R.string.tab_find, null);
        // With a non-null root, View.inflate attaches the layout to find_content and returns that
        // root, so HeadView is find_content itself and the lookups below search its whole subtree.
        HeadView = View.inflate(getActivity(), R.layout.head_find_tab, find_content);
        rlayout_head_find_tab_customservice = (RelativeLayout) HeadView.findViewById(R.id.rlayout_head_find_tab_customservice);
        rlayout_head_find_tab_evaluation = (RelativeLayout) HeadView.findViewById(R.id.rlayout_head_find_tab_evaluation);
        rlayout_head_find_tab_customization = (RelativeLayout) HeadView.findViewById(R.id.rlayout_head_find_tab_customization);
        rlayout_head_find_tab_choiceness = (RelativeLayout) HeadView.findViewById(R.id.rlayout_head_find_tab_choiceness);
        rlayout_head_find_tab_aboutus = (RelativeLayout) HeadView.findViewById(R.id.rlayout_head_find_tab_aboutus);
        // All five rows share this fragment as their listener, and onClick tells them apart by
        // view id.
        rlayout_head_find_tab_customservice.setOnClickListener(this);
        rlayout_head_find_tab_evaluation.setOnClickListener(this);
        rlayout_head_find_tab_customization.setOnClickListener(this);
        rlayout_head_find_tab_choiceness.setOnClickListener(this);
        rlayout_head_find_tab_aboutus.setOnClickListener(this);

        iv_head_find_tab_customservice = (ImageView) rlayout_head_find_tab_customservice.findViewById(R.id.iv_head_find_tab_customservice);
        tv_find_tab_customservice_name = (TextView) rlayout_head_find_tab_customservice.findViewById(R.id.tv_find_tab_customservice_name);
        tv_find_tab_customservice_desc = (TextView) rlayout_head_find_tab_customservice.findViewById(R.id.tv_find_tab_customservice_desc);

        iv_head_find_tab_evaluation = (ImageView) rlayout_head_find_tab_evaluation.findViewById(R.id.iv_head_find_tab_evaluation);
        tv_find_tab_evaluation_name = (TextView) rlayout_head_find_tab_evaluation.findViewById(R.id.tv_find_tab_evaluation_name);
        tv_find_tab_evaluation_desc = (TextView) rlayout_head_find_tab_evaluation.findViewById(R.id.tv_find_tab_evaluation_desc);

        iv_head_find_tab_customization = (ImageView) rlayout_head_find_tab_customization.findViewById(R.id.iv_head_find_tab_customization);
        tv_find_tab_customization_name = (TextView) rlayout_head_find_tab_customization.findViewById(R.id.tv_find_tab_customization_name);
        tv_find_tab_customization_desc = (TextView) rlayout_head_find_tab_customization.findViewById(R.id.tv_find_tab_customization_desc);

        iv_head_find_tab_choiceness = (ImageView) rlayout_head_find_tab_choiceness.findViewById(R.id.iv_head_find_tab_choiceness);
        tv_find_tab_choiceness_name = (TextView) rlayout_head_find_tab_choiceness.findViewById(R.id.tv_find_tab_choiceness_name);
        tv_find_tab_choiceness_desc = (TextView) rlayout_head_find_tab_choiceness.findViewById(R.id.tv_find_tab_choiceness_desc);

        iv_head_find_tab_aboutus = (ImageView) rlayout_head_find_tab_aboutus.findViewById(R.id.iv_head_find_tab_aboutus);
        tv_find_tab_aboutus_name = (TextView) rlayout_head_find_tab_aboutus.findViewById(R.id.tv_find_tab_aboutus_name);
        tv_find_tab_aboutus_desc = (TextView) rlayout_head_find_tab_aboutus.findViewById(R.id.tv_find_tab_aboutus_desc);

        // First fetch; onResume fetches too, so the first display can send two requests, and
        // whichever success arrives last decides findLinksRps.
        getFindLinks();
    }

    @Override
    public boolean isCopyParentTitle() {
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fetches again only when the tab becomes visible, so switching back to it picks up
        // changed links.
        if (!isHidden()) {
            getFindLinks();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume fetches again, including a return from a web page this fragment opened.
        getFindLinks();
    }


    /**
     * 更新动态标题(名称、描述)
     */
    public void UpdateDynamicTitle() {
        // Nothing can be applied before the first parsed response.
        if (findLinksRps == null) {
            return;
        } else {
            // Only the customer-service row is hidden when its section is missing; the other four
            // rows keep their visibility and their previous text.
            if (findLinksRps.onlineService != null) {
                rlayout_head_find_tab_customservice.setVisibility(View.VISIBLE);
                // Empty or missing fields are skipped, so the row keeps what it showed before; for
                // example, an onlineService with a name but an empty desc updates the name and
                // leaves the old description.
                if (!TextUtils.isEmpty(findLinksRps.onlineService.name)) {
                    tv_find_tab_customservice_name.setText(findLinksRps.onlineService.name);
                }
                if (!TextUtils.isEmpty(findLinksRps.onlineService.desc)) {
                    tv_find_tab_customservice_desc.setText(findLinksRps.onlineService.desc);
                }
                if (!TextUtils.isEmpty(findLinksRps.onlineService.icon)) {
                    // The image is requested through the shared ImageLoader only when a URL is
                    // present; otherwise the image already in the view stays.
                    ImageLoader.getInstance().displayImage(findLinksRps.onlineService.icon, iv_head_find_tab_customservice);
                }
            } else {
                rlayout_head_find_tab_customservice.setVisibility(View.GONE);
            }

            // The next four sections follow the same field-by-field rule for their own rows, each
            // behind its own null check.
            if (findLinksRps.riskEvaluation != null) {
                if (!TextUtils.isEmpty(findLinksRps.riskEvaluation.name)) {
                    tv_find_tab_evaluation_name.setText(findLinksRps.riskEvaluation.name);
                }
                if (!TextUtils.isEmpty(findLinksRps.riskEvaluation.desc)) {
                    tv_find_tab_evaluation_desc.setText(findLinksRps.riskEvaluation.desc);
                }
                if (!TextUtils.isEmpty(findLinksRps.riskEvaluation.icon)) {
                    ImageLoader.getInstance().displayImage(findLinksRps.riskEvaluation.icon, iv_head_find_tab_evaluation);
                }
            }

            if (findLinksRps.customizedPlan != null) {
                if (!TextUtils.isEmpty(findLinksRps.customizedPlan.name)) {
                    tv_find_tab_customization_name.setText(findLinksRps.customizedPlan.name);
                }
                if (!TextUtils.isEmpty(findLinksRps.customizedPlan.desc)) {
                    tv_find_tab_customization_desc.setText(findLinksRps.customizedPlan.desc);
                }
                if (!TextUtils.isEmpty(findLinksRps.customizedPlan.icon)) {
                    ImageLoader.getInstance().displayImage(findLinksRps.customizedPlan.icon, iv_head_find_tab_customization);
                }
            }

            if (findLinksRps.moreInsurance != null) {
                if (!TextUtils.isEmpty(findLinksRps.moreInsurance.name)) {
                    tv_find_tab_choiceness_name.setText(findLinksRps.moreInsurance.name);
                }
                if (!TextUtils.isEmpty(findLinksRps.moreInsurance.desc)) {
                    tv_find_tab_choiceness_desc.setText(findLinksRps.moreInsurance.desc);
                }
                if (!TextUtils.isEmpty(findLinksRps.moreInsurance.icon)) {
                    ImageLoader.getInstance().displayImage(findLinksRps.moreInsurance.icon, iv_head_find_tab_choiceness);
                }
            }

            if (findLinksRps.aboutUs != null) {
                if (!TextUtils.isEmpty(findLinksRps.aboutUs.name)) {
                    tv_find_tab_aboutus_name.setText(findLinksRps.aboutUs.name);
                }
                if (!TextUtils.isEmpty(findLinksRps.aboutUs.desc)) {
                    tv_find_tab_aboutus_desc.setText(findLinksRps.aboutUs.desc);
                }
                if (!TextUtils.isEmpty(findLinksRps.aboutUs.icon)) {
                    ImageLoader.getInstance().displayImage(findLinksRps.aboutUs.icon, iv_head_find_tab_aboutus);
                }
            }

        }
    }


    public void getFindLinks() {
        // A new callback object is made for each call, and only onSuccess does any work, so a
        // failed request leaves the previous findLinksRps and the views unchanged.
        UserApi2.getInstance(mContext).getDiscoveryLinks(new ApiCallback() {
            @Override
            public void onPreExecute(String taskKey) {

            }

            @Override
            public void onAsyncParse(ResponseBean entity) {

            }

            @Override
            public void onSuccess(ResponseBean entity) {
                // The value is assigned before the null check, so a response whose data does not
                // parse clears earlier links and disables row taps while the rows keep their old
                // text.
                findLinksRps = JsonUtil.fromJson3(entity.getData(), FindLinksRps.class);
                if (findLinksRps != null) {
                    UpdateDynamicTitle();
                }
            }

            @Override
            public void onFailed(ResponseBean entity) {

            }

            @Override
            public void onFinished(ResponseBean entity) {

            }
        });
    }

    /**
     * Taps before the first successful response, or on a section the server left out, do nothing.
     */
    @Override
    public void onClick(View v) {
        String url = null;
        // Each case takes a link from the matching section of findLinksRps: the logged-out link
        // for a guest and the logged-in link otherwise; if that link is null nothing opens, and
        // there is no fallback to the other link.
        switch (v.getId()) {
            case R.id.rlayout_head_find_tab_customservice:
                url = null;
                if (findLinksRps != null && findLinksRps.onlineService != null) {
                    // Session state is read at tap time, so a login after the last fetch already
                    // switches to the logged-in link.
                    if (UserSession.getInstance(mContext).isLoggedOut()) {
                        url = findLinksRps.onlineService.notLoginLink;
                    } else {
                        url = findLinksRps.onlineService.loginLink;
                    }
                }
                if (url != null) {
                    // Customer service is the only entry opened with a fixed page title; the other
                    // entries pass null for the title.
                    ACT_WebView.startHere(this, "在线客服", url, true);
                }
                break;
            case R.id.rlayout_head_find_tab_evaluation:
                url = null;
                if (findLinksRps != null && findLinksRps.riskEvaluation != null) {
                    if (UserSession.getInstance(mContext).isLoggedOut()) {
                        url = findLinksRps.riskEvaluation.notLoginLink;
                    } else {
                        url =findLinksRps.riskEvaluation.loginLink;
                    }
                }
                if (url != null) {
                    ACT_WebView.startHere(this, null, url,  true);
                }
                break;
            case R.id.rlayout_head_find_tab_customization:
                url = null;
                if (findLinksRps != null && findLinksRps.customizedPlan != null) {
                    if (UserSession.getInstance(mContext).isLoggedOut()) {
                        url = findLinksRps.customizedPlan.notLoginLink;
                    } else {
                        url = findLinksRps.customizedPlan.loginLink;
                    }
                }
                if (url != null) {
                    ACT_WebView.startHere(this, null, url,  true);
                }
                break;
            case R.id.rlayout_head_find_tab_choiceness:
                url = null;
                if (findLinksRps != null && findLinksRps.moreInsurance != null) {
                    if (UserSession.getInstance(mContext).isLoggedOut()) {
                        url = findLinksRps.moreInsurance.notLoginLink;
                    } else {
                        url = findLinksRps.moreInsurance.loginLink;
                    }
                }
                if (url != null) {
                    ACT_WebView.startHere(this, null, url + "2",  true);
                }
                break;
            case R.id.rlayout_head_find_tab_aboutus:
                url = null;
                if (findLinksRps != null && findLinksRps.aboutUs != null) {
                    if (UserSession.getInstance(mContext).isLoggedOut()) {
                        url = findLinksRps.aboutUs.notLoginLink;
                    } else {
                        url = findLinksRps.aboutUs.loginLink;
                    }
                }
                if (url != null) {
                    ACT_WebView.startHere(this, null, url,  true);
                }
                break;
            default:
                break;
        }
    }
}
