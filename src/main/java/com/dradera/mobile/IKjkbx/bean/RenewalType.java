/*
 * Renewal status codes 1 to 11; getValue returns the numeric code, while the constructor drops the
 * label given to each constant.
 */
package com.dradera.mobile.IKjkbx.bean;

//1=正常，
//2=找不到产品，
//3=公司官网续保，
//4=线下续保，
//5=自动银行扣款续保，
//6=不支持续保，
//7=产品停售，
//8=价格变化，
//9=试算不出价格，
//10=不需要续保，
//11=替换产品续保
public enum RenewalType {

    NORMAL(1, "正常"),
    NOTFOUND(2, "找不到产品"),
    COMPANYWEBSITE(3, "公司官网续保"),
    OFFLINE(4, "线下续保"),
    AUTOWITHRENEWALPAYBANK(5, "自动银行扣款续保"),
    CANNOT(6, "不支持续保"),
    PRODUCTSTOPSALE(7, "产品停售"),
    PRICECHANGE(8, "价格变化"),
    CANNOTCALCPRICE(9, "试算不出价格"),
    DONOTNEED(10,"不需要续保"),
    REPLACEPRODUCT(11, "替换产品续保");

    int value;
    /**
     * Only the int is kept; there is no lookup from a code back to its constant.
     */
    RenewalType(int value, String name) {
        this.value = value;
    }
    public  int getValue(){
        return value;
    }
}
