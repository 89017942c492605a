/*
 * Describes a product plan's form setup: limits, dates, the ModelItem attribute list, and extra
 * data such as destinations, airports, a job list and three region lists kept as JSON text. On
 * first use, each of the three getters parses its JSON text into a RegionBaseBean list and caches
 * it in a private field. releaseAreaAndJobData drops both the text and the caches.
 */
package com.dradera.mobile.IKjkbx.bean.insure;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.response.prodetail.JobBaseBean;
import com.dradera.mobile.core.utils.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InsureDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    public String Deadline;
    public int MaxPeople;
    public int BuyQuota;
    public int TopCategoryId;
    public String ProdName;
    public String PlanName;
    public int BeneficiaryTypeId;
    public int FirstOfDate;
    public boolean NeedUnderWriting;  // true需要职业告知
    public List<ModelItem> ProductAttributeAll;

    public int InsurantTypeId;
    public int TheLatestOfDate;// 人员信息录入的保险止期

    public String InsurantTypeValue;
    public String InsureDeclareStr;
    public int HaveDestinationCountry;
    public int ForceRenewalType;    //是否可以强制续保

    /* 不定期拓展的属性 */
    public BeneficiaryModel BeneficiaryModel;
    public boolean IsOnlyCountry; // 是否国内交通工具险
    public List<CityAirportJson> CityAirportJson;
    public ArrayList<Destination> Destination;

    public String InsureAreaJosn;
    public String PropertyAddressJson;
    /**
     * Caches filled by the getters below; they are not transient, so a serialized instance carries
     * them along with the JSON text.
     */
    private List<RegionBaseBean> insureAreaList, propertyAddressList, renewalPayBankAreaList;

    public ArrayList<JobBaseBean> InsureJobJson;
    public String RenewalPayBankAreaJson;

    /**
     * 返回投保地区（当地保）
     */
    public List<RegionBaseBean> getInsureArea() {
        // Parses only when text is present and nothing is cached yet. If parsing yields null, the
        // next call parses again, and with empty text the result stays null.
        if (!TextUtils.isEmpty(InsureAreaJosn) && insureAreaList == null) {
            insureAreaList = JsonUtil.fromJson2(InsureAreaJosn, new TypeToken<List<RegionBaseBean>>() {
            });
        }
        return insureAreaList;
    }

    /**
     * 返回房屋所在位置（报案所在位置）
     */
    public List<RegionBaseBean> getPropertyAddress() {
        if (!TextUtils.isEmpty(PropertyAddressJson) && propertyAddressList == null) {
            propertyAddressList = JsonUtil.fromJson2(PropertyAddressJson, new TypeToken<List<RegionBaseBean>>() {
            });
        }
        return propertyAddressList;
    }

    /**
     * 续期支持的银行
     */
    public List<RegionBaseBean> getRenewalPayBankArea() {
        if (!TextUtils.isEmpty(RenewalPayBankAreaJson) && renewalPayBankAreaList == null) {
            renewalPayBankAreaList = JsonUtil.fromJson2(RenewalPayBankAreaJson, new TypeToken<List<RegionBaseBean>>() {
            });
        }
        return renewalPayBankAreaList;
    }
    //释放几个json字段
    public void releaseAreaAndJobData(){
        insureAreaList = null;
        InsureAreaJosn = null;
        propertyAddressList = null;
        PropertyAddressJson = null;
        renewalPayBankAreaList = null;
        RenewalPayBankAreaJson = null;
        InsureJobJson = null;
    }
}
