/*
 * Describes one plan of a product: provision texts, plan and claim ids, image references and the
 * lists a detail page shows, such as FAQs, benefits, settlement steps and promotions.
 * ProductDetail holds a list of these in planList.
 */
package com.dradera.mobile.IKjkbx.bean.detail;

import java.util.ArrayList;

public class PlanDto extends BaseDetailBean {

    public String masterProvision;
    public String additionalProvision;
    public String specialAgreement;
    public String planName;
    public Integer basePlanId;
    public Integer planId;
    public Integer claimId;
    public String emergencyCard;
    public String cashValue;
    public String claimsRatio;
    public String bigProductImg;
    public String smallProductImg;
    public String picturePolicy;
    public String pictureNotify;
    public String pictureRateTable;
    public String caseDesc;
    public String notice;
    public ArrayList<String> insuranceInstructionList;
    public ArrayList<String> productReadingList;
    public ArrayList<String> labelList;
    /**
     * Holds Settlement entries, each with a title, a description and an icon.
     */
    public ArrayList<Settlement> flowsheetList;
    public ArrayList<Faqs> faqsList;
    public ArrayList<Benefit> benefitList;
    public ArrayList<SalePromotion> salePromotionList;//优惠促销

}
