/*
 * Holds a saved contact's details and turns them into a key-value map for filling a form.
 * getCurrentContact walks the fields in order and routes each one through setData, which drops
 * null values and empty strings, so a key appears only when there is data for it. Card type, sex,
 * area and job become composite objects, and the caller's value picks the phone keys.
 */
package com.dradera.mobile.IKjkbx.response;

import android.text.TextUtils;

import com.dradera.mobile.IKjkbx.bean.insure.ModelLite;
import com.dradera.mobile.IKjkbx.bean.insure.RegionBaseBean;
import com.dradera.mobile.IKjkbx.response.prodetail.JobBaseBean;
import com.dradera.mobile.IKjkbx.utils.DateUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ContactDetailRps implements Serializable {
    public int Id;
    public String CName;
    public String EName;

    public int CardTypeId;
    public String CardTypeName;
    public String CardNumber;
    public String CardPeriod;
    public Boolean Sex;
    public String Birthdate;
    public String ProvCityText;
    public String ProvCityNum;
    public String ProvCityId;
    public String Country;
    public int CountryId;
    public String JobText;
    public String JobNum;
    public String JobId;
    public String JobLevel;
    public String HomeAddress;
    public String HomePost;
    public String Tel;
    public String Mobile;
    public String ContactAddress;
    public String ContactPost;
    public String OfficeAddress;
    public String OfficePost;
    public String Phone;
    public String Email;
    public int RelationShip;//与您的关系
    public String RelationShipText;//与您的关系文本

    /**
     * True for any string with at least one character; null and empty both give false.
     */
    public boolean isNotNull(String content) {
        return !TextUtils.isEmpty(content);
    }

    public void setData(Map<String, Object> mCurrentContact, String key, Object value) {
        // Strings are added only when non-empty and other non-null objects always; a later put
        // with the same key replaces the earlier one.
        if (value instanceof String) {
            if (isNotNull((String) value)) {
                mCurrentContact.put(key, value);
            }
        } else if (value != null) {
            mCurrentContact.put(key, value);
        }
    }

    /**
     * @param value 为 10 时电话放入 "Mobile"/"Tel"，否则放入 "Tel"/"Call"
     * @return
     */
    public Map<String, Object> getCurrentContact(int value) {
        Map<String, Object> mCurrentContact = new HashMap<String, Object>();

        setData(mCurrentContact, "CName", CName);
        setData(mCurrentContact, "EName", EName);
        if (isNotNull(CardTypeName)) {
            // The type id becomes text, so a CardTypeId of 3 is stored as "3".
            setData(mCurrentContact, "CardType", new ModelLite(0, CardTypeName, CardTypeId + ""));
        }
        setData(mCurrentContact, "CardNumber", CardNumber);
        setData(mCurrentContact, "CardPeriod", CardPeriod);

        // A null Sex adds no key; true maps to 男 with code 1 and false maps to 女 with code 0.
        if (Sex != null) {
            if (Sex) {
                setData(mCurrentContact, "Sex", new ModelLite(0, "男", "1"));
            } else {
                setData(mCurrentContact, "Sex", new ModelLite(0, "女", "0"));
            }
        }
        if (isNotNull(Birthdate)) {
            // Stored as DateUtils.formatDate returns it, still passing through setData's null and
            // empty checks.
            setData(mCurrentContact, "Birthdate", DateUtils.formatDate(Birthdate));
        }
        // Area and Job are added only when their text field is non-empty, whatever the codes and
        // ids hold.
        if (isNotNull(ProvCityText)) {
            RegionBaseBean mRegionBaseBean = new RegionBaseBean();
            mRegionBaseBean.code = ProvCityNum;
            mRegionBaseBean.id = ProvCityId;
            mRegionBaseBean.text = ProvCityText;
            setData(mCurrentContact, "Area", mRegionBaseBean);
        }
        setData(mCurrentContact, "Country", Country);
        if (isNotNull(JobText)) {
            JobBaseBean mJobBaseBean = new JobBaseBean();
            mJobBaseBean.Code = JobNum;
            mJobBaseBean.Id = JobId;
            mJobBaseBean.Level = JobLevel;
            mJobBaseBean.Name = JobText;
            setData(mCurrentContact, "Job", mJobBaseBean);
        }
        setData(mCurrentContact, "HomeAddress", HomeAddress);
        setData(mCurrentContact, "HomePost", HomePost);
        setData(mCurrentContact, "ContactAddress", ContactAddress);
        setData(mCurrentContact, "ContactPost", ContactPost);
        setData(mCurrentContact, "OfficeAddress", OfficeAddress);
        setData(mCurrentContact, "OfficePost", OfficePost);
        // With value 10, Mobile and Tel keep their own keys; otherwise Mobile is stored under Tel
        // and Tel under Call.
        if (value == 10) {
            setData(mCurrentContact, "Mobile", Mobile);
            setData(mCurrentContact, "Tel", Tel);
        } else {
            setData(mCurrentContact, "Tel", Mobile);
            setData(mCurrentContact, "Call", Tel);
        }

        // Id, CountryId and the RelationShip fields are never put in the map.
        setData(mCurrentContact, "Phone", Phone);
        setData(mCurrentContact, "Email", Email);

        return mCurrentContact;
    }
}
