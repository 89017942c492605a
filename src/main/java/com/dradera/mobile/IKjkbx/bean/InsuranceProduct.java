/*
 * Product availability flags. isSupportAndroid checks for null first, because comparing a null
 * Integer with 1 would unbox it and throw.
 */
package com.dradera.mobile.IKjkbx.bean;

public class InsuranceProduct {
    public int status;//1:出单，2:下架
    public Integer planId;
    public Integer isH5;//1.适配h5
    public Integer isIosApp;//1.适配苹果
    public Integer isAndroidApp;//1.适配安卓
    public Integer isPc;//1.适配pc
    public String toastMsg;

    public boolean isSupportAndroid(){
        return isAndroidApp != null && isAndroidApp == 1;
    }
}
