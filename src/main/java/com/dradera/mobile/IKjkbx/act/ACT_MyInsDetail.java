/*
 * Shows the details of one policy whose number arrives as the "intent_data" string extra, loading
 * it once from the server in init and then filling the header, body and bottom buttons from the
 * response. The response is kept in a field so that later taps can read the first policy entry's
 * product and plan ids. The bottom bar depends on whether the record is a project policy and on
 * its state: state 1 can offer quick payment, states 2 to 4 offer download and continue-buying,
 * and other states leave the bar as the layout set it. Downloading saves the returned bytes to a
 * file and offers to open it, while paying creates an order and hands it to the payment screen.
 */
package com.dradera.mobile.IKjkbx.act;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.bean.insure.InsurePayBean;
import com.dradera.mobile.IKjkbx.dialog.HzBaseDialog;
import com.dradera.mobile.IKjkbx.dialog.SimpleDialog;
import com.dradera.mobile.IKjkbx.net.HomeApi;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.net.base.VolleyHelper;
import com.dradera.mobile.IKjkbx.net.UserApi;
import com.dradera.mobile.IKjkbx.response.insDetail.PolicyModelRps;
import com.dradera.mobile.IKjkbx.response.insDetail.UserInsDetailRps;
import com.dradera.mobile.IKjkbx.utils.DateUtils;
import com.dradera.mobile.IKjkbx.utils.InsDetailViewBuilder;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.InsStateProgressView;
import com.dradera.mobile.core.animation.BaseActivity.BackPressListener;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.image.ImageLoader;
import com.dradera.mobile.core.utils.AppUtil;
import com.dradera.mobile.core.utils.JsonUtil;

import java.io.File;

/**
 * "我的保单"详情
 * <ul>
 * <li>项目险保单详情情况：隐藏左右按钮，可以下载投保单
 * <li>参保的保单详情：待支付显示快速支付按钮；已支付、生效中显示继续投保和下载投保单按钮
 * </ul>
 */
public class ACT_MyInsDetail extends BaseActivity implements View.OnClickListener {
  /**
   * Filled from the first policy's model only when that model allows download, in either the
   * project or the non-project branch of updateView.
   */
  String PolicyDownloadUrl;
  @ViewInject(value = R.id.llayout_my_ins_detail) LinearLayout llayout_my_ins_detail;
  @ViewInject(value = R.id.custom_view_ins_state) InsStateProgressView custom_view_ins_state;
  @ViewInject(value = R.id.ll_bottom) LinearLayout ll_bottom;
  @ViewInject(value = R.id.tv_quick_pay) TextView tv_quick_pay;
  @ViewInject(value = R.id.tv_download_ins) TextView tv_download_ins;
  @ViewInject(value = R.id.tv_continue_buy) TextView tv_continue_buy;
  @ViewInject(value = R.id.iv_company_logo) ImageView iv_company_logo;
  @ViewInject(value = R.id.tv_product_name) TextView tv_product_name;
  @ViewInject(value = R.id.ll_body) LinearLayout ll_body;
  @ViewInject(value = R.id.llayout_had_pay) LinearLayout llayout_had_pay;
  @ViewInject(value = R.id.fl_root) FrameLayout fl_root;
  /**
   * Created on the first successful download and then reused, with only its text replaced on later
   * downloads.
   */
  SimpleDialog mDownloadDialog;
  /**
   * Policy number sent with the detail, download and pay requests; when it is null no detail is
   * requested at all.
   */
  String insureNum;
  /**
   * Last response passed to updateView; stays null until a detail load succeeds and parses.
   */
  UserInsDetailRps insDetail;

  @Override protected int getLayoutId() {
    return R.layout.act_my_ins_detail;
  }

  public void init() {
    insureNum = getIntent().getStringExtra("intent_data");
    showBackBtn(SlideAnim.RIGHT_OUT);
    addLeftTextView(R.string.ins_detail, null);
    tv_quick_pay.setOnClickListener(this);
    tv_download_ins.setOnClickListener(this);
    tv_continue_buy.setOnClickListener(this);
    llayout_my_ins_detail.setOnClickListener(this);

    // Without a policy number nothing is loaded, and fl_root is never switched to visible, since
    // only updateView does that.
    if (insureNum != null) {
      getInsDetail();
    }
  }

  /**
   * 获取保单详情
   */
  private void getInsDetail() {
    // The progress shown in onPreExecute is closed in onFinished, and a failed request does
    // nothing else, so the page keeps its initial state.
    UserApi.getInstance(getActivity()).getInsureDetail(new ApiCallback() {
      @Override public void onPreExecute(String methodName) {
        toShowProgressMsg();
      }

      @Override public void onAsyncParse(ResponseBean responseBean) {

      }

      @Override public void onFinished(ResponseBean response) {
        toCloseProgressMsg();
      }

      @Override public void onSuccess(ResponseBean responseBean) {
        UserInsDetailRps rps = JsonUtil.fromJson3(responseBean.getData(), UserInsDetailRps.class);
        // When parsing yields null the view is left unchanged.
        if (rps != null) {
          updateView(rps);
        }
      }

      @Override public void onFailed(ResponseBean response) {
      }
    }, insureNum, UserSession.getInstance(getActivity()).getUserId());
  }

  /**
   * 填充保单详情数据
   *
   * @param insDetail
   */
  private void updateView(UserInsDetailRps insDetail) {
    // Stored before any field is read, so it is kept even if filling the view throws below.
    this.insDetail = insDetail;
    // Any exception from absent data, for example get(0) on an empty PolicyList, ends here: a
    // toast is shown and fl_root is not made visible.
    try {
      // 更新保单状态
      custom_view_ins_state.setState(insDetail.PolicyState);

      // 更新产品名称
      PolicyModelRps rps = insDetail.PolicyList.get(0).PolicyModel;
      // Project policies show the project name; others join product and plan name with no
      // separator, so "A" and "B" give "AB".
      String productName =
          insDetail.IsProject ? insDetail.Project.ProjectName : rps.ProductName + rps.PlanName;
      tv_product_name.setText(productName);

      // 更新LOGO
      ImageLoader.getInstance()
          .display(iv_company_logo, rps.CompanyLogo, R.drawable.ic_company_default,
              R.drawable.ic_company_default);

      // 填入详情
      InsDetailViewBuilder.fillInsDetail(this, ll_body, insDetail);

      // 底部菜单
      if (insDetail.IsProject) {
        PolicyModelRps policyModel = insDetail.PolicyList.get(0).PolicyModel;
        // 项目险保单：可下载时显示下载投保单
        if (policyModel.IsCanDownloadPolicy) {
          ll_bottom.setVisibility(View.VISIBLE);
          PolicyDownloadUrl = policyModel.PolicyDownloadUrl;
          tv_download_ins.setVisibility(View.VISIBLE);
        } else {
          ll_bottom.setVisibility(View.GONE);
        }
      } else {
        int state = insDetail.PolicyState;
        // Traced: state 1 with IsCanPay shows quick pay and hides the paid group; state 3 hides
        // quick pay, shows continue-buy, then hides download or continue-buy when the model
        // disallows them; state 0 or 5 touches nothing here.
        if (state >= 1 && state <= 4) {
          ll_bottom.setVisibility(View.VISIBLE);
          if (1 == state) {
            // 待支付：显示支付按钮（如果可以支付的话）
            if (insDetail.IsCanPay) {
              tv_quick_pay.setVisibility(View.VISIBLE);
            }
            llayout_had_pay.setVisibility(View.GONE);
          } else {
            // 其他状态：显示下载保单或继续投保（如果可以投保的话）
            llayout_had_pay.setVisibility(View.VISIBLE);
            tv_quick_pay.setVisibility(View.GONE);
            tv_continue_buy.setVisibility(View.VISIBLE);
            // 下载保单
            PolicyModelRps policyModel = insDetail.PolicyList.get(0).PolicyModel;
            if (policyModel.IsCanDownloadPolicy) {
              PolicyDownloadUrl = policyModel.PolicyDownloadUrl;
              tv_download_ins.setVisibility(View.VISIBLE);
            } else {
              tv_download_ins.setVisibility(View.GONE);
            }
            // 继续投保
            if (!policyModel.CanVisitDetail) {
              tv_continue_buy.setVisibility(View.GONE);
            }
          }
        }
      }
      // Reached only when every step above succeeded.
      fl_root.setVisibility(View.VISIBLE);
    } catch (Exception e) {
      e.printStackTrace();
      showToast("保单详情加载失败！");
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_quick_pay:
        payInsure();
        break;
      case R.id.tv_download_ins:
        downPolicyFile();
        break;
      case R.id.tv_continue_buy:
      // Both the continue-buy button and the detail header open product detail for the first
      // policy's product and plan, and only when CanVisitDetail is true.
      case R.id.llayout_my_ins_detail:
        PolicyModelRps rps = insDetail.PolicyList.get(0).PolicyModel;
        if (rps.CanVisitDetail) {
          putExtra("pro_id", rps.ProductId);
          putExtra("plan_id", rps.PlanId);
          startActivity(ACT_ProDetailV2.class, SlideAnim.RIGHT_IN);
        }
        break;
    }
  }

  private void downPolicyFile() {
    // The request sends insureNum; the file is written on the parse step and reported on the
    // success step.
    UserApi2.getInstance(mContext).downloadPolicyFile(new ApiCallback() {
      // Shared by this callback's methods: cleared in onPreExecute, set in onAsyncParse, read in
      // onSuccess and in the dialog's button handler.
      File file = null;

      @Override public void onPreExecute(String methodName) {
        // 下载弹保单提醒
        toShowProgressMsg("在为您下载保单，请稍后（可以取消下载）");
        setProgressCloseVisible(true);
        setProgressDialogCancelable(true);
        // A back press cancels the requests tagged with this method name, which is what makes the
        // progress message's offer to cancel work.
        setOnBackPressedListener(new BackPressListener() {
          @Override public void onBackPressedListener() {
            VolleyHelper.cancelAll(methodName);
          }
        });
        file = null;
      }

      @Override public void onAsyncParse(ResponseBean responseBean) {
        if (responseBean.getMultiData() != null) {
          // The server's file name is preferred; otherwise the name is "sampleins" plus the
          // formatted current time plus ".pdf".
          String fileName = responseBean.getMultiFileName() != null ? responseBean
              .getMultiFileName() : "sampleins" + DateUtils.formatTimestamp(System.currentTimeMillis())
              + ".pdf";
          file = AppUtil
              .saveBytesToFile(responseBean.getMultiData(), "/SampleinsDownload/", fileName);
        }
      }

      @Override public void onFinished(ResponseBean response) {
        toCloseProgressMsg();
        setProgressCloseVisible(false);
        setProgressDialogCancelable(false);
      }

      @Override public void onSuccess(ResponseBean responseBean) {
        // The dialog appears only when bytes arrived and saving them produced a file.
        if (responseBean.getMultiData() != null && file != null) {
          final String msg = "您的保单下载完成，保存地址为：" + file.getAbsolutePath() + "\n您可以：";
          if (mDownloadDialog == null) {
            mDownloadDialog = SimpleDialog
                .create(mContext, msg, "立即查看保单", "留在当前页面", new HzBaseDialog.TwoButtonListener() {
                  @Override public void onClick(HzBaseDialog dialog, HzBaseDialog.ButtonSide side) {
                    // The left button opens the saved PDF; either button dismisses the dialog.
                    if (side == HzBaseDialog.ButtonSide.LEFT) {
                      AppUtil.openPdf(mContext, file.getAbsolutePath());
                    }
                    mDownloadDialog.dismiss();
                  }
                });
            mDownloadDialog.setCancelable(false);
          }
          mDownloadDialog.setContentText(msg);
          if (!mDownloadDialog.isShowing()) {
            mDownloadDialog.show();
          }
        }
      }

      @Override public void onFailed(ResponseBean response) {
        // This state gets its message in a one-button dialog; any other failure state only shows a
        // toast.
        if (response.getState() == 1007) {
          SimpleDialog.create(mContext, "", response.getMsg(), getString(R.string.confirm),
              (HzBaseDialog.OnlyButtonListener) null)
              .show();
        } else {
          showToast(response.getMsg());
        }
      }
    }, insureNum);
  }

  /**
   * Asks the server to create a payment order for this policy and, on success, opens the payment
   * screen with it.
   */
  public void payInsure() {
    // 设置点击按钮后的回应与事件
    HomeApi.getInstance(mContext).payInsure(new ApiCallback() {
      @Override public void onAsyncParse(ResponseBean responseBean) {

      }

      @Override public void onPreExecute(String methodName) {
        toShowProgressMsg();
      }

      @Override public void onFinished(ResponseBean response) {
        toCloseProgressMsg();
      }

      // 支付订单下单成功
      @Override public void onSuccess(ResponseBean responseBean) {
        // 提取支付订单号
        InsurePayBean insurePay = JsonUtil.fromJson3(responseBean.getData(), InsurePayBean.class);
        // The parsed order goes under "intent_data" and the policy number under "PayinsureNum".
        putExtra("intent_data", insurePay);
        putExtra("PayinsureNum", insureNum);
        startActivity(ACT_InsurePay.class);
      }

      @Override public void onFailed(ResponseBean response) {
        showToast(response.getMsg());
      }
    }, insureNum);
  }
}
