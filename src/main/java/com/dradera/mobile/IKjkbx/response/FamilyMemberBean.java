/*
 * Describes one family member: id, name, a numeric relationship code with its display text, two
 * evaluation flags, a score and URL, and a valid-policy count.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;

public class FamilyMemberBean implements Serializable {

    public int Id;
    public String CName;
    public int Relationship;
    public String RelationshipText;
    public boolean IsEvaluate;
    public boolean IsEvaluateCompleted;
    public String EvaluateUrl;
    public int EvaluateScore;
    public int ValidPolicyCount;
}
