/*
 * Pairs one PolicyModelRps header with its list of PolicyDetailsRps value groups.
 */
package com.dradera.mobile.IKjkbx.response.insDetail;

import java.io.Serializable;
import java.util.List;

/**
 * 保单详情实体
 */
public class PolicyListRps implements Serializable{

    public PolicyModelRps PolicyModel;
    public List<PolicyDetailsRps> PolicyDetails;
}
