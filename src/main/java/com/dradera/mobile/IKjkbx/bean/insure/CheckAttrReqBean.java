/*
 * Serializable check outcome: isCheckOK starts false, and a message and the checked AttrReqBean go
 * with it.
 */
package com.dradera.mobile.IKjkbx.bean.insure;

import java.io.Serializable;

/**
 * 回传校验结果数据
 */
public class CheckAttrReqBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean isCheckOK = false;
    public String mCheckMsg;
    public AttrReqBean mCheckRec;
}
