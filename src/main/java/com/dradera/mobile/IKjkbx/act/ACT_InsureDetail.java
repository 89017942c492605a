/*
 * Drives the order-submission form for an insurance product. It splits the product's attribute
 * list from the intent into applicant, insured, beneficiary, "other" and property groups by
 * SettingTypeId. Each group goes to a child fill-in screen through startActivityForResult, and the
 * serializable result that comes back is kept in onActivityResult. A change of start time or
 * relation marks the saved applicant and insured results as unsaved and refreshes the time range
 * held in the static InsureFormState. On submit, submitSaveInsure checks every required group in a
 * fixed order, copies the results into InsureFormState and sends a SaveInsure; a successful save
 * calls payInsure, whose success opens the payment screen.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.base.DraderaApplication;
import com.dradera.mobile.IKjkbx.bean.insure.CheckAttrReqBean;
import com.dradera.mobile.IKjkbx.bean.insure.InsureDetail;
import com.dradera.mobile.IKjkbx.bean.insure.InsurePayBean;
import com.dradera.mobile.IKjkbx.bean.insure.Model;
import com.dradera.mobile.IKjkbx.bean.insure.ModelItem;
import com.dradera.mobile.IKjkbx.bean.insure.ModelLite;
import com.dradera.mobile.IKjkbx.bean.insure.SaveInsure;
import com.dradera.mobile.IKjkbx.bean.insure.ToFillInsureAttrBean;
import com.dradera.mobile.IKjkbx.dialog.HzBaseDialog;
import com.dradera.mobile.IKjkbx.dialog.SimpleDialog;
import com.dradera.mobile.IKjkbx.net.HomeApi;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.utils.DateUtils;
import com.dradera.mobile.IKjkbx.utils.Field2Json;
import com.dradera.mobile.IKjkbx.utils.FieldUtil;
import com.dradera.mobile.IKjkbx.utils.IdCardParser;
import com.dradera.mobile.IKjkbx.utils.InsureFormState;
import com.dradera.mobile.IKjkbx.widget.ModelItemWidget;
import com.dradera.mobile.IKjkbx.widget.NumberFormWdiget;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.utils.JsonUtil;
import com.dradera.mobile.core.utils.LogUtil;
import com.dradera.mobile.core.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ACT_InsureDetail extends BaseActivity implements OnClickListener {

    /**
     * Request codes for startActivityForResult, all derived from this one so they stay distinct:
     * applicant 1, insured 2, other 3, property 4, beneficiary 5, password 6. onActivityResult
     * switches on these values to tell which child screen returned.
     */
    private static final int TO_INSURANT = 2;// 被保险人
    private static final int TO_APPLICANT = TO_INSURANT - 1;// 投保人
    private static final int TO_OTHER = TO_INSURANT + 1;// 其他信息
    private static final int TO_ADDITION = TO_INSURANT + 2;// 房屋信息
    public static final int TO_BENEFICIARY = TO_INSURANT + 3;// 受益人信息
    public static final int TO_INSUREPASSWORD = TO_INSURANT + 4;// 投保密码
    /**
     * Filled from SettingTypeId 20 fields that FieldUtil marks as addition fields; a synthetic
     * detail-address item is inserted right after the property address field.
     */
    private List<ModelItem> mAdditionAttr;// 房屋信息属性列表
    private List<ModelItemWidget> mAdditionWidget;
    /**
     * The insured-group item recognised as the relationship field; its Childs are the relation
     * options. It stays null when no such field exists, and the relation row is then hidden.
     */
    private ModelItem relationshipModel;
    // 各个选项
    @ViewInject(id = R.id.miw_insure_time)
    private ModelItemWidget miw_insure_time;// 起保时间
    @ViewInject(id = R.id.miw_insure_relation)
    private ModelItemWidget miw_insure_relation;// 与投保人关系
    @ViewInject(id = R.id.miw_insure_applicant)
    private ModelItemWidget miw_insure_applicant;// 投保人
    @ViewInject(id = R.id.line_insure_applicant)
    private View line_insure_applicant;
    @ViewInject(id = R.id.miw_insure_insurant)
    private ModelItemWidget miw_insure_insurant;// 被保险人
    @ViewInject(id = R.id.miw_insure_other)
    private ModelItemWidget miw_insure_other;// 其他信息
    @ViewInject(id = R.id.line_insure_other)
    private View line_insure_other;
    @ViewInject(id = R.id.miw_insure_addition)
    private ModelItemWidget miw_insure_addition;// 房屋信息
    @ViewInject(id = R.id.line_insure_addition)
    private View line_insure_addition;
    @ViewInject(id = R.id.miw_insure_beneficiary)
    private ModelItemWidget miw_insure_beneficiary;// 受益人类型
    @ViewInject(id = R.id.miw_insure_beneficiary_info)
    private ModelItemWidget miw_insure_beneficiary_info;// 受益人信息
    @ViewInject(id = R.id.line_insure_beneficiary)
    private View line_insure_beneficiary;
    @ViewInject(id = R.id.miw_insure_number)
    private ModelItemWidget miw_insure_number;// 选择数量
    @ViewInject(id = R.id.miw_insure_unit_price)
    private ModelItemWidget miw_insure_unit_price;// 单价
    @ViewInject(id = R.id.miw_insure_all_price)
    private ModelItemWidget miw_insure_all_price;// 总价
    // 投保密码
    @ViewInject(id = R.id.ll_insure_password)
    private LinearLayout ll_insure_password;// 容器
    @ViewInject(id = R.id.insure_psd)
    private ModelItemWidget insure_psd;// 密码
    // 协议
    @ViewInject(id = R.id.tv_read_insure_state)
    private TextView tv_read_insure_state;
    @ViewInject(id = R.id.tv_insure_desc)
    private TextView tv_insure_desc;
    // 下单
    @ViewInject(id = R.id.btn_insure_submit_order)
    private Button btn_insure_submit_order;

    // 全局变量
    private InsureDetail mInsureDetail; // 详情
    /**
     * Each result carries an isSave flag that submitSaveInsure checks; a field stays null until
     * its child screen returns RESULT_OK.
     */
    private ToFillInsureAttrBean mAllApplicantRes; // 投保人保存结果
    private ToFillInsureAttrBean mAllInsurantRes; // 被投保人保存结果
    private ToFillInsureAttrBean mAllOtherRes; // 其他信息填写结果
    private ToFillInsureAttrBean mAllAdditionRes; // 房屋信息填写结果
    // 受益人信息填写结果
    private ArrayList<ArrayList<ToFillInsureAttrBean>> mAllBeneficiaryRes;
    private List<ModelItem> mApplicantAttr;//投保人模块，投保人的属性列表
    /**
     * mInsurantAttr keeps the relationship field, mBeneficiaryAttr holds SettingTypeId 30, and
     * mOtherAttr holds SettingTypeId 40 minus the password item and, for one-off payment, minus
     * the pay-once fields.
     */
    private List<ModelItem> mInsurantAttr, mOtherAttr, mBeneficiaryAttr;//被保险人模块，被保险面人的属性列表

    /**
     * 被保险人
     */
    private List<ModelItem> mInsurantModelList = null;

    private String applicantName, insurantName, codeForExchange;

    /**
     * Read from the intent with -1 as the default; used only when the built SaveInsure carries no
     * positive ProdId.
     */
    private int proId, planId;// 交易请求数据
    private String startInsureTime;// 投保起保时间
    private boolean isMyselfRelation = false;// 是否本人投保标签
    /**
     * Kept consistent as sumPrice = buyCount * unitPrice; e.g. sumPrice 30 with buyCount 3 gives
     * unitPrice 10, and changing the count to 5 makes sumPrice 50.
     */
    private int buyCount;
    private double sumPrice, unitPrice;// 因改变数量时要修改总价和单价

    /**
     * Passed on to the fill-in screens whenever the insured's data is being entered there.
     */
    private String insBirthday = null; //Intent中保存的出生日期
    
    /**
     * Created lazily on the first 2002 failure and reused afterwards.
     */
    SimpleDialog mSubmitInsureAgainDialog;
    /**
     * Kept as a field so the retry after a 2002 failure resends the same bean with
     * IsVerifyInsurantBuyCount turned off.
     */
    SaveInsure saveBean;
    /**
     * 标志投保页面是否显示密码
     */
    private boolean flagShowPassword = false;
    /**
     * Order number returned by the save call, forwarded to the payment screen as PayinsureNum.
     */
    private String InsureDetail_insureNum = null;

    @Override
    protected int getLayoutId() {
        return R.layout.act_insure_detail;
    }

    @Override
    public void init() {
        // 标题
        showBackBtn(SlideAnim.RIGHT_OUT).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes through the confirmation dialog rather than finishing directly, so a
                // half-filled order is not dropped silently.
                close();
            }
        });
        addLeftTextView(R.string.submit_order, null);
        // 初始化控件
        miw_insure_time.showTimeField("起保时间", null);
        miw_insure_relation.showTextField("我是被保险人的", null, true);
        miw_insure_relation.setInsureType(10);
        miw_insure_applicant.showTextField("投保人", null, true);
        miw_insure_insurant.showTextField("被保险人", null, true);
        miw_insure_other.showTextField("其他信息", null, true);
        miw_insure_addition.showTextField("房屋信息", null, true);
        miw_insure_beneficiary.showTextField("受益人类型", "法定受益人", false);
        miw_insure_beneficiary_info.showTextField("受益人信息", null, true);
        // The 1 to 100 range here is only the starting range; initData may narrow the upper bound
        // to the product's buy quota.
        miw_insure_number.showNumberField("份数", 1, 100, new NumberFormWdiget.NumChangeListener() {

			@Override
			public void onNumChange(NumberFormWdiget widget, double num) {
				// Recomputes the total from the cached unit price; e.g. a unit price of 12.5 with
				// 4 copies shows 50.
				buyCount = (int) num;
                sumPrice = buyCount * unitPrice;
                miw_insure_all_price.setContentText("￥" + IdCardParser.formatPrice(sumPrice));
			}
		});
        miw_insure_unit_price.showTextField("单价", "￥0", false);
        miw_insure_all_price.showTextField("总价", "￥0", false);
        miw_insure_all_price.setContextTextColor(getResources().getColor(R.color.app_yellow_new));
        // The selected state of this text view serves as the agreement checkbox; submitSaveInsure
        // refuses to proceed until it is selected.
        tv_read_insure_state.setSelected(false);
        // 监听
        tv_read_insure_state.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_read_insure_state.setSelected(!tv_read_insure_state.isSelected());
            }
        });
        btn_insure_submit_order.setOnClickListener(this);
        miw_insure_applicant.setOnClickListener(this);
        miw_insure_insurant.setOnClickListener(this);
        miw_insure_other.setOnClickListener(this);
        miw_insure_addition.setOnClickListener(this);

        miw_insure_time.setOnDataChangeListener(new ModelItemWidget.OnDataChangeListener() {
            @Override
            public void onDataChange(Model model, Object value) {
                // A new start time makes the saved applicant and insured results unsaved, because
                // their checks may depend on the date.
                startInsureTime = (String) value;
                DateUtils.formatDate(startInsureTime);
                timeOrRelationIsChange();
            }
        });
        // Trims the layout text before it is used as the clickable declaration link.
        tv_insure_desc.setText(tv_insure_desc.getText().toString().trim());
        tv_insure_desc.setOnClickListener(this);

        // 初始化页面数据
        initData();
        // show or dismiss layout
        if (flagShowPassword) {
            // Reached only when initData found an attribute bound to InsurePassword, so initData
            // must run before this branch or the password row would never appear.
            ll_insure_password.setVisibility(View.VISIBLE);
            insure_psd.showTextField("保单密码", null, true);
            insure_psd.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes the current password so the password screen can prefill it; the reply
                    // is handled under TO_INSUREPASSWORD.
                    putExtra("Saved_insure_psw", insure_psd.getContentText().toString());
                    startActivityForResult(ACT_Insure_PSW.class, TO_INSUREPASSWORD, SlideAnim.RIGHT_IN);
                }
            });
        } else {
            ll_insure_password.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a fresh synthetic item each call, with field name txtInsurantPropertyAddressDetail
     * and control type 4, so the property screen also asks for the detailed address.
     */
    public ModelItem getPropertyAddressDetail() {
    	ModelItem propertyAddressDetail = new ModelItem();
        propertyAddressDetail.Model = new Model();
        propertyAddressDetail.Model.FieldName = "txtInsurantPropertyAddressDetail";
        propertyAddressDetail.Model.Name = "详细地址";
        propertyAddressDetail.Model.ControlTypeId = 4;
        return propertyAddressDetail;
    }
    /**
     * 初始化页面数据
     */
    public void initData() {
        // 是否一次性付清，true：一次性付清，false:其他缴费方式
        final boolean paymentByOnce = InsureFormState.isPaymentByOnce();

        // 从详情页面传递的数据
        mInsureDetail = (InsureDetail) getIntent().getSerializableExtra("intent_data");
        codeForExchange = getIntent().getStringExtra("codeForExchange");
        // -1 marks a missing extra; these values are used only in the fallback at the end of
        // submitSaveInsure.
        proId = getIntent().getIntExtra("proId", -1);
        planId = getIntent().getIntExtra("planId", -1);

        //限购默认100份
        int max = 100;

        // When InsureFormState.calculateInfo is set, the upper bound comes from
        // proDetail.calculateInfoDto.BuyQuota instead of 100.
        if (InsureFormState.calculateInfo != null) {
            max = InsureFormState.proDetail.calculateInfoDto.BuyQuota;
        }
        miw_insure_number.setNumRange(1, max);

        // A missing extra gives 0, which the branch below treats as "no fixed count from the
        // caller".
        buyCount = getIntent().getIntExtra("buyCount", 0);
        sumPrice = getIntent().getDoubleExtra("sumPrice", 0.0);

        insBirthday = getIntent().getStringExtra("insBirthday");
        miw_insure_all_price.setContentText("￥" + IdCardParser.formatPrice(sumPrice));

        // With no count, the whole price is one unit and the count stays editable. With a count,
        // e.g. sumPrice 90 and buyCount 3, unitPrice becomes 30 and the number widget is locked.
        if (buyCount == 0) {
            buyCount = 1;
            unitPrice = sumPrice;
            miw_insure_unit_price.setContentText("￥" + IdCardParser.formatPrice(sumPrice));
        } else {
            miw_insure_number.setNumEnabled(false);
            unitPrice = sumPrice / buyCount;
            miw_insure_unit_price.setContentText("￥" + IdCardParser.formatPrice(unitPrice));
        }
        miw_insure_all_price.setContentText("￥" + IdCardParser.formatPrice(sumPrice));
        
        // Without a detail or an attribute list, the group lists stay null and relationshipModel
        // stays null.
        if (mInsureDetail != null && mInsureDetail.ProductAttributeAll != null) {
        	// 如果保单密码在投保列表中，显示密码
        	for (ModelItem modelItem : mInsureDetail.ProductAttributeAll) {
				// Any attribute bound to InsurePassword turns on the separate password row checked
				// in init.
				if(TextUtils.equals(modelItem.Model.BindEntity, "InsurePassword")) {
					flagShowPassword = true;
				}
			}
        	
        	mApplicantAttr = new ArrayList<ModelItem>();//投保人模块，投保人的属性列表
            mInsurantAttr = new ArrayList<ModelItem>();//被保险人模块，被保险面人的属性列表
            mOtherAttr = new ArrayList<ModelItem>();
            mAdditionAttr = new ArrayList<ModelItem>();
            mBeneficiaryAttr = new ArrayList<ModelItem>();
            for (ModelItem modelItem : mInsureDetail.ProductAttributeAll) {
                // Routes each attribute by SettingTypeId: 10 applicant, 20 insured or property, 30
                // beneficiary, 40 other; any other value is dropped.
                switch (modelItem.Model.SettingTypeId) {
                case 10:
                    mApplicantAttr.add(modelItem);
                    break;
                case 20:
                    if(FieldUtil.isAdditionField(modelItem.Model.FieldName)){
                    	mAdditionAttr.add(modelItem);
                    	if(FieldUtil.isInsurantPropertyAddress(modelItem.Model.FieldName)){
                    		// Added directly after the property address item, so the detail field
                    		// follows it on the property screen.
                    		mAdditionAttr.add(getPropertyAddressDetail());
                    	}
                    } else {
                    	mInsurantAttr.add(modelItem);
                    	if (FieldUtil.isRelationshipField(modelItem.Model.FieldName)){
                            // If several fields match, the last one is kept.
                            relationshipModel = modelItem;
                        }
                    }
                    break;
                case 30:
                    mBeneficiaryAttr.add(modelItem);
                    break;
                case 40:
                	// Skipped here because the password is entered through insure_psd and not on
                	// the other-info screen.
                	if(TextUtils.equals(modelItem.Model.BindEntity, "InsurePassword")) {//保单密码单独填写
						
					} else {
						// When the premium is paid once, the pay-once fields are left out of the
						// other-info list.
						if (paymentByOnce) {//如果是一次性付清，过滤掉
	                    	if(!FieldUtil.isPayupOnce(modelItem.Model.BindEntity)){
	                    		mOtherAttr.add(modelItem);
	                    	}
	                    } else {
	                    	mOtherAttr.add(modelItem);
	                    }
					}
            		break;
            	default:
            		break;
            	}
            }
            // Hides rows whose group is empty, so no screen can be opened for them and submit
            // skips their checks.
            if (mOtherAttr.size() == 0) {
                miw_insure_other.setVisibility(View.GONE);
                line_insure_other.setVisibility(View.GONE);
            }
            if (mAdditionAttr.size() == 0) {
                miw_insure_addition.setVisibility(View.GONE);
                line_insure_addition.setVisibility(View.GONE);
            }
            // With the relation row hidden, isRelationOK returns true because isShown is false.
            if (relationshipModel == null){
                miw_insure_relation.setVisibility(View.GONE);
            }
            // Computed once here; the relation listener below recomputes it whenever the relation
            // changes.
            mInsurantModelList = getInsurantMode();
          //保险起保和失效日期
            miw_insure_time.setTimeRange(DateUtils.getLatestStartDate(mInsureDetail.TheLatestOfDate, mInsureDetail.Deadline),
            		DateUtils.formatDate(mInsureDetail.FirstOfDate));
            // Pushes the current start time and relation into InsureFormState;
            // timeOrRelationIsChange pushes them again whenever either changes.
            InsureFormState.refreshTimeRange(startInsureTime, isMyselfRelationship());
            InsureFormState.updateTimeRange(startInsureTime);
            
            miw_insure_number.setNumData(buyCount);

            // BeneficiaryTypeId 2 fixes a designated beneficiary, 12 lets the user choose, 1 fixes
            // the legal beneficiary, and any other value hides all three beneficiary views.
            switch (mInsureDetail.BeneficiaryTypeId) {
            case 2://指定受益人
            case 12://可选择受益人类型
            	if(mInsureDetail.BeneficiaryTypeId == 12) {
            		// Binds the local two-option model; picking value "1" (legal) hides the info
            		// row, and any other value shows it.
            		miw_insure_beneficiary.bindModelItem(getBeneficiaryModel(), true);
    				miw_insure_beneficiary.setOnDataChangeListener(new ModelItemWidget.OnDataChangeListener() {
						
						@Override
						public void onDataChange(Model model, Object data) {
							ModelLite modelLite = (ModelLite) data;
							if("1".equals(modelLite.Value)) {
								miw_insure_beneficiary_info.setVisibility(View.GONE);
								line_insure_beneficiary.setVisibility(View.GONE);
							} else {
								miw_insure_beneficiary_info.setVisibility(View.VISIBLE);
	                            line_insure_beneficiary.setVisibility(View.VISIBLE);
							}
						}
					});
            	} else {
                    miw_insure_beneficiary.showTextField("受益人类型", "指定受益人", false);
            	}
                // The initial visibility follows the row's current text: type 2 always shows the
                // info row, and type 12 depends on what the bound widget shows first.
                if ("指定受益人".equals(miw_insure_beneficiary.getContentText())) {
                    line_insure_beneficiary.setVisibility(View.VISIBLE);
                    miw_insure_beneficiary_info.setVisibility(View.VISIBLE);
                } else {
                    line_insure_beneficiary.setVisibility(View.GONE);
                    miw_insure_beneficiary_info.setVisibility(View.GONE);
                }
                // The info row is clickable only for types 2 and 12, the only cases where it can
                // be visible.
                miw_insure_beneficiary_info.setOnClickListener(this);
                break;
            case 1://法定受益人
                miw_insure_beneficiary.showTextField("受益人类型", "法定受益人", false);
                break;
            default:
                line_insure_beneficiary.setVisibility(View.GONE);
                miw_insure_beneficiary_info.setVisibility(View.GONE);
                miw_insure_beneficiary.setVisibility(View.GONE);
                break;
            }
        }

        // Filters the relation options in place before setData, so the widget is bound to the
        // reduced list.
        deleteJuvenilesRelation();
        miw_insure_relation.setData(relationshipModel);
        // On every relation change this recomputes the insured list and invalidates saved results.
        // A self relation relabels the applicant row as personal info and hides the insured row
        // and its divider.
        miw_insure_relation.setOnDataChangeListener(new ModelItemWidget.OnDataChangeListener() {
            @Override
            public void onDataChange(Model model, Object data) {
                mInsurantModelList = getInsurantMode();
                timeOrRelationIsChange();
                if (isMyselfRelationship()) {
                    miw_insure_applicant.setTitle("本人信息");
                    miw_insure_insurant.setVisibility(View.GONE);
                    line_insure_applicant.setVisibility(View.GONE);
                } else {
                    miw_insure_applicant.setTitle("投保人");
                    miw_insure_insurant.setVisibility(View.VISIBLE);
                    line_insure_applicant.setVisibility(View.VISIBLE);
                }
            }
        });
        miw_insure_relation.setDefaultDataByName("本人");
    }

    @Override
    public void initTitle() {
        super.initTitle();
    }

    /**
     * 被保险人为少儿时，亲属关系只保留父母选项
     */
	public void deleteJuvenilesRelation() {
        // Refreshes InsureFormState.limitTimeRange; element 0 is treated as the insured's birth
        // date. If it is not an adult date, only options FieldUtil classes as father or mother are
        // kept.
        InsureFormState.updateTimeRange((String) null);
		if(InsureFormState.limitTimeRange != null && relationshipModel != null) {
			String insureBirthDay = DateUtils.toDateString(InsureFormState.limitTimeRange[0]);
			if(!DateUtils.isAdult(insureBirthDay)) {
                List<ModelLite> modelLites = new ArrayList<ModelLite>();//存放保留的结果
                // The kept options are collected first and then written back with clear and addAll
                // into the same Childs list, so the shared relationshipModel holds the reduced
                // set.
                for(ModelLite modelLite : relationshipModel.Childs) {
               	 	if(FieldUtil.isFatherOrMotherRelationship(modelLite.Name)) {
                    	 //父母关系，保留
                         modelLites.add(modelLite);
                     }
                }
                //清空原有的数据
                relationshipModel.Childs.clear();
                //将保留数据添加回去
                relationshipModel.Childs.addAll(modelLites);
			}
		}
	}

	/**
     * 获取投保人的view数据
     *
     * @return
     */
    public List<ModelItem> getApplicantAttrMode() {
        // Starts from a copy of the applicant fields. In a self relation, an applicant field with
        // more options than the matching insured field is replaced by the insured one, e.g. 3
        // gender options against 2 gives the 2-option item. The remaining insured fields are then
        // appended.
        List<ModelItem> modelList = new ArrayList<ModelItem>();
        //投保人属性列表
        modelList.addAll(mApplicantAttr);
        if (isMyselfRelationship()) {
            for (ModelItem insurantModel : mInsurantAttr) {
                // Index tracked by hand because the for-each gives none; set only replaces an
                // element, so the ongoing iteration stays valid.
                int i = 0;
                for (ModelItem applicantModel : modelList) {
                    if (Field2Json.isSameFieldAttr(insurantModel.Model.FieldName, applicantModel.Model.FieldName)) {
                        //投保人模块的选项更多时，使用被保险人模块的选项
                        if (insurantModel.Childs != null && applicantModel.Childs != null && applicantModel.Childs.size() > insurantModel.Childs.size()) {
                            modelList.set(i, insurantModel);
                        }
                        // Only the first matching applicant field is considered for each insured
                        // field.
                        break;
                    }
                    i++;
                }
            }
            modelList.addAll(getInsurantMode());
        }
        return modelList;
    }

    /**
     * 获取投保人的view数据（旧版）
     *
     * @return
     */
    @Deprecated
    public List<ModelItem> getApplicantMode() {
        // Simpler variant that appends the insured fields without replacing overlapping applicant
        // items.
        List<ModelItem> modelList = new ArrayList<ModelItem>();
        modelList.addAll(mApplicantAttr);
        if (isMyselfRelationship()) {
            modelList.addAll(getInsurantMode());
        }
        return modelList;
    }

    /**
     * Local two-option model; values "1" and "2" match the check in the beneficiary-type listener
     * in initData.
     */
    public ModelItem getBeneficiaryModel() {
    	ModelItem beneficiaryModel = new ModelItem();
    	beneficiaryModel.Model = new Model();
    	beneficiaryModel.Model.FieldName = "ddBeneficiaryType";
    	beneficiaryModel.Model.Name = "受益人类型";
    	beneficiaryModel.Model.ControlTypeId = 1;
    	beneficiaryModel.Childs = new ArrayList<ModelLite>();
    	
        ModelLite legal = new ModelLite();
        legal.Name = "法定受益人";
        legal.Value = "1";
        
        ModelLite assigned = new ModelLite();
        assigned.Name = "指定受益人";
        assigned.Value = "2";
        beneficiaryModel.Childs.add(legal);
        beneficiaryModel.Childs.add(assigned);
		return beneficiaryModel;
	}

	public List<ModelItem> getInsurantMode() {
        // Works on a copy, so mInsurantAttr itself is never shortened.
        List<ModelItem> modelList = new ArrayList<ModelItem>();
        modelList.addAll(mInsurantAttr);

        for (ModelItem modelItem : modelList) {
        	 //移除亲属关系的选项
        	if(FieldUtil.isRelationshipField(modelItem.Model.FieldName)) {
        		// The break right after remove ends the for-each before its iterator advances,
        		// which avoids a ConcurrentModificationException; only the first relationship
        		// field is removed.
        		modelList.remove(modelItem);
        		break;
        	}
        }

        // In a self relation, each applicant field drops at most one insured field with the same
        // attribute, since the applicant screen already collects it.
        if (isMyselfRelationship()) {
            for (ModelItem insurantModel : mApplicantAttr) {
                for (ModelItem searchModel : modelList) {
                    if (Field2Json.isSameFieldAttr(insurantModel.Model.FieldName, searchModel.Model.FieldName)) {
                        modelList.remove(searchModel);
                        break;
                    }
                }
            }
        }
        return modelList;
    }

    public void close() {
        // The right button finishes the activity; the left one only dismisses the dialog.
        SimpleDialog.create(mContext, "订单尚未提交，返回将放弃填写？", "取消", "确定", new HzBaseDialog.TwoButtonListener() {

            @Override
            public void onClick(HzBaseDialog dialog, HzBaseDialog.ButtonSide buttonSide) {
                dialog.dismiss();
                if(buttonSide == HzBaseDialog.ButtonSide.RIGHT) {
                    finish(SlideAnim.RIGHT_OUT);
                }
            }
        }).show();
    }

    public boolean isSelectTime() {
        // The time widget's own check result decides whether a start time counts as chosen.
        return miw_insure_time.getResult().isCheckOK;
    }

    /**
     * 验证亲属关系信息
     *
     * @return
     */
    public boolean isRelationOK() {
        // isShown is false when the row or any ancestor is hidden, so a missing relation field
        // never blocks navigation or submit.
        if (miw_insure_relation.isShown()) {
            //获取投保属性
            return miw_insure_relation.getResult().isCheckOK;
        } else {
            return true;
        }
    }

    /**
     * Any exception from the check is swallowed and counts as "not self".
     */
    public boolean isMyselfRelationship() {
    	boolean isMyselfRelationship = false;
    	try {
    		isMyselfRelationship = FieldUtil.isMyselfRelationship(miw_insure_relation.getContentText());
    	} catch (Exception e) {
    		
    	}
        return isMyselfRelationship;
    }
    
    /**
     * 时间或关系发生变化，投保人和被投保人的结果无效
     */
    private void timeOrRelationIsChange() {
    	// Only the isSave flags are cleared; the result objects stay so the child screens can
    	// prefill from them. The widget refresh below then takes its unsaved branch and blanks
    	// both rows.
    	if(mAllApplicantRes != null) {
    		mAllApplicantRes.isSave = false;
    	}
    	if(mAllInsurantRes != null) {
    		mAllInsurantRes.isSave = false;
    	}
    	// Caches the relation in isMyselfRelation, which the child screens receive as the
    	// "relation" extra.
    	isMyselfRelation = isMyselfRelationship();
    	initApplicantWidget();
        initInsurantWidget();
        InsureFormState.refreshTimeRange(startInsureTime, isMyselfRelation);
        InsureFormState.updateTimeRange(startInsureTime);
    }

    /**
     * 获取填写结果中的姓名
     *
     * @return
     */
    private String getName(ToFillInsureAttrBean allInsurantRes) {
    	// Scans every entry, so the last name field wins. An exception, such as from a null bean,
    	// returns whatever name was found so far, or null.
    	String name = null;
    	try {
	        for (CheckAttrReqBean req : allInsurantRes.getData()) {
	        	if(FieldUtil.isNameField(req.mCheckRec.model.FieldName)) {
	        		name = (String) req.mCheckRec.result;
	        	}
	        }
    	} catch (Exception e) {}
        return name;
    }

    /**
     * 更新投保人模块信息
     */
    private void initApplicantWidget() {
        // In a self relation with no separate insured fields left, the insured row also shows the
        // applicant's name.
        if (mAllApplicantRes != null && mAllApplicantRes.isSave) {
            applicantName = getName(mAllApplicantRes);
            if (!TextUtils.isEmpty(applicantName)) {
                miw_insure_applicant.setContentText(applicantName);
                if (isMyselfRelationship() && mInsurantModelList.size() == 0) {
                    miw_insure_insurant.setContentText(applicantName);
                }
            }
        } else {
            miw_insure_applicant.setContentText("");
        }

    }

    /**
     * 更新被投保人模块信息
     */
    private void initInsurantWidget() {
        // In a self relation the name is taken from the applicant result, since the applicant's
        // data doubles as the insured's.
        if (mAllInsurantRes != null && mAllInsurantRes.isSave) {
            if (isMyselfRelationship()) {
            	//本人投保本人信息与投保人信息一样
                insurantName = getName(mAllApplicantRes);
            } else {
            	insurantName = getName(mAllInsurantRes);
            }
            if (!TextUtils.isEmpty(insurantName)) {
                miw_insure_insurant.setContentText(insurantName);
            }
        } else {
            miw_insure_insurant.setContentText("");
        }
    }

    //----------------------activity跳转后的信息交互------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so cancelling a child screen keeps the earlier
        // result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TO_APPLICANT:
                    LogUtil.logInfo(this, "TO_APPLICANT");
                    mAllApplicantRes = (ToFillInsureAttrBean) data.getSerializableExtra("data");
                    initApplicantWidget();
                    // 投保人姓名 CName要与其他信息中的续期缴费人姓名一致
                    if (mAllOtherRes != null && mAllOtherRes.isSave) {
                        for (CheckAttrReqBean applicantReq : mAllApplicantRes.getData()) {
                            if (FieldUtil.isInsureCNameField(applicantReq.mCheckRec.model.FieldName)) {
                                // 遍历投保人的CName
                                for (CheckAttrReqBean insType7InsureReq : mAllOtherRes.getData()) {
                                    if (FieldUtil.isTxtRenewalPayName(insType7InsureReq.mCheckRec.model.FieldName)) {
                                        // 遍历其他信息的续期缴费人姓名
                                        if (!applicantReq.mCheckRec.result.equals(insType7InsureReq.mCheckRec.result)) {
                                            showToast(R.string.insurename_payname_notequal_error);
                                            mAllOtherRes.isSave = false;
                                            miw_insure_other.setContentText(null);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                case TO_INSURANT:
                    LogUtil.logInfo(this, "TO_INSURANT");
                    mAllInsurantRes = (ToFillInsureAttrBean) data.getSerializableExtra("data");
                    initInsurantWidget();
                    break;
                case TO_OTHER:
                    LogUtil.logInfo(this, "TO_OTHER");
                    mAllOtherRes = (ToFillInsureAttrBean) data.getSerializableExtra("data");
                    // If the returned result is unsaved, the row keeps its previous text.
                    if (mAllOtherRes.isSave) {
                        miw_insure_other.setContentText("已填写");
                    }
                    break;
                case TO_ADDITION:
                    LogUtil.logInfo(this, "TO_ADDITION");
                    mAllAdditionRes = (ToFillInsureAttrBean) data.getSerializableExtra("data");
                    if (mAllAdditionRes.isSave) {
                        miw_insure_addition.setContentText("已填写");
                    }
                    break;
                case TO_BENEFICIARY:
                    LogUtil.logInfo(this, "TO_BENEFICIARY");
                    // Unchecked cast; the beneficiary screen is expected to return this nested
                    // list type.
                    mAllBeneficiaryRes = (ArrayList<ArrayList<ToFillInsureAttrBean>>) data
                            .getSerializableExtra("data");
                    updateBeneficiaryContent();
                    break;
                case TO_INSUREPASSWORD:
                    LogUtil.logInfo(this, "TO_INSUREPASSWORD");
                    updateInsurePSW(data);
                    break;
            }
        }

    }

    /**
     * Every form row first needs a valid start time and relation. It then packs its attribute
     * list, previous result and context into extras through putExtra and opens the child screen
     * under its own request code.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.miw_insure_applicant:
                if (!isSelectTime() || !isRelationOK()) {
                    return;
                }
                // In a self relation the applicant screen gets the merged applicant and insured
                // list plus the birthday.
                putExtra("intent_data", getApplicantAttrMode());
                if (isMyselfRelationship()) {
                    putExtra("title", "填写本人信息");
                    putExtra("insBirthday", insBirthday);
                } else {
                    putExtra("title", "填写投保人");
                }
                putExtra("data", mAllApplicantRes);
                // insure_type mirrors SettingTypeId: 10 applicant, 20 insured, 40 for both other
                // info and property info.
                putExtra("insure_type", 10);
                putExtra("relation", isMyselfRelation);
                startActivityForResult(ACT_FillInsureAttr.class, TO_APPLICANT, SlideAnim.RIGHT_IN);
                break;
            case R.id.miw_insure_insurant:
                if (!isSelectTime() || !isRelationOK()) {
                    return;
                }
                // An empty insured list means everything was already collected, so only a toast is
                // shown.
                if (mInsurantModelList == null || mInsurantModelList.size() <= 0) {
                    showToast("无其他信息需要填写!");
                    return;
                }
                putExtra("intent_data", mInsurantModelList);
                putExtra("title", "填写被保险人");
                putExtra("data", mAllInsurantRes);
                putExtra("insure_type", 20);
                putExtra("relation", isMyselfRelation);
                putExtra("insBirthday", insBirthday);
                startActivityForResult(ACT_FillInsureAttr.class, TO_INSURANT, SlideAnim.RIGHT_IN);
                break;
            case R.id.miw_insure_other:
                if (!isSelectTime() || !isRelationOK()) {
                    return;
                }
                // 投保人判断
                if (mApplicantAttr != null && mApplicantAttr.size() > 0) {
                    // 有需要填写的投保人信息,判断是否填写
                    if (mAllApplicantRes == null || !mAllApplicantRes.isSave) {
                        showToast("请填写投保人信息");
                        break;
                    }
                }

                putExtra("intent_data", mOtherAttr);
                putExtra("title", "填写其他信息");
                putExtra("data", mAllOtherRes);
                putExtra("insure_type", 40);
                putExtra("have_destination_country", mInsureDetail.HaveDestinationCountry);
                putExtra("is_only_country", mInsureDetail.IsOnlyCountry);
                // Despite the name, this holds the applicant's CName: the last matching field
                // wins, and it is an empty string when none is found.
                String insurantCName = "";
                if (mAllApplicantRes != null) {
                    for (CheckAttrReqBean insurantReq : mAllApplicantRes.getData()) {
                        if (FieldUtil.isInsureCNameField(insurantReq.mCheckRec.model.FieldName)) {
                            // 遍历投保人的CName
                            insurantCName  = (String) insurantReq.mCheckRec.result;
                        }
                    }
                }
                putExtra("insurant_name", insurantCName);
                if(mAllOtherRes != null && mAllOtherRes.getData().size() > 0){
                    //续期缴费人姓名和投保人CName一致
                    for (CheckAttrReqBean insType7InsureReq : mAllOtherRes.getData()) {
                        if (FieldUtil.isTxtRenewalPayName(insType7InsureReq.mCheckRec.model.FieldName)) {
                            // Overwrites the renewal payer name in the previous result before
                            // reopening, so the screen prefills a name equal to the applicant's
                            // CName.
                            insType7InsureReq.mCheckRec.result = insurantCName;
                        }
                    }
                }
                startActivityForResult(ACT_FillInsureAttr.class, TO_OTHER, SlideAnim.RIGHT_IN);
                break;
            case R.id.miw_insure_addition:
                if (!isSelectTime() || !isRelationOK()) {
                    return;
                }
                putExtra("intent_data", mAdditionAttr);
                putExtra("title", "填写房屋信息");
                putExtra("data", mAllAdditionRes);
                putExtra("insure_type", 40);
                putExtra("have_destination_country", mInsureDetail.HaveDestinationCountry);
                startActivityForResult(ACT_FillInsureAttr.class, TO_ADDITION, SlideAnim.RIGHT_IN);
                break;
            case R.id.miw_insure_beneficiary_info:
                if (!isSelectTime() || !isRelationOK()) {
                    return;
                }
                putExtra("intent_data", mBeneficiaryAttr);
                putExtra("data", mAllBeneficiaryRes);
                // Passes both beneficiary limits from the detail's BeneficiaryModel to the
                // beneficiary screen.
                putExtra("max_one_beneficiary_count", mInsureDetail.BeneficiaryModel.MaxBeneficiary);
                putExtra("max_two_beneficiary_count", mInsureDetail.BeneficiaryModel.SecondMaxBeneficiary);
                startActivityForResult(ACT_BeneficiaryAttr.class, TO_BENEFICIARY, SlideAnim.RIGHT_IN);
                break;
            case R.id.tv_insure_desc:
                putExtra("wb_title", "投保申明");
                // The declaration text from the detail is shown in the web view screen.
                putExtra("intent_data", mInsureDetail.InsureDeclareStr);
                startActivity(ACT_WebView.class, SlideAnim.RIGHT_IN);
                break;
            case R.id.btn_insure_submit_order:
                submitSaveInsure();
                break;

            default:
                break;
        }
    }

    /**
     * 更新受益人对应的view信息
     */
    public void updateBeneficiaryContent() {
        // Empty names are skipped and long ones are cut to width 4. At most two are joined with
        // "、", and "等" is added if a third exists: ["A","B","C"] gives "A、B等", one name gives
        // itself, none gives "".
        ArrayList<String> names = new ArrayList<String>();
        for (ArrayList<ToFillInsureAttrBean> allBeneficity : mAllBeneficiaryRes) {
            for (ToFillInsureAttrBean beneficiary : allBeneficity) {
            	String name = getName(beneficiary);
            	if(TextUtils.isEmpty(name)) {
            		continue;
            	}
            	name = StringUtil.truncateByWidth(name, 4);//过长的姓名截取处理
				names.add(name);
            }
        }
        int i = 0;
        String content = "";
        for (String name : names) {
            if (i == 2) {
                content += "等";
                break;
            } else if (i != 0) {
                name = content + "、" + name;
            }
            content = name;
            i++;
        }
        miw_insure_beneficiary_info.setContentText(content);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with no dialog showing goes through the discard confirmation; otherwise the default
        // handling runs, e.g. to close the dialog.
        boolean isDialogShowing = isDialogShowing();
        if (KeyEvent.KEYCODE_BACK == keyCode && !isDialogShowing) {
            close();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 更新投保密码信息
     *
     * @param data
     */
    public void updateInsurePSW(Intent data) {
        // A null password leaves the row untouched; otherwise masked input is set before the text,
        // so the password never shows in plain form.
        Bundle extra = data.getExtras();
        String psw = extra.getString("insure_psw");
        if (psw != null) {
            insure_psd.setContentTextInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            insure_psd.setContentText(psw);
            insure_psd.hideError();
        }
    }

    /*-------------------请求网络接口信息---------------*/

    /**
     * 用户点击提交订单的响应
     */
    public void submitSaveInsure() {
        // check data
        if (!isSelectTime() || !isRelationOK()) {
            // Checks run in a fixed order, and the first failure returns with a toast: time and
            // relation, applicant, insured, other, property, beneficiary, agreement, then
            // password.
            return;
        }

        // 投保人判断
        if (mApplicantAttr != null && mApplicantAttr.size() > 0) {
            // 有需要填写的投保人信息,判断是否填写
            if (mAllApplicantRes == null || !mAllApplicantRes.isSave) {
                showToast("请填写投保人信息");
                return;
            }
        }

        // 被保险人判断
        if (isMyselfRelationship()) {
            // In a self relation the insured result is built from the applicant's data and marked
            // saved, so the insured check below passes.
            if (mAllInsurantRes == null)
                mAllInsurantRes = new ToFillInsureAttrBean();
            //投保人数据复制到被保险人属性
            mAllInsurantRes.addInsurantData(mInsurantAttr, mAllApplicantRes.getData());
            mAllInsurantRes.isSave = true;
        }

        // 被投保人属性
        if (mInsurantAttr != null && mInsurantAttr.size() > 0) {
            // 有需要填写的被投保人信息,判断是否填写
            if (mAllInsurantRes == null || !mAllInsurantRes.isSave) {
                // Checked only when the product has insured fields at all.
                showToast("请填写被保险人信息");
                return;
            }
        }
        // 其他投保属性
        if (mOtherAttr != null && mOtherAttr.size() > 0) {
            // 有需要填写的其他投保信息,判断是否填写
            if (mAllOtherRes == null || !mAllOtherRes.isSave) {
                // Checked only when other-info fields exist; property data, once saved, is
                // appended to the insured result right after its check.
                showToast("请填写其他信息");
                return;
            }
        }

        // 房屋信息
        if (mAdditionAttr != null && mAdditionAttr.size() > 0) {
            // 有需要填写的房屋信息,判断是否填写
            if (mAllAdditionRes == null || !mAllAdditionRes.isSave) {
                showToast("请填写房屋信息");
                return;
            }
            // 添加房屋信息
            mAllInsurantRes.addData(mAllAdditionRes.getData());
        }
        
       
        // 受益人信息
        if (miw_insure_beneficiary_info.getVisibility() == View.VISIBLE && mAllBeneficiaryRes == null) {
            // Required only when the info row is visible, i.e. a designated beneficiary.
            showToast("请填写受益人信息");
            return;
        }

        // 同意协议
        if (!tv_read_insure_state.isSelected()) {
            // The agreement text view must be selected before the order can be built.
            showToast("请先同意\"投保申明\"");
            return;
        }
        
        //与投保人关系
        if (miw_insure_relation.isShown()) {
            // The relation answer travels with the insured data only when the relation row is
            // shown.
            mAllInsurantRes.addSingeData(miw_insure_relation.getResult());
        }

        // 保存填写结果
        if (mAllApplicantRes != null) {
            InsureFormState.applicantAttrs = mAllApplicantRes.getData();
        }
        if (mAllInsurantRes != null) {
        	// InsureFormState.insurantAttrs holds one list per insured, and this form supplies
        	// exactly one.
        	List<List<CheckAttrReqBean>> insurantAttrResList = new ArrayList<List<CheckAttrReqBean>>();
        	insurantAttrResList.add(mAllInsurantRes.getData());
            InsureFormState.insurantAttrs = insurantAttrResList;
        }
        
        if (mAllOtherRes != null) {
            InsureFormState.otherInfoAttrs = mAllOtherRes.getData();
        }
        if (miw_insure_beneficiary_info.getVisibility() == View.VISIBLE) {
        	List<List<CheckAttrReqBean>> beneficiaryAttrResList = new ArrayList<List<CheckAttrReqBean>>();
        	// Flattens the nested beneficiary results into one list per beneficiary.
        	for (ArrayList<ToFillInsureAttrBean> allBeneficity : mAllBeneficiaryRes) {
                for (ToFillInsureAttrBean beneficiary : allBeneficity) {
                	beneficiaryAttrResList.add(beneficiary.getData());
                }
            }
        	InsureFormState.beneficiaryAttrs = beneficiaryAttrResList;
        }
        if(flagShowPassword && TextUtils.isEmpty(insure_psd.getContentText().toString())) {
            // The password is required only when the product includes the InsurePassword
            // attribute.
            insure_psd.setErrorView("保单密码不能为空");
            return;
        } else {
        	insure_psd.hideError();
        }
        final String insurePassword = insure_psd.getContentText().toString();
        
        // 0 when the type row is hidden, 1 when the type row is shown but the info row is hidden
        // (legal), 2 when both are shown (designated).
        int beneficiaryType = 0;
        
        if(miw_insure_beneficiary.getVisibility() == View.VISIBLE) {
        	beneficiaryType = 1;
        	if(miw_insure_beneficiary_info.getVisibility() == View.VISIBLE) {
        		beneficiaryType = 2;
        	}
        }
        
        if(!flagShowPassword) {
            // The password goes into the bean only when the product asks for one; otherwise null
            // is passed.
            saveBean = InsureFormState.buildSaveInsure(mContext, startInsureTime, buyCount, sumPrice, unitPrice,isMyselfRelationship(),beneficiaryType,null);
        } else {
            saveBean = InsureFormState.buildSaveInsure(mContext, startInsureTime, buyCount, sumPrice, unitPrice,isMyselfRelationship(),beneficiaryType,insurePassword);
        }
        // 没有产品详情页的产品状态时，产品和计划取自启动本页的 proId、planId 和投保详情
        if (saveBean.ProdId <= 0) {
            // The detail from the intent supplies the product and plan names for this fallback.
            saveBean.ProdId = proId;
            saveBean.PlanId = planId;
            saveBean.ProdName = mInsureDetail.ProdName;
            saveBean.PlanName = mInsureDetail.PlanName;
        }
        toSaveInsure();
    }

    private void toSaveInsure()
    {
    	// Sends saveBean. State 2002 opens a confirm dialog with the server's message, and any
    	// other failure shows the message as a toast.
    	HomeApi.getInstance(mContext).saveInsure(new ApiCallback() {

            @Override
            public void onPreExecute(String msg) {
                toShowProgressMsg();
            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {

            }

            @Override
            public void onFailed(ResponseBean responseBean) {
            	//2002报出，之后可绕过同一产品再次购买次数限制判断
            	if(responseBean.getState() == 2002) {
            		toCloseProgressMsg();
	        		// Created once; later 2002 failures only swap its text through setContentText
	        		// and show it again if hidden.
	        		if(mSubmitInsureAgainDialog == null) {
	        			mSubmitInsureAgainDialog = SimpleDialog.create(mContext, responseBean.getMsg(), getString(R.string.sure), getString(R.string.cancel2), new HzBaseDialog.TwoButtonListener() {
	        				
	        				@Override
	        				public void onClick(HzBaseDialog dialog, HzBaseDialog.ButtonSide buttonSide) {
	        					if(buttonSide == HzBaseDialog.ButtonSide.LEFT) {//左边
	        						// The left button resends the same bean with the buy-count
	        						// check turned off; the right button only dismisses.
	        						saveBean.IsVerifyInsurantBuyCount = false;
	        						toSaveInsure();
	        						mSubmitInsureAgainDialog.dismiss();
	        					} else {
	        						mSubmitInsureAgainDialog.dismiss();
	        					}
	        				}
	        			});
	        		}
	        		mSubmitInsureAgainDialog.setContentText(responseBean.getMsg());
	        		if(!mSubmitInsureAgainDialog.isShowing()) {
	        			mSubmitInsureAgainDialog.show();
	        		}
            	} else {        		
            		showToast(responseBean.getMsg());
            	}
            	toCloseProgressMsg();
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                // The response data is the order number; it is passed to payInsure and kept for
                // the payment screen.
                payInsure(responseBean.getData());
                InsureDetail_insureNum = responseBean.getData();
            }

            @Override
            public void onFinished(ResponseBean responseBean) {
            }
        }, saveBean);
    }
    
    public void  payInsure(String payinsurenum) {
        // Requests payment data for the saved order. The progress dialog is closed in onFinished,
        // and a failure only shows the server's message.
        HomeApi.getInstance(mContext).payInsure(new ApiCallback() {

            @Override
            public void onPreExecute(String msg) {
                toShowProgressMsg();
            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {

            }

            @Override
            public void onFailed(ResponseBean responseBean) {
            	showToast(responseBean.getMsg());
            }

            // On success a local broadcast announces the saved order, then the parsed
            // InsurePayBean and the order number open the payment screen.
            @Override
            public void onSuccess(ResponseBean responseBean) {
                // TO PAY
                DraderaApplication.sendLocalBroadcast(new Intent("com.dradera.mobile.ACTION_SAVE_INSURE_SUCCESS"));
                InsurePayBean bean = JsonUtil.fromJson3(responseBean.getData(), InsurePayBean.class);
                putExtra("intent_data", bean);
                putExtra("PayinsureNum", InsureDetail_insureNum);
                startActivity(ACT_InsurePay.class);
            }

            @Override
            public void onFinished(ResponseBean responseBean) {
                toCloseProgressMsg();
            }
        },payinsurenum);
    }
    
}
