/*
 * Collects the recipient name, mobile number and address for posting a paper policy by express,
 * and hands the updated InsurePayBean back to the calling screen. The bean arrives under
 * "intent_data", pre-sets the checkbox and the three fields, and is written back in finish(). When
 * the checkbox is ticked, finish() first runs checkData(), which must pass for the screen to
 * close. Picking a contact elsewhere comes back through onActivityResult and refills the fields.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.bean.insure.CheckAttrReqBean;
import com.dradera.mobile.IKjkbx.bean.insure.InsurePayBean;
import com.dradera.mobile.IKjkbx.bean.insure.Model;
import com.dradera.mobile.IKjkbx.bean.insure.ModelItem;
import com.dradera.mobile.IKjkbx.response.ContactDetailRps;
import com.dradera.mobile.IKjkbx.widget.ModelItemWidget;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInject;

// 订单确认 快递寄送
public class ACT_SendPolicy extends BaseActivity {

	/**
	 * Toggle for express delivery; its selected state decides both form visibility and whether
	 * finish() validates.
	 */
	@ViewInject(value = R.id.iv_send_policy_check)
	ImageView iv_send_policy_check;

	@ViewInject(value = R.id.llayout_send_policy)
	LinearLayout llayout_send_policy;

	@ViewInject(value = R.id.stv_send_policy_name)
	ModelItemWidget stv_send_policy_name;

	@ViewInject(value = R.id.stv_send_policy_mobile)
	ModelItemWidget stv_send_policy_mobile;

	@ViewInject(value = R.id.stv_send_policy_addr)
	ModelItemWidget stv_send_policy_addr;

	/**
	 * Order data passed in and returned; checkData() and finish() mutate it in place before it is
	 * sent back.
	 */
	InsurePayBean bean;
	
	@Override
	protected int getLayoutId() {
		return R.layout.act_send_policy;
	}

	@Override
	public void init() {

		showBackBtn(SlideAnim.RIGHT_OUT);
		addLeftTextView(R.string.send_policy, null);
		
		iv_send_policy_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Flips the selected state first, so the branch below reads the new state.
				iv_send_policy_check.setSelected(!iv_send_policy_check.isSelected());
				if(iv_send_policy_check.isSelected()){
					llayout_send_policy.setVisibility(View.VISIBLE);
				}else{
					llayout_send_policy.setVisibility(View.GONE);
				}
			}
		});

		// The caller must supply a non-null InsurePayBean under this key, because its fields are
		// read right below.
		bean = (InsurePayBean) getIntent().getSerializableExtra("intent_data");

		//用户已经选择过快递寄送
		if(bean.isSelectSendPolicy||bean.NeedPost){
			
			// Goes through the click listener so the selected state and form visibility stay in
			// step, rather than setting them directly.
			iv_send_policy_check.performClick();
			
			if(bean.NeedPost){
				// When posting is required, the box stays ticked and cannot be cleared, so
				// finish() always validates the form.
				iv_send_policy_check.setEnabled(false);
			}
		
		}else{
			llayout_send_policy.setVisibility(View.GONE);
		}
		
		stv_send_policy_name.setData(getNameItem("收件人","txtInsureCName"));
		stv_send_policy_name.setShowContactSelectIcon(true);
		stv_send_policy_mobile.setData(getNameItem("手机号码","txtInsureMobile"));
		stv_send_policy_addr.setData(getNameItem("联系地址","txtInsureConnectAddress"));
		
		if(!TextUtils.isEmpty(bean.ExpreName)){
			stv_send_policy_name.setDefaultDataByName(bean.ExpreName);
		}
		
		if(!TextUtils.isEmpty(bean.ExpreTelephone)){
			stv_send_policy_mobile.setDefaultDataByName(bean.ExpreTelephone);
		}
		
		if(!TextUtils.isEmpty(bean.ExpreAddress)){
			stv_send_policy_addr.setDefaultDataByName(bean.ExpreAddress);
		}

	}


	/**
	 * Builds a minimal field definition for a ModelItemWidget from a label and a field name, with
	 * a fixed ControlTypeId of 4.
	 */
	public ModelItem getNameItem(String name ,String fieldName) {
		ModelItem item = new ModelItem();
		item.Model = new Model();
		item.Model.Name = name;
		item.Model.ControlTypeId = 4;
		item.Model.FieldName = fieldName;
		return item;
	}
	
	
	/**
	 * All three widgets must pass their own checks. Only then are their results copied into bean
	 * and the express choice recorded. On any failure the bean is left unchanged and false is
	 * returned.
	 */
	public boolean checkData() {
		// 姓名
		CheckAttrReqBean nameBean = stv_send_policy_name.getResult();
		CheckAttrReqBean phoneBean = stv_send_policy_mobile.getResult();
		CheckAttrReqBean addBean = stv_send_policy_addr.getResult();

		boolean checkOF = false;
			
		if(nameBean.isCheckOK
		&&phoneBean.isCheckOK
		&&addBean.isCheckOK){
			checkOF = true;
			bean.ExpreName = (String) nameBean.mCheckRec.result;
			bean.ExpreTelephone = (String) phoneBean.mCheckRec.result;
			bean.ExpreAddress = (String) addBean.mCheckRec.result;
			bean.isSelectSendPolicy = true;
		}
		
		return checkOF;
	}
	
	@Override
	public void finish() {
		
		Intent data = new Intent();
		
		// If the box is ticked and validation fails, the method returns without calling
		// super.finish(), so the screen stays open.
		if(iv_send_policy_check.isSelected()){
			if(!checkData()){
				return;
			}
		}else{
			// Unticking clears the flag, but the previously saved Expre* values are kept in the
			// bean.
			bean.isSelectSendPolicy = false;
		}
		
		data.putExtra("intent_data" , bean);
		
		setResult(RESULT_OK, data);
		super.finish();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			
			// This local variable shadows the field bean, so the order data is not touched here.
			ContactDetailRps bean = (ContactDetailRps)data.getSerializableExtra("intent_data");
			if(bean!=null){
				if(!TextUtils.isEmpty(bean.CName)){
					stv_send_policy_name.setDefaultDataByName(bean.CName);
				}

				if(!TextUtils.isEmpty(bean.Mobile)){
					stv_send_policy_mobile.setDefaultDataByName(bean.Mobile);
				}

				// Each later non-empty address overrides an earlier one, giving ContactAddress,
				// then HomeAddress, then OfficeAddress in priority. For example, Office "A", Home
				// "" and Contact "C" yield "C".
				String address = null ; 
				
				if(!TextUtils.isEmpty(bean.OfficeAddress)){
					address = bean.OfficeAddress;
				} 
				if(!TextUtils.isEmpty(bean.HomeAddress)){
					address = bean.HomeAddress;
				} 
				if(!TextUtils.isEmpty(bean.ContactAddress)){
					address = bean.ContactAddress;
				} 
				
				// The address widget is left untouched when all three addresses are empty.
				if(address!=null){
					stv_send_policy_addr.setDefaultDataByName(address);
				}
			}
		
		}
	}
	
}
