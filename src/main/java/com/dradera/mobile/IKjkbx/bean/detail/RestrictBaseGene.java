/*
 * Models one input factor of a premium trial: its key, its current default value, the control used
 * to edit it and the dictionary options it may take. getControlType turns the stored byte into a
 * GeneSelectionManager control type. getDefaultValueWithUnit looks the default up among the
 * expanded dictionary options so it can be shown with its unit.
 */
package com.dradera.mobile.IKjkbx.bean.detail;

import com.dradera.mobile.IKjkbx.utils.GeneSelectionManager;

import java.util.Iterator;
import java.util.List;

/**
 * 针对梳理表结构
 */
public class RestrictBaseGene extends BaseDetailBean {
    public String key;
    /**
     * Stored as a raw byte and kept private; read it through getControlType.
     */
    private Byte controlType;//控件类型 0：选择 1：日期 2：选择+日期 3：输入框 4：地区 5：职业 6：文本
    public String defaultValue;//默认值
    public boolean enabled = true;//是否可用
    public boolean display = true;
    //控件展示类型为0（选择）、2（选择+日期）调用
    public List<RestrictDictionary> dictionaryList;
    public boolean medit = true;  //是否可修改 true 可修改，false 不可修改
    public boolean operDisplay = true; //是否可操作（当前因子在拆单时，部分可以修改，部分不可修改）

    /**
     * Returns a reduced copy holding only the key, the default and the options, or null when there
     * are no options. The option list is shared with this object, not copied.
     */
    public RestrictBaseGene getSimpleBaseGene() {
        RestrictBaseGene restrictSimpleGene = null;
        if (dictionaryList != null) {
            restrictSimpleGene = new RestrictBaseGene();
            restrictSimpleGene.defaultValue = defaultValue;
            restrictSimpleGene.key = key;
            restrictSimpleGene.dictionaryList = dictionaryList;
        }
        return restrictSimpleGene;
    }

    public GeneSelectionManager.ControlType getControlType() {
        if (controlType != null) {
            switch (controlType) {
                case 0:
                    return GeneSelectionManager.ControlType.C_T_SELECT;
                case 1:
                    return GeneSelectionManager.ControlType.C_T_DATE;
                case 2:
                    return GeneSelectionManager.ControlType.C_T_SELECT_DATE;
                case 3:
                    return GeneSelectionManager.ControlType.C_T_INPUT;
                case 4:
                    return GeneSelectionManager.ControlType.C_T_AREA;
                case 5:
                    return GeneSelectionManager.ControlType.C_T_JOB;
                case 6:
                    return GeneSelectionManager.ControlType.C_T_TEXT;
            }
        }
        // A null code, or one outside 0 to 6 such as 9, falls back to the text control.
        return GeneSelectionManager.ControlType.C_T_TEXT;
    }

    public void setControlType(byte controlType) {
        this.controlType = controlType;
    }

    public boolean isDefauleValueNeedUnit() {
        // Date and input controls show their value without a unit. Every other control gets one,
        // including the text fallback.
        return !(getControlType() == GeneSelectionManager.ControlType.C_T_DATE || getControlType() == GeneSelectionManager.ControlType.C_T_INPUT);
    }

    /**
     * Expands each option with getDictionary, so a range with min 10, max 30 and step 10 is tried
     * as 10, 20 and 30. A default of 20 matches the option 20 and returns that option's value with
     * its unit. When nothing matches, or there are no options, the raw default is returned.
     */
    public String getDefaultValueWithUnit() {
        if (dictionaryList != null) {
            for (RestrictDictionary bgdictionary : dictionaryList) {
                Iterator<RestrictDictionary> iterator = bgdictionary.getDictionary().iterator();
                while (iterator.hasNext()) {
                    RestrictDictionary item = iterator.next();
                    if (item.isContainSelected(defaultValue)) {
                        return item.getValueWithUnit();
                    }
                }
            }
        }
        return defaultValue;
    }
}
