/*
 * Collects three star ratings and a text comment for an insurance item and submits them together
 * as one evaluation. init fills the shared mEvaluation with type and InsureNum from the launching
 * intent and with the session user. Each rating listener and the text watcher then write into
 * mEvaluation and call checkData, which alone decides whether the submit button is enabled.
 * Clicking submit sends mEvaluation through UserApi, and an accepted result returns RESULT_OK to
 * the caller and closes the screen.
 */
package com.dradera.mobile.IKjkbx.act;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.net.UserApi;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.request.EvaluateDtoRqs;
import com.dradera.mobile.IKjkbx.response.CommentResultDtoRps;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.utils.JsonUtil;

/**
 * 评论
 */
public class ACT_Comment extends BaseActivity implements View.OnClickListener {

    /**
     * 专业度评分
     */
    @ViewInject(id = R.id.professional_score_comment)
    RatingBar professional_score_comment;

    /**
     * 服务态度评分
     */
    @ViewInject(id = R.id.service_attitude_score_comment)
    RatingBar service_attitude_score_comment;

    /**
     * 回复速度评分
     */
    @ViewInject(id = R.id.response_speed_score_comment)
    RatingBar response_speed_score_comment;

    /**
     * 评论内容
     */
    @ViewInject(id = R.id.comment_content)
    EditText comment_content;

    /**
     * 提交评论
     */
    @ViewInject(id = R.id.submit_comment)
    TextView submit_comment;

    /**
     * 评价请求参数
     */
    EvaluateDtoRqs mEvaluation;

    @Override
    protected int getLayoutId() {
        return R.layout.act_comment;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_IN);
        addLeftTextView(R.string.comment_title, null);

        // If the intent has no type or InsureNum extra, both default to 0.
        mEvaluation = new EvaluateDtoRqs(this);
        mEvaluation.setType(getIntent().getIntExtra("type", 0));
        mEvaluation.setInsureNum(getIntent().getLongExtra("InsureNum", 0));
        mEvaluation.setUserId(UserSession.getInstance(mContext).getUserId());
        mEvaluation.setUserName(UserSession.getInstance(mContext).getUserName());

        professional_score_comment.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // The float rating is cut down to an int, so 3.5 stars is stored as 3 and half a
                // star as 0. A 0 keeps the button disabled, because checkData treats 0 as unrated.
                mEvaluation.setDescLevel((int) v);
                checkData();
            }
        });
        service_attitude_score_comment.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                mEvaluation.setAttitudeLevel((int) v);
                checkData();
            }
        });
        response_speed_score_comment.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                mEvaluation.setSpeedLevel((int) v);
                checkData();
            }
        });

        // These calls come after the listeners are attached, so the rating changes they cause run
        // the listeners and set all three levels in mEvaluation to 5. Placed above the listeners,
        // mEvaluation would get no level until the user touched each bar.
        professional_score_comment.setRating(5.0F);
        service_attitude_score_comment.setRating(5.0F);
        response_speed_score_comment.setRating(5.0F);

        submit_comment.setOnClickListener(this);
        comment_content.addTextChangedListener(watcher);
        // The button starts disabled even though every rating is already 5, because the comment
        // text is still empty.
        submit_comment.setEnabled(false);
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // 输入达到100字时提示
            String content = s.toString().trim();
            // The toast appears only on the edit that makes the trimmed text exactly 100
            // characters long, not on later edits.
            if (!TextUtils.isEmpty(content) && content.length() == 100) {
                showToast(R.string.comment_toast);
            }

            checkData();
        }
    };

    /**
     * 检查数据
     */
    private void checkData() {
        // Disabling first means any failed check leaves the button off. For example, clearing the
        // text after typing disables the button again, while mEvaluation keeps the last non-empty
        // comment.
        submit_comment.setEnabled(false);
        if (mEvaluation.getDescLevel() != 0 &&
                mEvaluation.getAttitudeLevel() != 0 &&
                mEvaluation.getSpeedLevel() != 0) {
            String content = comment_content.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                // The trimmed text is copied into mEvaluation only here, so the request carries
                // the comment as it was at the last passing check.
                mEvaluation.setComment(content);
                submit_comment.setEnabled(true);
            }

        }

    }

    @Override
    public void onClick(View v) {
        // 提交评论
        setSubmit_comment();
    }

    /**
     * 提交评论
     */
    public void setSubmit_comment() {
        // The progress dialog opens in onPreExecute and closes in onFinished.
        UserApi.getInstance(mContext).commentInsurance(new ApiCallback() {
            @Override
            public void onAsyncParse(ResponseBean bean) {

            }

            @Override
            public void onPreExecute(String msg) {
                toShowProgressMsg();
            }

            @Override
            public void onFailed(ResponseBean bean) {
                showToast(bean.getMsg());
            }

            @Override
            public void onSuccess(ResponseBean bean) {
                CommentResultDtoRps dtoRps = JsonUtil.fromJson3(bean.getData(), CommentResultDtoRps.class);
                // The result counts as success only when it parses and resultStatus is true. A
                // null parse or a false status shows the server message from bean.getMsg()
                // instead.
                if (dtoRps != null && dtoRps.resultStatus) {
                    if (dtoRps.goldenCount > 0) {
                        // A positive goldenCount is put into the success message, for example 20
                        // gold. Zero or a negative count uses the message without a count.
                        showToast(getString(R.string.comment_success, dtoRps.goldenCount));
                    } else {
                        showToast(getString(R.string.comment_success_no_gold));
                    }
                    // RESULT_OK tells the calling screen that the comment was accepted before this
                    // screen closes.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void onFinished(ResponseBean bean) {
                toCloseProgressMsg();
            }
        }, mEvaluation);
    }

}
