/*
 * Named group of ValuesRps entries, listed inside PolicyListRps under PolicyDetails.
 */
package com.dradera.mobile.IKjkbx.response.insDetail;

import java.io.Serializable;
import java.util.List;

/**
 * 保单详情实体
 */
public class PolicyDetailsRps implements Serializable{

    /**
     * 主险
     */
    public String Name;
    public List<ValuesRps> Values;
}
