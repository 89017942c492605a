/*
 * Holds a delivery address: the recipient's name and phone, the detail address, and codes and
 * names for province, city and district. It builds display strings from the names only.
 * getFullAddress starts with the region text from getProvinceAndCityAndDistrict and appends the
 * detail address.
 */
package com.dradera.mobile.IKjkbx.bean.pay;

import android.text.TextUtils;

import java.io.Serializable;

public class ShipAddress implements Serializable {
    /**
     * 详细地址
     */
    public String address;
    /**
     * 收件人姓名
     */
    public String name;

    /**
     * 收件人电话
     */
    public String mobileNo;

    /**
     * 省份代码
     */
    public String provinceCode;

    /**
     * 省份名称
     */
    public String provinceName;

    /**
     * 城市代码
     */
    public String cityCode;

    /**
     * 城市名称
     */
    public String cityName;

    /**
     * 地区代码
     */
    public String districtCode;

    /**
     * 地区名称
     */
    public String districtName;


    public String getFullAddress() {
        //形成完整的地址
        StringBuffer sbAddress = new StringBuffer(getProvinceAndCityAndDistrict());
        // Skips a null or empty detail address, so the result is just the region text.
        if (!TextUtils.isEmpty(address)) {
            sbAddress.append(address);
        }
        return sbAddress.toString();
    }

    /**
     * Joins the names with no separator and skips any that are null or empty. For example,
     * province "A", a null city and district "C" give "AC", and if all three are empty the result
     * is an empty string.
     */
    public String getProvinceAndCityAndDistrict() {
        StringBuffer sbArea = new StringBuffer();
        if (!TextUtils.isEmpty(provinceName)) {
            sbArea.append(provinceName);
        }
        if (!TextUtils.isEmpty(cityName)) {
            sbArea.append(cityName);
        }
        if (!TextUtils.isEmpty(districtName)) {
            sbArea.append(districtName);
        }
        return sbArea.toString();
    }
}
