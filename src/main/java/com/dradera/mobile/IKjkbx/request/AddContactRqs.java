/*
 * Request body for adding a contact. Id is a nullable Integer and stays unset unless assigned,
 * while CardTypeId, RelationShip and Sex are plain ints that default to 0.
 */
package com.dradera.mobile.IKjkbx.request;

import android.content.Context;

import com.dradera.mobile.IKjkbx.net.base.RequestBean;

public class AddContactRqs extends RequestBean {

    public String Birthdate;   //出生年月日
    public String CName; //联系人中文姓名
    public String CardNumber; //证件号码
    public int CardTypeId; //证件类型ID
    public String ContactAddress; //联系通讯地址
    public String ContactPost; //联系通讯地址的邮编
    public String EName;    //联系人英文姓名
    public String Email;    //邮箱
    public Integer Id;    //联系人编号
    public String Mobile;  //手机号
    public String ProvCityId; //联系通讯地址的省份城市ID
    public int RelationShip; //与投保人关系
    public int Sex; //联系人性别

    public AddContactRqs(Context context) {
        super(context);
    }
}
