/*
 * Serializable response model pairing a claim story title with its list of Option entries.
 */
package com.dradera.mobile.IKjkbx.response.projectDetail;

import java.io.Serializable;
import java.util.List;

public class ClaimStory implements Serializable{

    public String Title;//理赔故事标题
    public List<Option> ClaimItemList;//理赔故事成员
}
