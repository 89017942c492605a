package com.dradera.mobile.IKjkbx.bean.insureV2;

import java.io.Serializable;

/**
 * 投保属性javabean
 */
public class BaseInsureAttrBean implements Serializable {
}
