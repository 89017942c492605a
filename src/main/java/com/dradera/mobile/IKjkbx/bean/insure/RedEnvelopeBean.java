/*
 * Serializable red envelope record: order number, code and password, numeric id, price, cost-less
 * price, state and pass time.
 */
package com.dradera.mobile.IKjkbx.bean.insure;

import java.io.Serializable;

public class RedEnvelopeBean implements Serializable{
    public String OrderNum;
    public String RedEnvelopeCode;
    public int RedEnvelopeId;
    public double Price;
    public double CostLessPrice;
    public String RedEnvelopePwd;
    public int State;
    public String PassTime;
}
