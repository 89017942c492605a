/*
 * Extends ContactDetailRps with a relationship string and an evaluation score, URL and flag.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;

public class PersonRps extends ContactDetailRps implements Serializable {

    /**被投保人*/
    public String RelationShipStr;

    public int EvaluateScore;

    public String EvaluateUrl;

    public boolean IsEvaluate;
}
