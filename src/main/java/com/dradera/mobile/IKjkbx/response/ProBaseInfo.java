/*
 * One basic info row as a name and summary; PlanItem keeps a list of these.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;

public class ProBaseInfo implements Serializable {
    public String Name;
    public String Summary;
}
