/*
 * Named group of ValuesRps entries; it has the same shape as PolicyDetailsRps but is a separate
 * type.
 */
package com.dradera.mobile.IKjkbx.response.insDetail;

import java.io.Serializable;
import java.util.List;

/**
 * 保单详情实体
 */
public class PolicyCombListRps implements Serializable{

    /**
     * 主险
     */
    public String Name;
    public List<ValuesRps> Values;
}
