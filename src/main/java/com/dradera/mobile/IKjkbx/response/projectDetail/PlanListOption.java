/*
 * Serializable pair of project id and plan name; ProjectBaseInfo.PlanList holds these.
 */
package com.dradera.mobile.IKjkbx.response.projectDetail;

import java.io.Serializable;

//所有方案-选项
public class PlanListOption implements Serializable {
    public int ProjectId;
    public String PlanName;
}
