/*
 * Shows the user's counselor. On create it records the screen width and requests the adviser data;
 * onAsyncParse parses the JSON into counselorBean, and onSuccess then draws the first entry of its
 * Advisers list. The photo URL, view URL and service days loaded there later feed the share dialog
 * opened from the title bar's share icon. counselorNo and counselorName are passed on when the
 * full comment list is opened. Scrolling fades the title bar from transparent to titleEndColor,
 * and a failed or empty load shows a no-data view that repeats the request when tapped.
 */
package com.dradera.mobile.IKjkbx.act;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.bean.ShareInfo;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.response.CounselorBean;
import com.dradera.mobile.IKjkbx.utils.DateUtils;
import com.dradera.mobile.IKjkbx.widget.Custom_View;
import com.dradera.mobile.IKjkbx.widget.HorizontalProgressBar;
import com.dradera.mobile.IKjkbx.widget.DraderaTitleView;
import com.dradera.mobile.IKjkbx.widget.ObservableScrollView;
import com.dradera.mobile.IKjkbx.widget.ShareDialog;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.image.ImageLoader;
import com.dradera.mobile.core.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class ACT_CounselorDetail extends BaseActivity implements View.OnClickListener {
    @ViewInject(value = R.id.dradera_title_view)
    DraderaTitleView dradera_title_view;
    @ViewInject(value = R.id.iv_counselor_photo)
    ImageView iv_counselor_photo;
    @ViewInject(value = R.id.honor_achive)
    LinearLayout honor_achive;
    @ViewInject(value = R.id.ll_img_container)
    LinearLayout ll_img_container;
    @ViewInject(value = R.id.tv_bind_counselor_name)
    TextView tv_bind_counselor_name;
    @ViewInject(value = R.id.tv_ServiceIdea)
    TextView tv_ServiceIdea;
    @ViewInject(value = R.id.tv_ProfessionalScore)
    TextView tv_ProfessionalScore;
    @ViewInject(value = R.id.tv_ServiceAttitudeScore)
    TextView tv_ServiceAttitudeScore;
    @ViewInject(value = R.id.tv_ResponseSpeedScore)
    TextView tv_ResponseSpeedScore;
    @ViewInject(value = R.id.tv_SynthesizeScore)
    TextView tv_SynthesizeScore;
    @ViewInject(value = R.id.pb_profession)
    HorizontalProgressBar pb_profession;
    @ViewInject(value = R.id.pb_service)
    HorizontalProgressBar pb_service;
    @ViewInject(value = R.id.pb_response)
    HorizontalProgressBar pb_response;
    @ViewInject(value = R.id.lv_comment_counselor)
    ListView lv_comment_counselor;
    @ViewInject(value = R.id.ll_show_all_comments)
    LinearLayout ll_show_all_comments;
    @ViewInject(value = R.id.btn_chat_now)
    Button btn_chat_now;
    @ViewInject(value = R.id.mScrollView)
    ObservableScrollView mScrollView;
    /**
     * Filled by onSuccess and read later by the share dialog; they stay null until a load
     * succeeds.
     */
    String photoUrl;
    String viewUrl;
    String counselor_tel;

    CounselorBean counselorBean;
    int screenWidth;
    /**
     * Copied from counselorBean.ServiceDays on success; it stays 0 until then and is only used in
     * the share text.
     */
    int serviceDays;


    String counselorNo;
    String counselorName;
    /**
     * RGB only, with no alpha byte; the scroll listener ORs the alpha into the top byte each time
     * it fires.
     */
    int titleEndColor = 0xfc4949;


    ShareDialog shareDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.act_counselor_detail;
    }

    @Override
    public void init() {
        setTitleView(dradera_title_view);
        showBackBtn(SlideAnim.RIGHT_OUT);
        addRightImageView(R.drawable.ic_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on the first tap only, so its text, image and link use the
                // values loaded at that moment; later taps reuse the same dialog.
                if (shareDialog == null) {
                    ShareInfo shareInfo = new ShareInfo();
                    shareInfo.setTitle("保险需求评测");
                    shareInfo.setContent("推荐一位专业又靠谱的保险顾问给你，他已经为我服务"+serviceDays+"天啦！");
                    shareInfo.setImageUrl(photoUrl);
                    shareInfo.setClickLink(viewUrl);
                    shareDialog = new ShareDialog(mContext, shareInfo);
                }
                if (!shareDialog.isShowing()) {
                    shareDialog.show();
                }
            }
        });

        // Colour 0 is fully transparent, so the title bar starts see-through over the content
        // until the user scrolls.
        getTitleView().setTitleBackgroundColor(0);
        mScrollView.setScrollViewListener(new ObservableScrollView.OnScrollChangedListener() {
            public void onScrollChanged(ObservableScrollView who, int l, int t, int oldl, int oldt) {
                int scrollY = who.getScrollY();
                // The alpha must fit in one byte, so offsets beyond 255 are clamped: a scroll of
                // 300 gives alpha 255 and a fully opaque 0xFFFC4949.
                if (scrollY > 255) {
                    scrollY = 255;
                }
                // scroll offset becomes the alpha of the title background
                int alpha = scrollY << 24;
                // Example: scrollY 128 gives 0x80000000, and ORing in 0xfc4949 yields 0x80FC4949,
                // a half-opaque bar.
                int color = alpha | titleEndColor;
                getTitleView().setTitleBackgroundColor(color);
            }
        });
        btn_chat_now.setOnClickListener(this);
        ll_show_all_comments.setOnClickListener(this);

    }

    /**
     * Starts empty and is replaced in onSuccess by the adviser's comments, or by their first two.
     */
    List<CounselorBean.CommentsBean> commentsList = new ArrayList<>();

    private void requestCounselorData() {
        UserApi2.getInstance(mContext).getMyAdviser(new ApiCallback() {
            @Override
            public void onPreExecute(String request) {
                toShowProgressMsg();
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                // counselorBean is filled by onAsyncParse, which runs before this callback. A null
                // or empty Advisers list shows the no-data view.
                if (counselorBean != null && counselorBean.Advisers != null && !counselorBean.Advisers.isEmpty()) {
                    hideNoData();
                    // Only the first adviser is shown, even when the list holds several.
                    CounselorBean.AdvisersBean advisersBean = counselorBean.Advisers.get(0);
                    List<CounselorBean.HonorImgsBean> honorImgsBeanList = advisersBean.HonorImgs;
                    counselorName = advisersBean.Name;
                    tv_bind_counselor_name.setText(counselorName);
                    counselorNo = advisersBean.No;
                    if (advisersBean.ServiceIdea != null) {
                        tv_ServiceIdea.setText(advisersBean.ServiceIdea);
                    }
                    // A missing or empty PhotoImgs list leaves the photo unset. The advisersBean null test
                    // comes too late to guard anything, since advisersBean was already used above.
                    if (advisersBean != null && advisersBean.PhotoImgs != null && advisersBean.PhotoImgs.size() > 0) {
                        photoUrl = advisersBean.PhotoImgs.get(0);
                        ImageLoader.getInstance().display(iv_counselor_photo, photoUrl, R.drawable.content_img_normal_640x420_normal, R.drawable.content_img_normal_640x420_normal);
                    }
                    if (honorImgsBeanList != null && honorImgsBeanList.size() > 0) {
                        honor_achive.setVisibility(View.VISIBLE);
                        for (int i = 0; i < honorImgsBeanList.size(); i++) {
                            // Inflated with the container as parent but not attached, so the item
                            // keeps its layout attributes; addView then attaches it with the
                            // fixed-width params below.
                            View itemView = mInflater.inflate(R.layout.item_gallery_images, ll_img_container, false);
                            ImageView honor_img = (ImageView) itemView.findViewById(R.id.iv_honor_img);
                            String imgUrl = honorImgsBeanList.get(i).Img;
                            ImageLoader.getInstance().display(honor_img, imgUrl, R.drawable.ic_company_default, R.drawable.ic_company_default);
                            // Each honor image gets a third of the screen width and the full
                            // container height (-1 is MATCH_PARENT); on a 1080 px screen each item
                            // is 360 px wide.
                            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(screenWidth / 3, -1);
                            ll_img_container.addView(itemView, param);
                        }
                    } else {
                        honor_achive.setVisibility(View.GONE);
                    }
                    serviceDays = counselorBean.ServiceDays;
                    viewUrl = advisersBean.ViewUrl;
                    counselor_tel = advisersBean.Tel;


                    if (advisersBean.Comments != null) {
                        commentsList = advisersBean.Comments;

                        // With two or more comments, only the first two are listed and the "show
                        // all" link appears, even when there are exactly two; with zero or one
                        // comment the link is hidden but still takes its space.
                        if (commentsList.size() >= 2) {

                            // subList returns a view backed by advisersBean.Comments, not a
                            // separate copy.
                            commentsList = advisersBean.Comments.subList(0, 2);
                            ll_show_all_comments.setVisibility(View.VISIBLE);
                        } else {

                            ll_show_all_comments.setVisibility(View.INVISIBLE);
                        }

                    } else {
                        ll_show_all_comments.setVisibility(View.INVISIBLE);
                    }
                    // A new adapter is created on every successful load, so a refresh replaces the
                    // shown comments instead of appending to them.
                    lv_comment_counselor.setAdapter(new CommonAdapter<CounselorBean.CommentsBean>(mContext, R.layout.item_comment_counselor, commentsList) {
                        @Override
                        protected void convert(ViewHolder holder, CounselorBean.CommentsBean item) {
                            holder.setText(R.id.tv_username, item.UserName);
                            holder.setText(R.id.tv_comment_content, item.Comment);
                            holder.setText(R.id.tv_comment_time, DateUtils.formatDate(item.CreateDate));
                        }
                    });
                    setCounselorScore(advisersBean);

                } else {
                    showNoDataView();
                }
            }

            @Override
            public void onFailed(ResponseBean responseBean) {
                showToast(responseBean.getMsg());
                showNoDataView();
            }

            @Override
            public void onFinished(ResponseBean responseBean) {
                toCloseProgressMsg();
            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {
                // Runs before onSuccess and stores the parsed result in the field that onSuccess
                // reads; if parsing yields null, onSuccess falls through to the no-data view.
                counselorBean = JsonUtil.fromJson3(responseBean.getData(), CounselorBean.class);

            }
        });
    }

    /**
     * Scores are shown as raw floats, so 4 prints as "4.0". Only the first three scores have
     * progress bars; the synthesized score is text only.
     */
    private void setCounselorScore(CounselorBean.AdvisersBean advisersBean) {
        float ProfessionalScore = advisersBean.ProfessionalScore;
        float ServiceAttitudeScore = advisersBean.ServiceAttitudeScore;
        float ResponseSpeedScore = advisersBean.ResponseSpeedScore;
        float SynthesizeScore = advisersBean.SynthesizeScore;

        tv_ProfessionalScore.setText(ProfessionalScore + "");
        tv_ServiceAttitudeScore.setText(ServiceAttitudeScore + "");
        tv_ResponseSpeedScore.setText(ResponseSpeedScore + "");
        tv_SynthesizeScore.setText(SynthesizeScore + "");

        // Maps a 0–5 score onto 0–100 progress: 4.5 gives 90 and 5 gives 100. The fraction is
        // dropped by the int cast, so 3.33 gives 66.
        pb_profession.setProgress((int) (ProfessionalScore * 100 / 5));
        pb_service.setProgress((int) (ServiceAttitudeScore * 100 / 5));
        pb_response.setProgress((int) (ResponseSpeedScore * 100 / 5));
    }

    /**
     * Sets the bar width in proportion to the score, out of a quarter of the screen width. For
     * example, a score of 2.5 on a 1080 px screen gives 2.5 / 5 × 270 = 135 px.
     */
    private void setLayoutParams(HorizontalProgressBar progressBar, float param) {
        ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
        int widthEveryScore = screenWidth / 4;
        float topPara = param;
        float downPara = (float) 5;
        int width = (int) ((topPara / downPara) * widthEveryScore);
        layoutParams.width = width;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_chat_now:
                finish(SlideAnim.RIGHT_OUT);
                break;
            case R.id.ll_show_all_comments:
                // These extra keys are the same ones the counselor screens read back with
                // getStringExtra.
                putExtra("counselor_NO", counselorNo);
                putExtra("counselor_name", counselorName);
                startActivity(ACT_CounselorComment.class, SlideAnim.RIGHT_IN);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this call comes ahead
        // of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Stored before the request starts, so the honor image widths in onSuccess can be derived
        // from it.
        screenWidth = displayMetrics.widthPixels;
        requestCounselorData();
    }

    @Override
    protected void refresh() {
        super.refresh();
        // Reloads everything through the same request as onCreate.
        requestCounselorData();

    }

    //无数据view
    public void showNoDataView() {
        Custom_View customView = null;
        // A new error view is built only when none is shown yet; otherwise customView stays null
        // and null is passed to showNoData.
        if (!hasNoDataView()) {
            customView = new Custom_View(mContext);
            customView.setImage(R.drawable.ic_no_data);
            customView.setTextViewText(R.string.loading_error);
            customView.setTextViewVisible(true);
            customView.setImageVisible(true);
            customView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the error view repeats the request. onSuccess hides the no-data view
                    // again once data arrives.
                    requestCounselorData();
                }
            });

        }
        showNoData(customView);
    }


}
