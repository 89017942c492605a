package com.dradera.mobile.IKjkbx.bean.detail;

import java.io.Serializable;

/**
 * @Description 产品返回数据
 */
public class BaseDetailBean implements Serializable {

}
