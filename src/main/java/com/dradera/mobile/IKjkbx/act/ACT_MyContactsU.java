/*
 * Edit-contact screen that reuses the shared contact form with the edit title and sends saves to
 * api/my/contact/modify.
 */
package com.dradera.mobile.IKjkbx.act;

import com.dradera.mobile.IKjkbx.R;

/**
 * 修改联系人
 */
public class ACT_MyContactsU extends ACT_MyContactsAU_New {

    @Override
    protected String getTitleName() {
        return getString(R.string.edit_contact);
    }

    @Override
    protected String getActionMethod() {
        return "api/my/contact/modify";
    }

}
