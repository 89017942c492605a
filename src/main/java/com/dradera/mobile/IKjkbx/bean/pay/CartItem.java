/*
 * Describes one cart entry for an insurance product with pricing, insured people, invoice,
 * delivery and renewal settings. The delivery byte is read through getSendType, which falls back
 * to 1, and getInsuranceFormValueList splits it digit by digit. getInsuranceFormNameList then
 * pairs each digit with a name from the insurance_form_name string array. getInsurantName turns
 * the insured-name list into one display string, using a formatted resource when there is more
 * than one name.
 */
package com.dradera.mobile.IKjkbx.bean.pay;

import android.content.Context;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.request.RuleParam;
import com.dradera.mobile.IKjkbx.utils.KeyValueList;

import java.util.ArrayList;
import java.util.List;

public class CartItem {
    /**
     * 产品id
     */
    private Long productId;
    /**
     * 产品名称
     */
    public String productName;
    /**
     * 计划书名称
     */
    public String productPlanName;
    /**
     * 计划书ID
     */
    public long productPlanId;
    /**
     * 保费
     */
    public Long premium;
    /**
     * 保险期限
     */
    private String deadline;
    /**
     * 起保日期
     */
    private String startDate;

    /**
     * 投保人
     */
    private String applicantName;

    /**
     * 被保险人
     */
    private List<String> insurantName;

    /**
     * 投保套数
     */
    public Long insureNum;
    /**
     * totalNum is a primitive int, so it reads 0 until set, unlike the boxed insureNum beside it.
     */
    public int totalNum;//总份数
    /**
     * 保险公司名称
     */
    private String companyName;

    /**
     * 公司id
     */
    private Long companyId;

    /**
     * 公司logo
     */
    private String companyLogoUrl;

    /**
     * 保险计划书
     */
    private String policyUrl;
    private String policyDownDelay;
    /**
     * 保单交付方式
     */
    private Byte policyDownloadType;

    /**
     * 是否电子发票
     */
    private Byte hasInvoice;

    /**
     * 发票类型
     */
    private Byte invoiceType;

    /**
     * 开票类型(电子/纸质)
     */
    private Byte invoiceOwnerType;

    /**
     * 发票所有者信息
     */
    private Byte invoiceOwner;

    /**
     * 原价
     */
    private int originalPrice;

    /**
     * 支付比
     */
    private Integer percentComplete;

    /**
     * 产品发行方式
     */
    private Byte buyWay;

    /**
     * 投保方统计埋点
     */
    private String companyBuyUrl;
    /**
     * 公司通知策略
     */
    private Byte sender;

    /**
     * 发送方式
     */
    private Byte sendType;

    /**
     * 是否线上商品
     */
    private boolean productOnline;

    /**
     * 产品续保后id
     */
    private Integer renewalProductId;

    /**
     * 续保方式
     */
    private Byte renewalWay;

    /**
     * 是否拥有客户核保正
     */
    private Byte isCompanyCheck;

    /**
     * 公司核保位置
     */
    private Byte companyCheckPosition;

    /**
     * 是否允许退保
     */
    private Byte cancelInsureType;

    /**
     * 是否支持支付方式
     */
    private boolean supportPaymentCombination;

    /**
     * 是否过期
     */
    private boolean startDateExpired;

    private Byte isOnlyRenewal;
    private Byte isPlanExclude;
    private Byte isPolicyChange;

    private Byte insureType;

    /**
     * 是否支持转让
     */
    private Byte isSend;

    /**
     * 商品有效期
     */
    private ProductEffectiveDate productEffectiveDate;

    /**
     * 商品条款规则
     */
    private RuleParam ruleParam;

    /**
     * 计划书项目
     */
    private Integer projectId;

    /**
     * 险种
     */
    private String projectInsuranceGroup;

    /**
     * 计划书下该险种默认计划书
     */
    private Integer projectPlanId;

    /**
     * Returns the fixed Byte 1, the same value getIsSend and getSendType fall back to.
     */
    public static Byte getEmailInsuranceValue() {
        return 1;
    }

    public String getInsurantName(Context context) {
        String name = null;
        // A null list counts as zero names, so both a null and an empty list give null.
        int count = insurantName != null ? insurantName.size() : 0;
        if(count > 0) {
            name = insurantName.get(0);
            if(count > 1) {
                // With several names, the first name and the total count fill insure_count, e.g.
                // three names starting with A give that string formatted with A and 3; a single
                // name is returned unchanged.
                name = context.getString(R.string.insure_count, name, count);
            }
        }

        return name;
    }

    public byte getIsSend() {
        // A null isSend unboxes to the default 1 instead of throwing.
        return isSend != null ? isSend : 1;
    }

    public byte getSendType() {
        // Both null and 0 map to 1, so the result is never 0; a stored 12 returns 12.
        return sendType != null && sendType != 0 ? sendType : 1;
    }


    /**
     * 发送方式list
     */
    public List<Byte> getInsuranceFormValueList() {
        List<Byte> insuranceForms = null;
        // The byte becomes its decimal text and each digit is one form code, so 12 gives [1, 2]
        // and 3 gives [3].
        String str = String.valueOf(getSendType());
        if (str != null) {
            insuranceForms = new ArrayList<>();
            int len = str.length();
            for (int i = 0; i < len; i++) {
                // Subtracting '0' turns each digit character into its numeric value.
                insuranceForms.add((byte) (str.charAt(i) - '0'));
            }
        }

        return insuranceForms;
    }


    /**
     * 保单接收方式list
     */
    public KeyValueList<Byte, String> getInsuranceFormNameList(Context context) {
        KeyValueList<Byte, String> values = null;

        String[] insuranceFormName = context.getResources().getStringArray(R.array.insurance_form_name);
        List<Byte> insuranceFormValues = getInsuranceFormValueList();
        if (insuranceFormValues != null) {
            values = new KeyValueList<>();
            for (Byte inf : insuranceFormValues) {
                // Codes are 1-based, so code 1 reads index 0; a digit of 0, as in 10, or a code
                // past the array length throws ArrayIndexOutOfBoundsException.
                values.put(inf, insuranceFormName[inf - 1]);
            }
        }

        return values;
    }

    /**
     * 是否支持发送方式(延期发)
     */
    public boolean isSupportSend() {
        // Returns true whatever the delivery fields hold.
        return true;
    }

}
