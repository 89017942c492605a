/*
 * Evaluation entry that lists contacts as EvaluationItemOption items, plus a URL for the
 * evaluation.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;
import java.util.List;

public class EvaluationItem implements Serializable {
    public List<EvaluationItemOption> Contacts;
    public String EvaluateUrl;
}
