/*
 * One proposal per insurance category, with a demand degree and three coverage amounts as doubles;
 * nothing here computes one amount from the others.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;

public class InsureProposals implements Serializable {
    public int CategoryType;
    public String CategoryTypeName;
    public String ViewUrl;
    public int DegreeOfDemand;
    public double NeedCoverage;//	需求保额
    public double HaveCoverage;//	现有保额
    public double DemandCoverage;//	缺口保额
}
