/*
 * One entry inside a policy detail group, holding Key, Value, Name and Content strings.
 */
package com.dradera.mobile.IKjkbx.response.insDetail;

import java.io.Serializable;

/**
 * 保单详情实体
 */
public class ValuesRps implements Serializable{
    /**
     * 没达到效果 不显示
     */
    public String Key;
    public String Value;
    public String Name;
    public String Content;

}
