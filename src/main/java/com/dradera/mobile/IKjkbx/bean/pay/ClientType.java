/*
 * Lists client channels by int code: 0 for unknown, 11 to 14 for the main site on PC, H5, iOS and
 * Android, 101 to 116 for per-insurer apps, 201 to 208 for category apps and 301 for the car app.
 */
package com.dradera.mobile.IKjkbx.bean.pay;

public enum ClientType {

    UNKNOWN(0, "示例平台"),

    /**
     * 主站
     */
    HZ_PC(11, "主站PC"),
    HZ_H5(12, " 主站H5"),
    HZ_APP_IOS(13, "主站IOS"),
    HZ_APP_ANDROID(14, "主站Android"),


    /**
     * 人寿
     */
    AppForChinaLife(101, "示例公司1"),
    AppForNewChinaLife(102, "示例公司2"),
    AppForTaikangLife(103, "示例公司3"),
    AppForUnionLife(104, "示例公司4"),
    AppForMetLife(105, "示例公司5"),
    AppForTaipingLife(106, "示例公司6"),

    /**
     * 财险
     */
    AppForPicc(107, "示例公司7"),
    AppForSinoSafe(108, "示例公司8"),
    AppForAig(109, "示例公司9"),

    AppForForeSeaLife(110, "示例公司10"),
    AppForAxatp(111, "示例公司11"),
    AppForPingAn(112, "示例公司12"),
    AppForCpic(113, "示例公司13"),
    AppForAia(114, "示例公司14"),
    AppForCignacmb(115, "示例公司15"),
    AppForHxLife(116, "示例公司16"),

    AppForCatTravel(201, "旅游保险"),
    AppForCatAccident(202, "意外保险"),
    AppForCatHealth(203, "健康保险"),
    AppForCatLife(204, "人寿保险"),
    AppForCatStudyAbroad(205, "留学保险"),
    AppForCatCriticalIllness(206, "重疾保险"),
    AppForCatFinancial(207, "投资理财保险"),
    AppForCatOutdoorSport(208, "户外运动保险"),


    AppForCar(301, "示例平台车险");
    String name;
    /**
     * value holds the numeric code passed as the first argument of each constant.
     */
    int value;

    ClientType(int value, String name) {
        this.value = value;
    }


}
