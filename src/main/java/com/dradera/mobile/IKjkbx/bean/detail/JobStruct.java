/*
 * Builds an occupation tree in which each node wraps one JobInfo and its child nodes.
 */
package com.dradera.mobile.IKjkbx.bean.detail;

import java.util.ArrayList;

/**
 * @Description 职业分组T
 */
public class JobStruct {

    public JobInfo mJobInfo;
    public ArrayList<JobStruct> mChildJobList;

    public JobStruct() {
        // The child list starts empty rather than null, so children can be added at once.
        mChildJobList = new ArrayList<>();
    }
}
