/*
 * Maps the numeric codes of an insurance form's fields to EditText input settings, validation
 * results and hint text, and reports which group a field code or field name belongs to. Each field
 * is a static int constant whose Java name also serves as its string key. getFieldValue resolves
 * such a name to its code by reflection, so the String overloads end up in the same int switches
 * as the int overloads. initEditText sets the keyboard type and length limit, getHintText picks
 * placeholder text, and VerifyText checks an entered or selected value and returns the outcome in
 * a CheckAttrReqBean. All members are static and no mutable state is kept.
 */
package com.dradera.mobile.IKjkbx.utils;

import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.dradera.mobile.IKjkbx.bean.insure.CheckAttrReqBean;

import java.lang.reflect.Field;

/**
 * Static helper with no instances in use. Its constants are both switch labels and, through their
 * declared names, lookup keys for getFieldValue.
 */
public class FieldUtil {

    /**
     * Field codes run from 1 to 95 with no duplicates, which every switch below relies on.
     * getFieldValue finds them by their exact declared names through getDeclaredField, which also
     * returns private fields. Renaming a constant therefore changes which string resolves to it,
     * even when the constant is private.
     */
    public static final int txtInsureCName = 1;
    public static final int txtInsureEName = 2;
    private static final int ddlInsureIdentifyType = 3;
    public static final int txtInsureIdentifyNumber = 4;
    private static final int txtInsureIdentifyPeriod = 5;
    private static final int txtInsureBirth = 6;
    private static final int rdoInsureSex = 7;
    private static final int ddlInsureProvince = 8;
    private static final int txtInsureNationality = 9;
    private static final int ddlInsureJob = 10;
    public static final int txtInsureFamilyAddress = 11;
    public static final int txtInsureFamilyPostcode = 12;
    private static final int txtInsureConnectAddress = 13;
    private static final int txtInsureConnectPostcode = 14;
    private static final int txtInsureCompanyAddress = 15;
    private static final int txtInsureCompanyPostcode = 16;
    public static final int txtInsureMobile = 17;
    private static final int txtInsurePhone = 18;
    private static final int txtInsureCall = 19;
    public static final int txtInsureEMail = 20;
    private static final int txtInsurantCName = 21;
    private static final int txtInsurantEName = 22;
    private static final int ddlInsurantRelationship = 23;
    private static final int ddlInsurantIdentifyType = 24;
    private static final int txtInsurantIdentifyNumber = 25;
    private static final int txtInsurantIdentifyPeriod = 26;
    private static final int txtInsurantBirth = 27;
    private static final int rdoInsurantSex = 28;
    private static final int ddlInsurantMarry = 29;
    private static final int ddlInsurantProvince = 30;
    private static final int txtInsurantNationality = 31;
    private static final int ddlInsurantJob = 32;
    private static final int txtInsurantFamilyAddress = 33;
    private static final int txtInsurantFamilyPostcode = 34;
    private static final int txtInsurantConnectAddress = 35;
    private static final int txtInsurantConnectPostcode = 36;
    private static final int txtInsurantCompanyAddress = 37;
    private static final int txtInsurantCompanyPostcode = 38;
    private static final int txtInsurantPropertyAddress = 39;
    private static final int txtInsurantPropertyPostcode = 40;
    private static final int txtInsurantMobile = 41;
    private static final int txtInsurantPhone = 42;
    private static final int txtInsurantCall = 43;
    private static final int txtInsurantEMail = 44;
    private static final int ddlInsurantMedical = 45;
    private static final int txtBeneficiaryCName = 46;
    private static final int txtBeneficiaryEName = 47;
    private static final int ddlBeneficaiaryRelationship = 48;
    private static final int ddlBeneficiaryIdentifyType = 49;
    private static final int txtBeneficiaryIdentifyNumber = 50;
    private static final int txtBeneficiaryIdentifyPeriod = 51;
    private static final int txtBeneficiaryBirth = 52;
    private static final int rdoBeneficiarySex = 53;
    private static final int txtProportion = 54;
    private static final int ddlPayWay = 55;
    private static final int txtPlaneNumber = 56;
    private static final int txtDestination = 57;
    private static final int ddlPurpose = 58;
    private static final int txtHandleCity = 59;
    private static final int UnSupportShoppingCart = 60;
    private static final int rdoPetOwner = 61;
    private static final int txtDogLicense = 62;
    private static final int txtDogImmuneLicense = 63;
    private static final int txtDogSpecies = 64;
    private static final int rdoCarOwner = 65;
    private static final int txtLicencePlate = 66;
    private static final int txtDrivingLicence = 67;
    private static final int rdoDrivingRegional = 68;
    private static final int ddlHouseType = 69;
    private static final int txtFamily = 70;
    private static final int ddlRenewalPayBank = 71;
    private static final int txtRenewalPayName = 72;
    private static final int txtRenewalPayAccount = 73;
    private static final int ddlInsuredMarry = 74;
    private static final int txtInsureHeight = 75;
    private static final int txtInsureWeight = 76;
    private static final int txtInsurantHeight = 77;
    private static final int txtInsurantWeigth = 78;
    private static final int dllProfitReceiveWay = 79;
    private static final int dllAutoCapturePrem = 80;
    private static final int txtRenewalPolicyNum = 81;
    private static final int ddlRenewalPayBankProvince = 82;
    private static final int ddlRenewalPayAccountType = 83;
    private static final int txtRenewalPayBranchBank = 84;
    private static final int txtInsuredYearlyIncome = 85;
    private static final int txtInsurantYearlyIncome = 86;
    private static final int IsAutoRenewal = 87;
    private static final int ForceRenewalIntroduc = 88;
    public static final int ddlFromAirport = 89;
    public static final int ddlToAirport = 90;
    public static final int txtLover = 91;
    /**
     * These four receiver codes, together with txtLover, are public and fall outside the party
     * groups (insure, insurant, beneficiary). Several switches list them beside the matching party
     * fields.
     */
    public static final int txtReceiver = 92;//收货人姓名
    public static final int txtReceiverMobile = 93;//收货人手机号
    public static final int ddlReceiverProvinceAndCity = 94;//所在地区
    public static final int ddlReceiverAddress = 95;//收货地址

    /**
     * 本地开始日期
     */
    private static final int localStartDate = 1000;
    /**
     * 标的物详细地址-该属性仅供本地使用
     */
    public static final String txtInsurantPropertyAddressDetail = "1001";

    /**
     * 输入框定制
     *
     * @param kind
     * @param editText
     */
    public static void initEditText(int kind, EditText editText) {
        // Every case below sets maxLength again, so the starting 3 is never used. The numeric
        // inputType does survive for the cases that leave it alone: yearly income, postcodes,
        // renewal pay account, weight and height.
        int maxLength = 3;
        int inputType = InputType.TYPE_CLASS_NUMBER;
        // For example, kind 12 (txtInsureFamilyPostcode) reaches the postcode group: maxLength
        // becomes 6 and inputType stays TYPE_CLASS_NUMBER, so the field shows a numeric keyboard
        // and holds at most six characters.
        switch (kind) {
            //中文姓名
            case txtInsureCName:
            // Chinese names and the two receiver/lover names share a plain text keyboard and a
            // 50-character cap.
            case txtInsurantCName:
            case txtBeneficiaryCName:
            case txtLover:
            case txtReceiver:
                maxLength = 50;
                inputType = InputType.TYPE_CLASS_TEXT;
                break;
            //英文姓名
            case txtInsureEName:
            case txtInsurantEName:
            case txtBeneficiaryEName:
                maxLength = 38;
                inputType = InputType.TYPE_CLASS_TEXT;
                break;
            //国籍等文本类
            case txtInsureNationality:
                // Only the insure-side nationality field gets this 64-character text setting.
                // Other nationality codes fall to the default case.
                maxLength = 64;
                inputType = InputType.TYPE_CLASS_TEXT;
                break;
            //年收入
            case txtInsuredYearlyIncome:
            case txtInsurantYearlyIncome:
                // Income keeps the numeric keyboard from the initial value and is capped at 15
                // characters, matching the message VerifyText shows.
                maxLength = 15;
                break;
            //证件号码
            case txtInsureIdentifyNumber:
            case txtInsurantIdentifyNumber:
            case txtBeneficiaryIdentifyNumber:
                maxLength = 30;
                inputType = InputType.TYPE_CLASS_TEXT;
                break;
            //地址
            case txtInsureFamilyAddress:
            // txtInsurantPropertyAddress and ddlReceiverAddress share the 128-character text limit
            // here. VerifyText applies its own 5–50 length rule to a different set of address
            // codes.
            case txtInsureConnectAddress:
            case txtInsureCompanyAddress:
            case txtInsurantFamilyAddress:
            case txtInsurantConnectAddress:
            case txtInsurantCompanyAddress:
            case txtInsurantPropertyAddress:
            case ddlReceiverAddress:
                maxLength = 128;
                inputType = InputType.TYPE_CLASS_TEXT;
                break;
            case txtRenewalPolicyNum:
                // Text keyboard with the capital-letters flag. maxLength -1 later skips the
                // LengthFilter, so the length is unbounded here and format checking is left to
                // VerifyText.
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
                maxLength = -1;
                break;
            //邮政编码
            case txtInsureFamilyPostcode:
            // Postcodes keep the numeric keyboard and a 6-character cap, matching the 6-digit
            // check in VerifyText.
            case txtInsureConnectPostcode:
            case txtInsureCompanyPostcode:
            case txtInsurantFamilyPostcode:
            case txtInsurantConnectPostcode:
            case txtInsurantCompanyPostcode:
            case txtInsurantPropertyPostcode:
                maxLength = 6;
                break;
            //联系电话
            case txtInsurePhone:
            case txtInsureCall:
            case txtInsurantPhone:
            case txtInsurantCall:
                maxLength = 20;
                inputType = InputType.TYPE_CLASS_PHONE;
                break;
            case txtProportion:
                // The decimal flag allows a fraction, and 5 characters fit a value such as
                // "99.99".
                inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                maxLength = 5;
                break;
            //移动电话
            case txtInsureMobile:
            // Mobile numbers use the phone keyboard and are capped at 11 characters.
            case txtInsurantMobile:
            case txtReceiverMobile:
                maxLength = 11;
                inputType = InputType.TYPE_CLASS_PHONE;
                break;
            //电子邮箱
            case txtInsureEMail:
            case txtInsurantEMail:
                maxLength = 40;
                inputType = InputType.TYPE_CLASS_TEXT;
                break;
            //续保付款账号
            case txtRenewalPayAccount:
                // The 30-character cap here is the same upper bound VerifyText uses in its 10–30
                // length check for this field.
                maxLength = 30;
                break;
            // Weight allows 6 numeric characters and height allows 3. VerifyText only checks that
            // these values are numeric, so the length limit comes from this filter alone.
            case txtInsurantWeigth:
            case txtInsureWeight:
                maxLength = 6;
                break;
            case txtInsureHeight:
            case txtInsurantHeight:
                maxLength = 3;
                break;
            // Any unlisted code, including -1 from a failed name lookup, gets a text keyboard and
            // no length filter.
            default:
                inputType = InputType.TYPE_CLASS_TEXT;
                maxLength = -1;
                break;
        }
        // setFilters replaces the EditText's whole filter array. When maxLength is -1, filters
        // from an earlier call are left in place, so reusing an EditText for an unlimited field
        // keeps any old length limit.
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        editText.setInputType(inputType);
    }

    /**
     * 验证文本（常规验证）
     *
     * @param insureField   验证字段
     * @param fieldType     验证文本类型
     * @param insureContent 验证文本内容
     * @param identifyType  证件类型
     * @return
     */
    public static CheckAttrReqBean VerifyText(int insureField, int fieldType, Object insureContent, int identifyType) {
        // Each path ends with errorMsg null exactly when isCheckOK is true, with one exception: in
        // the identify-period path, an empty trimSpaces result is returned as the message rather
        // than null.
        String errorMsg = null;
        boolean isCheckOK = false;
        // A new bean is built on every call. The caller reads mCheckMsg and isCheckOK from it.
        CheckAttrReqBean insureAttrsBean = new CheckAttrReqBean();
        // Identify-period codes are checked before fieldType, so these three fields take this path
        // whatever data type is passed in.
        if (isIdentifyPeriod(insureField)) {
            String content = (String) insureContent;
            // The return value of NameValidator.trimSpaces is treated as the error text: an empty
            // or null result counts as a pass. insureContent must be a String or null, or the cast
            // throws ClassCastException.
            errorMsg = NameValidator.trimSpaces(content);
            if (TextUtils.isEmpty(errorMsg)) {
                isCheckOK = true;
            } else {
                isCheckOK = false;
            }
        } else if (fieldType >= 4 && fieldType != 20 && fieldType != 14) {
            // Text data types must carry a String. Any other object throws ClassCastException
            // here.
            String content = (String) insureContent;
            // Empty or blank input fails at once with isCheckOK still false. The field-specific
            // switch below is skipped, so format rules never see blank input.
            if (TextUtils.isEmpty(content) || NameValidator.isBlank(content)) {// 设置默认错误信息
                errorMsg = "不能为空，请输入";
                // Only the licence plate and renewal policy number get their own empty-field
                // message. Every other field keeps the generic one.
                switch (insureField) {
                    case txtLicencePlate:
                        errorMsg = "车牌号不能为空";
                        break;
                    case txtRenewalPolicyNum:
                        errorMsg = "保险公司单号不能为空";
                        break;
                    default:
                        break;
                }
            } else {
                // Each case first sets its failure message and then clears it, marking success,
                // only when its NameValidator check passes. A case that forgets to set errorMsg
                // would return a failure with a null message.
                switch (insureField) {
                    case txtInsureCName:
                    case txtInsurantCName:
                    case txtBeneficiaryCName:
                    case txtReceiver:
                        errorMsg = "姓名只能为2位以上汉字或英文字母";
                        // Chinese names and txtReceiver share this name rule. txtLover uses the
                        // same rule further down with an extra comparison.
                        if (NameValidator.isChineseOrLetterName(content)) {
                            isCheckOK = true;
                            errorMsg = null;
                        }
                        break;
                    case txtInsureEName:
                    case txtInsurantEName:
                    case txtBeneficiaryEName:
                        errorMsg = "请输入2-38位英文字母";
                        if (NameValidator.isEnglishName(content)) {
                            isCheckOK = true;
                            errorMsg = null;
                        }
                        break;
                    case txtInsureNationality:
                        errorMsg = "国籍应为2字及以上";
                        // hasMinLength with 2 is the whole nationality rule here. txtHandleCity
                        // and txtDestination below use the same threshold with their own messages.
                        if (NameValidator.hasMinLength(content, 2)) {
                            isCheckOK = true;
                            errorMsg = null;
                        }
                        break;
                    case txtInsurePhone:
                    case txtInsureCall:
                    case txtInsurantPhone:
                    case txtInsurantCall:
                        errorMsg = "电话格式不正确";
                        // Fixed-line and call numbers share NameValidator.isPhone. Mobile numbers
                        // use the separate isMobile check below.
                        if (NameValidator.isPhone(content)) {
                            isCheckOK = true;
                            errorMsg = null;
                        }
                        break;
                    case txtInsureFamilyAddress:
                    case txtInsureConnectAddress:
                    case txtInsureCompanyAddress:
                    case txtInsurantFamilyAddress:
                    case txtInsurantConnectAddress:
                    case txtInsurantCompanyAddress:
                    case ddlReceiverAddress:
                        errorMsg = "地址应为5-50字";
                        // Listed addresses must have a length from 5 to 50, as checked by
                        // NameValidator.hasLengthBetween. Address codes not listed here fall to
                        // the default case.
                        if (NameValidator.hasLengthBetween(content, 5, 50)) {
                            isCheckOK = true;
                            errorMsg = null;
                        }
                        break;
                    case txtInsureFamilyPostcode:
                    case txtInsureConnectPostcode:
                    case txtInsureCompanyPostcode:
                    case txtInsurantFamilyPostcode:
                    case txtInsurantConnectPostcode:
                    case txtInsurantCompanyPostcode:
                        errorMsg = "邮政编码只能为6位数字";
                        // The insure and insurant property postcode is not in this list, so that
                        // code reaches the default non-empty check instead of isPostcode.
                        if (NameValidator.isPostcode(content)) {
                            isCheckOK = true;
                            errorMsg = null;
                        }
                        break;
                    case txtInsureEMail:
                    case txtInsurantEMail:
                        errorMsg = "请输入正确的电子邮箱（例***@***.**）";
                        if (NameValidator.isEmail(content)) {
                            isCheckOK = true;
                            errorMsg = null;
                        }
                        break;
                    case txtInsureMobile:
                    case txtInsurantMobile:
                    case txtReceiverMobile:
                        errorMsg = "请输入正确的手机号码";
                        if (NameValidator.isMobile(content)) {
                            isCheckOK = true;
                            errorMsg = null;
                        }
                        break;
                    case txtHandleCity:
                        errorMsg = "签证办理城市应为2字及以上";
                        if (NameValidator.hasMinLength(content, 2)) {
                            isCheckOK = true;
                            errorMsg = null;
                        }
                        break;
                    case txtDestination:
                        errorMsg = "出行目的地应为2字及以上";
                        if (NameValidator.hasMinLength(content, 2)) {
                            isCheckOK = true;
                            errorMsg = null;
                        }
                        break;
                    case txtProportion:
                        errorMsg = "请输入100以下数字";
                        // The pass or fail decision rests entirely on NameValidator.isPercentage.
                        // The decimal keyboard and 5-character cap come from initEditText.
                        if (NameValidator.isPercentage(content)) {
                            isCheckOK = true;
                            errorMsg = null;
                        }
                        break;
                    case txtRenewalPayAccount:
                        errorMsg = "请填写正确的账号";
                        // Both conditions must hold. For example, a 9-digit account fails the
                        // 10–30 length rule even though it is numeric, and a 12-character value
                        // containing a letter fails isNumeric.
                        if (NameValidator.isNumeric(content) && NameValidator.hasLengthBetween(content, 10, 30)) {
                            isCheckOK = true;
                            errorMsg = null;
                        }
                        break;

                    case txtInsureWeight:
                    case txtInsurantWeigth:
                        errorMsg = "请输入6位及以下数字";
                        // Weight, height and income are checked here only with isNumeric. The
                        // digit counts in their messages rely on the LengthFilter installed by
                        // initEditText.
                        if (NameValidator.isNumeric(content)) {
                            isCheckOK = true;
                            errorMsg = null;
                        }
                        break;
                    case txtInsureHeight:
                    case txtInsurantHeight:
                        errorMsg = "请输入3位及以下数字";
                        if (NameValidator.isNumeric(content)) {
                            isCheckOK = true;
                            errorMsg = null;
                        }
                        break;

                    case txtInsuredYearlyIncome:
                    case txtInsurantYearlyIncome:
                        errorMsg = "请输入15位及以下数字";
                        if (NameValidator.isNumeric(content)) {
                            isCheckOK = true;
                            errorMsg = null;
                        }
                        break;
                    case txtInsureIdentifyNumber:
                    case txtInsurantIdentifyNumber:
                    case txtBeneficiaryIdentifyNumber:
                        errorMsg = "不是有效的证件号码";
                        // identifyType selects the validator for all three parties'
                        // identify-number fields. Type 1 is the one that matches isIDCard further
                        // down. For types other than 1, a failure keeps the generic message set
                        // just above.
                        switch (identifyType) {
                            case 1:
                                errorMsg = "不是有效的身份证号码";
                                // Type 1 is validated by the IdCardValidator singleton and gets
                                // its own failure message.
                                if (IdCardValidator.getInstance().isValid(content)) {
                                    isCheckOK = true;
                                    errorMsg = null;
                                }
                                break;
                            case 8:
                            // Types 6 and 8 share isHkMacauNumber, types 7 and 9 share
                            // isTaiwanNumber, and type 2 uses isPassportNumber.
                            case 6:
                                if (NameValidator.isHkMacauNumber(content)) {
                                    isCheckOK = true;
                                    errorMsg = null;
                                }
                                break;
                            case 9:
                            case 7:
                                if (NameValidator.isTaiwanNumber(content)) {
                                    isCheckOK = true;
                                    errorMsg = null;
                                }
                                break;
                            case 2:
                                if (NameValidator.isPassportNumber(content)) {
                                    isCheckOK = true;
                                    errorMsg = null;
                                }
                                break;
                            default:
                                // Any other identify type, including 0 or an unknown code, passes
                                // with at least 3 characters.
                                if (NameValidator.hasMinLength(content, 3)) {
                                    isCheckOK = true;
                                    errorMsg = null;
                                }
                                break;
                        }
                        break;
                    case txtRenewalPolicyNum:
                        errorMsg = "您输入的保险公司单号错误，请重新输入";
                        if (NameValidator.isInsurerNo(content)) {
                            isCheckOK = true;
                            errorMsg = null;
                        }
                        break;
                    case txtLover:
                        errorMsg = "姓名只能为2位以上汉字或英文字母";
                        // isSameAsInsured is called twice: once to choose the message and again in
                        // the pass condition. A name that is valid but equal to the insured's
                        // fails with the "same name" message.
                        if (NameValidator.isSameAsInsured(content)) {
                            errorMsg = "投保人与心上人姓名不可以相同哦";
                        }
                        // Success needs both a valid name and a name that differs from the
                        // insured's. A name that is invalid and also equal to the insured's still
                        // reports the "same name" message set above.
                        if (NameValidator.isChineseOrLetterName(content) && !NameValidator.isSameAsInsured(content)) {
                            isCheckOK = true;
                            errorMsg = null;
                        }
                        break;
                    // Blank content was already rejected above, so by this point content is never
                    // empty and every unlisted text field passes.
                    default:// 设定统一显示
                        errorMsg = "该栏为空，请填写";
                        if (!TextUtils.isEmpty(content)) {
                            isCheckOK = true;
                            errorMsg = null;
                        }
                        break;
                }
            }
        } else {
            // Selection-type fields pass whenever insureContent is non-null, whatever its value.
            // An empty String therefore passes, and only null fails.
            errorMsg = "请选择";
            // The profit-receive-way prompt is used only when the data type is 1. Other data types
            // keep the generic "please select" text.
            if (fieldType == 1) {
                if (FieldUtil.isProfitReceiveWayField(insureField)) {
                    errorMsg = "请选择利领方式";
                }
            }
            if (insureContent != null) {
                isCheckOK = true;
                errorMsg = null;
            }

        }
        // The message and flag are copied into the bean only at the end, so every branch above
        // just sets the two locals.
        insureAttrsBean.mCheckMsg = errorMsg;
        insureAttrsBean.isCheckOK = isCheckOK;
        return insureAttrsBean;
    }

    public static String getInsureConnectAddress() {
        // Returns the exact declared name of the txtInsureConnectAddress constant, so passing it
        // to getFieldValue gives 13.
        return "txtInsureConnectAddress";
    }

    /**
     * Returns true for the identify-number, birth and sex codes of all three parties, and for
     * ddlInsurantRelationship. Every other code, including -1, returns false.
     */
    public static boolean isNeedReceiverBrodercast(int fieldType) {
        switch (fieldType) {
            case txtInsureIdentifyNumber:
            case txtInsureBirth:
            case rdoInsureSex:
            case ddlInsurantRelationship:
            case txtInsurantIdentifyNumber:
            case txtInsurantBirth:
            case rdoInsurantSex:
            case txtBeneficiaryIdentifyNumber:
            case txtBeneficiaryBirth:
            case rdoBeneficiarySex:
                return true;
        }
        return false;
    }

    /**
     * Returns true for the three identify-type codes, the three identify-number codes and
     * ddlInsurantRelationship. Birth and sex codes return false here, unlike in
     * isNeedReceiverBrodercast.
     */
    public static boolean isNeedSendBrodercast(int fieldType) {
        switch (fieldType) {
            case ddlInsurantIdentifyType:
            case ddlInsureIdentifyType:
            case txtInsurantIdentifyNumber:
            case txtInsureIdentifyNumber:
            case ddlBeneficiaryIdentifyType:
            case txtBeneficiaryIdentifyNumber:
            case ddlInsurantRelationship:
                return true;
        }
        return false;
    }

    /**
     * 是否是手机号码栏位
     *
     * @param fieldType
     * @return
     */
    public static boolean isInsurantMobile(int fieldType) {
        // Matches only the insurant mobile code 41. The insure-side and receiver mobile codes
        // return false.
        return fieldType == txtInsurantMobile;
    }

    /**
     * 出行目的地
     */
    public static boolean isDestinationField(int fieldType) {
        return fieldType == txtDestination;
    }

    /**
     * 电子邮箱
     */
    public static boolean isEmailField(int fieldType) {
        // Both the insure and insurant email codes count. No receiver email code exists.
        return fieldType == txtInsureEMail || fieldType == txtInsurantEMail;
    }

    /**
     * 标的物详细地址
     */
    public static boolean isInsurantPropertyAddress(int fieldType) {
        return fieldType == txtInsurantPropertyAddress;
    }

    /**
     * 标的物详细地址
     */
    public static boolean isInsurantPropertyAddress(String fieldName) {
        // Compares the name string directly without going through getFieldValue. Calling equals on
        // the literal means a null name returns false.
        return "txtInsurantPropertyAddress".equals(fieldName);
    }

    /**
     * 投保人联系地址
     */
    public static boolean isInsureConnectAddress(int fieldType) {
        return fieldType == txtInsureConnectAddress;
    }

    /**
     * 车牌号码
     *
     * @param fieldType
     */
    public static boolean isLicencePlateField(int fieldType) {
        return fieldType == txtLicencePlate;
    }

    /**
     * 卡类型
     */
    public static boolean isCardTypeFieldName(String fieldName) {
        // Each comparison calls equals on a literal, so a null fieldName returns false rather than
        // throwing.
        if ("ddlInsureIdentifyType".equals(fieldName)) {// 投保人卡类型
            return true;
        } else if ("ddlInsurantIdentifyType".equals(fieldName)) {// 被保人卡类型
            return true;
        } else if ("ddlBeneficiaryIdentifyType".equals(fieldName)) {// 受益人卡类型
            return true;
        }
        return false;
    }

    /**
     * 卡号
     */
    public static boolean isCardNumberFieldName(String fieldName) {
        // Name-based counterpart of isIdentifyNumberField. The strings match the declared constant
        // names exactly, case included.
        if ("txtInsureIdentifyNumber".equals(fieldName)) {// 投保人卡号
            return true;
        } else if ("txtInsurantIdentifyNumber".equals(fieldName)) {// 被保人卡号
            return true;
        } else if ("txtBeneficiaryIdentifyNumber".equals(fieldName)) {// 受益人卡号
            return true;
        }
        return false;
    }

    /**
     * 姓名
     */
    public static boolean isCNameFieldName(String fieldName) {
        // Covers the three party name fields only. txtLover and txtReceiver return false, although
        // initEditText and getHintText group them with these.
        if ("txtInsureCName".equals(fieldName)) {// 投保人姓名
            return true;
        } else if ("txtInsurantCName".equals(fieldName)) {// 被保人姓名
            return true;
        } else if ("txtBeneficiaryCName".equals(fieldName)) {// 受益人姓名
            return true;
        }
        return false;
    }

    /**
     * 受益人所占比例
     */
    public static boolean isProportionFieldName(String fieldName) {
        if ("txtProportion".equals(fieldName)) {
            return true;
        }
        return false;
    }

    /**
     * Input fields are those with a data type of 4 or above other than 20. Unlike VerifyText, a
     * data type of 14 counts as text here and gets a text hint. Unlisted text codes keep the
     * default "please fill in" text.
     */
    public static String getHintText(int fieldType, int fieldDataType) {
        String returnStr = "请填写";
        if (fieldDataType >= 4 && fieldDataType != 20) {
            switch (fieldType) {
                // 姓名
                case txtInsureCName:
                case txtInsurantCName:
                case txtBeneficiaryCName:
                case txtLover:
                case txtReceiver:
                    returnStr = "2-50位中英文";
                    break;
                case txtInsureEName:
                case txtInsurantEName:
                case txtBeneficiaryEName:
                    returnStr = "2-38位英文";
                    break;
                case txtInsureIdentifyNumber:
                case txtInsurantIdentifyNumber:
                case txtBeneficiaryIdentifyNumber:
                    returnStr = "有效证件号";
                    break;
                case txtProportion:// 受益人比例
                    returnStr = "受益比例总和应为100%";
                    break;
                case txtInsurePhone:
                case txtInsureCall:
                case txtInsurantPhone:
                case txtInsurantCall:
                    returnStr = "6-20位电话号码";
                    break;
                case txtInsureEMail:
                case txtInsurantEMail:
                    returnStr = "格式为***@***.**";
                    break;
                case txtInsureMobile:
                case txtInsurantMobile:
                case txtReceiverMobile:
                    returnStr = "11位手机号";
                    break;
                case txtInsureFamilyPostcode:
                case txtInsureConnectPostcode:
                case txtInsureCompanyPostcode:
                case txtInsurantFamilyPostcode:
                case txtInsurantConnectPostcode:
                case txtInsurantCompanyPostcode:
                    returnStr = "6位数字";
                    break;
                case txtInsureNationality:
                    returnStr = "2字及以上";
                    break;
                case txtInsureFamilyAddress:
                case txtInsureConnectAddress:
                case txtInsureCompanyAddress:
                case txtInsurantFamilyAddress:
                case txtInsurantConnectAddress:
                case txtInsurantCompanyAddress:
                case ddlReceiverAddress:
                    returnStr = "5字及以上";
                    break;
            }
        } else { //非输入框
            returnStr = "请选择";
        }
        return returnStr;
    }

    /**
     * 按字段名获取提示文字
     *
     * @param fieldName
     * @param fieldDataType
     * @return
     */
    public static String getHintText(String fieldName, int fieldDataType) {
        // The name goes through getFieldValue. An unknown name becomes -1, matches no case and
        // gets the default hint for its data type.
        return getHintText(getFieldValue(fieldName), fieldDataType);
    }

    /**
     * These getters return declared constant names for string-keyed lookups. Most name the
     * insure-side field, but getIdentifyTypeFieldName and getMobileFieldName return insurant-side
     * names.
     */
    public static String getCNameFieldName() {
        return "txtInsureCName";
    }

    public static String getIdentifyNumberFieldName() {
        return "txtInsureIdentifyNumber";
    }

    public static String getIdentifyTypeFieldName() {
        return "ddlInsurantIdentifyType";
    }

    public static String getBirthFieldName() {
        return "txtInsureBirth";
    }

    public static String getSexFieldName() {
        return "rdoInsureSex";
    }

    public static String getMobileFieldName() {
        return "txtInsurantMobile";
    }

    public static String getEmailFieldName() {
        return "txtInsureEMail";
    }

    /**
     * Resolves a constant's declared name to its int value, or -1 on failure. For example,
     * "txtInsureMobile" gives 17, an unknown name gives -1, and
     * "txtInsurantPropertyAddressDetail", a String constant, makes getInt throw
     * IllegalArgumentException, so it also gives -1.
     */
    public static int getFieldValue(String fieldName) {
        try {
            // getDeclaredField searches only this class's own fields, private ones included. An
            // unknown name throws NoSuchFieldException, which is caught below.
            Field f = FieldUtil.class.getDeclaredField(fieldName);
            try {
                // The null receiver works because every constant here is static. getInt on a
                // non-int field throws IllegalArgumentException.
                return f.getInt(null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // -1 lies outside every code, so callers' switches fall to their default case.
        return -1;
    }

    /**
     * 是否是出发机场和目的地机场
     *
     * @param field
     * @return
     */
    public static boolean isAirportField(int field) {
        // Both airport codes are public, next to the receiver codes.
        return field == ddlFromAirport || field == ddlToAirport;
    }

    /**
     * 是否是姓名
     *
     * @param field
     * @return
     */
    public static boolean isCNameField(int field) {
        // Int counterpart of isCNameFieldName and isNameField: the three party name codes only.
        switch (field) {
            case txtInsureCName:
            case txtInsurantCName:
            case txtBeneficiaryCName:
                return true;
        }
        return false;
    }

    /**
     * 是否是本人关系
     *
     * @param field
     * @return
     */
    public static boolean isMyselfRelationship(String field) {
        // Compares the relationship's display text rather than a code. equals on the literal makes
        // a null argument return false.
        return "本人".equals(field);
    }

    /**
     * 是否是本地开始日期
     *
     * @param field
     * @return
     */
    public static boolean isLocalStartDate(int field) {
        // localStartDate is 1000, outside the 1–95 range of form codes, so it cannot collide with
        // a real field.
        return field == localStartDate;
    }

    /**
     * 是否是父亲、母亲或法定监护人
     *
     * @param field
     * @return
     */
    public static boolean isFatherOrMotherRelationship(String field) {
        // True for any of the three exact labels. Labels are compared as whole strings, so extra
        // spaces make the match fail.
        return "父亲".equals(field) || "母亲".equals(field) || "法定监护人".equals(field);
    }

    /**
     * 是否是自动续保字段
     *
     * @param field
     * @return
     */
    public static boolean isAutoRenewal(String field) {
        // Matches the constant's declared name "IsAutoRenewal" as a string. The code 87 itself is
        // never compared here.
        return "IsAutoRenewal".equals(field);
    }

    /**
     * 是否是直接出单的产品
     *
     * @param field
     * @return
     */
    public static boolean isPayupOnce(String field) {
        // TextUtils.equals is null-safe, so a null field returns false. Three of the five strings
        // leave out the txt or ddl prefix, so "txtRenewalPayName" does not match here.
        return TextUtils.equals(field, "IsAutoRenewal") || TextUtils.equals(field, "ForceRenewalIntroduc") ||
                TextUtils.equals(field, "RenewalPayName") || TextUtils.equals(field, "RenewalPayAccount") ||
                TextUtils.equals(field, "RenewalPayBank");
    }

    /**
     * 是否是ForceRenewalIntroduc字段
     *
     * @param field
     * @return
     */
    public static boolean isForceRenewalIntroduc(String field) {
        // String check against the declared name of constant 88.
        return "ForceRenewalIntroduc".equals(field);
    }

    /**
     * 是否是投保人和被保人省份
     *
     * @param field
     * @return
     */
    public static boolean isProvinceField(int field) {
        // Covers the insure and insurant province codes only. The bank province code is handled by
        // isBankProvince.
        switch (field) {
            case ddlInsureProvince:
            case ddlInsurantProvince:
                return true;
        }
        return false;
    }

    /**
     * 是投保人和被保人关系
     *
     * @param field
     * @return
     */
    public static boolean isRelationshipField(int field) {
        // Only code 23 matches, the same field isRelationshipField(String) matches by name.
        switch (field) {
            case ddlInsurantRelationship:
                return true;
        }
        return false;
    }

    /**
     * 是否是开户省份
     *
     * @param field
     * @return
     */
    public static boolean isBankProvince(int field) {
        // Matches only ddlRenewalPayBankProvince, code 82.
        switch (field) {
            case ddlRenewalPayBankProvince:
                return true;
        }
        return false;
    }

    /**
     * 是否是职业类型
     *
     * @param field
     * @return
     */
    public static boolean isJobField(int field) {
        // Covers the insure and insurant job codes, 10 and 32.
        switch (field) {
            case ddlInsureJob:
            case ddlInsurantJob:
                return true;
        }
        return false;
    }

    /**
     * 自动续投
     *
     * @param field
     * @return
     */
    public static boolean isAutoRenewalProject(int field) {
        // Covers six renewal-payment codes from 71 to 84. Codes 74 to 81, such as
        // txtRenewalPolicyNum, are not included even though they lie in that range.
        switch (field) {
            case ddlRenewalPayBank:
            case txtRenewalPayName:
            case txtRenewalPayAccount:
            case ddlRenewalPayBankProvince:
            case ddlRenewalPayAccountType:
            case txtRenewalPayBranchBank:
                return true;
        }
        return false;
    }

    /**
     * 是否是证件类型选择
     *
     * @param field
     * @return
     */
    public static boolean isIdentifyTypeField(int field) {
        // Int counterpart of isCardTypeFieldName, covering codes 3, 24 and 49.
        switch (field) {
            case ddlInsurantIdentifyType:
            case ddlInsureIdentifyType:
            case ddlBeneficiaryIdentifyType:
                return true;
        }
        return false;
    }

    /**
     * 单选，性别选择
     */
    public static boolean isSexField(int field) {
        // Covers the three radio-button sex codes, 7, 28 and 53.
        switch (field) {
            case rdoInsureSex:
            case rdoInsurantSex:
            case rdoBeneficiarySex:
                return true;
        }
        return false;
    }

    /**
     * 是否是证件号码
     *
     * @param field
     * @return
     */
    public static boolean isIdentifyNumberField(int field) {
        // Int counterpart of isCardNumberFieldName. These same three codes select the identifyType
        // switch in VerifyText.
        switch (field) {
            case txtInsurantIdentifyNumber:
            case txtInsureIdentifyNumber:
            case txtBeneficiaryIdentifyNumber:
                return true;
        }
        return false;
    }

    /**
     * 判断当前是否选择的的是身份证
     */
    public static boolean isIDCard(int value) {
        // value is an identify-type value, not a field code. 1 is the type VerifyText checks with
        // IdCardValidator.
        return value == 1;
    }

    /**
     * 是否是生日
     *
     * @param kind
     * @return
     */
    public static boolean isBirthField(int kind) {
        // Covers the three party birth codes, 6, 27 and 52.
        switch (kind) {
            case txtInsureBirth:
            case txtInsurantBirth:
            case txtBeneficiaryBirth:
                return true;
        }
        return false;
    }

    /**
     * 是否是证件终止日期
     *
     * @param kind
     * @return
     */
    public static boolean isIdentifyPeriod(int kind) {
        // These three codes make VerifyText take its trimSpaces path before it looks at the data
        // type.
        return kind == txtInsureIdentifyPeriod || kind == txtInsurantIdentifyPeriod
                || kind == txtBeneficiaryIdentifyPeriod;
    }

    public static boolean isInsureCNameField(String fieldName) {
        // Name check for the insure-side Chinese name only. The same string is returned by
        // getCNameFieldName.
        return "txtInsureCName".equals(fieldName); // 投保人姓名
    }

    /**
     * 是否附加字段需要特殊处理
     */
    public static boolean isAdditionField(String fieldName) {
        // True for four exact names: house type, family and the insurant property address and
        // postcode. Comparison is on strings only, with no reflection.
        if ("ddlHouseType".equals(fieldName)) {
            return true;
        } else if ("txtFamily".equals(fieldName)) {
            return true;
        } else if ("txtInsurantPropertyAddress".equals(fieldName)) {
            return true;
        } else if ("txtInsurantPropertyPostcode".equals(fieldName)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是主投保人和被投保人关系字段
     *
     * @param fieldName
     * @return
     */
    public static boolean isRelationshipField(String fieldName) {
        // String counterpart of isRelationshipField(int). A null name returns false.
        return "ddlInsurantRelationship".equals(fieldName);
    }

    /**
     * 是否是姓名
     *
     * @param fieldName
     * @return
     */
    public static boolean isNameField(String fieldName) {
        // Goes through getFieldValue, so an unknown name becomes -1 and returns false, while a
        // name that resolves to one of the three name codes returns true.
        int field = FieldUtil.getFieldValue(fieldName);
        switch (field) {
            case txtInsureCName:
            case txtInsurantCName:
            case txtBeneficiaryCName:
                return true;
        }
        return false;
    }

    /**
     * 是否是续保付款人姓名
     *
     * @param fieldName
     * @return
     */
    public static boolean isTxtRenewalPayName(String fieldName) {
        // Name check for the renewal payer's name. Note that isPayupOnce compares against
        // "RenewalPayName" without the prefix instead.
        return "txtRenewalPayName".equals(fieldName);
    }

    /**
     * 续保保险单号
     *
     * @param field
     * @return
     */
    public static boolean isRenewalPolicyField(int field) {
        // Code 81 is also the one initEditText gives an unlimited capitals keyboard and VerifyText
        // checks with isInsurerNo.
        return field == txtRenewalPolicyNum;
    }

    /**
     * 是否是续保付款人姓名
     *
     * @param field
     * @return
     */
    public static boolean isTxtRenewalPayName(int field) {
        // Int counterpart of isTxtRenewalPayName(String), matching code 72.
        return field == txtRenewalPayName;

    }

    /**
     * 是否是利领方式
     *
     * @param field
     * @return
     */
    public static boolean isProfitReceiveWayField(int field) {
        // Code 79. VerifyText uses this check to choose the profit-receive-way prompt for data
        // type 1.
        return field == dllProfitReceiveWay;
    }

    /**
     * 是否是省市选择
     *
     * @param field
     * @return
     */
    public static boolean isddlReceiverProvinceAndCity(int field) {
        // Matches code 94. No case in initEditText, VerifyText or getHintText lists this code, so
        // it gets their default handling.
        return field == ddlReceiverProvinceAndCity;
    }

    /**
     * 是否是省市选择
     *
     * @param fieldName
     * @return
     */
    public static boolean isddlReceiverProvinceAndCityFieldName(String fieldName) {
        // Name counterpart of isddlReceiverProvinceAndCity. A null name returns false.
        return "ddlReceiverProvinceAndCity".equals(fieldName);
    }


}
