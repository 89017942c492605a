/*
 * Holds each attribute that can be filled in for one person on a policy form. Most values are
 * text, choice fields are ModelLite, regions are RegionBaseBean, and airports and the job have
 * their own beans. Values can be set by field name through setFieldNameValue, which uses
 * reflection, so a declared field's exact name is what callers must match. Count, DeadLineUnit,
 * DeadLineValue and NotifyAnswerId are boxed Integers and so can hold null.
 */
package com.dradera.mobile.IKjkbx.bean.insure;

import android.text.TextUtils;

import com.dradera.mobile.IKjkbx.response.prodetail.JobBaseBean;
import com.dradera.mobile.IKjkbx.utils.Field2Json;

import java.lang.reflect.Field;

/**
 * 投保人属性
 */
public class InsureAttrBean {
    public String Family;
    public String Lover;
    public String Call;
    public String HomeAddress;
    public String Phone;
    public String Tel;
    public String Mobile;
    public ModelLite Sex;
    public ModelLite HaveMedical;
    public ModelLite Relation;

    public String DogSpecies;
    public String DogLicense;
    public String DogImmuneLicense;

    public String CName;
    public String CardNumber;
    public ModelLite CardType;
    public String DrivingLicence;
    public ModelLite DrivingRegional;
    public String EName;
    public String PlaneNumber;
    public Airports FromAirport;
    public Airports ToAirport;
    public Integer Count;
    public String LicencePlate;
    public RegionBaseBean ReceiverProvinceAndCity;
    public String ReceiverAddress;
    public String HomePost;
    public String OfficePost;
    public String ContactAddress;
    public String ContactPost;
    public String Email;
    public String CardPeriod;
    public String Birthdate;
    public String InsurantHeight;
    public String InsurantWeigth;

    public String InsureHeight;

    public String InsureWeight;
    public ModelLite AutoCapturePrem;
    /**
     * Starts as unit 1 and value 0 rather than null, unlike the other boxed fields.
     */
    public Integer DeadLineUnit = 1;
    public Integer DeadLineValue = 0;
    public String PropertyAddress;
    public String PropertyAddressDetail;
    public ModelLite PetOwner;
    public String PropertyPost;
    public ModelLite MarryState;
    public ModelLite IsAutoRenewal;
    public ModelLite ProfitReceiveWay;
    public String InsurePassword;
    public ModelLite RenewalPayBank;
    public ModelLite RenewalPayAccountType;
    public String RenewalPayAccount;
    public String RenewalPayName;
    public JobBaseBean Job;
    public String Country;
    public String OfficeAddress;
    public String InsurantYearlyIncome;
    public String ReceiverMobile;
    public String Receiver;
    public String Destination;
    public String InsuredYearlyIncome;
    public String ProtectItemJson;
    public RegionBaseBean Area;
    public RegionBaseBean RenewalPayBankProvince;
    public String Proportion;
    public String RenewalPayBranchBank;
    public String RenewalPolicyNum;
    public String HandleCity;
    public ModelLite CarOwner;
    public ModelLite HouseType;

    public String Serial;

    public ModelLite Purpose;
    public Integer NotifyAnswerId;

    /**
     * Translates fieldName through Field2Json.getFieldValue and returns at once if that gives null
     * or empty text. Otherwise it looks up that name among the fields declared on the runtime
     * class, so inherited fields are not found, and assigns object by reflection. A missing field,
     * or a value of the wrong type such as a String for Sex, whose type is ModelLite, only prints
     * a stack trace and leaves the field unchanged.
     */
    public void setFieldNameValue(String fieldName, Object object){
        String tempName = Field2Json.getFieldValue(fieldName);
        if(TextUtils.isEmpty(tempName)) return;
        try {
            Field field = getClass().getDeclaredField(tempName);
            try {
                field.set(this,object);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e){
                e.printStackTrace();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

}
