/*
 * Lets the user bind a referrer invite code and moves to the success screen when the server
 * accepts it. An empty entry is rejected on the field itself; otherwise bindReferrerInviteCode is
 * called with a progress dialog shown during the request.
 */
package com.dradera.mobile.IKjkbx.act;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.widget.EditTextWithDel;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInject;

/**
 * 替换红包
 */
public class ACT_ReplacementPackage extends BaseActivity {
    @ViewInject(id = R.id.etwd_invite_code)
    EditTextWithDel etwd_invite_code;
    @ViewInject(id = R.id.btn_replacement)
    Button btn_replacement;

    @Override
    protected int getLayoutId() {
        return R.layout.act_replacement_package;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.replacement_package, null);
        btn_replacement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = etwd_invite_code.getText();
                // A null or empty code is stopped here, and no request is sent.
                if (TextUtils.isEmpty(text)) {
                    etwd_invite_code.setErrorText("请输入邀请码");
                } else {
                    UserApi2.getInstance(mContext).bindReferrerInviteCode(new ApiCallback() {
                        @Override
                        public void onPreExecute(String action) {
                            toShowProgressMsg();
                        }

                        @Override
                        public void onAsyncParse(ResponseBean bean) {
                        }

                        @Override
                        public void onSuccess(ResponseBean bean) {
                            // On success the success screen opens and this one finishes, so going
                            // back skips the code entry.
                            startActivity(ACT_ReplacementSuccess.class, SlideAnim.RIGHT_IN);
                            finish(SlideAnim.RIGHT_OUT);
                        }

                        @Override
                        public void onFailed(ResponseBean bean) {
                            // On failure the server message is shown and the user stays here to
                            // retry.
                            showToast(bean.getMsg());
                        }

                        @Override
                        public void onFinished(ResponseBean bean) {
                            toCloseProgressMsg();
                        }
                    }, text);
                }
            }
        });
    }
}
