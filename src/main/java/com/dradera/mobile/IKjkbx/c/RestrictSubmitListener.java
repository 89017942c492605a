/*
 * Callback that hands a restriction rule and an id over for submission.
 */
package com.dradera.mobile.IKjkbx.c;

import com.dradera.mobile.IKjkbx.bean.detail.RestrictRule;

/**
 * 险种限制回调
 */
public interface RestrictSubmitListener {

    void submitRestrict(RestrictRule rule, String id);

}
