/*
 * Maps numeric insurance state codes, 1 to 16 plus -99, to a Chinese label and a status drawable.
 * The static lookups scan values() in declaration order and return null for the name, or 0 for the
 * picture, when the code is unknown.
 */
package com.dradera.mobile.IKjkbx.bean;

import android.support.annotation.DrawableRes;

import com.dradera.mobile.IKjkbx.R;

public enum InsuranceInfoState {
    /**
     * A picId of 0 means no drawable. getPicIdByValue also returns 0 for an unknown code, so
     * callers cannot tell the two cases apart.
     */
    DAIWANCHENG(1, "待完成", 0),
    DAITIJIAO(2, "待提交", 0),
    DAISHENHE(3, "待审核", R.drawable.ic_insurance_info_state_daishenhe),
    SHENHEBUTONGGUO(4, "审核不通过", 0),
    DAIZHIFU(5, "", 0),
    YIZHIFU(6, "已支付", 0),
    BAOZHANGZHONG(7, "保障中", R.drawable.ic_insurance_info_state_baozhangzhong),
    TUIBAOSHENQINGZHONG(8, "退保申请中", R.drawable.ic_insurance_info_state_tuibaosqz),
    TUIBAOCHULIZHONG(9, "退保处理中", R.drawable.ic_insurance_info_state_tuibaoclz),
    YITUIBAO(10, "已退保", R.drawable.ic_insurance_info_state_yituibao),
    YISHIXIAO(11, "已失效", R.drawable.ic_insurance_info_state_yishixiao),
    YIGUOQI(12, "已过期", R.drawable.ic_insurance_info_state_yiguoqi),
    YIQUXIAO(13, "已取消", R.drawable.ic_insurance_info_state_yiquxiao),
    YISHANCHU(14, "已删除", 0),
    YICHUDAN(15, "已出单", R.drawable.ic_insurance_info_state_yichudan),
    DAICHUDAN(16, "待出单", R.drawable.ic_insurance_info_state_daichudan),


    YICHANG(-99, "异常", R.drawable.ic_insurance_info_state_yichang),;
    int value;
    String name;
    int picId;

    InsuranceInfoState(int value, String name, @DrawableRes int picId) {
        this.value = value;
        this.name = name;
        this.picId = picId;
    }

    /**
     * Scans values() in order; for example, 7 gives 保障中, while 0 or 17 gives null.
     */
    public static String getNameByValue(int value) {
        for (InsuranceInfoState insuranceInfoState : values()) {
            if (insuranceInfoState.value == value) {
                return insuranceInfoState.name;
            }
        }
        return null;
    }

    public static int getPicIdByValue(int value) {
        for (InsuranceInfoState insuranceInfoState : values()) {
            if (insuranceInfoState.value == value) {
                return insuranceInfoState.picId;
            }
        }
        return 0;
    }

    public String getName() {
        return name;
    }

    public int getPicId() {
        return picId;
    }

    public int getValue() {
        return value;
    }
}
