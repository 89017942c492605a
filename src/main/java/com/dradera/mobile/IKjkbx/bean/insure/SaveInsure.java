/*
 * Request parameters for saving or submitting a policy, built with a Context passed to
 * RequestBean. It holds product, plan, pricing and date values, and the applicant, insurants,
 * beneficiaries and other info as InsureAttrBean objects. The detail-page options are held as JSON
 * text set through setNewPriceArgs.
 */
package com.dradera.mobile.IKjkbx.bean.insure;

import android.content.Context;

import com.dradera.mobile.IKjkbx.net.base.RequestBean;
import com.dradera.mobile.core.utils.JsonUtil;

import java.util.List;

/**
 * 投保接口请求参数
 */
public class SaveInsure extends RequestBean {
    public int Id;
    public String InsureNum;
    public int ProjectId;
    public int PartnerId;
    public String PartnerName;
    public int ProdId;
    public int PlanId;
    public int TotalNum;
    public boolean IsSaveGA = true; // 是否保存上次投保信息。true 保存上次套餐，保費等信息等
    public boolean IsSubmitReview;
    public short SubmitType = 1;    // 1：保存 2：提交
    public String ProdName;
    public String PlanName;
    public String PlanStamp;
    public String StartDate;
    public String EndDate;
    public double Price;
    public double PreferentialRate;
    public double Discount = 0.00;
    public String CompanyName;
    public int CompanyId;
    public double SettlementPrice;
    public String Beneficiary = "\u6cd5\u5b9a\u53d7\u76ca\u4eba";
    public String NewPriceArgs; // 详情页选项信息。
    public String PriceKey; // 计价Key
    public String PriceItemId; // 计价明细项目Id
    public String PriceItemValueId; // 计价明细项目值Id
    public String ProtectItemId;// 保障项目Id
    public String ProtectItemOptId;// 保障项目Id
    public String InsNumType; // 保单数特殊标识值 0
    public String Contact;// 联系人	String
    public String ContactMob; // 联系人手机	String
    public int InsSelectTypeId = 21; // 保单数特殊类型 Int 21
    public String Deadline;
    public boolean IsVerifyInsurantBuyCount = true;   // true: 相同的人不能购买两份 false:无限制

    public List<InsureAttrBean> InsInsurants; // 被保人
    public List<InsureAttrBean> InsBeneficiarys;  // 受益人
    public InsureAttrBean InsOtherInfo; // 其它信息
    public InsureAttrBean InsApplicant; // 投保人
    public int BenefTypeId = 1; // 受益人类别 0：法定顺序 1：平均分成 2：协议分配
    /**
     * Private with no setter here, so it keeps the value 3 for every instance.
     */
    private int InsureSource = 3; // 保单来源 3:APP 4:微信


    public SaveInsure(Context context) {
        super(context);
    }

    /**
     * Serializes newPriceArgs to JSON at call time, so later changes to that object are not
     * reflected until this is called again.
     */
    public void setNewPriceArgs(NewPriceArgs newPriceArgs) {
        this.NewPriceArgs = JsonUtil.toJson(newPriceArgs);
    }

}
