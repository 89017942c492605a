/*
 * Shows the user's advisor profile from fragment arguments and routes taps to related screens.
 * onActivityCreated records the screen width and then runs initData, which fills the name, avatar,
 * service-day text, scores and progress bars from Bundle keys, and initEvent, which wires the
 * clicks. onClick slides the content panel with a vertical translation animation via the two arrow
 * buttons. It can also open the chat, service record or scoring activity with extras reusing the
 * argument keys, or lazily build and show a share dialog.
 */
package com.dradera.mobile.IKjkbx.fmt;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.act.ACT_CounselorChat;
import com.dradera.mobile.IKjkbx.act.ACT_CounselorScore;
import com.dradera.mobile.IKjkbx.act.ACT_CounselorServiceRecord;
import com.dradera.mobile.IKjkbx.base.BaseFragment;
import com.dradera.mobile.IKjkbx.bean.ShareInfo;
import com.dradera.mobile.IKjkbx.widget.HorizontalProgressBar;
import com.dradera.mobile.IKjkbx.widget.DraderaTitleView;
import com.dradera.mobile.IKjkbx.widget.RoundImageView;
import com.dradera.mobile.IKjkbx.widget.ShareDialog;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.image.ImageLoader;

/**
 * 我的顾问界面
 */
public class FMT_MyCounselor extends BaseFragment implements View.OnClickListener {
    @ViewInject(id = R.id.title_view)
    DraderaTitleView title_view;

    @ViewInject(id = R.id.tv_counselor_name)
    TextView tv_counselor_name;//顾问姓名
    @ViewInject(id = R.id.tv_adviser_name)
    TextView tv_adviser_name;
    @ViewInject(id = R.id.iv_counselor_img)
    RoundImageView iv_counselor_img;//顾问头像
    @ViewInject(id = R.id.tv_scoreForCounselor)
    TextView tv_scoreForCounselor;

    @ViewInject(id = R.id.tv_ProfessionalScore)
    TextView tv_ProfessionalScore;//专业素养评分
    @ViewInject(id = R.id.tv_ServiceAttitudeScore)
    TextView tv_ServiceAttitudeScore;//服务态度评分
    @ViewInject(id = R.id.tv_ResponseSpeedScore)
    TextView tv_ResponseSpeedScore;//响应速度评分
    @ViewInject(id = R.id.tv_SynthesizeScore)
    TextView tv_SynthesizeScore;//综合评分

    @ViewInject(id = R.id.pb_profession)
    HorizontalProgressBar pb_profession;//专业素养reportPB
    @ViewInject(id = R.id.pb_service)
    HorizontalProgressBar pb_service;//服务态度reportPB
    @ViewInject(id = R.id.pb_response)
    HorizontalProgressBar pb_response;//响应速度reportPB

    @ViewInject(id = R.id.tv_ServiceIdea)
    TextView tv_ServiceIdea;//服务理念

    @ViewInject(id = R.id.tv_service_day)
    TextView service_day;//已为客户服务的天数
    @ViewInject(id = R.id.tv_service_day_text)
    TextView service_day_text;//"今天是xxx为您服务的第"

    @ViewInject(id = R.id.rl_arrow_down)
    RelativeLayout rl_arrow_down;
    @ViewInject(id = R.id.rl_arrow_up)
    RelativeLayout rl_arrow_up;
    @ViewInject(id = R.id.ll_chat_counselor)
    LinearLayout ll_chat_counselor;//和顾问聊一聊
    @ViewInject(id = R.id.ll_counselor_service_record)
    LinearLayout service_record;//顾问服务记录
    @ViewInject(id = R.id.ll_counselor_score)
    LinearLayout counselor_score;//顾问评分
    @ViewInject(id = R.id.ll_counselor_content)
    LinearLayout ll_counselor_content;
    @ViewInject(id = R.id.ll_counselor_recommend_to_friends)
    LinearLayout ll_counselor_recommend_to_friends;

    /**
     * Screen width in pixels, set in onActivityCreated; setLayoutParams sizes a bar as a fraction
     * of a quarter of it.
     */
    int screenWidth;
    /**
     * The slide distance for the panel animation, read from a dimension resource in initData.
     */
    float content_height;
    /**
     * Duration in milliseconds for both slide directions.
     */
    long animationDuration = 500;
    int serviceDays;//服务天数
    String chatUrl;//聊天网址
    String viewUrl;
    String counselorName;//顾问名字
    String counselorNo;//顾问编号
    String bindTime;//绑定时间
    String counselorPhotoUrl;//顾问头像地址

    ShareDialog shareDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fmt_mycounselor;
    }

    @Override
    public void initTitle() {

    }

    @Override
    public boolean isCopyParentTitle() {
        return true;
    }

    /**
     * The width is read before initData and initEvent run; both need the injected views and the
     * arguments Bundle.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        initData();
        initEvent();
    }

    /**
     * Missing string keys give null, which string concatenation renders as "null" in the texts
     * below. Missing numeric keys read as 0.
     */
    private void initData() {
        Bundle bundle = getArguments();
        counselorName = bundle.getString("counselor_name");
        counselorNo = bundle.getString("counselor_NO");
        bindTime = bundle.getString("bindTime");
        serviceDays = bundle.getInt("serviceDays");
        counselorPhotoUrl = bundle.getString("photoImage");
        chatUrl = bundle.getString("chatUrl");
        viewUrl = bundle.getString("showCounselorUrl");

        service_day_text.setText("今天是" + counselorName + "为您服务的第");
        // Concatenating with "" turns the int into text; TextView.setText(int) would treat the
        // number as a string resource id.
        service_day.setText(serviceDays + "");

        tv_adviser_name.setText(counselorName);
        tv_scoreForCounselor.setText("为"+counselorName+"评分");
        ImageLoader.getInstance().display(iv_counselor_img, counselorPhotoUrl, R.drawable.content_img_normal_580x360_normal, R.drawable.content_img_normal_580x360_normal);
        float professionScore = bundle.getFloat("professionScore");//专业素养
        float serviceScore = bundle.getFloat("serviceScore");//服务态度
        float responseScore = bundle.getFloat("responseScore");//响应速度
        float synthesizeScore = bundle.getFloat("synthesizeScore");//综合

        tv_counselor_name.setText(counselorName);//顾问姓名
        tv_ProfessionalScore.setText(professionScore + "");//专业素养Score
        tv_ServiceAttitudeScore.setText(serviceScore + "");//服务态度Score
        tv_ResponseSpeedScore.setText(responseScore + "");//响应速度Score
        tv_SynthesizeScore.setText(synthesizeScore + "");//综合Score

        // Maps a score out of 5 to a 0 to 100 progress value; e.g. 4.2 * 100 / 5 = 84.0, cast to
        // 84.
        pb_profession.setProgress((int) (professionScore * 100 / 5));
        pb_service.setProgress((int) (serviceScore * 100 / 5));
        pb_response.setProgress((int) (responseScore * 100 / 5));
        String serviceIdea = bundle.getString("serviceIdea");
        // Only overwritten when present, so the layout's own text stays when the key is absent.
        if (serviceIdea != null) {
            tv_ServiceIdea.setText(serviceIdea);//服务理念
        }

        //动画前的拉伸文本的高度
        content_height = getResources().getDimension(R.dimen.space_420_px);

    }

    private void initEvent() {
        rl_arrow_up.setOnClickListener(FMT_MyCounselor.this);
        rl_arrow_down.setOnClickListener(FMT_MyCounselor.this);
        ll_chat_counselor.setOnClickListener(FMT_MyCounselor.this);
        service_record.setOnClickListener(FMT_MyCounselor.this);
        counselor_score.setOnClickListener(FMT_MyCounselor.this);
        ll_counselor_recommend_to_friends.setOnClickListener(FMT_MyCounselor.this);
    }

    /**
     * Bar width is score / 5 of a quarter of the screen; e.g. a 1080 px width gives 270 px, and a
     * score of 4 gives 216 px.
     */
    private void setLayoutParams(HorizontalProgressBar pb,float score){
        int progressBar_width = screenWidth / 4;

        pb.getLayoutParams().width = (int)(score/5*progressBar_width);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_arrow_up:
                // Up makes itself unclickable so a repeat tap cannot restart the slide, hides the
                // name and re-enables down. Down re-enables up and shows the name again.
                rl_arrow_up.setClickable(false);
                doTransAnimator(rl_arrow_up, ll_counselor_content, content_height);
                tv_adviser_name.setVisibility(View.INVISIBLE);
                rl_arrow_down.setClickable(true);
                break;
            case R.id.rl_arrow_down:
                rl_arrow_up.setClickable(true);
                doTransAnimator(rl_arrow_down, ll_counselor_content, content_height);
                tv_adviser_name.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_chat_counselor://和顾问聊一聊
                // Extra keys match those read in initData, so the target activities receive the
                // same names.
                putExtra("counselor_name", counselorName);
                putExtra("chatUrl", chatUrl);
                startActivity(ACT_CounselorChat.class);
                break;
            case R.id.ll_counselor_service_record://顾问服务记录
                putExtra("counselor_name", counselorName);
                putExtra("counselor_NO", counselorNo);
                putExtra("serviceDays", serviceDays);
                putExtra("bindTime", bindTime);
                putExtra("chatUrl", chatUrl);
                startActivity(ACT_CounselorServiceRecord.class);
                break;
            case R.id.ll_counselor_score://为顾问评分
                putExtra("counselor_name", counselorName);
                putExtra("counselor_NO", counselorNo);
                startActivity(ACT_CounselorScore.class);
                break;
            case R.id.ll_counselor_recommend_to_friends:
                // The dialog is built once, with serviceDays and URLs as they are at the first
                // tap, and reused afterwards. The isShowing check avoids calling show on a dialog
                // already on screen.
                if (shareDialog == null) {
                    ShareInfo share = new ShareInfo();
                    share.setTitle("推荐资深保险顾问");
                    share.setContent("推荐一位专业又靠谱的保险顾问给你，他已经为我服务" +serviceDays + "天啦！");
                    share.setImageUrl(counselorPhotoUrl);
                    share.setClickLink(viewUrl);
                    shareDialog = new ShareDialog(mContext, share);
                }
                if (!shareDialog.isShowing()){
                    shareDialog.show();
                }
                break;
        }
    }

    //纵向位移动画
    private void doTransAnimator(Object object, Object target, float offset) {
        // Chooses the direction by comparing identity with the two arrow views. Up animates
        // translationY from offset through offset/2 to 0; down goes from 0 through offset/2 to
        // offset. Example: an offset of 300 px gives 300, 150, 0 for up. Any other object starts
        // no animation.
        if (object == rl_arrow_up) {

            ObjectAnimator animation = ObjectAnimator.ofFloat(target, "translationY", offset / 1, offset / 2, 0);
            animation.setDuration(animationDuration);
            animation.start();
        }
        if (object == rl_arrow_down) {
            ObjectAnimator animation = ObjectAnimator.ofFloat(target, "translationY", 0, offset / 2, offset / 1);
            animation.setDuration(animationDuration);
            animation.start();
        }
    }
    
}
