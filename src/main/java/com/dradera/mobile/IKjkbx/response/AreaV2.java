/*
 * Models a province, city or district, where level 1, 2 or 3 decides which codes and names apply.
 * Every level-based method switches on the boxed level, so it must be set before any of them is
 * called, because a null Integer fails on unboxing. setLevel maps the enum to that number.
 * copyThisForRequest, getKeyCodeForMap and getNameListByLevel then read only the codes or names
 * that level needs.
 */
package com.dradera.mobile.IKjkbx.response;

import android.content.Context;
import android.text.TextUtils;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.bean.pay.ShipAddress;

import java.util.ArrayList;
import java.util.List;

public class AreaV2 {  


	/**
	 * 等级分类
	 */
	public enum AREA_LEVEL {
		LEVEL_PROVINCE,
		LEVEL_CITY,
		LEVEL_DISTRICT;
	}
	public String name;
	public Long id;
	public String provinceCode;
	public String cityCode;
	public String districtCode;
	public String districtName;
	public String cityName;
	public String provinceName;

	public Integer level ;  // 区域等级 1 2 3
	


	/**
	 * The Context is ignored, so every field starts null, level included.
	 */
	public AreaV2(Context con){ 
	}

	/**
	 * 复制一份 AreaV2 用于请求
	 * @param con
	 * @return
	 */
	public AreaV2 copyThisForRequest(Context con) {
		AreaV2 model = new AreaV2(con);

		model.level = this.level;

		// Level 1 copies no codes, level 2 only the province code, and level 3 the province and
		// city codes.
		switch (level) {
		case 2:
			model.provinceCode = provinceCode;
			break;
		case 3:
			model.provinceCode = provinceCode;
			model.cityCode = cityCode;
			break;
		}
		return model;
	}



	/**
	 * 根据 level 获取当前级别的名称
	 */
	public String getNameByLevel() {
		String returnName = "";
		switch (level){
		case 3:
			returnName = districtName;
			break;
		case 2:
			returnName = cityName;
			break;
		default :
			returnName = provinceName;
			break;			
		}

		return returnName;
	} 
	
	/**
	 * 根据 level 返回等级类型
	 */
	public AREA_LEVEL getLevelType() {
		AREA_LEVEL type;
		switch (level) {
		case 2:
			type = AREA_LEVEL.LEVEL_CITY;
			break;
		case 3:
			type = AREA_LEVEL.LEVEL_DISTRICT;
			break;
		default:
			type = AREA_LEVEL.LEVEL_PROVINCE;
		}
		return type;
	}
	
	/** 
	 * 根据存放不同 level 的 map 来生成 key
	 * @return
	 */
	public String getKeyCodeForMap(){
		String key;
		// For example, provinceCode 110000 at level 2 gives 110000_2, and cityCode 110100 at level
		// 3 gives 110100_3; any other level gives 1_ followed by the level.
		switch (level) {
		case 2:
			key =provinceCode + "_" + level;
			break;
		case 3:
			key =cityCode + "_" + level ;
			break;
		default:
			key ="1" + "_" + level;
			break;		
		}
		return key;
	}
	public ShipAddress format2ShipAddress(){
		ShipAddress address = new ShipAddress();
		address.districtCode = districtCode;
		address.districtName = districtName;
		address.cityCode = cityCode;
		address.cityName = cityName;
		address.provinceCode = provinceCode;
		address.provinceName = provinceName;
		return address;
		
	}
	/**
	 * 返回用于 显示 selectView 显示文字
	 * @return
	 */
	public String invokeShowText(){
		return this.name;
	}
	/**
	 * 快捷设置 level
	 * @param areaLevel
	 */
	public AreaV2 setLevel(AREA_LEVEL areaLevel){
		
		// A null areaLevel throws when switched on, and none of the three constants reaches the
		// default branch.
		switch (areaLevel) {
		case LEVEL_CITY:
			level = 2;
			break;
		case LEVEL_DISTRICT:
			level = 3;
			break;
		case LEVEL_PROVINCE:
			level = 1;
			break;

		default:
			break;
		}
		return this;
	}


	/**
	 * 根据 AreaV2 等级获取各级名称，缺失的一级用“请选择”代替
	 * @param con
	 */
	public List<String> getNameListByLevel(Context con) {
		List<String> mAreaNameList = new ArrayList<String>();

		// Stops at the first empty name and adds the please select text in its place, so level 3
		// with an empty cityName yields the province name and then that text; level 0 yields an
		// empty list.
		for (int i = 1; i <= level; i++) {
			String areaName = null;
			switch (i) {
			case 1:
				areaName = provinceName;
				break;
			case 2:
				areaName = cityName;
				break;
			case 3:
				areaName = districtName;
				break;
			}
			if (TextUtils.isEmpty(areaName)) {
				mAreaNameList.add(con.getString(R.string.please_select));
				break;
			}
			mAreaNameList.add(areaName);
			
		}
		return mAreaNameList;
	}

}
