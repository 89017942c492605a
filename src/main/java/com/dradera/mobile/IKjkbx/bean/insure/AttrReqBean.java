/*
 * Serializable pairing of a Model attribute definition with an untyped check result object.
 */
package com.dradera.mobile.IKjkbx.bean.insure;

import java.io.Serializable;

/**
 * 保单信息类
 */
public class AttrReqBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public Model model;
    public Object result; // 检测返回结果
}
