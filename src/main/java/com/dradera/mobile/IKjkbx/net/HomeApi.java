/*
 * Wraps the home page, product, project, insurance and payment endpoints behind one shared
 * instance, turning each call into a request for the helpers inherited from AbsApi, with the reply
 * delivered through the given ApiCallback. Methods use one of three shapes: a path alone through
 * get, a HashMap of named parameters through request(callback, path, map), or a prepared request
 * object through request(callback, bean, path), where the bean comes before the path. The only
 * instance is built by getInstance and holds the Context it was first given. getHomeIndex uses
 * that stored Context to build its RequestBean. The class keeps no per-call state, so the methods
 * can be called in any order.
 */
package com.dradera.mobile.IKjkbx.net;

import android.content.Context;

import com.dradera.mobile.IKjkbx.bean.insure.SaveInsure;
import com.dradera.mobile.IKjkbx.net.base.ADReqBean;
import com.dradera.mobile.IKjkbx.net.base.AbsApi;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.RequestBean;
import com.dradera.mobile.IKjkbx.request.ActiveRedPackageRqs;
import com.dradera.mobile.IKjkbx.request.CounselorArticleRqs;
import com.dradera.mobile.IKjkbx.request.RecommendArticleRqs;
import com.dradera.mobile.IKjkbx.request.SpecialSubjectListRqs;
import com.dradera.mobile.IKjkbx.request.SubmitPayRqs;
import com.dradera.mobile.core.utils.JsonUtil;

import java.util.HashMap;

public class HomeApi extends AbsApi {

    /**
     * Null until the first getInstance call, and after that it is reused for every later call.
     */
    private static HomeApi instance;

    /**
     * Kept besides being handed to the superclass, because getHomeIndex needs it to build a
     * RequestBean.
     */
    private Context context2;

    /**
     * Private so that instances can only be obtained through getInstance.
     */
    private HomeApi(Context context2) {
        super(context2);
        this.context2 = context2;
    }

    /**
     * Lazily creates the instance on the first call. The context passed on later calls is ignored,
     * so the Context from the first caller stays referenced by the static field.
     */
    public static HomeApi getInstance(Context context) {
        if (instance == null) {
            instance = new HomeApi(context);
        }
        return instance;
    }

    /**
     * 获取首页广告列表
     */

    public void getAdvertisementList(ApiCallback callback) {
        get(callback, "home/GetAdvertisementList");
    }

    /**
     * 获取承保条件
     */
    public void getInsureCondition(ApiCallback callback, int productId) {
        // Keys are sent exactly as written, and their spelling varies between endpoints in this
        // file ('ProductId', 'type', 'orderNum', 'insureNum'), so each key must be kept as its
        // endpoint names it.
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("ProductId", productId);
        request(callback, "ProductAssist/InsureCondition", requestParams);
    }

    /**
     * 获取评价内容列表
     */

    public void getCommentList(ApiCallback callback, int productId, int pageIndex, int pageSize) {
        // The paging values are forwarded unchanged. Zero or negative page numbers or sizes are
        // not checked here.
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("ProductId", productId);
        requestParams.put("PageIndex", pageIndex);
        requestParams.put("PageSize", pageSize);
        request(callback, "ProductAssist/CommentList", requestParams);
    }

    /**
     * 解冻冻结的财富
     */

    public void unfreezeFrozenWealth(ApiCallback callback, int type, String OrderNum) {
        // The lowercase 'type' and the capitalised 'OrderNum' sit side by side in one request, so
        // the two keys cannot be normalised together.
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("type", type);
        requestParams.put("OrderNum", OrderNum);
        request(callback, "MySafe/UnfreezeMyFrozenWealth", requestParams);
    }

    /**
     * 保存投保信息
     */

    public void saveInsure(ApiCallback callback, SaveInsure saveInsure) {
        HashMap<String, Object> requestParams = new HashMap<>();
        // The SaveInsure bean is serialised by JsonUtil into a JSON string and sent as one string
        // value under insureInfo. It is not sent as a nested object, unlike the JSONObject
        // wrapping used in UserApi.
        requestParams.put("insureInfo", JsonUtil.toJson(saveInsure));
        request(callback, "Insure/SaveInsure", requestParams);
    }

    /**
     * 获取启动页的广告列表
     */
    public void getStartUpImage(ApiCallback callback, ADReqBean adReqBean) {
        // Object overload: the bean itself carries the parameters, so no map is built.
        request(callback, adReqBean, "Home/StartUpImage");
    }

    /**
     * 校验并激活红包
     */
    public void checkUsableAndActivateRedEnvelope(ApiCallback callback, ActiveRedPackageRqs redPackageRqs) {
        // The request object is passed as is, so any validation of the red envelope happens
        // outside this method.
        request(callback, redPackageRqs, "Pay/CheckUsableAndActivateRedEnvelope");
    }

    /**
     * 根据顾问获取文章列表
     */
    public void getArticleListByAdviser(ApiCallback callback, CounselorArticleRqs rqs) {
        // Uses the same object overload as the recommended-article query below. Only the request
        // type and the path differ.
        request(callback, rqs, "Adviser/GetArticleListByAdviser");
    }

    /**
     * 根据推荐获取文章列表
     */
    public void getArticleListByRecommend(ApiCallback callback, RecommendArticleRqs rqs) {
        request(callback, rqs, "Adviser/GetArticleListByRecommend");
    }

    /**
     * 获取特殊专题列表
     */
    public void getSpecialSubjectList(ApiCallback callback, SpecialSubjectListRqs rqs) {
        request(callback, rqs, "home/GetAdvertisementList");
    }


    /**
     * 提交支付
     */
    public void submitPay(ApiCallback callback, SubmitPayRqs submitPayRqs) {
        request(callback, submitPayRqs, "Pay/SubmitPay");
    }


    /**
     * 提交告知回答
     */
    public void addNotifyAnswer(ApiCallback callback, String NotifyStr) {
        // All answers travel as a single prebuilt string. No formatting or encoding is applied
        // here.
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("NotifyStr", NotifyStr);
        request(callback, "Product/AddNotifyAnswer", requestParams);
    }


    /**
     * 获取项目类别
     */
    public void getProjectTypeList(ApiCallback callback) {
        get(callback, "project/GetProjectTypeList");
    }

    /**
     * 获取保险条款列表
     */
    public void getClauseList(ApiCallback callback, int productId) {
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("ProductId", productId);
        // Uses the same ProductId key and map shape as getInsureCondition and getJobDetail. Only
        // the path differs.
        request(callback, "ProductAssist/ClauseList", requestParams);
    }

    /**
     * 获取项目评价列表
     */
    public void getProjectComment(ApiCallback callback, int projectId, int pageIndex, int pageSize) {
        // Project queries use the ProjectId key, not ProductId. The paging arguments are forwarded
        // unchanged, as in getCommentList.
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("ProjectId", projectId);
        requestParams.put("PageIndex", pageIndex);
        requestParams.put("PageSize", pageSize);
        request(callback, "Project/GetProjectComment", requestParams);
    }

    /**
     * 支付确认页
     */
    public void payInsure(ApiCallback callback, String insureNum) {
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("insureNum", insureNum);
        // insureNum is sent as a string, so any leading zeros or letters in the number are kept.
        request(callback, "pay/PayInsure", requestParams);
    }

    /**
     * 获取热词列表
     */
    public void getHotWords(ApiCallback callback) {
        get(callback, "Search/HotWord");
    }

    /**
     * 获取职业详情
     */
    public void getJobDetail(ApiCallback callback, int productId) {
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("ProductId", productId);
        request(callback, "ProductAssist/JobDetail", requestParams);
    }

    /**
     * 获取红包列表
     */
    public void getRedEnvelopeList(ApiCallback callback, String orderNum) {
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("orderNum", orderNum);
        // orderNum uses a lowercase first letter here, unlike 'OrderNum' in unfreezeFrozenWealth.
        request(callback, "Pay/GetRedEnvelopeList", requestParams);
    }


    /**
     * 获取首页数据
     */
    public void getHomeIndex(ApiCallback callback) {
        // This is the only method that builds its request object from the stored context. It
        // therefore depends on getInstance having first been called with a usable Context.
        RequestBean bean = new RequestBean(context2);
        request(callback, bean, "Home/Index");
    }

    /**
     * 获取条款详情
     */
    public void getClauseDetail(ApiCallback callback, int clauseId) {
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("ClauseId", clauseId);
        request(callback, "ProductAssist/ClauseDetail", requestParams);
    }


    /**
     * 支付成功页面接口
     */
    public void getPaySuccessData(ApiCallback callback, String bsId) {
        HashMap<String, Object> requestParams = new HashMap<>();
        // bsId is forwarded as given. An empty or null value is not filtered here.
        requestParams.put("bsId", bsId);
        request(callback, "Pay/GetPaySuccessData", requestParams);
    }

    /**
     * 获取项目列表
     */
    public void getProjectList(ApiCallback callback, int productType) {
        HashMap<String, Object> requestParams = new HashMap<>();
        // The productType argument goes out under the key 'type'. For example, getProjectList(cb,
        // 2) sends {type=2}.
        requestParams.put("type", productType);
        request(callback, "project/GetProjectList", requestParams);
    }

    /**
     * 获取项目的详情
     */
    public void getProjectDetail(ApiCallback callback, int projectId) {
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("ProjectId", projectId);
        request(callback, "Project/GetProjectDetail", requestParams);
    }

    /**
     * 获取项目对应的条款列表
     */
    public void getProjectClauseList(ApiCallback callback, int projectId) {
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("ProjectId", projectId);
        request(callback, "Project/GetProjectClauseList", requestParams);
    }

    /**
     * 收藏操作接口
     */
    public void favoriteOperate(ApiCallback callback, int projectId) {
        HashMap<String, Object> requestParams = new HashMap<>();
        // Only the project id is sent. No add or remove flag is passed from the client.
        requestParams.put("ProjectId", projectId);
        request(callback, "Project/FavoriteOperate", requestParams);
    }

    /**
     * 检查是否收藏过项目
     */
    public void checkIsFavorite(ApiCallback callback, int projectId) {
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("ProjectId", projectId);
        request(callback, "Project/CheckIsFavorite", requestParams);
    }

    /**
     * 获取项目提示
     */
    public void getTips(ApiCallback callback, int projectId) {
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("ProjectId", projectId);
        // The path name differs from the method name, so search for the path rather than the
        // method name when tracing server behaviour.
        request(callback, "Project/HzTips", requestParams);
    }

    /**
     * 获取项目常见问题
     */
    public void getProjectCommonProblem(ApiCallback callback, int projectId) {
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("ProjectId", projectId);
        // This method ends the chain of single-ProjectId queries that share the same map shape.
        request(callback, "Project/GetProjectCommonProblem", requestParams);
    }

}
