/*
 * Fills a caller-supplied LinearLayout with the rows of an insurance order's detail screen, built
 * from a UserInsDetailRps. fillInsDetail is the public entry point. It appends sections in a fixed
 * order: the policies, the combination lists, the mailing info, the invoice, the gift and the
 * payment settlement. The policies use collapsible per-product cards for projects, or a flat
 * title-plus-rows list for the first policy otherwise. Two private helpers inflate the title and
 * key/value rows, and parseDutys turns a duty JSON string into DutysRps objects. No state is kept
 * between calls; every view goes into the container passed in.
 */
package com.dradera.mobile.IKjkbx.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.response.insDetail.DutysRps;
import com.dradera.mobile.IKjkbx.response.insDetail.ExpressRps;
import com.dradera.mobile.IKjkbx.response.insDetail.PolicyCombListRps;
import com.dradera.mobile.IKjkbx.response.insDetail.PolicyDetailsRps;
import com.dradera.mobile.IKjkbx.response.insDetail.PolicyListRps;
import com.dradera.mobile.IKjkbx.response.insDetail.PolicyModelRps;
import com.dradera.mobile.IKjkbx.response.insDetail.PolicyPayRps;
import com.dradera.mobile.IKjkbx.response.insDetail.UserInsDetailRps;
import com.dradera.mobile.IKjkbx.response.insDetail.ValuesRps;
import com.dradera.mobile.core.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsDetailViewBuilder {

    /**
     * Inflates with a null root, so the returned row is detached and the caller must add it to a
     * parent itself.
     */
    private static View buildTitleView(Context context, String title) {
        View titleView = View.inflate(context, R.layout.dyna_ins_detail_title, null);
        TextView tvTitle = (TextView) titleView.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        return titleView;
    }

    /**
     * The key is set as plain text, but the value goes through Html.fromHtml, so markup such as
     * the font tag used for the paid amount is rendered rather than shown.
     */
    private static View buildTextView(Context context, String key, String value) {
        View textView = View.inflate(context, R.layout.dyna_ins_detail_text, null);
        TextView tvKey = (TextView) textView.findViewById(R.id.tv_desc);
        TextView tvValue = (TextView) textView.findViewById(R.id.tv_content);
        tvKey.setText(key);
        tvValue.setText(Html.fromHtml(value));
        return textView;
    }

    /**
     * Expects a JSON object whose "Dutys" key holds an array of objects. Malformed text throws
     * JSONException, which reaches the caller of fillInsDetail. Missing string fields become ""
     * through optString, and a missing Value becomes 0 through optInt.
     */
    private static List<DutysRps> parseDutys(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        JSONArray array = jsonObject.optJSONArray("Dutys");
        List<DutysRps> dutysRps = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            DutysRps dutysRp = new DutysRps();
            JSONObject obj = array.optJSONObject(i);
            dutysRp.Id = obj.optString("Id");
            dutysRp.Title = obj.optString("Title");
            dutysRp.Content = obj.optString("Content");
            dutysRp.Text = obj.optString("Text");
            dutysRp.Type = obj.optString("Type");
            dutysRp.Value = obj.optInt("Value");
            dutysRps.add(dutysRp);
        }
        return dutysRps;
    }

    /**
     * Sections are only appended, never cleared, so calling this twice on the same container
     * duplicates every row. It throws JSONException only from parseDutys, when a protection-items
     * value holds bad JSON.
     */
    public static void fillInsDetail(Context context, LinearLayout container, UserInsDetailRps insDetail) throws JSONException {
        Resources res = context.getResources();

        // 保单详情
        List<PolicyListRps> policyList = insDetail.PolicyList;
        View line = View.inflate(context, R.layout.line_common_hor, null);
        // Projects get one expandable card per policy under a single heading; otherwise only the
        // first policy's details are laid out as plain sections.
        if (insDetail.IsProject) {
            // 如果是项目, 那么用模板1
            // 1. 添加项目标题
            View titleView = buildTitleView(context, "包含产品");
            container.addView(titleView);
            // 2. 依次添加各个产品
            for (PolicyListRps policyListRps : policyList) {
                // 2.1 拿到文本view
                View textView = View.inflate(context, R.layout.dyna_ins_detail_template_1, null);
                // 2.2 给各个view赋值
                View llTitle = textView.findViewById(R.id.ll_template_1_title);
                TextView tvProductName = (TextView) textView.findViewById(R.id.tv_template_1_product_name);
                TextView tvState = (TextView) textView.findViewById(R.id.tv_template_1_state);
                View bodyRoot = textView.findViewById(R.id.ll_template_1_body_root);
                LinearLayout llBody1 = (LinearLayout) textView.findViewById(R.id.ll_template_1_body_1);
                LinearLayout llBody2 = (LinearLayout) textView.findViewById(R.id.ll_template_1_body_2);
                // 2.2.1设置产品名称
                PolicyModelRps policyModel = policyListRps.PolicyModel;
                // Product and plan names are joined with no separator, e.g. "A" and "B" show as
                // "AB".
                tvProductName.setText(policyModel.ProductName + policyModel.PlanName);
                // 2.2.2设置保单状态
                tvState.setText(UrlUtils.getPolicyStateText(policyModel.PolicyState));
                // Only state 3 turns the status text green; every other state keeps the layout's
                // default colour.
                if (3 == policyModel.PolicyState) {
                    tvState.setTextColor(res.getColor(R.color.app_green));
                }

                // 2.2.3标题点击展开
                llTitle.setTag(bodyRoot);
                llTitle.setTag(-1, tvState);
                // The body's selected flag doubles as the expanded flag. Each click flips it,
                // shows or hides the body, and keeps the status view's selected state in step.
                llTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View bodyRoot = (View) v.getTag();
                        View tag = (View) v.getTag(-1);
                        if (bodyRoot.isSelected()) {
                            tag.setSelected(false);
                            bodyRoot.setSelected(false);
                            bodyRoot.setVisibility(View.GONE);
                        } else {
                            tag.setSelected(true);
                            bodyRoot.setSelected(true);
                            bodyRoot.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // Every card starts collapsed and unselected, which matches the first click
                // expanding it.
                tvState.setSelected(false);
                bodyRoot.setSelected(false);
                bodyRoot.setVisibility(View.GONE);

                // 2.3 决定哪些字段放在 body 1 中, 哪些放在 body 2 中
                List<PolicyDetailsRps> policyDetailsRpss = policyListRps.PolicyDetails;
                // A value named by the protection-items literal holds duty JSON in Content and
                // yields one body-2 row per duty. Any other value yields one body-1 row from its
                // Name and Value.
                for (PolicyDetailsRps policyDetailsRps : policyDetailsRpss) {
                    List<ValuesRps> valuesRpss = policyDetailsRps.Values;
                    for (ValuesRps valuesRps : valuesRpss) {
                        if ("保障项目".equals(valuesRps.Name)) {
                            List<DutysRps> dutysRpss = parseDutys(valuesRps.Content);
                            for (DutysRps dutysRps : dutysRpss) {
                                View dutysText = buildTextView(context, dutysRps.Title, dutysRps.Text);
                                llBody2.addView(dutysText);
                            }
                        } else {
                            View valuesText = buildTextView(context, valuesRps.Name, valuesRps.Value);
                            llBody1.addView(valuesText);
                        }
                    }
                }

                container.addView(textView);
            }
        } else {
            // Only the first policy is read, so PolicyList must hold at least one entry here or
            // get(0) throws.
            List<PolicyDetailsRps> policyDetailsRpss = policyList.get(0).PolicyDetails;
            for (PolicyDetailsRps policyDetailsRps : policyDetailsRpss) {
                List<ValuesRps> valuesRpsList = policyDetailsRps.Values;
                for (ValuesRps valuesRp : valuesRpsList) {
                    // 1 添加投保信息

                    // 1.1 添加标题
                    View titleTextView = buildTitleView(context, valuesRp.Name);
                    container.addView(titleTextView);

                    // 1.2 添加详情文本
                    LinearLayout llTextContainer = (LinearLayout) View.inflate(context, R.layout.dyna_ins_detail_text_container, null);
                    if ("保障项目".equals(valuesRp.Name)) {
                        List<DutysRps> dutysRpss = parseDutys(valuesRp.Content);
                        for (DutysRps dutysRps : dutysRpss) {
                            View valuesText = buildTextView(context, dutysRps.Title, dutysRps.Text);
                            llTextContainer.addView(valuesText);
                        }
                        container.addView(llTextContainer);
                    } else {
                        View valuesText = buildTextView(context, valuesRp.Name, valuesRp.Value);
                        llTextContainer.addView(valuesText);
                        container.addView(llTextContainer);
                    }
                }
            }
        }

        // 其它信息
        List<PolicyCombListRps> policyCombList = insDetail.PolicyCombList;
        // Iterated without a null check, so PolicyCombList must be non-null. Each entry becomes
        // one title followed by one container of Name/Value rows.
        for (PolicyCombListRps policyCombListRps : policyCombList) {
            // 1.1 添加标题
            View titleTextView = buildTitleView(context, policyCombListRps.Name);
            container.addView(titleTextView);
            // 1.2 添加详情文本
            List<ValuesRps> valuesRpss = policyCombListRps.Values;
            LinearLayout llTextContainer = (LinearLayout) View.inflate(context, R.layout.dyna_ins_detail_text_container, null);
            for (ValuesRps valuesRps : valuesRpss) {
                View valuesText = buildTextView(context, valuesRps.Name, valuesRps.Value);
                llTextContainer.addView(valuesText);
            }
            container.addView(llTextContainer);
        }

        // 邮寄保单
        ExpressRps express = insDetail.Express;
        // The mailing section appears only when Express is present, with fixed labels for
        // receiver, address and phone.
        if (express != null) {
            // 1.1 添加标题
            View titleTextView = buildTitleView(context, "寄送保单信息");
            container.addView(titleTextView);
            // 1.2 添加详情文本
            LinearLayout llTextContainer = (LinearLayout) View.inflate(context, R.layout.dyna_ins_detail_text_container, null);
            View nameText = buildTextView(context, "姓名", express.Receiver);
            llTextContainer.addView(nameText);
            View areaText = buildTextView(context, "寄送地址", express.Address);
            llTextContainer.addView(areaText);
            View phoneText = buildTextView(context, "电话号码", express.ReceivePhone);
            llTextContainer.addView(phoneText);
            container.addView(llTextContainer);
        }

        // 电子发票
        if (insDetail.IsShowInvoice) {
            // 1.1 添加标题
            View titleTextView = buildTitleView(context, "电子发票");
            container.addView(titleTextView);
            // 1.2 添加详情文本
            LinearLayout llTextContainer = (LinearLayout) View.inflate(context, R.layout.dyna_ins_detail_text_container, null);
            View textView = buildTextView(context, "电子发票", insDetail.IsNeedInvoice ? "需要" : "不需要");
            llTextContainer.addView(textView);
            container.addView(llTextContainer);
        }

        // 赠品信息
        if (insDetail.GiveGold > 0) {
            // 1.1 添加标题
            View titleTextView = buildTitleView(context, "赠品信息");
            container.addView(titleTextView);
            // 1.2 添加详情文本
            LinearLayout llTextContainer = (LinearLayout) View.inflate(context, R.layout.dyna_ins_detail_text_container, null);
            View textView = buildTextView(context, "赠品", "金豆(" + insDetail.GiveGold + ")");
            llTextContainer.addView(textView);
            container.addView(llTextContainer);
        }

        // 保费结算信息
        PolicyPayRps policyPay = insDetail.PolicyPay;
        // All five payment rows are added together whenever PolicyPay is non-null.
        if (policyPay != null) {
            // 1.1 添加标题
            View titleTextView = buildTitleView(context, "保费结算信息");
            container.addView(titleTextView);
            // 1.2 添加详情文本
            LinearLayout llTextContainer = (LinearLayout) View.inflate(context, R.layout.dyna_ins_detail_text_container, null);
            View textView1 = buildTextView(context, "保费总额", "￥" + AppUtil.formatTwoDecimals(policyPay.TotalPremium));
            llTextContainer.addView(textView1);
            // Gold is shown both as money, divided by 100, and as a count. For example, Gold 250
            // passes 2.5 and 250 to formatTwoDecimals. Zero or below shows the fixed text 未使用.
            View textView2 = buildTextView(context, "金豆抵扣", policyPay.Gold > 0 ? "-￥" + AppUtil.formatTwoDecimals(policyPay.Gold / 100.0) + "(" + AppUtil.formatTwoDecimals(policyPay.Gold) + "金豆)" : "未使用");
            llTextContainer.addView(textView2);
            // RedPacket is already an amount, so it is formatted directly with no division. Zero
            // or below shows the same fixed text.
            View textView3 = buildTextView(context, "红包抵扣", policyPay.RedPacket > 0 ? "-￥" + AppUtil.formatTwoDecimals(policyPay.RedPacket) : "未使用");
            llTextContainer.addView(textView3);
            // The balance row is always shown, even when the balance is zero.
            View textView4 = buildTextView(context, "余额抵扣", "余额 ￥" + AppUtil.formatTwoDecimals(policyPay.Balance));
            llTextContainer.addView(textView4);
            // The font tag is interpreted by Html.fromHtml in buildTextView, which renders the
            // paid amount in red.
            View textView5 = buildTextView(context, "实付金额", "<font color=#ff0000>￥" + AppUtil.formatTwoDecimals(policyPay.ActPayMoney) + "</font>");
            llTextContainer.addView(textView5);
            container.addView(llTextContainer);
        }
    }
}
