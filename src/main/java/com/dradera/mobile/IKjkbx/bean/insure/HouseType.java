package com.dradera.mobile.IKjkbx.bean.insure;

/*房屋类型*/

public class HouseType {
}
