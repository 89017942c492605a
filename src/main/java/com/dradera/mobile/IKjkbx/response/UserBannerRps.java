/*
 * Wraps a single list of ChoiceSubjectBean entries under the field Data.
 */
package com.dradera.mobile.IKjkbx.response;

import java.util.List;

/**
 * banner
 */
public class UserBannerRps {

    public List<ChoiceSubjectBean> Data;
}
