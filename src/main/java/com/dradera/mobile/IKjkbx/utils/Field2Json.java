/*
 * Holds the key strings for insurance application data as public static String constants, grouped
 * by section: trip and delivery options, renewal payment, the policy holder, the insured person,
 * beneficiaries, and a few product-specific extras. Many holder, insured and beneficiary constants
 * share one key; txtInsureCName, txtInsurantCName and txtBeneficiaryCName are all "CName", so a
 * key alone does not say whose field it is. Some pairs differ, such as txtInsureMobile "Mobile"
 * against txtInsurantMobile "Tel". getFieldValue resolves a constant by its Java field name
 * through reflection, and isSameFieldAttr decides whether two names denote the same attribute for
 * different roles.
 */
package com.dradera.mobile.IKjkbx.utils;

import java.lang.reflect.Field;

public class Field2Json {

    //是否随车
    public static final String rdoCarOwner = "CarOwner";
    //是否随宠
    public static final String rdoPetOwner = "PetOwner";
    //保单递送：选择地址
    public static final String ddlReceiverAddress = "ReceiverAddress";
    //保单递送：选择省市
    public static final String ddlReceiverProvinceAndCity = "ReceiverProvinceAndCity";
    //保单递送：收件人姓名
    public static final String txtReceiver = "Receiver";
    //保单递送：联系电话
    public static final String txtReceiverMobile = "ReceiverMobile";
    //是否自驾
    public static final String rdoDrivingRegional = "DrivingRegional";
    //车牌号
    public static final String txtLicencePlate = "LicencePlate";
    //驾临编号
    public static final String txtDrivingLicence = "DrivingLicence";
    //航班号
    public static final String txtPlaneNumber = "PlaneNumber";
    //目的地
    public static final String txtDestination = "Destination";
    //是否自动续保
    public static final String IsAutoRenewal = "IsAutoRenewal";
    //续期-账户类型
    public static final String ddlRenewalPayAccountType = "RenewalPayAccountType";
    //续期-账号
    public static final String txtRenewalPayAccount = "RenewalPayAccount";
    //续期-名称
    public static final String txtRenewalPayName = "RenewalPayName";
    //续期-银行
    public static final String ddlRenewalPayBank = "RenewalPayBank";
    //续期-开户行省市
    public static final String ddlRenewalPayBankProvince = "RenewalPayBankProvince";
    //续期-分行网点
    public static final String txtRenewalPayBranchBank = "RenewalPayBranchBank";
    ////////////////////////返乡意外险////////////////////////
    public static final String ddlFromAirport = "FromAirport";
    /**
     * Like every constant here it is reachable by Java name: getFieldValue("ddlToAirport") returns
     * "ToAirport".
     */
    public static final String ddlToAirport = "ToAirport";
    public static final String ddlHouseType = "HouseType";
    ////////////////////////投保人////////////////////////
    //投保人 性别
    public static final String rdoInsureSex = "Sex";
    //投保人 姓名(中)
    public static final String txtInsureCName = "CName";
    //投保人 姓名(英)
    public static final String txtInsureEName = "EName";
    //投保人 出生日期
    public static final String txtInsureBirth = "Birthdate";
    //投保人 证件类型
    public static final String ddlInsureIdentifyType = "CardType";
    //投保人 证件号码
    public static final String txtInsureIdentifyNumber = "CardNumber";
    //投保人 证件有效期
    public static final String txtInsureIdentifyPeriod = "CardPeriod";
    //投保人 国籍
    public static final String txtInsureNationality = "Country";
    //投保人 年所得
    public static final String txtInsureYearlyIncome = "InsuredYearlyIncome";
    /**
     * Same key as txtInsureYearlyIncome, and isSameFieldAttr matches the two names because both
     * reduce to txtYearlyIncome; txtInsurantYearlyIncome uses "InsurantYearlyIncome" instead.
     */
    public static final String txtInsuredYearlyIncome = "InsuredYearlyIncome";
    //投保人 移动通讯号码
    public static final String txtInsureMobile = "Mobile";
    //投保人 固定电话
    public static final String txtInsurePhone = "Phone";
    //投保人 办公电话
    public static final String txtInsureCall = "Tel";
    //投保人 Email
    public static final String txtInsureEMail = "Email";
    //投保人 身高
    public static final String txtInsureHeight = "InsureHeight";
    //投保人 体重
    public static final String txtInsureWeight = "InsureWeight";
    //投保人 所在省
    public static final String ddlInsureProvince = "Area";
    //投保人 拥有房产
    public static final String ddlPurpose = "Purpose";
    //投保人 联系地址
    public static final String txtInsureConnectAddress = "ContactAddress";
    //投保人 联系地址 邮编
    public static final String txtInsureConnectPostcode = "ContactPost";
    //投保人 住宅地址
    public static final String txtInsureFamilyAddress = "HomeAddress";
    //投保人 住宅地址 邮编
    public static final String txtInsureFamilyPostcode = "HomePost";
    //投保人 公司地址
    public static final String txtInsureCompanyAddress = "OfficeAddress";
    //投保人 公司地址 邮编
    public static final String txtInsureCompanyPostcode = "OfficePost";
    //投保人 城市
    public static final String txtHandleCity = "HandleCity";
    //投保人 职业
    public static final String ddlInsureJob = "Job";
    //投保人 婚姻状况
    public static final String ddlInsuredMarry = "MarryState";
    //保险责任变更范围
    public static final String txtProportion = "Proportion";
    //////////////////////投保人End//////////////////////////

    ////////////////////////被保人////////////////////////
    //美容养护 婚姻状况
    public static final String ddlInsurantMarry = "MarryState";
    //被保险人 姓名(中)
    public static final String txtInsurantCName = "CName";
    //被保险人 姓名(英)
    public static final String txtInsurantEName = "EName";
    //被保险人 性别
    public static final String rdoInsurantSex = "Sex";
    //被保险人 出生日期
    public static final String txtInsurantBirth = "Birthdate";
    //被保险人 证件类型
    public static final String ddlInsurantIdentifyType = "CardType";
    //被保险人 证件号码
    public static final String txtInsurantIdentifyNumber = "CardNumber";
    //被保险人 证件有效期
    public static final String txtInsurantIdentifyPeriod = "CardPeriod";
    //被保险人 国籍
    public static final String txtInsurantNationality = "Country";
    //被保险人 年所得
    public static final String txtInsurantYearlyIncome = "InsurantYearlyIncome";
    //被保险人 移动通讯号码
    public static final String txtInsurantMobile = "Tel";
    //被保险人 固定电话
    public static final String txtInsurantPhone = "Phone";
    //被保险人 办公电话
    public static final String txtInsurantCall = "Call";
    //被保险人 Email
    public static final String txtInsurantEMail = "Email";
    //被保险人 身高
    public static final String txtInsurantHeight = "InsurantHeight";
    //被保险人与投保人关系
    public static final String ddlInsurantRelationship = "Relation";
    //被保险人 体重
    public static final String txtInsurantWeigth = "InsurantWeigth";
    //被保险人 所在省
    public static final String ddlInsurantProvince = "Area";
    //被保险人 联系地址
    public static final String txtInsurantConnectAddress = "ContactAddress";
    //被保险人 联系地址 邮编
    public static final String txtInsurantConnectPostcode = "ContactPost";
    //被保险人 住宅地址
    public static final String txtInsurantFamilyAddress = "HomeAddress";
    //被保险人 住宅地址 邮编
    public static final String txtInsurantFamilyPostcode = "HomePost";
    //被保险人 公司地址
    public static final String txtInsurantCompanyAddress = "OfficeAddress";
    //被保险人 公司地址 邮编
    public static final String txtInsurantCompanyPostcode = "OfficePost";
    //被保险人 房产地址
    public static final String txtInsurantPropertyAddress = "PropertyAddress";
    //被保险人 房产地址详情
    public static final String txtInsurantPropertyAddressDetail = "PropertyAddressDetail";
    //被保险人 房产 邮编
    public static final String txtInsurantPropertyPostcode = "PropertyPost";
    //被保险人 职业
    public static final String ddlInsurantJob = "Job";
    //被保险人 持单人 有无医保
    public static final String ddlInsurantMedical = "HaveMedical";
    //////////////////////被保人End//////////////////////////

    ////////////////////////受益人////////////////////////
    //受益 是 所属 第序个?
    public static final String txtBeneficiarySerial = "Serial";
    //受益人 性别
    public static final String rdoBeneficiarySex = "Sex";
    //受益人 证件号码
    public static final String txtBeneficiaryIdentifyNumber = "CardNumber";
    //受益人 出生日期
    public static final String txtBeneficiaryBirth = "Birthdate";
    //受益人 证件类型
    public static final String ddlBeneficiaryIdentifyType = "CardType";
    //受益人 证件有效期
    public static final String txtBeneficiaryIdentifyPeriod = "CardPeriod";
    //受益人 受益人与被保险人关系
    public static final String ddlBeneficaiaryRelationship = "Relation";
    //受益人 受益人英文
    public static final String txtBeneficiaryEName = "EName";
    //受益 姓名(中)
    public static final String txtBeneficiaryCName = "CName";
    //////////////////////受益人End//////////////////////////

    ////////////////////////红利领取方式////////////////////////
    //收益领取方式
    public static final String dllProfitReceiveWay = "ProfitReceiveWay";

    ////////////////////////购物车//////////////////////////
    public static final String UnSupportShoppingCart = "";
    public static final String ddlPayWay = "";

    ////////////////////////宠物犬////////////////////////
    public static final String txtDogImmuneLicense = "DogImmuneLicense";
    public static final String txtDogLicense = "DogLicense";
    public static final String txtDogSpecies = "DogSpecies";


    public static final String dllAutoCapturePrem = "AutoCapturePrem";                 //违约返还
    public static final String txtRenewalPolicyNum = "RenewalPolicyNum";           //选择续保

    //家族的投被保险人关系
    public static final String txtFamily = "Family";
    //情侣的投被保险人关系
    public static final String txtLover = "Lover";

    /**
     * Looks up a constant by its Java field name, not by its key, via reflection on this class;
     * the name must match exactly, case included. Example: "txtInsurantMobile" gives "Tel", while
     * "Mobile" is no field name and yields null after the NoSuchFieldException is printed. A null
     * name makes getDeclaredField throw NullPointerException, which is not caught here.
     */
    public static String getFieldValue(String fieldName) {
        try {
            Field field = Field2Json.class.getDeclaredField(fieldName);
            try {
                // The fields are static, so get ignores its receiver and null is passed; every
                // declared field is a String, so the cast holds.
                return (String) field.get(null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // Reached only when the lookup or the read failed.
        return null;
    }

    /**
     * Tells whether two field names denote the same attribute for different roles by deleting the
     * role words and comparing what remains, case-sensitively. It compares the names as given, not
     * their keys: txtInsureMobile and txtInsurantMobile match although their keys are "Mobile" and
     * "Tel".
     */
    public static boolean isSameFieldAttr(String set, String get) {
        try {
            // Checked before stripping because the weight names differ in more than the role word:
            // txtInsureWeight and txtInsurantWeigth both contain Weig and match here, as would any
            // two names containing Weig.
            if (set.contains("Weig") && get.contains("Weig")) {
                return true;
            }
            // Insured must go before Insure, its prefix: txtInsuredYearlyIncome becomes
            // txtYearlyIncome, whereas stripping Insure first would leave txtdYearlyIncome.
            // Example: txtInsureCName and txtInsurantCName both reduce to txtCName and match.
            set = set.replace("Insurant", "").replace("Insured", "").replace("Insure", "");
            get = get.replace("Insurant", "").replace("Insured", "").replace("Insure", "");
            if (get.equals(set)) {
                return true;
            }
        } catch (Exception e) {

        }
        // Also the result for a null argument, since the NullPointerException from contains or
        // replace is swallowed by the catch.
        return false;
    }
}
