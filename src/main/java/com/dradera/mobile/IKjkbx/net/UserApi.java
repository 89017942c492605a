/*
 * Client for the product, policy, favourite, footprint, account, area and payment endpoints under
 * 'api/' paths, reached through one lazily created shared instance. Each method maps its arguments
 * into a request and passes it with a path to the inherited post or postRaw, and the reply reaches
 * the ApiCallback. Plain values go straight into a HashMap. A bean argument is either posted as
 * the request object itself, or converted through JsonUtil into an org.json JSONObject or
 * JSONArray, so that it is placed in the map as a nested structure rather than a string. If such a
 * conversion throws JSONException, the stack trace is printed and the request is still sent
 * without that key. Paged list queries combine the query with PageInfo in a ListRequestBean built
 * from the stored Context.
 */
package com.dradera.mobile.IKjkbx.net;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.bean.pay.GatewayPaymentCreate;
import com.dradera.mobile.IKjkbx.bean.pay.OrderCreate;
import com.dradera.mobile.IKjkbx.bean.pay.RedEnvelope;
import com.dradera.mobile.IKjkbx.bean.pay.ShipAddress;
import com.dradera.mobile.IKjkbx.net.base.AbsApi;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.request.AppInsuranceQuery;
import com.dradera.mobile.IKjkbx.request.AppInsureNumQuery;
import com.dradera.mobile.IKjkbx.request.AppOrderQuery;
import com.dradera.mobile.IKjkbx.request.AppRechargeCreate;
import com.dradera.mobile.IKjkbx.request.CommonListRqs;
import com.dradera.mobile.IKjkbx.request.EvaluateDtoRqs;
import com.dradera.mobile.IKjkbx.request.InsureCreateReq;
import com.dradera.mobile.IKjkbx.request.ListRequestBean;
import com.dradera.mobile.IKjkbx.request.PageInfo;
import com.dradera.mobile.IKjkbx.request.ProductFilterParamRequest;
import com.dradera.mobile.IKjkbx.request.RuleParam;
import com.dradera.mobile.IKjkbx.request.SearchRequestV2;
import com.dradera.mobile.IKjkbx.response.AreaV2;
import com.dradera.mobile.core.utils.JsonUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品、保单及支付接口
 */
public class UserApi extends AbsApi {

    /**
     * Null until the first getInstance call, then shared by all callers.
     */
    private static UserApi instance;

    /**
     * Kept because getInsuranceListByUser and getOrderListByUser build their ListRequestBean from
     * it.
     */
    private Context context3;

    private UserApi(Context context3) {
        super(context3);
        this.context3 = context3;
    }

    /**
     * Only the first caller's Context is used. Later context arguments are ignored once the
     * instance exists.
     */
    public static UserApi getInstance(Context context) {
        if (instance == null) {
            instance = new UserApi(context);
        }
        return instance;
    }

    /**
     * 获取产品分类树
     */
    public void getCategoryTree(ApiCallback callback) {
        // postRaw is given only a path, so this request carries no parameters.
        postRaw(callback, "api/product/getCategoryTree");
    }

    /**
     * 根据productId获取详情
     */
    public void getProductDetail(ApiCallback callback, int productId) {
        HashMap<String, Object> params = new HashMap<>();
        // The key is lowercase 'productId' here, while HomeApi sends 'ProductId' to its own
        // endpoints.
        params.put("productId", productId);
        post(callback, "api/product/detail", params);
    }

    /**
     * 获取商品评论
     */
    public void getProductComments(ApiCallback callback, int productId, int pageSize, int pageNum) {
        // The signature takes pageSize before pageNum, so getProductComments(cb, 5, 20, 1) asks
        // for page 1 with 20 items.
        HashMap<String, Object> params = new HashMap<>();
        params.put("productId", productId);
        params.put("pageSize", pageSize);
        params.put("pageNum", pageNum);
        post(callback, "api/product/commentInfo", params);
    }

    /**
     * 判断是否已收藏
     */
    public void isFavorite(ApiCallback callback, int userId, int productId, int planId, boolean doNotFavoriteChild) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        // productId is sent as 'id' and doNotFavoriteChild as 'isProduct'. The keys differ from
        // the argument names, and the boolean is sent as is.
        params.put("id", productId);
        params.put("planId", planId);
        params.put("isProduct", doNotFavoriteChild);
        post(callback, "api/my/favorite/isFavorite", params);
    }

    /**
     * 更新足迹
     */
    public void updateFootprint(ApiCallback callback, int userId, int productId, int planId, boolean doNotFavoriteChild, int productType, boolean isSync) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("id", productId);
        params.put("planId", planId);
        params.put("isProduct", doNotFavoriteChild);
        // productType goes out under 'footStepId'.
        params.put("footStepId", productType);
        // The same parameters go to one of two endpoints. isSync true posts to footprint/walk, and
        // false posts to footprint/unWalk.
        if (isSync) {
            post(callback, "api/my/footprint/walk", params);
        } else {
            post(callback, "api/my/footprint/unWalk", params);
        }
    }

    /**
     * 更新收藏
     */
    public void updateFavorite(ApiCallback callback, int userId, int productId, int planId, boolean doNotFavoriteChild, boolean isFavorite) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("id", productId);
        params.put("planId", planId);
        params.put("isProduct", doNotFavoriteChild);
        // The flag selects the endpoint rather than being sent as a parameter. true goes to
        // favorite/favorite, and false goes to favorite/unFavorite with the same map.
        if (isFavorite) {
            post(callback, "api/my/favorite/favorite", params);
        } else {
            post(callback, "api/my/favorite/unFavorite", params);
        }
    }

    /**
     * 获取订单详情
     */
    public void getOrderDetailByOrderNum(ApiCallback callback, int userId, String orderNum) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("orderNum", orderNum);
        post(callback, "api/my/policy/orderDetailByOrderNum", params);
    }

    /**
     * 获取账户余额详情
     */
    public void getDetailedAccountBalanceInfo(ApiCallback callback, long userId,List<Integer> planIds) {
        HashMap<String, Object> getParams = new HashMap<>();
        try {
            // userId is put before the conversion, so a JSONException leaves userId in the map and
            // drops only planIds.
            getParams.put("userId", userId);
            // The TypeToken fixes the element type for serialisation. For example, a list of 3 and
            // 7 becomes the string [3,7], which is then parsed into a JSONArray.
            getParams.put("planIds", new JSONArray(JsonUtil.toJson(planIds, new TypeToken<List<Integer>>() {
            })));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(callback, "api/my/account/detailedAccountBalanceInfo", getParams);
    }

    /**
     * 网关支付
     */
    public void payByGateway(ApiCallback callback, GatewayPaymentCreate paymentCreate) {
        HashMap<String, Object> getParams = new HashMap<>();
        try {
            // On a JSONException the map stays empty, and the payment request is still posted with
            // no paymentCreate key.
            getParams.put("paymentCreate", new JSONObject(JsonUtil.toJson(paymentCreate)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(callback, "api/payment/payByGateway", getParams);
    }

    /**
     * 创建支付
     */
    public void createPayment(ApiCallback callback, OrderCreate orderCreate) {
        HashMap<String, Object> getParams = new HashMap<>();
        try {
            // Follows the same wrap-or-drop rule as payByGateway, under the key createReq.
            getParams.put("createReq", new JSONObject(JsonUtil.toJson(orderCreate)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(callback, "api/payment/create", getParams);
    }

    /**
     * 激活红包
     */
    public void activateRedEnvelope(ApiCallback callback, RedEnvelope redEnvelope, long userId, List<Integer> planIds) {
        HashMap<String, Object> getParams = new HashMap<>();
        try {
            // The puts run in order inside one try. If the red envelope fails to convert, userId
            // and planIds are skipped as well. If only planIds fails, redEnvelope and userId are
            // still sent.
            getParams.put("redEnvelope", new JSONObject(JsonUtil.toJson(redEnvelope)));
            getParams.put("userId", userId);
            getParams.put("planIds", new JSONArray(JsonUtil.toJson(planIds, new TypeToken<List<Integer>>() {
            })));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(callback, "api/my/account/activateRedEnvelope", getParams);
    }

    /**
     * 地址保存
     */
    public void updateShipAddress(ApiCallback callback, ShipAddress shipAddress) {
        HashMap<String, Object> getParams = new HashMap<>();
        try {
            getParams.put("shipAddress", new JSONObject(JsonUtil.toJson(shipAddress)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(callback, "api/my/shipping/updateAddress", getParams);
    }

    /**
     * 根据用户查询已购保单列表
     */

    public void getInsuranceListByUser(ApiCallback callback, AppInsuranceQuery insuranceQueryReq, PageInfo pageInfo) {
        // The query and the page info are bundled together with the stored Context, so paging
        // travels inside the bean rather than in a map.
        ListRequestBean bean = new ListRequestBean(context3, insuranceQueryReq, pageInfo);
        post(callback, bean, "api/my/policy/insuranceListByUser");
    }

    /**
     * 根据保单号获取保单详细信息
     */

    public void getOrderInsureNumDetail(ApiCallback callback, AppInsureNumQuery insureNumQuery) {
        // The query object itself is the request, with no wrapping.
        post(callback, insureNumQuery, "api/my/policy/orderInsuranceNumDetail");
    }

    /**
     * 根据用户获取我的订单列表
     */
    public void getOrderListByUser(ApiCallback callback, AppOrderQuery appOrderQuery, PageInfo pageInfo) {
        ListRequestBean bean = new ListRequestBean(context3, appOrderQuery, pageInfo);
        post(callback, bean, "api/my/policy/orderListByUser");
    }

    /**
     * 充值
     */

    public void recharge(ApiCallback callback, AppRechargeCreate appRechargeCreate) {
        HashMap<String, Object> getParams = new HashMap<>();
        try {
            getParams.put("appRechargeCreate", new JSONObject(JsonUtil.toJson(appRechargeCreate)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(callback, "api/my/account/recharge", getParams);
    }

    /**
     * 查询我的收藏
     */
    public void getMyCollectList(ApiCallback callback, CommonListRqs commonListRqs) {
        // The same CommonListRqs type is also used by getFootprintList, and only the path differs.
        post(callback, commonListRqs, "api/my/favorite/lookUpMyCollect");
    }

    /**
     * 评论保险
     */
    public void commentInsurance(ApiCallback callback, EvaluateDtoRqs evaluateDtoRqs) {
        post(callback, evaluateDtoRqs, "api/my/policy/commentInsurance");
    }

    /**
     * 创建投保订单
     */
    public void createInsure(ApiCallback callback, InsureCreateReq insureCreateReq) {
        post(callback, insureCreateReq, "api/insure/create");
    }

    /**
     * 获取产品列表
     */
    public void getProductList(ApiCallback callback, ProductFilterParamRequest request) {
        // The filter object is posted directly. Its paging and filter fields are whatever the
        // caller set.
        post(callback, request, "api/long-tail/product/product-list");
    }

    /**
     * 获取规则限制
     */
    public void getRestrictRule(ApiCallback callback, RuleParam param) {
        post(callback, param, "api/product/restrictRule");
    }

    /**
     * 获取默认规则限制，续保时带上续保保单号
     */
    public void getDefaultRestrictRule(ApiCallback callback, RuleParam ruleParam, String renewalInsureNum) {
        // TextUtils.isEmpty treats both null and "" as empty. A renewal number such as "R1" sends
        // a map of {ruleParam: nested object, renewalInsureNum: "R1"}, while null or "" posts
        // ruleParam itself as the request. The two branches therefore produce different request
        // shapes for the same path.
        if (!TextUtils.isEmpty(renewalInsureNum)) {
            HashMap<String, Object> getParams = new HashMap<>();
            try {
                getParams.put("ruleParam", new JSONObject(JsonUtil.toJson(ruleParam)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This put sits outside the try, so the renewal number is sent even when the ruleParam
            // conversion fails.
            getParams.put("renewalInsureNum", renewalInsureNum);
            post(callback, "api/product/defaultRestrictRule", getParams);
        } else {
            post(callback, ruleParam, "api/product/defaultRestrictRule");
        }
    }

    /**
     * 搜索产品
     */
    public void searchProducts(ApiCallback callback, SearchRequestV2 request) {
        post(callback, request, "api/product/productListByKeyWord");
    }

    /**
     * 根据级别及行政代码获取地区
     */

    public void getAreaByLevelAndCode(ApiCallback callback, AreaV2 areaV2) {
        HashMap<String, Object> getParams = new HashMap<>();
        try {
            // The AreaV2 value is sent nested under 'area'. A conversion failure sends an empty
            // map.
            getParams.put("area", new JSONObject(JsonUtil.toJson(areaV2)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(callback, "api/area/getByLevelAndCode", getParams);
    }

    /**
     * 删除支付
     */

    public void removePayment(ApiCallback callback, String orderNum) {
        HashMap<String, Object> getParams = new HashMap<>();
        // Only the order number is sent. No user id is included, unlike unfreezeCurrenciesInOrder
        // and getGateways.
        getParams.put("orderNum", orderNum);
        post(callback, "api/payment/remove", getParams);
    }

    /**
     * 获取保单详情
     */
    public void getInsureDetail(ApiCallback callback, String insureNum, int userId) {
        // userId is an int here and is boxed as Integer, whereas getRenewalData and getGateways
        // box a long.
        HashMap<String, Object> getParams = new HashMap<>();
        getParams.put("insureNum", insureNum);
        getParams.put("userId", userId);
        post(callback, "api/my/policy/insureDetail", getParams);
    }

    /**
     * 解冻订单中的货币
     */
    public void unfreezeCurrenciesInOrder(ApiCallback callback, String orderNum, long userId) {
        HashMap<String, Object> getParams = new HashMap<>();
        // userId is a long here, so it is boxed as Long in the map.
        getParams.put("orderNum", orderNum);
        getParams.put("userId", userId);
        post(callback, "api/my/account/unfreezeCurrenciesInOrder", getParams);
    }

    /**
     * 获取保险公司列表
     */
    public void getCompanyList(ApiCallback callback) {
        // Like getCategoryTree, this request carries only a path.
        postRaw(callback, "api/product/companyList");
    }

    /**
     * 根据产品id获取所有职业
     */
    public void getAllJobByProductId(ApiCallback callback, int productId) {
        HashMap<String, Object> getParams = new HashMap<>();
        getParams.put("productId", productId);
        post(callback, "api/product/allJobByProductId", getParams);
    }

    /**
     * 支付结果确认
     */
    public void payVerify(ApiCallback callback, GatewayPaymentCreate payVerify) {
        HashMap<String, Object> getParams = new HashMap<>();
        try {
            // The GatewayPaymentCreate type is reused from payByGateway, but it is nested under
            // 'payVerify'.
            getParams.put("payVerify", new JSONObject(JsonUtil.toJson(payVerify)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(callback, "api/payment/payVerify", getParams);
    }

    /**
     * 查询我的足迹
     */
    public void getFootprintList(ApiCallback callback, CommonListRqs commonListRqs) {
        post(callback, commonListRqs, "api/my/footprint/list");
    }

    /**
     * 查询收银台
     */
    public void getSettle(ApiCallback callback, String uuid) {
        HashMap<String, Object> getParams = new HashMap<>();
        // The cashier lookup is keyed only by the uuid string.
        getParams.put("uuid", uuid);
        post(callback, "api/settlement/getSettle", getParams);
    }

    /**
     * 查询支付渠道
     */
    public void getGateways(ApiCallback callback, String orderNum, long userId) {
        HashMap<String, Object> getParams = new HashMap<>();
        getParams.put("orderNum", orderNum);
        getParams.put("userId", userId);
        post(callback, "api/payment/gateways", getParams);
    }

    /**
     * 下载保单
     */
    public void downloadPolicy(ApiCallback callback, String insureNum) {
        HashMap<String, Object> getParams = new HashMap<>();
        // Only the policy number is sent. The content comes back through the callback.
        getParams.put("insureNum", insureNum);
        post(callback, "api/my/policy/download", getParams);
    }

    /**
     * 获取续保数据
     */
    public void getRenewalData(ApiCallback callback, String insureNum,long userId) {
        HashMap<String, Object> getParams = new HashMap<>();
        getParams.put("insureNum", insureNum);
        // Same shape as getInsureDetail, but userId is a long here.
        getParams.put("userId",userId);
        post(callback, "api/my/policy/renewalData", getParams);
    }

    /**
     * 发送电子发票
     */
    public void sendReceipt(ApiCallback callback, String email) {
        HashMap<String, Object> getParams = new HashMap<>();
        // The email argument is stored under the key 'url'.
        getParams.put("url", email);
        post(callback, "api/my/policy/sendReceipt", getParams);
    }

}
