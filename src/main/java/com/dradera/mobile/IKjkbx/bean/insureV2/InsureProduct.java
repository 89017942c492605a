/*
 * Holds one product's settings for building the insure form: company and category ids and names,
 * job and area strings, people limits for adults and juveniles, beneficiary limits, and date and
 * deadline settings. Flags are Byte values, counts and ids are boxed Integers, and several dates
 * are plain strings. InsureAllAttr carries exactly one of these as its product field.
 */
package com.dradera.mobile.IKjkbx.bean.insureV2;

/**
 * 投保属性产品bean
 */
public class InsureProduct extends BaseInsureAttrBean {
    private Integer id;
    private Integer companyId;
    private String name;
    private String planName;
    private String companyName;
    private Integer categoryId;
    private Integer firstLevelCategoryId;
    private String categoryName;
    private String firstLevelCategoryName;
    private String jobGrade;
    private String wealthArea;
    private String insurantType;
    private Integer jobTemplateId;
    private Integer teamTemplateType;
    private Byte isForcePay;
    private String insureArea;
    private Byte firstBeneficiaryLimit;
    private Byte beneficiaryType;
    private Byte secondBeneficiaryLimit;
    private String travelArea;
    private Byte insureOperation;
    private String juvenilesJobLevel;
    private String juvenilesJobFullName;
    private String juvenilesJobFullCode;
    private String juvenilesJobFullId;
    private Integer juvenilesJobId;
    private Integer juvenilesPeople;
    /**
     * minPeople and maxPeople are boxed, so either can be null, and a null must be checked before
     * unboxing to compare a head count.
     */
    private Integer minPeople;
    private Integer maxPeople;
    /**
     * These insurant bytes are separate flags from adultPeople and juvenilesPeople, and nothing in
     * this class keeps them consistent with each other.
     */
    private Byte isInsurantAdult;
    private Byte isInsurantJuveniles;
    private Byte isInsurantPayment;
    private Byte isSupportManyPeople;
    private Integer insureDeclareId;
    private Integer adultPeople;
    private Byte insuredAgeCalculation;
    private Byte insureIncludeBirthday;
    private Integer insuranceTime;
    private Integer firstDate;
    private Integer latestDate;
    private String deadline;
    private Byte insureTime;
    private String insureDeadline;
    /**
     * fixedDate and fixedLatestDate each sit beside a second string field, so both must be set
     * when either date changes.
     */
    private String fixedDate;
    private String fixedDateStr;
    private String fixedLatestDate;
    private String fixedLatestDateDtr;
    private Byte destinationSelectOne;
    private Byte status;
    private String companyOrderTime;
    private Integer idcardCostLimit;
}
