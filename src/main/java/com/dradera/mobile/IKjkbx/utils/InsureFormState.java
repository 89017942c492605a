/*
 * Holds the insurance application form's working data in public static fields shared by every
 * caller, and derives quote and order data from it. Product detail, calculation info and the
 * selected options are written by other code; these methods only read them, apart from the two
 * time-range arrays. Lookups find a price item's position by its interaction key in
 * calculateInfo.PriceItems, then use that same position in priceItemOptions, so the two lists must
 * stay index-aligned. buildSaveInsure gathers the applicant, insurant, beneficiary and other-info
 * attributes, then the price arguments, end date and deadline, into one SaveInsure. Many methods
 * catch every exception and fall back to null, -1 or leaving a field unset.
 */
package com.dradera.mobile.IKjkbx.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.bean.insure.AttrReqBean;
import com.dradera.mobile.IKjkbx.bean.insure.CheckAttrReqBean;
import com.dradera.mobile.IKjkbx.bean.insure.CityAirportJson;
import com.dradera.mobile.IKjkbx.bean.insure.Destination;
import com.dradera.mobile.IKjkbx.bean.insure.InsureAttrBean;
import com.dradera.mobile.IKjkbx.bean.insure.ModelItem;
import com.dradera.mobile.IKjkbx.bean.insure.NewPriceArgs;
import com.dradera.mobile.IKjkbx.bean.insure.PriceArgsItemModel;
import com.dradera.mobile.IKjkbx.bean.insure.RegionBaseBean;
import com.dradera.mobile.IKjkbx.bean.insure.SaveInsure;
import com.dradera.mobile.IKjkbx.response.prodetail.CalculateInfo;
import com.dradera.mobile.IKjkbx.response.prodetail.JobBaseBean;
import com.dradera.mobile.IKjkbx.response.prodetail.PriceItemOptions;
import com.dradera.mobile.IKjkbx.response.prodetail.PriceItems;
import com.dradera.mobile.IKjkbx.response.prodetail.ProDetail;
import com.dradera.mobile.IKjkbx.response.prodetail.ProtectItemOption;
import com.dradera.mobile.IKjkbx.response.prodetail.ProtectItems;
import com.dradera.mobile.core.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class InsureFormState {
    public static ProDetail proDetail;//产品详情

    public static CalculateInfo calculateInfo;//计算信息

    /**
     * Selected option for each price item, aligned by index with priceItems and
     * calculateInfo.PriceItems.
     */
    public static List<PriceItemOptions> priceItemOptions;//保险定价项目的选项列表
    public static List<ProtectItemOption> protectItemOptions;//保险保障项目的选项列表

    public static List<PriceItems> priceItems;//保险定价项目列表
    public static List<ProtectItems> protectItems;//保险保障项目列表

    public static List<CheckAttrReqBean> applicantAttrs;//投保人数据
    public static List<List<CheckAttrReqBean>> insurantAttrs;//被保人数据列表
    public static List<CheckAttrReqBean> otherInfoAttrs;//其它信息
    public static List<List<CheckAttrReqBean>> beneficiaryAttrs;//受益人列表

    /**
     * Holds [min, max] as written by updateTimeRange, or null when no insured-date item exists or
     * the lookup fails.
     */
    public static long[] limitTimeRange;//当前日期限制范围
    /**
     * Holds [start, end] as written by refreshTimeRange, and is replaced with a new array on each
     * call.
     */
    public static long[] timeRange;//日期选择器范围

    public static List<Destination> destinationList;//目的地
    public static List<RegionBaseBean> provinceList;//省份列表
    public static List<RegionBaseBean> cityList;//城市列表
    public static List<RegionBaseBean> districtList;//区域列表
    public static List<JobBaseBean> jobList;//职业列表
    public static List<CityAirportJson> cityAirportList;//城市机场列表

    /**
     * Copied into the other-info bean by buildOtherInfo only when non-null.
     */
    public static Integer notifyAnswerId;//其它信息的通知方式id

    /**
     * 应用保障期限
     *
     * @param bean
     */
    public static void applyDeadline(InsureAttrBean bean) {
        // Copies the max value and unit of the option selected for the InsurantDateLimit item. A
        // missing item leaves the bean as it was, and so does any exception, such as null options
        // or too few options.
        int index = getInsurantDateLimitIndex();
        if (index >= 0) {//有可选保险期限
            try {
                PriceItemOptions options = priceItemOptions.get(index);
                bean.DeadLineUnit = options.getMaxVU();
                bean.DeadLineValue = options.getMaxValue();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 获取出生日期
     * 1.单被保人
     * 2.多被保人时，获取第一个被保人的出生日期
     *
     * @return
     */
    public static String getBirthDate() {
        // Reads only the first insurant's attributes and returns the result of the first one
        // FieldUtil treats as a birth field. If none matches or there are no insurants, it returns
        // null.
        if (insurantAttrs != null && 0 < insurantAttrs.size()) {
            List<CheckAttrReqBean> attrs = insurantAttrs.get(0);//被保人列表中的第一个
            for (CheckAttrReqBean checkAttrReqBean : attrs) {
                if (FieldUtil.isBirthField(FieldUtil.getFieldValue(checkAttrReqBean.mCheckRec.model.FieldName))) {
                    return (String) checkAttrReqBean.mCheckRec.result;//日期字符串
                }
            }
        }
        return null;
    }

    /**
     * 获取性别索引
     *
     * @return >=0, 找到
     */
    public static int getSexIndex() {
        return indexOfPriceItem("Sex");
    }

    /**
     * 获取性别文本
     *
     * @return
     */
    public static String getSexText() {
        int index = getSexIndex();
        if (index >= 0) {
            try {
                // The index comes from calculateInfo.PriceItems and is reused on priceItemOptions.
                // Any failure, such as a null list or an index out of range, yields null.
                return priceItemOptions.get(index).Text;
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * True when any selected option's text equals the literal 趸交, whatever price item it belongs
     * to; a null list gives false.
     */
    public static boolean isPaymentByOnce(){
            if(priceItemOptions != null) {
                for(PriceItemOptions priceItemOption : priceItemOptions) {
                    if(TextUtils.equals(priceItemOption.Text,"趸交")){
                        Log.v("-->PaymentYearsByOnce","趸交");
                        return true;
                    }
                }
            }
        return false;
    }

    /**
     * 获取保险定价项目的索引
     *
     * @param key 定价项目key
     * @return >=0, 找到
     */
    public static int indexOfPriceItem(String key) {
        // Searches calculateInfo.PriceItems, not the static priceItems field. For example, keys
        // [Sex, InsurantDate] make "InsurantDate" return 1. A null key, null info, a null list or
        // no match gives -1.
        if (calculateInfo != null && key != null) {
            int index = 0;
            if (calculateInfo.PriceItems != null) {
                for (PriceItems item : calculateInfo.PriceItems) {
                    if (key.equals(item.interactionKey)) {
                        return index;
                    }
                    index++;
                }
            }
        }
        return -1;
    }

    /**
     * 获取被保险人保险期限索引
     *
     * @return >=0, 找到
     */
    public static int getInsurantDateIndex() {
        return indexOfPriceItem("InsurantDate");
    }

    /**
     * 更新可选时间范围
     *
     * @param birthDate
     */
    public static void updateTimeRange(String birthDate) {
        // Min and max are computed from the selected insured-date option relative to the given
        // birth date. The range is cleared to null when the item is absent or either call throws.
        int index = getInsurantDateIndex();//被保人保险期限
        try {
            if (index >= 0) {
                PriceItemOptions options = priceItemOptions.get(index);
                long maxTime = options.getMaxTime(birthDate);
                long minTime = options.getMinTime(birthDate);
                limitTimeRange = new long[2];
                limitTimeRange[0] = minTime;
                limitTimeRange[1] = maxTime;
            } else {
                limitTimeRange = null;
            }
        } catch (Exception e) {
            limitTimeRange = null;
        }
    }


    /**
     * 刷新时间范围
     *
     * @param startDate       开始日期
     * @param forceUpdateTime 是否强制更新时间范围
     */
    public static void refreshTimeRange(String startDate, boolean forceUpdateTime) {
        // Without forcing, the range runs from DateUtils.getStartTime(now) to now, and
        // limitTimeRange is left untouched.
        timeRange = new long[2];
        timeRange[1] = DateUtils.now();
        timeRange[0] = DateUtils.getStartTime(timeRange[1]);

        // When forced, the end is capped at the limit's max and the start is always replaced by
        // the limit's min. For example, if now is later than the limit max, the end becomes the
        // limit max. If no limit results, the default range stays.
        if (forceUpdateTime) {
            //刷新可选时间范围
            updateTimeRange(startDate);
            if (limitTimeRange != null) {
                if (timeRange[1] > limitTimeRange[1]) {
                    timeRange[1] = limitTimeRange[1];
                }
                timeRange[0] = limitTimeRange[0];
            }
        }
    }

    /**
     * 获取保障期限索引
     *
     * @return >=0, 找到
     */
    public static int getInsurantDateLimitIndex() {
        return indexOfPriceItem("InsurantDateLimit");
    }

    /**
     * 计算保障结束日期
     *
     * @param startDate
     * @return
     */
    public static String calcEndDate(String startDate) {
        // The end is the start plus the selected deadline option's max value in its unit. A
        // missing item, an unparsable date or any other exception returns null.
        int index = getInsurantDateLimitIndex();
        if (index >= 0) {
            try {
                PriceItemOptions options = priceItemOptions.get(index);
                long startTime = DateUtils.parseDate(startDate);
                long endTime = DateUtils.addDuration(options.getMaxValue(), options.getMaxVU(), startTime);
                return DateUtils.formatDate(endTime);
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * 获取被保险人保险期限
     *
     * @return
     */
    public static String getDeadlineValue() {
        // If calculateInfo.ProductDefaultPriceOption has an entry at the same index containing a
        // colon, the result is "Value:MaxV"; for example, Value "A" with MaxV "B" gives "A:B".
        // Otherwise it is just Value. An exception before the assignment leaves null.
        String deadline = null;
        int index = getInsurantDateLimitIndex();
        try {
            if (index >= 0) {
                PriceItemOptions options = priceItemOptions.get(index);
                if (calculateInfo.ProductDefaultPriceOption.size() > index) {//有默认选项
                    String defaultOption = calculateInfo.ProductDefaultPriceOption.get(index);
                    if (defaultOption.contains(":")) {
                        deadline = options.Value + ":" + options.MaxV;
                        return deadline;
                    }
                }
                deadline = options.Value;
            }
        } catch (Exception e) {
        }
        return deadline;
    }

    /**
     * 生成价格参数
     *
     * @param num   保险份数
     * @param price 保费总价
     * @return
     */
    public static NewPriceArgs buildPriceArgs(int num, double price) {
        // Product fields are copied only when both calculateInfo and proDetail are set.
        // fillPriceArgs then runs and overwrites isBirthdayCalculateAge, memberPreferential and
        // planName from calculateInfo, so the plan name ends as calculateInfo.Name.
        NewPriceArgs args = new NewPriceArgs();
        args.buyCount = num;
        // 产品详情页没有写入产品状态时（投保页被直接打开），只有份数
        if (calculateInfo != null && proDetail != null) {
            args.isBirthdayCalculateAge = calculateInfo.IsBirthdayCalculateAge;
            args.memberPreferential = calculateInfo.MemberPreferential;
            args.originalCost = proDetail.ProtectPlanInfo.OriginalCost;
            args.planId = proDetail.ProtectPlanInfo.Id;
            args.planName = proDetail.ProtectPlanInfo.Name;
        }
        fillPriceArgs(args, calculateInfo);
        return args;
    }


    /**
     * 生成保险数据
     *
     * @param startDate        保障开始日期
     * @param num              保险份数
     * @param price            保费总价
     * @param totalPremiumPrice 总保费
     * @param selfInsure       是否自己给自己投保
     * @param benefType        2指定受益人
     * @param password         投保密码
     * */
    public static SaveInsure buildSaveInsure(Context context, String startDate, int num, double price, double totalPremiumPrice, boolean selfInsure, int benefType, String password) {
        // selfInsure picks select type 20, otherwise 21. A benefType other than 2 or 0 leaves
        // Beneficiary as the SaveInsure constructor set it.
        SaveInsure saveInsure = new SaveInsure(context);
        saveInsure.StartDate = startDate;
        if (selfInsure) {
            saveInsure.InsSelectTypeId = 20;
        } else {
            saveInsure.InsSelectTypeId = 21;
        }

        //投保人
        saveInsure.InsApplicant = buildAttrBean(applicantAttrs);//投保人

        saveInsure.BenefTypeId = benefType;
        if (benefType == 2) {
            saveInsure.Beneficiary = "指定受益人";
        } else if (benefType == 0) {
            saveInsure.Beneficiary = null;
        }

        //被保人
        if (insurantAttrs != null) {
            saveInsure.InsInsurants = new ArrayList<InsureAttrBean>();//被保人
            for (List<CheckAttrReqBean> list : insurantAttrs) {
                InsureAttrBean bean = buildAttrBean(list);
                if (!TextUtils.isEmpty(bean.PropertyAddress) && !TextUtils.isEmpty(bean.PropertyAddressDetail)) {
                    bean.PropertyAddress = bean.PropertyAddress + bean.PropertyAddressDetail;
                    bean.PropertyAddress = bean.PropertyAddress.replaceAll("-","");
                }
                bean.Count = num;
                saveInsure.InsInsurants.add(bean);
            }
        }

        //受益人
        if (beneficiaryAttrs != null) {
            saveInsure.InsBeneficiarys = new ArrayList<InsureAttrBean>();//受益人
            for (List<CheckAttrReqBean> list : beneficiaryAttrs) {
                InsureAttrBean bean = buildAttrBean(list);
                saveInsure.InsBeneficiarys.add(bean);
            }

        }

        //其它信息
        saveInsure.InsOtherInfo = buildOtherInfo(otherInfoAttrs);
        if (!TextUtils.isEmpty(password)) {
            saveInsure.InsOtherInfo.InsurePassword = password;
        }

        //价格参数
        NewPriceArgs priceArgs = buildPriceArgs(num, price);
        saveInsure.setNewPriceArgs(priceArgs);

        // 保险结束日期
        saveInsure.EndDate = calcEndDate(startDate);

        //公司信息
        try {
            saveInsure.CompanyId = proDetail.CompanyInfo.CompanyId;
            saveInsure.CompanyName = proDetail.CompanyInfo.SimpName;
        } catch (Exception e) {
        }

        //计划信息
        saveInsure.PlanId = priceArgs.planId;
        saveInsure.PlanName = priceArgs.planName;
        saveInsure.PriceKey = priceArgs.priceKey;

        // 定价项目
        saveInsure.PriceItemId= JsonUtil.toJson(priceArgs.priceItemId,new TypeToken<List<String>>(){});
        saveInsure.PriceItemValueId = JsonUtil.toJson(priceArgs.priceItemValueId,new TypeToken<List<String>>(){});

        //保障项目
        saveInsure.ProtectItemId = JsonUtil.toJson(priceArgs.protectItemId,new TypeToken<List<String>>(){});
        saveInsure.ProtectItemOptId = JsonUtil.toJson(priceArgs.protectItemOptId,new TypeToken<List<String>>(){});

        //产品信息
        if (proDetail != null) {
            saveInsure.ProdId = proDetail.ProductBaseInfo.Id;
            saveInsure.ProdName = proDetail.ProductBaseInfo.Name;
        }
        saveInsure.TotalNum = num;//保险份数
        saveInsure.Price = price;//保险价格
        // Computed separately from the price args, through getDeadlineValue's own index lookup.
        saveInsure.Deadline = getDeadlineValue();
        return saveInsure;
    }

    /**
     * 应用价格设置选项
     *
     * @param priceArgs
     * @param calculateInfo
     */
    public static void fillPriceArgs(NewPriceArgs priceArgs, CalculateInfo calculateInfo) {
        // Only scalar values are read from the parameter; the lists come from the static fields.
        // When calculateInfo is non-null, priceItems, protectItems and protectItemOptions must be
        // non-null, and priceItemOptions must have at least as many entries as priceItems.
        if (calculateInfo != null) {
            priceArgs.buyQuota = calculateInfo.BuyQuota;
            priceArgs.isBirthdayCalculateAge = calculateInfo.IsBirthdayCalculateAge;
            priceArgs.memberPreferential = calculateInfo.MemberPreferential;
            priceArgs.planName = calculateInfo.Name;

            priceArgs.priceItemId = new ArrayList<String>();
            //定价ids
            for (PriceItems item : priceItems) {
                priceArgs.priceItemId.add(item.itemId);
            }

            priceArgs.priceItemValueId = new ArrayList<String>();
            priceArgs.priceKey = "";
            priceArgs.settings = new ArrayList<PriceArgsItemModel>();
            for (int i = 0; i < priceItems.size(); i++) {
                PriceItems priceItem = priceItems.get(i);
                PriceItemOptions option = priceItemOptions.get(i);

                PriceArgsItemModel item = new PriceArgsItemModel();
                item.initData(priceItem, option);
                priceArgs.settings.add(item);


                // The value id is the part before the first colon, e.g. "12:3" gives "12". A value
                // with no colon, or with a colon at position 0, is used whole.
                int val = option.Value.indexOf(":");
                if (val > 0) {
                    priceArgs.priceItemValueId.add(option.Value.substring(0, val));
                } else {
                    priceArgs.priceItemValueId.add(option.Value);
                }

                // The price key joins the full option values with "_", each followed by its
                // addition if any. For example, "1" and "2:5" with addition "a" give "1_2:5a".
                if (i != 0) {
                    priceArgs.priceKey += "_";
                }
                priceArgs.priceKey += option.Value;

                if (!TextUtils.isEmpty(option.getAddition())) {
                    priceArgs.priceKey += option.getAddition();
				}
            }

            priceArgs.protectItemId = new ArrayList<String>();
            //保障项目
            for (ProtectItems item : protectItems) {
                priceArgs.protectItemId.add(item.id + "");
            }

            priceArgs.protectItemOptId = new ArrayList<String>();
            // protectPrice is reset before summing, so repeated calls do not accumulate totals
            // from earlier calls.
            priceArgs.protectPrice = 0;

            //保障项目价格
            for (ProtectItemOption option : protectItemOptions) {
                priceArgs.protectItemOptId.add(option.id + "");
                priceArgs.protectPrice += option.price;
            }
            priceArgs.settlementPreferential = calculateInfo.SettlementPreferential;
        }
    }

    /**
     * 构造投保属性bean
     */
    public static InsureAttrBean buildAttrBean(List<CheckAttrReqBean> attrs) {
        // A null list gives null. Otherwise each attribute's field name and result are applied to
        // one bean in list order.
        InsureAttrBean bean = null;
        if (attrs != null) {
            bean = new InsureAttrBean();
            for (CheckAttrReqBean checkAttr : attrs) {
                bean.setFieldNameValue(checkAttr.mCheckRec.model.FieldName, checkAttr.mCheckRec.result);
            }
        }
        return bean;
    }

    /**
     * 构造投保属性其它项bean
     *
     * @return
     */
    public static InsureAttrBean buildOtherInfo(List<CheckAttrReqBean> attrs) {
        // The bean is built from the static otherInfoAttrs. A null list falls back to an empty
        // bean, so the result is never null.
        InsureAttrBean bean = buildAttrBean(otherInfoAttrs);

        if (bean == null) {
            bean = new InsureAttrBean();
        }
        if (notifyAnswerId != null) {
            bean.NotifyAnswerId = notifyAnswerId;
        }
        applyDeadline(bean);//保险期限
        return bean;
    }

    /**
     * 将新合并进来的CheckAttrReqBean的List归类整理，字段相同的项换成ModelItem中的model，其余的直接追加
     *
     * @param orginal
     * @param models
     * @param newAttrs
     */
    public static void mergeCheckAttrs(ArrayList<CheckAttrReqBean> orginal, List<ModelItem> models, ArrayList<CheckAttrReqBean> newAttrs) {
        // Each model takes at most one new attribute: the first remaining one that
        // Field2Json.isSameFieldAttr matches. It is replaced by a copy that carries the model's
        // model with the entered result and check status. Unmatched attributes are appended
        // afterwards in their original order. For example, models [Name, Phone] with new [Phone,
        // Email] add the rebuilt Phone, then Email.
        if (newAttrs != null && newAttrs.size() > 0) {
            if (orginal == null) {
                orginal = new ArrayList<>();
            }
            // A working copy is used so that matched entries can be removed without changing the
            // caller's newAttrs list.
            ArrayList<CheckAttrReqBean> attrs = new ArrayList<>();
            attrs.addAll(newAttrs);
            for (ModelItem model : models) {
                for (CheckAttrReqBean checkAttr : attrs) {
                    if (Field2Json.isSameFieldAttr(model.Model.FieldName, checkAttr.mCheckRec.model.FieldName)) {
                        // The break right after the removal ends the iteration, which keeps the
                        // for-each loop from continuing over the modified list.
                        attrs.remove(checkAttr);
                        CheckAttrReqBean attr = new CheckAttrReqBean();
                        attr.isCheckOK = checkAttr.isCheckOK;
                        attr.mCheckMsg = checkAttr.mCheckMsg;
                        attr.mCheckRec = new AttrReqBean();
                        attr.mCheckRec.model = model.Model;
                        attr.mCheckRec.result = checkAttr.mCheckRec.result;
                        orginal.add(attr);
                        break;
                    }
                }
            }
            if (attrs != null && attrs.size() > 0) {
                orginal.addAll(attrs);
            }
        }
    }
}
