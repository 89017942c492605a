/*
 * Shows a policy summary during payment from a UserInsDetailRps passed in the "intent_data" extra:
 * the product name, the insurer's logo, and a detail body that InsDetailViewBuilder fills into
 * ll_body.
 */
package com.dradera.mobile.IKjkbx.act;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.response.insDetail.PolicyModelRps;
import com.dradera.mobile.IKjkbx.response.insDetail.UserInsDetailRps;
import com.dradera.mobile.IKjkbx.utils.InsDetailViewBuilder;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.image.ImageLoader;

/**
 * 付款页面->保单详情
 *
 */
public class ACT_PayOrderDetail extends BaseActivity {
    @ViewInject(id = R.id.tv_product_name)
    TextView tv_product_name; //产品名称
    @ViewInject(id = R.id.iv_company_logo)
    ImageView iv_company_logo; //公司logo
    @ViewInject(id = R.id.ll_body)
    LinearLayout ll_body; //详情部分

    @Override
    protected int getLayoutId() {
        return R.layout.act_pay_order_detail;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.ins_detail, null);
        // A missing extra yields null, which fails inside updateView's try block and closes the
        // page.
        UserInsDetailRps rps = (UserInsDetailRps) getIntent().getSerializableExtra("intent_data");
        updateView(rps);
    }

    /**
     * 刷新页面
     *
     * @param rps 保单详情信息
     */
    private void updateView(UserInsDetailRps rps) {
        // Any exception here, such as a null response, an empty PolicyList at get(0) or a null
        // policy, is caught; the user sees a toast and the page closes.
        try {
            PolicyModelRps policy = rps.PolicyList.get(0).PolicyModel;
            String productName = "";
            // Project policies show the project name. Others join product and plan names with no
            // separator, so "Care" and "Plan A" give "CarePlan A".
            if (rps.IsProject) {
                productName = rps.Project.ProjectName;
            } else {
                productName = policy.ProductName + policy.PlanName;
            }
            //产品名称
            tv_product_name.setText(productName);
            //保险公司Logo
            ImageLoader.getInstance().display(iv_company_logo, policy.CompanyLogo, R.drawable.ic_company_default, R.drawable.ic_company_default);
            //填充保险详情信息
            InsDetailViewBuilder.fillInsDetail(this, ll_body, rps);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("保单详情加载失败！");
            finish();
        }
    }
}
