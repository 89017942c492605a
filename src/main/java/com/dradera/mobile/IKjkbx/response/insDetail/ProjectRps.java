/*
 * Serializable summary of the activity project that UserInsDetailRps attaches to a policy: an id,
 * names, plan name, a small image and a URL.
 */
package com.dradera.mobile.IKjkbx.response.insDetail;

import java.io.Serializable;

/**
 * 保单详情实体
 */
public class ProjectRps implements Serializable{

    public int Id;
    public String Name;
    public String ProjectPlanName;
    public String ProjectName;
    public String SmallImageLoge;
    public String ProjectUrl;
}
