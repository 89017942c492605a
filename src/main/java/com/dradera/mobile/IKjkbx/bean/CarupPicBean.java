/*
 * Serializable upload rule: a functionName, a maxSize limit and the maxMsg text paired with it.
 */
package com.dradera.mobile.IKjkbx.bean;

import java.io.Serializable;

public class CarupPicBean implements Serializable {

    /**
     * functionName : IDUp
     * maxSize : 300
     * maxMsg : 图片必须小于300Kb
     */

    public String functionName;
    public int maxSize;
    public String maxMsg;
}
