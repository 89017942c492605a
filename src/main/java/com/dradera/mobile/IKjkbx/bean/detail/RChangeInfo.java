/*
 * Carries one factor adjustment sent by the server: the factor's key and name, with its old and
 * new values and an adjustment type.
 */
package com.dradera.mobile.IKjkbx.bean.detail;

/**
 * 依据当前底层基础因子（被保人职业 投保信息）投保因子调整，由底层透出调整信息，APP提示
 *
 */
public class RChangeInfo extends BaseDetailBean {

    public String name;
    public String oldValue;
    public String newValue;
    public String geneKey;
    public Byte changeType;//调整类型

}
