/*
 * Plain record of one job: its text, number and numeric id.
 */
package com.dradera.mobile.IKjkbx.bean.insure;

public class Job {

    public String JobText;
    public String JobNum;
    public int JobId;
}
