/*
 * Contact request body with lower-case field names and more detail than AddContactRqs, covering
 * identity, contact, office, home, medical and job data.
 */
package com.dradera.mobile.IKjkbx.request;

import android.content.Context;

import com.dradera.mobile.IKjkbx.net.base.RequestBean;

public class AddContactRqsV2 extends RequestBean {

    public int id;
    public int userId;
    public int relationship;
    /**
     * Sex is a boolean here, unlike the int used by AddContactRqs.
     */
    public boolean sex;
    public String cName;
    public String eName;
    public int cardTypeId;
    public String cardTypeName;
    public String cardNumber;
    public String cardPeriod;
    public String birthdate;
    public String provCityId;
    public String provCityNum;
    public String provCityText;
    public String contactAddress;
    public String contactPost;
    public String mobile;
    public String phone;
    public String tel;
    public String email;
    public int countryId;
    public String country;
    public int marryState;
    public String height;
    public String weight;
    public String officePost;
    public String officeAddress;
    public String homePost;
    public String homeAddress;
    /**
     * isFamilyMember and haveMedical are boxed, so they stay null unless set, whereas the plain
     * int and boolean fields default to 0 or false.
     */
    public Boolean isFamilyMember;//是否是家庭成员
    public Boolean haveMedical;
    public String jobId;
    public String jobLevel;
    public String jobNum;
    public String jobText;
    public String relationshipText;


    public AddContactRqsV2(Context context) {
        super(context);
    }
}
