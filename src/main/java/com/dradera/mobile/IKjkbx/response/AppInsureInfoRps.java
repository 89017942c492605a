/*
 * Response for one insurance policy. It holds product, plan and company info, dates and amounts,
 * and insured people as nested lists of DetailItemBean. It also holds dynamic modules, which
 * action buttons to show, and the links and phone number those buttons use. Boxed fields such as
 * payAmount, sendType, tryVerify and insureStatus can be null, while the primitive ids and counts
 * default to 0.
 */
package com.dradera.mobile.IKjkbx.response;

import com.dradera.mobile.IKjkbx.bean.DetailItemBean;
import com.dradera.mobile.IKjkbx.bean.InsuranceProduct;
import com.dradera.mobile.IKjkbx.bean.detail.RTrialItem;

import java.io.Serializable;
import java.util.ArrayList;

public class AppInsureInfoRps implements Serializable {
	public String deadline;// 留待期限(失效日期
	public String policyUrl;// 保单下载地址
	public String companyName;// 保险公司名称
	public String companyLogo;// 保险公司图标
	public String planName;// 套餐名称
	public String productName;// 产品名称
	public String startDate;// 生效日期
	public int clientSource; // 来源
	public String insureNum;
	public Integer payAmount;  // 支付金额
	public String settlementUuid;

	public int projectId;
	public int productId;
	public int planId;
	public long userId;
	public int totalNum;
	public ArrayList<DetailItemBean> applicantPersonInfo;
	public Integer sendType;//保单寄送状态

	public ArrayList<AppDynamicModuleInfo> appDynamicModuleInfos; //动态的所有信息

	// 动态按钮的返回字段
	public ArrayList<String> showButtons; // 需要显示的按钮ID

	// 按钮的参数字段：
	public String applyClaimUrl; // 在线理赔地址
	public String rescuePhone; // 救援电话
	public String rescueUrl; // 救援配置选择
	public String receiptUrl; // 回执下载地址
	public Boolean tryVerify; // 是否验证
	private Byte hasRescue;   // 是否救援
	public int insureinsurantType;
	
	public int projectPlanId;
	public String projectInsuranceGroup;
	public String deallineText;
	
	public String userName;
	public Integer insureStatus;
	public String viewClaimUrl;
	public String endDate;
	
	public InsuranceProduct insuranceProduct;
	public ArrayList<ArrayList<DetailItemBean>> insuredPersonInfoList; 
	public ArrayList<RTrialItem> protectTrialItemList;
	public long renewalInsureNum; // 续保 保单号

	/**
	 * Read with mandatoryAttributeTotalSize: a value of 3 against a total of 5 means two of those
	 * required health check attributes are still unfilled.
	 */
	public int mandatoryAttributeFillSize;//体检信息的非 特殊必填属性 已经填写的 数量
	public int mandatoryAttributeTotalSize;//体检信息的非 特殊必填属性 总数量
	//--------------------------------------------------------------
	public static final String BUTTON_BUY_AGAIN = "101";//点击按钮 立即购买
	public static final String BUTTON_INSURANCE_CLAIM = "102";//点击按钮 保险理赔
	public static final String BUTTON_INSURANCE_DOWNLOAD_POLICY = "103";//点击按钮 下载保单
	public static final String BUTTON_INSURANCE_COMMENT = "104";//点击按钮 评论有礼
	public static final String BUTTON_INSURANCE_RENEWAL_INSURANCE_NOW = "105";//点击按钮 马上续保
	public static final String BUTTON_CONFIRM_RECEIPT = "111";// 确认收货
	public static final String BUTTON_RESCUE = "112";// 紧急救援
	public static final String BUTTON_VIEW_CLAIM = "114";// 查看报案
}
