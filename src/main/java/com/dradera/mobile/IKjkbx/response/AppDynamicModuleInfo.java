/*
 * One named display module made of detail items with an optional sort value, held in
 * AppInsureInfoRps.appDynamicModuleInfos.
 */
package com.dradera.mobile.IKjkbx.response;

import com.dradera.mobile.IKjkbx.bean.DetailItemBean;

import java.io.Serializable;
import java.util.ArrayList;

public class AppDynamicModuleInfo implements Serializable {
    public String moduleName;
    public ArrayList<DetailItemBean> data;
    public Integer sort;
}
