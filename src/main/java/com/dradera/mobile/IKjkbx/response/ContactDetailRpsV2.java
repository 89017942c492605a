/*
 * Second contact detail form with lower-camel names. It adds marriage state, height, weight,
 * medical and family-member fields and offers no map conversion.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;

public class ContactDetailRpsV2 implements Serializable {
    public int id;
    public int userId;

    public String cName;
    public String eName;

    public int cardTypeId;
    public String cardTypeName;
    public String cardNumber;
    public String cardPeriod;
    /**
     * Unlike the boxed Sex in ContactDetailRps, this primitive cannot be null and starts as false.
     */
    public boolean sex;
    public String birthdate;
    public String provCityText;
    public String provCityNum;
    public String provCityId;
    public String country;
    public int countryId;
    public String jobText;
    public String jobNum;
    public String jobId;
    public String jobLevel;
    public String mobile;
    public String tel;
    public String phone;
    public String homeAddress;
    public String homePost;
    public String officePost;
    public String officeAddress;
    public String contactAddress;
    public String contactPost;
    public String email;
    public int marryState;
    public String height;
    public String weight;
    public Boolean haveMedical;
    public int relationship;
    public String relationshipText;
    public Boolean isFamilyMember;
}
