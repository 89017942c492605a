/*
 * Shows the user's phone binding state and starts the binding flow. The launching intent picks the
 * layout. A true boolean "intent_data" shows the bound number taken from "intent_data2". Anything
 * else, including a missing extra, shows the unbound prompt built in a Custom_View. Pressing that
 * prompt's button goes to the password check in ACT_MyBindMobile2 when UserSession asks for an
 * identity check, and straight to phone entry in ACT_MyBindMobile3 otherwise.
 */
package com.dradera.mobile.IKjkbx.act;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.Custom_View;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;

public class ACT_MyBindMobile extends BaseActivity implements View.OnClickListener, Custom_View.ButtonListener {

    @ViewInject(id = R.id.show_bind_mobile)
    TextView show_bind_mobile;
    @ViewInject(id = R.id.ll_no_Bind_Mobile)
    Custom_View ll_no_Bind_Mobile;
    @ViewInject(id = R.id.yes_Bind_Mobile_View)
    LinearLayout ll_yes_Bind_Mobile;
    @ViewInject(id = R.id.tv_title)
    TextView tv_title;

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_bind_mobile;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.bind_mobile, null);
        initListener();
        if (getIntent().getBooleanExtra("intent_data", false)) {
            yesBind(getIntent().getStringExtra("intent_data2"));
        } else {
            unBind();
        }

    }

    private void initListener() {
        // The activity registers itself as the prompt's ButtonListener, so the prompt's button
        // press arrives in onClickButtonCallBack.
        ll_no_Bind_Mobile.setCurrentListener(this);
    }

    private void unBind() {
        tv_title.setVisibility(View.VISIBLE);
        // Only one of the two state views is shown at a time; the hidden one is INVISIBLE and
        // still takes up its space, while the title is removed with GONE only in the bound state.
        ll_yes_Bind_Mobile.setVisibility(View.INVISIBLE);
        ll_no_Bind_Mobile.setVisibility(View.VISIBLE);
        ll_no_Bind_Mobile.setImageVisible(true);
        ll_no_Bind_Mobile.setTextViewVisible(true);
        ll_no_Bind_Mobile.setButtonVisible(true);
        // The prompt's image, text and button are all set here on every call, so the Custom_View
        // needs no content from its layout to show the unbound state.
        ll_no_Bind_Mobile.setImage(R.drawable.prompt_img_aberrant3_normal_bind_mobile2x);
        ll_no_Bind_Mobile.setTextViewText(R.string.unbind_mobile_content_introduce);
        ll_no_Bind_Mobile.setButtonText(R.string.ok_bind_mobile);
    }

    private void yesBind(String mobile) {
        tv_title.setVisibility(View.GONE);
        ll_yes_Bind_Mobile.setVisibility(View.VISIBLE);
        ll_no_Bind_Mobile.setVisibility(View.INVISIBLE);
        show_bind_mobile.setText(getString(R.string.bind_mobile_number, mobile));
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onClickButtonCallBack() {
        if (UserSession.getInstance(mContext).needIdentityCheck()) {
            startActivity(ACT_MyBindMobile2.class, SlideAnim.RIGHT_IN);
        } else {
            startActivity(ACT_MyBindMobile3.class, SlideAnim.RIGHT_IN);
        }
    }

}
