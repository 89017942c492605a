/*
 * Reuses ACT_MyContactsAU_New to add a contact, supplying the save endpoint path and the
 * add-contact title.
 */
package com.dradera.mobile.IKjkbx.act;

import com.dradera.mobile.IKjkbx.R;

public class ACT_MyContactsA extends ACT_MyContactsAU_New {

    @Override
    protected String getActionMethod() {
        return "api/my/contact/save";
    }

    @Override
    protected String getTitleName() {
        return getString(R.string.add_contact);
    }

}
