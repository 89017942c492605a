/*
 * Holds one evaluation report: its creation time, an integer score, a ratio, a list of
 * InsureProposals and three URL strings.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;
import java.util.List;

public class EvaluationRptDetail implements Serializable {

    public String CreateTime;
    public int AntiRiskAbilityScores;
    public double BeatTheRatio;
    public List<InsureProposals> InsureProposals;
    public String EvaluateUrl;
    public String ViewUrl;
    public String ShareUrl;
}
