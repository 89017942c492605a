/*
 * Collects a member name and password and submits them through login, and after repeated failures
 * also asks for a six-digit check code generated on the device. A click on the login button checks
 * the typed code against mLoginCode if the code panel is visible, then calls login with
 * mNetListener. Those callbacks show and close the progress dialog, count failures through
 * showCodeLayout, or open ACT_BindHZ_Success and close this screen. swapYZM rolls new codes on a
 * background thread, and getYzm writes the expected digits into mLoginCode. A local
 * action_login_is_success broadcast also closes the screen.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.widget.EditTextWithDel;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInject;
import com.nostra13.universalimageloader.utils.L;

import java.util.Random;

public class ACT_BindHZ extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the launching intent's BindingUserGuId extra in init; null when that extra is
     * absent.
     */
    String BindingUserGuId;

    @ViewInject(id = R.id.llayout_login_code)
    LinearLayout llayout_login_code;

    @ViewInject(id = R.id.iv_refresh_code)
    ImageView iv_refresh_code;

    @ViewInject(id = R.id.btn_login)
    Button btn_login;

    @ViewInject(id = R.id.etwd_login_member)
    EditTextWithDel etwd_login_member;

    @ViewInject(id = R.id.etwd_login_pw)
    EditTextWithDel etwd_login_pw;

    @ViewInject(id = R.id.etwd_code)
    EditTextWithDel etwd_code;

    @ViewInject(id = R.id.tv_login_code)
    TextView tv_login_code;

    /**
     * Digits of the current check code with no spaces, rewritten by each getYzm call; null until
     * the first code is generated.
     */
    private String mLoginCode;

    /**
     * Failed login responses since this screen was created; it is never reset, so once it passes 2
     * every later failure rolls a fresh code.
     */
    private int mErrorCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.act_bind_hz;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.union_bind_hz, null);

        iv_refresh_code.setOnClickListener(this);
        btn_login.setOnClickListener(this);

        BindingUserGuId = this.getIntent().getStringExtra("BindingUserGuId");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_refresh_code:
                // The icon stays disabled until swapYZM's last round re-enables it, so repeated
                // taps cannot start overlapping roll threads.
                iv_refresh_code.setEnabled(false);
                swapYZM();
                break;
            case R.id.btn_login:
                // 点击登陆时，先判断验证码是否显示出来了，如果显示，证明跌倒阈值了
                String member = etwd_login_member.getText();
                String pw = etwd_login_pw.getText();
                if (llayout_login_code.isShown()) {
                    String inputCode = etwd_code.getText();
                    // The input is compared with mLoginCode, which holds no spaces, so the user
                    // types only the six digits; a mismatch stops here and no login is sent.
                    if (inputCode == null || !inputCode.equals(mLoginCode)) {
                        etwd_code.setErrorText(getString(R.string.code_is_error));
                        return;
                    }
                }
                // Only null is screened out here; empty strings still go to login.
                if (member != null && pw != null) {
                    login(member, pw, mNetListener);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Callbacks for the login request: the progress dialog is shown before the request and closed
     * after it, a failure counts toward the check code, and a success moves on to the success
     * screen.
     */
    ApiCallback mNetListener = new ApiCallback() {

        @Override
        public void onFinished(ResponseBean responseBean) {
            toCloseProgressMsg();
        }

        @Override
        public void onPreExecute(String requestTag) {
            toShowProgressMsg();
        }

        @Override
        public void onFailed(ResponseBean responseBean) {
            showToast(responseBean.getMsg());
            showCodeLayout();
        }

        @Override
        public void onSuccess(ResponseBean responseBean) {
            showToast(responseBean.getMsg());
            startActivity(ACT_BindHZ_Success.class, SlideAnim.RIGHT_IN);
            // Finishing after starting the success screen removes this screen from the back stack,
            // so going back from the success screen skips it.
            finish();

        }

        @Override
        public void onAsyncParse(ResponseBean responseBean) {

        }
    };

    /**
     * 当登陆失败次数超过2次时显示图形验证码
     */
    public void showCodeLayout() {
        // Example: the first and second failures only raise the count to 1 and 2; the third makes
        // it 3, shows the panel and rolls a code.
        mErrorCount++;
        if (mErrorCount > 2) {
            llayout_login_code.setVisibility(View.VISIBLE);
            swapYZM();
        }
    }

    /**
     * 开始交换验证码
     */
    private void swapYZM() {
        // Runs 20 rounds 50 ms apart, about one second, so the displayed digits flicker before
        // settling; mLoginCode is left holding the last code generated.
        new Thread(new Runnable() {
            private String code = "";

            @Override
            public void run() {
                for (int i = 0; i < 20; i++) {
                    code = getYzm();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_login_code.setText(code);
                        }

                    });
                    SystemClock.sleep(50);
                    // After the final round, the refresh icon that onClick disabled is turned back
                    // on.
                    if (i == 19) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iv_refresh_code.setEnabled(true);
                            }

                        });
                    }

                }

            }

        }).start();

    }

    /**
     * 在线程中执行得到验证码
     */
    private String getYzm() {
        // Clears mLoginCode, then appends each drawn digit to it, so it always ends as six digits
        // from 0 to 9. Example: draws 3, 0, 7, 1, 9, 4 give the display string "3 0 7 1 9 4" and
        // mLoginCode "307194"; the last digit gets no trailing space.
        mLoginCode = "";
        StringBuilder sb = new StringBuilder();
        Random r = new Random();
        for (int i = 0; i < 6; i++) {
            if (i < 5) {
                String a = r.nextInt(10) + "";
                sb.append(a + " ");
                mLoginCode += a;
            } else {
                String a = r.nextInt(10) + "";
                sb.append(a);
                mLoginCode += a;
            }

        }
        // Logs the code with its spaces stripped, the same form that mLoginCode holds.
        L.d("生成的验证码:" + sb.toString().replace(" ", ""));
        return sb.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and removed in onDestroy, so once the screen has resumed, an
        // action_login_is_success broadcast closes it.
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver,
                new IntentFilter("action_login_is_success"));
    }

    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
}
