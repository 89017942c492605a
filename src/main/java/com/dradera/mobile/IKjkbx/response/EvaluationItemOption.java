/*
 * Evaluation state for one contact: ids, name, whether reports exist, and the latest report's
 * identity, view URL, time and completion flag.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;

public class EvaluationItemOption implements Serializable {
    public int Id;
    public String CName;
    public int EvaId;
    public boolean HasRpt;
    public String LastRptIndentity;
    public String LastRptViewUrl;
    public String LastRptTime;
    public boolean HasMoreRpt;
    public boolean IsLastCompleted;
}
