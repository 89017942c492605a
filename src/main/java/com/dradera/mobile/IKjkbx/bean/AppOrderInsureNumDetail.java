/*
 * Serializable holder of five order counts, read by position through getValueByIndex.
 */
package com.dradera.mobile.IKjkbx.bean;

import java.io.Serializable;

public class AppOrderInsureNumDetail implements Serializable {
    public int allOrderNum;//全部订单数量
    public int waitPayNum;//待支付数量
    public int paySuccessNum;//支付完成数量
    public int guarantingNum;//保障中数量
    public int unrenewalNum;//待续保数量

    /**
     * Indexes 0 to 4 follow the field order, from allOrderNum to unrenewalNum; any other index
     * returns 0.
     */
    public int getValueByIndex(int index) {
        int num = 0;
        switch (index) {
            case 0:
                num = allOrderNum;
                break;
            case 1:
                num = waitPayNum;
                break;
            case 2:
                num = paySuccessNum;
                break;
            case 3:
                num = guarantingNum;
                break;
            case 4:
                num = unrenewalNum;
                break;
        }
        return num;
    }
}
