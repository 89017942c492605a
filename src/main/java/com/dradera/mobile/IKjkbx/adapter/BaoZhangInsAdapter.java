/*
 * Lists insurance policies, one row per PolicyList, and sends row actions to an outside
 * PolicyActionListener. Each row shows logo, state icon, name, a state-specific hint, the price
 * split into integer and decimal parts, a primary action button and a "more" icon. The primary
 * button calls dispatchAction, which picks one action from PolicyState. The more icon calls
 * showActionDialog, which fills a shared dialog list with the labels valid for that state and maps
 * a tapped label back to a listener call by string comparison. States 1 to 4 are unpaid, pending,
 * active and lapsed.
 */
package com.dradera.mobile.IKjkbx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.bean.PolicyList;
import com.dradera.mobile.IKjkbx.dialog.InsDialogList;
import com.dradera.mobile.IKjkbx.utils.UrlUtils;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ItemHolder;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.adapter.YunBaseAdapter;
import com.dradera.mobile.core.image.ImageLoader;
import com.dradera.mobile.core.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BaoZhangInsAdapter extends YunBaseAdapter<PolicyList> {

    /**
     * Both the dialog and its adapter are created lazily on the first "more" tap and reused for
     * every row.
     */
    private CommonAdapter<String> actionAdapter; //操作列表adapter,弹出一个Dialog列表
    private InsDialogList dialog; //弹出的列表Dialog
    private String downloadLabel = "下载保单";
    private String deleteLabel = "删除";
    private String rebuyLabel = "再买一单";
    private String shareLabel = "分享";
    private String payLabel = "立即支付";
    /**
     * Rebuilt on each showActionDialog call; a dialog position indexes this list to find the
     * tapped label.
     */
    private List<String> actions; //操作列表
    /**
     * Has no setter shown in this class; while it is null, taps and dialog choices trigger
     * nothing.
     */
    private PolicyActionListener listener;
    /**
     * Holds the policy whose dialog was opened last, because the one dialog click listener is
     * created once and must act on whichever row opened it.
     */
    private PolicyList policy;  //保单数据,只做对象传递

    public BaoZhangInsAdapter(Context context) {
        super(context);
    }


    /**
     * 调取Dialog列表,并接收弹出列表的点击事件
     */
    private void showActionDialog(PolicyList policy) {
        this.policy = policy;
        if (actionAdapter == null) {
            actionAdapter = new CommonAdapter<String>(mContext, R.layout.adapter_item_ins_dialog) {
                @Override
                protected void convert(ViewHolder holder, String item) {
                    holder.setText(R.id.tv_dialog_list, (CharSequence) item);
                }
            };
            actions = new ArrayList<>();
            dialog = new InsDialogList(mContext);
            dialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.dismiss();
                    // The position indexes the current actions list. The label text decides the
                    // call, so all five labels must stay distinct.
                    String label = actions.get(position);
                    if (listener != null) {
                        if (payLabel.equals(label)) {
                            listener.payPolicy(BaoZhangInsAdapter.this.policy);
                        } else if (shareLabel.equals(label)) {
                            listener.sharePolicy(BaoZhangInsAdapter.this.policy);
                        } else if (downloadLabel.equals(label)) {
                            listener.downloadPolicy(BaoZhangInsAdapter.this.policy);
                        } else if (rebuyLabel.equals(label)) {
                            listener.rebuyPolicy(BaoZhangInsAdapter.this.policy);
                        } else if (deleteLabel.equals(label)) {
                            listener.deletePolicy(BaoZhangInsAdapter.this.policy);
                        }

                    }
                }
            });
        }
        // Order matters: each state builds its own list. Unpaid gives pay and share. Pending and
        // active give download (only if allowed), rebuy and share. Lapsed gives rebuy, delete and
        // then download if allowed. Any other state leaves the list empty.
        actions.clear();
        dialog.setTitleText(policy.ProductName + " " + policy.PlanName);
        switch (policy.PolicyState) {
            case 1: //未支付
                actions.add(payLabel);
                actions.add(shareLabel);
                break;
            case 3: //正常
            case 2: //待生效
                if (policy.IsCanDownLoadPolicy) {
                    actions.add(downloadLabel);
                }
                actions.add(rebuyLabel);
                actions.add(shareLabel);
                break;
            case 4: //失效
                actions.add(rebuyLabel);
                actions.add(deleteLabel);    //删除订单
                if (policy.IsCanDownLoadPolicy) {
                    actions.add(downloadLabel);
                }
                break;
        }
        actionAdapter.set(actions);
        dialog.setListAdapter(actionAdapter);
        dialog.show();
    }

    /**
     * 状态相对应的操作执行
     */
    private void dispatchAction(PolicyList policy) {
        // Same choice the row button shows in bindData. For example, an active policy (state 3)
        // with IsCanDownLoadPolicy false shows the rebuy label and calls rebuyPolicy. Unlisted
        // states do nothing.
        if (listener != null) {
            switch (policy.PolicyState) {
                case 1: //未支付状态
                    listener.payPolicy(policy);
                    break;
                case 3: //正常状态 保单
                case 2: //待生效状态 保单
                    if (policy.IsCanDownLoadPolicy) {
                        listener.downloadPolicy(policy);
                    } else {
                        listener.rebuyPolicy(policy);
                    }
                    break;
                //失效状态 保单
                case 4:
                    listener.rebuyPolicy(policy);
                    break;
            }
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.adatper_item_baozhang;
    }

    @Override
    public ItemHolder<PolicyList> createItemHolder(int viewType) {
        return new PolicyViewHolder();
    }

    /**
     * bindViews looks up the child views of a row; bindData then fills them for a given policy.
     */
    private class PolicyViewHolder extends ItemHolder<PolicyList> {
        private ImageView logoView;
        private ImageView stateView;
        private TextView productNameView, labelView, priceView1, priceView2, actionView;
        private ImageView moreView;

        @Override
        public void bindViews(View arg0, int position) {
            logoView = (ImageView) arg0.findViewById(R.id.iv_company_logo);
            stateView = (ImageView) arg0.findViewById(R.id.iv_state);
            productNameView = (TextView) arg0.findViewById(R.id.tv_product_name);
            labelView = (TextView) arg0.findViewById(R.id.tv_label);
            priceView1 = (TextView) arg0.findViewById(R.id.tv_pro_list_price_1);
            priceView2 = (TextView) arg0.findViewById(R.id.tv_pro_list_price_2);
            actionView = (TextView) arg0.findViewById(R.id.tv_action);
            moreView = (ImageView) arg0.findViewById(R.id.iv_more);
        }

        @Override
        public void bindData(PolicyList data, int position) {
            //公司logo
            ImageLoader.getInstance().displayImage(logoView, data.CompanyLogo, R.drawable.ic_company_default,
                    R.drawable.ic_company_default);
            //状态图标
            stateView.setImageResource(UrlUtils.getStateIcon(data.PolicyState));

            //产品名称
            productNameView.setText(data.ProductName + " " + data.PlanName);

            // Every bind sets all three text colors, gray for lapsed and normal otherwise, so a
            // row never keeps colors from whatever it showed before.
            if (data.PolicyState == 4) { //看起来灰色的效果，3个View都是
                productNameView.setTextColor(mContext.getResources().getColor(R.color.font_gray_middle));
                priceView1.setTextColor(mContext.getResources().getColor(R.color.font_gray_middle));
                priceView2.setTextColor(mContext.getResources().getColor(R.color.font_gray_middle));
            } else {
                productNameView.setTextColor(mContext.getResources().getColor(R.color.font_black));
                priceView1.setTextColor(mContext.getResources().getColor(R.color.app_yellow_new));
                priceView2.setTextColor(mContext.getResources().getColor(R.color.app_yellow_new));
            }

            //操作按钮
            switch (data.PolicyState) {
                case 1://未支付
                    actionView.setText(payLabel);

                    labelView.setText(
                            "请" + UrlUtils.formatDate(data.LastPayTime) + "内完成支付，过期失效哦");
                    break;
                case 3://正常 保单
                    if (data.IsCanDownLoadPolicy) {
                        actionView.setText(downloadLabel);
                    } else {
                        actionView.setText(rebuyLabel);
                    }
                    labelView.setText("您的保单正在保障中，将于" + UrlUtils.formatDate(data.EndDate) + "到期");
                    break;
                case 2://待生效 保单
                    if (data.IsCanDownLoadPolicy) {
                        actionView.setText(downloadLabel);
                    } else {
                        actionView.setText(rebuyLabel);
                    }
                    labelView.setText("您的保单已支付成功，将于" + UrlUtils.formatDate(data.StartDate) + "起保");
                    break;
                case 4://失效
                    actionView.setText(rebuyLabel);
                    labelView.setText("您的保单因到期或退保失效");
                    break;
                // For unlisted states only the hint changes; the button text is left as it was.
                default:
                    labelView.setText("未知情况！");
                    break;
            }

            //保费信息
            String price = StringUtil.formatTwoDecimals(data.BuySinglePrice);
            // Splits at the decimal point: a formatted price such as "128.50" gives "128" for the
            // large view and ".50" for the small one. The split relies on the formatted text
            // containing a point.
            if (!TextUtils.isEmpty(price)) {
                int lastIndex = price.indexOf(".");
                String price1 = price.substring(0, lastIndex);
                String price2 = price.substring(lastIndex);
                priceView1.setText(mContext.getString(R.string.pro_list_price_1, price1));
                priceView2.setText(mContext.getString(R.string.pro_list_price__2, price2));
                priceView1.setSelected(true);
                priceView2.setSelected(true);
            }

            //设置点击按钮事件
            actionView.setTag(data);
            // The listener reads the policy from the view tag at click time, so it acts on the
            // data last bound to this row.
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchAction((PolicyList) v.getTag());
                }
            });
            moreView.setTag(data);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showActionDialog((PolicyList) v.getTag());
                }
            });
        }
    }


    /**
     * One callback per action label. Every call receives the policy of the row or dialog that
     * triggered it.
     */
    public interface PolicyActionListener {
        void payPolicy(PolicyList policy);

        void sharePolicy(PolicyList policy);

        void downloadPolicy(PolicyList policy);

        void rebuyPolicy(PolicyList policy);

        void deletePolicy(PolicyList policy);
    }

}
