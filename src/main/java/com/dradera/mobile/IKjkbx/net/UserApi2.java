/*
 * Builds and dispatches server calls for user accounts: login and registration, password recovery,
 * security settings, contacts, policies, red envelopes, advisers and home-page links. Callers get
 * the one shared instance through getInstance and call one method per endpoint, passing an
 * ApiCallback that receives the outcome. Each method packs its arguments into a fresh map keyed by
 * server field names, hands a prepared request object through unchanged, or sends only a path. The
 * inherited get, post, postRaw and request helpers do the actual sending. Apart from the shared
 * instance the class holds no state, so its methods do not depend on each other's call order.
 */
package com.dradera.mobile.IKjkbx.net;

import android.content.Context;

import com.dradera.mobile.IKjkbx.net.base.AbsApi;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.RequestBean;
import com.dradera.mobile.IKjkbx.request.AddContactRqsV2;
import com.dradera.mobile.IKjkbx.request.CommonListRqs;
import com.dradera.mobile.IKjkbx.request.FeedBackRqs;
import com.dradera.mobile.IKjkbx.request.RecommendArticleRqs;
import com.dradera.mobile.IKjkbx.request.RedPackageRqs;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户模块相关接口
 */
public class UserApi2 extends AbsApi {

    /**
     * Holds the instance handed out by getInstance. It is created on the first call and never
     * cleared here, so it keeps whatever Context was passed first.
     */
    private static UserApi2 instance;

    /**
     * Private so that callers must go through getInstance. The context is only forwarded to the
     * AbsApi constructor and not stored in this class.
     */
    private UserApi2(Context context) {
        super(context);
    }

    /**
     * Returns the shared instance and creates it only while the field is still null. The context
     * argument matters only on that first call. A later call with a different Context gets the
     * existing instance, which was built with the original one.
     */
    public static UserApi2 getInstance(Context context) {
        if (instance == null)
            instance = new UserApi2(context);
        return instance;
    }

    /**
     * 退出登录
     *
     * @param callback
     */
    public void logout(ApiCallback callback) {
        get(callback, "Home/Logout");
    }

    /**
     * 第三方登录
     *
     * @param callback
     * @param otherType
     * @param otherKey
     * @param nickName
     * @param avatarUrl
     */
    public void otherLogin(ApiCallback callback, int otherType, String otherKey, String nickName, String avatarUrl) {
        // otherType is boxed to an Integer, and the three strings go in as given. A null string
        // still creates its key with a null value, because HashMap accepts null values.
        Map<String, Object> params = new HashMap<>();
        params.put("otherType", otherType);
        params.put("otherKey", otherKey);
        params.put("nickName", nickName);
        params.put("avatarUrl", avatarUrl);
        // This request overload takes the path before the map. The object-based overload used by
        // modifyAvatar, getRedPackageList and addFeedback takes the request object before the
        // path, so the argument order decides which overload runs.
        request(callback, "Home/OtherLogin", params);
    }

    //region Contact

    /**
     * 通讯录添加联系人 V2
     *
     * @param contact
     * @param callback
     */
    public void addContact(ApiCallback callback, AddContactRqsV2 contact, String url) {
        // The endpoint path comes from the caller instead of being fixed here. The AddContactRqsV2
        // object is passed through whole rather than turned into a map, so its own fields decide
        // what is sent.
        post(callback, contact, url);
    }

    /**
     * 获取联系人详情
     *
     * @param callback
     */
    public void getContactDetail(ApiCallback callback, int Id, int ParentId) {
        // Id goes under the lower-case key id and ParentId under userId. For example, Id 12 and
        // ParentId 3 give the map {id=12, userId=3}.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", Id);
        params.put("userId", ParentId);
        // The api/my/contact paths go through post with a map, while the MyContacts paths further
        // down use request. Keep each endpoint with the helper it already uses.
        post(callback, "api/my/contact/detail", params);
    }

    /**
     * 获取联系人列表
     *
     * @param callBack
     */
    public void getContacts(ApiCallback callBack, CommonListRqs rqs) {
        // Paging and filtering are carried by the CommonListRqs object, which post receives
        // unchanged. Here post takes the object before the path, the reverse of the map overload
        // used by getContactDetail.
        post(callBack, rqs, "api/my/contact/contacts");
    }

    /**
     * 检查联系人名字是否存在
     *
     * @param name
     */
    public void checkContactNameExists(ApiCallback callback, String name, int userId) {
        // The name is stored under cName with a lower-case c, whereas the Security and mypolicy
        // endpoints use CName. Map keys are matched as exact strings, so keep each spelling as
        // written.
        HashMap<String, Object> params = new HashMap<>();
        params.put("cName", name);
        params.put("userId", userId);
        post(callback, "api/my/contact/existName", params);
    }

    /**
     * 删除联系人
     *
     * @param callback
     */
    public void removeContact(ApiCallback callback, int Id, int ParentId) {
        // Builds the same two-key map as getContactDetail, with id from Id and userId from
        // ParentId; only the path differs.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", Id);
        params.put("userId", ParentId);
        post(callback, "api/my/contact/remove", params);
    }

    //endregion

    /**
     * 通讯录获取联系人列表
     *
     * @param callback
     * @param page
     * @param pageSize
     * @param showSelf
     */
    public void getContactList(ApiCallback callback, int page, int pageSize, int showSelf) {
        // The page argument is renamed to pageIndex. For example, page 2, pageSize 20 and showSelf
        // 1 give {pageIndex=2, pageSize=20, showSelf=1}. HashMap does not keep insertion order, so
        // nothing should rely on the order of the parameters.
        Map<String, Object> params = new HashMap<>();
        params.put("pageIndex", page);
        params.put("pageSize", pageSize);
        params.put("showSelf", showSelf);
        request(callback, "MyContacts/GetContactList", params);
    }

    /**
     * 通讯录根据Id获取联系人
     *
     * @param callback
     * @param id
     */
    public void getContactById(ApiCallback callback, int id) {
        // Sends one key, id, holding the boxed int argument.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        request(callback, "MyContacts/GetContactById", params);
    }

    /**
     * 获取联系人-关系列表
     *
     * @param callback
     * @param showSelf
     */
    public void getRelationshipList(ApiCallback callback, int showSelf) {
        // Sends only showSelf, the same key name that getContactList uses.
        Map<String, Object> params = new HashMap<>();
        params.put("showSelf", showSelf);
        request(callback, "MyContacts/GetRelationShipList", params);
    }

    /**
     * 获取所有行政区域
     *
     * @param callback
     */
    public void getAllArea(ApiCallback callback) {
        get(callback, "MyContacts/GetAllArea");
    }

    /**
     * 获取联系人-证件类型列表
     *
     * @param callback
     */
    public void getIdentityTypeList(ApiCallback callback) {
        get(callback, "MyContacts/GetIdentityTypeList");
    }

    /**
     * 添加家庭成员
     *
     * @param callback
     * @param cname
     * @param relationship
     * @param relationshipText
     */
    public void addFamilyMember(ApiCallback callback, String cname, int relationship, String relationshipText) {
        // Both the int relationship and its text are sent, under capitalised keys. For example,
        // relationship 2 with a text gives {CName=..., Relationship=2, RelationshipText=...}.
        Map<String, Object> params = new HashMap<>();
        params.put("CName", cname);
        params.put("Relationship", relationship);
        params.put("RelationshipText", relationshipText);
        request(callback, "Security/AddFamilyMember", params);
    }

    /**
     * 根据联系人名字查询保单
     *
     * @param callback
     * @param cname
     */
    public void getPolicyListByName(ApiCallback callback, String cname) {
        // Sends the contact name under CName, the same capitalised key used by addFamilyMember and
        // enableFamilyAssistant.
        Map<String, Object> params = new HashMap<>();
        params.put("CName", cname);
        request(callback, "mypolicy/GetPolicyListByCName", params);
    }


    /**
     * 登录
     *
     * @param callback
     * @param loginName
     * @param password
     * @param bindingUserGuId
     */
    public void login(ApiCallback callback, String loginName, String password, String bindingUserGuId) {
        // All three keys are capitalised. When bindingUserGuId is null, the key BindingUserGuId is
        // still put with a null value.
        Map<String, Object> params = new HashMap<>();
        params.put("LoginName", loginName);
        params.put("Password", password);
        params.put("BindingUserGuId", bindingUserGuId);
        request(callback, "Home/Login", params);
    }


    /**
     * 同步h5登录状态
     *
     * @param callback
     * @param seesion
     */
    public void syncH5Session(ApiCallback callback, String seesion) {
        // Sends the same key, H5Session, to the same path as syncLoginFromH5 below, so both
        // methods build an identical request.
        Map<String, Object> params = new HashMap<>();
        params.put("H5Session", seesion);
        request(callback, "Home/SyncLoginFromH5", params);
    }

    /**
     * 同步h5登录状态
     *
     * @param callback
     * @param session
     */
    public void syncLoginFromH5(ApiCallback callback, String session) {
        // Builds the same one-key map as syncH5Session and sends it to Home/SyncLoginFromH5.
        Map<String, Object> params = new HashMap<>();
        params.put("H5Session", session);
        request(callback, "Home/SyncLoginFromH5", params);
    }


    /**
     * 获取安全设置-成员关系列表
     *
     * @param callback
     */
    public void getSecurityRelationshipList(ApiCallback callback) {
        get(callback, "Security/GetRelationshipList");
    }

    /**
     * 开启关怀助手
     *
     * @param callback
     * @param cname    成员名
     */
    public void enableFamilyAssistant(ApiCallback callback, String cname) {
        // Sends only the member name under CName.
        Map<String, Object> params = new HashMap<>();
        params.put("CName", cname);
        request(callback, "Security/EnableFamilyAssistant", params);
    }

    /**
     * 获取安全设置-成员列表
     *
     * @param callback
     * @param userId
     */
    public void getFamilyMemberList(ApiCallback callback, int userId) {
        // The userId argument is stored under the key Id with a capital I.
        Map<String, Object> params = new HashMap<>();
        params.put("Id", userId);
        request(callback, "Security/GetFamilyMemberList", params);
    }

    /**
     * 获取用户信息
     *
     * @param callback
     * @param loginName
     */
    public void getUserInfo(ApiCallback callback, String loginName) {
        // Sends the login name under a lower-case loginName key, unlike the capitalised LoginName
        // used by login and the register steps.
        Map<String, Object> params = new HashMap<>();
        params.put("loginName", loginName);
        request(callback, "Retrieve/GetUserInfo", params);
    }

    /**
     * 验证短信验证码-找回密码
     *
     * @param callback
     * @param userId
     * @param smsCode
     */
    public void checkMobileCode(ApiCallback callback, String userId, String smsCode) {
        // The SMS code is sent under the plain key code, next to userId.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("code", smsCode);
        request(callback, "Retrieve/CheckMobileCode", params);
    }

    /**
     * 重发邮件-通过邮箱找回密码
     *
     * @param callback
     * @param userId
     */
    public void resendRetrieveEmail(ApiCallback callback, String userId) {
        Map<String, Object> params = new HashMap<>();
        // The id goes under rpId here, while sendRetrieveEmail below uses userId for the same
        // argument, so the two email calls are not interchangeable.
        params.put("rpId", userId);
        request(callback, "Retrieve/ReSendEmail", params);
    }

    /**
     * 发送邮件-通过邮箱找回密码
     *
     * @param callback
     * @param userId
     */
    public void sendRetrieveEmail(ApiCallback callback, String userId) {
        // Sends userId alone; the same one-key map is built by sendRetrieveSms for a different
        // path.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        request(callback, "Retrieve/SendEmail", params);
    }

    /**
     * 发送短信验证码-找回密码
     *
     * @param callback
     * @param userId
     */
    public void sendRetrieveSms(ApiCallback callback, String userId) {
        // Sends userId alone, the same map shape as sendRetrieveEmail.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        request(callback, "Retrieve/SendSMS", params);
    }

    /**
     * 通过手机找回密码-重置密码
     *
     * @param callback
     * @param userId
     * @param password
     * @param smsCode
     */
    public void modifyPasswordByMobile(ApiCallback callback, String userId, String password, String smsCode) {
        // Puts code before password, but the position of the keys in the map has no effect because
        // HashMap order is not kept.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("code", smsCode);
        params.put("password", password);
        request(callback, "Retrieve/ModifyPasswordByMobile", params);
    }

    /**
     * 获取首页banner列表
     *
     * @param callback
     */
    public void getBannerList(ApiCallback callback) {
        get(callback, "LongTail/Home/BannerList");
    }

    /**
     * 修改密码
     *
     * @param callback
     * @param oldPsw
     * @param newPsw
     */
    public void modifyPassword(ApiCallback callback, String oldPsw, String newPsw) {
        // Old and new passwords go in as given under lower-case keys. No comparison or check is
        // made in this method.
        Map<String, Object> params = new HashMap<>();
        params.put("oldPassword", oldPsw);
        params.put("newPassword", newPsw);
        request(callback, "MySafe/ModifyPassword", params);
    }

    /**
     * 修改个人头像
     *
     * @param callback
     * @param data
     */
    public void modifyAvatar(ApiCallback callback, RequestBean data) {
        // The RequestBean is passed unchanged to the object-based request overload, which takes
        // the object before the path.
        request(callback, data, "MySafe/ModifyAvatar");
    }


    /**
     * 检测是否需要验证码
     *
     * @param callback
     */
    public void checkNeedVerifyCode(ApiCallback callback) {
        get(callback, "MySafe/CheckNeedVerifyCode");
    }


    /**
     * 发送是短信-验证码
     *
     * @param callback
     * @param mobile
     * @param verifyCodeKey
     * @param verifyCode
     */
    public void sendSmsWithVerifyCode(ApiCallback callback, String mobile, String verifyCodeKey, String verifyCode) {
        // Builds the same three keys, Mobile, VerifyCodeKey and VerifyCode, as sendLoginSms and
        // registerStep1; only the path differs.
        Map<String, Object> params = new HashMap<>();
        params.put("Mobile", mobile);
        params.put("VerifyCodeKey", verifyCodeKey);
        params.put("VerifyCode", verifyCode);
        request(callback, "MySafe/SendSmsWithVerifyCode", params);
    }

    /**
     * 检测是否需要验证码登录
     *
     * @param callback
     */
    public void checkLoginVerifyCodeNeeded(ApiCallback callback) {
        get(callback, "Home/CheckNeedVerifyCode");
    }


    /**
     * 短信验证码登录
     *
     * @param callback
     * @param userId
     * @param sms_code
     */
    public void smsLogin(ApiCallback callback, String userId, String sms_code) {
        // The value passed as userId is sent under Mobile, next to SmsCode.
        Map<String, Object> params = new HashMap<>();
        params.put("Mobile", userId);
        params.put("SmsCode", sms_code);
        request(callback, "Home/SmsLogin", params);
    }

    /**
     * 发送登录短信
     *
     * @param callback
     * @param mobile
     * @param verifyCodeKey
     * @param verifyCode
     */
    public void sendLoginSms(ApiCallback callback, String mobile, String verifyCodeKey, String verifyCode) {
        // Builds the same three-key map as sendSmsWithVerifyCode and sends it to
        // Home/SendLoginSms.
        Map<String, Object> params = new HashMap<>();
        params.put("Mobile", mobile);
        params.put("VerifyCodeKey", verifyCodeKey);
        params.put("VerifyCode", verifyCode);
        request(callback, "Home/SendLoginSms", params);
    }


    /**
     * 注册用户
     *
     * @param callback
     * @param name
     * @param mobile
     * @param validate_code
     */
    public void registerStep2(ApiCallback callback, String name, String mobile, String validate_code) {
        // The name argument becomes LoginName and validate_code becomes ValidateCode, alongside
        // Mobile.
        Map<String, Object> params = new HashMap<>();
        params.put("LoginName", name);
        params.put("Mobile", mobile);
        params.put("ValidateCode", validate_code);
        request(callback, "Register/Step2", params);
    }

    /**
     * 检测注册是否需要验证码
     *
     * @param callback
     */
    public void checkRegisterVerifyCodeNeeded(ApiCallback callback) {
        get(callback, "Register/CheckNeedVerifyCode");
    }

    /**
     * 发送注册短信验证码
     *
     * @param callback
     * @param mobile
     * @param verifyCodeKey
     * @param verifyCode
     */
    public void registerStep1(ApiCallback callback, String mobile, String verifyCodeKey, String verifyCode) {
        // Builds the same three-key map as sendLoginSms and sends it to Register/Step1.
        Map<String, Object> params = new HashMap<>();
        params.put("Mobile", mobile);
        params.put("VerifyCodeKey", verifyCodeKey);
        params.put("VerifyCode", verifyCode);
        request(callback, "Register/Step1", params);
    }

    /**
     * 注册用户
     *
     * @param callback
     * @param loginName
     * @param password
     * @param userGuid
     * @param mobile
     */
    public void registerStep3(ApiCallback callback, String loginName, String password, String userGuid, String mobile) {
        Map<String, Object> params = new HashMap<>();
        params.put("LoginName", loginName);
        params.put("Password", password);
        params.put("CustomerCode", userGuid);
        params.put("BindingUserGuId", mobile);
        request(callback, "Register/Step3", params);

    }

    /**
     * 检测需要验证码
     *
     * @param callback
     */
    public void checkVerifyCodeNeeded(ApiCallback callback) {
        get(callback, "MySafe/CheckNeedVerifyCode");
    }

    /**
     * 发送更改手机短信
     *
     * @param callback
     * @param type
     * @param key
     * @param code
     */
    public void sendChangeMobileSms(ApiCallback callback, String type, String key, String code) {
        // Builds the same three keys as the other SMS-sending methods, filled from type, key and
        // code in that order.
        Map<String, Object> params = new HashMap<>();
        params.put("Mobile", type);
        params.put("VerifyCodeKey", key);
        params.put("VerifyCode", code);
        request(callback, "MySafe/SendChangeMobileSms", params);
    }

    /**
     * 完善手机号、密码
     *
     * @param callback
     * @param mobile
     * @param code
     * @param password
     */
    public void completeMobileAndPassword(ApiCallback callback, String mobile, String code, String password) {
        // Uses lower-case keys mobile, code and password, unlike the capitalised Mobile used by
        // the SMS-sending methods.
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("password", password);
        request(callback, "MySafe/CompleteMobileAndPassword", params);
    }

    /**
     * 检验邮箱
     *
     * @param callback
     * @param email
     * @param code
     */
    public void authEmail(ApiCallback callback, String email, String code) {
        // Both keys are capitalised here, Email and Code, while most MySafe calls use lower-case
        // keys.
        Map<String, Object> params = new HashMap<>();
        params.put("Email", email);
        params.put("Code", code);
        request(callback, "MySafe/AuthEmail", params);
    }

    /**
     * 获取账户信息
     *
     * @param callback
     */
    public void getAccountInfo(ApiCallback callback) {
        get(callback, "MySafe/GetAccountInfo");
    }


    /**
     * 绑定/更改邮箱时发送验证邮件
     *
     * @param callback
     * @param mail
     */
    public void sendBindEmailCode(ApiCallback callback, String mail) {
        // Sends only the address under Email.
        Map<String, Object> params = new HashMap<>();
        params.put("Email", mail);
        request(callback, "MySafe/SendBindEmailCode", params);
    }

    /**
     * 查询我的账户
     *
     * @param callback
     */
    public void getMyWallet(ApiCallback callback) {
        get(callback, "MySafe/GetMyWallet");
    }

    /**
     * 查询账户余额信息
     *
     * @param callback
     */
    public void getBalanceInfo(ApiCallback callback) {
        // postRaw sends the path with no parameters, so any user context has to come from state
        // held outside this method.
        postRaw(callback, "api/my/account/getBalanceInfo");
    }


    /**
     * 校验密码设置
     *
     * @param callback
     * @param password
     */
    public void checkPassword(ApiCallback callback, String password) {
        // Sends the password as given under the lower-case key password.
        Map<String, Object> params = new HashMap<>();
        params.put("password", password);
        request(callback, "MySafe/CheckPassword", params);
    }

    /**
     * 更改注册手机
     *
     * @param callback
     * @param mobile
     * @param code
     */
    public void changeMobile(ApiCallback callback, String mobile, String code) {
        // Same two lower-case keys as completeMobileAndPassword, mobile and code, without a
        // password.
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        request(callback, "MySafe/ChangeMobile", params);
    }

    /**
     * 验证手机号
     *
     * @param callback
     * @param email
     * @param key
     */
    public void authMobile(ApiCallback callback, String email, String key) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", email);
        params.put("code", key);
        request(callback, "MySafe/AuthMobile", params);
    }

    /**
     * 发送短信验证码
     *
     * @param callback
     * @param mobile
     */
    public void sendSms(ApiCallback callback, String mobile) {
        // Sends only mobile, unlike sendSmsWithVerifyCode, which also passes a verify-code key and
        // value.
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        request(callback, "MySafe/SendSms", params);
    }

    /**
     * 验证短信-更改注册手机号
     *
     * @param callback
     */
    public void sendCheckIdentitySms(ApiCallback callback) {
        get(callback, "MySafe/SendCheckIdentitySms");
    }

    /**
     * 通过短信验证码验证身份
     *
     * @param callback
     * @param txt
     */
    public void checkIdentityBySms(ApiCallback callback, String txt) {
        // The text argument is sent under code.
        Map<String, Object> params = new HashMap<>();
        params.put("code", txt);
        request(callback, "MySafe/CheckIdentityBySms", params);
    }

    /**
     * 验证密码-更改注册手机号
     *
     * @param callback
     * @param pwd
     */
    public void checkIdentityByPassword(ApiCallback callback, String pwd) {
        // The password is sent under the short key psw, not password as in checkPassword.
        Map<String, Object> params = new HashMap<>();
        params.put("psw", pwd);
        request(callback, "MySafe/CheckIdentityByPassword", params);
    }

    /**
     * 个人资料
     *
     * @param callback
     */
    public void getMyDetail(ApiCallback callback) {
        get(callback, "MySafe/GetMyDetail");
    }

    /**
     * 系统通知-查询红包来源
     *
     * @param callback
     */
    public void getRedEnvelopeSource(ApiCallback callback) {
        get(callback, "MySafe/GetRedEnvelopeSource");
    }


    /**
     * 下载保单文件
     *
     * @param callback
     * @param insureNum
     */
    public void downloadPolicyFile(ApiCallback callback, String insureNum) {
        // Sends only insureNum. How the file arrives depends on the helper and the callback, not
        // on this method.
        Map<String, Object> params = new HashMap<>();
        params.put("insureNum", insureNum);
        request(callback, "PolicyDown/DownFile", params);
    }

    /**
     * 删除保单
     *
     * @param callback
     * @param insureNum
     * @param policyType
     */
    public void deleteInsure(ApiCallback callback, String insureNum, int policyType) {
        // policyType is boxed to an Integer. For example, insureNum "A1" and policyType 1 give
        // {insureNum=A1, policyType=1}.
        Map<String, Object> params = new HashMap<>();
        params.put("insureNum", insureNum);
        params.put("policyType", policyType);
        request(callback, "MyPolicy/DeleteInsure", params);
    }

    /**
     * 获取安全设置邮箱
     *
     * @param callback
     */
    public void getMyEmail(ApiCallback callback) {
        get(callback, "MySafe/GetMyEmail");
    }

    /**
     * 获取红包列表
     *
     * @param callback
     * @param rqs
     */
    public void getRedPackageList(ApiCallback callback, RedPackageRqs rqs) {
        // The RedPackageRqs object is passed unchanged to the object-based request overload, so
        // its fields decide the paging and filtering.
        request(callback, rqs, "MySafe/GetMyRedEnvelopeList");
    }

    /**
     * 获取会员广告
     *
     * @param callback
     */
    public void getMemberAdvertisement(ApiCallback callback) {
        get(callback, "MySafe/GetMemberAdvertisement");
    }

    /**
     * 激活红包
     *
     * @param callback
     * @param code
     * @param psw
     */
    public void activateRedEnvelope(ApiCallback callback, String code, String psw) {
        // The psw argument is sent under the full key password, next to code.
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("password", psw);
        request(callback, "MySafe/ActivativeRedEnvelope", params);
    }

    /**
     * 查询红包统计
     *
     * @param callback
     */
    public void getRedEnvelopeStat(ApiCallback callback) {
        get(callback, "MySafe/GetMyRedEnvelopeStat");
    }

    /**
     * 修改昵称
     *
     * @param callback
     * @param nickname
     */
    public void changeNickname(ApiCallback callback, String nickname) {
        // Sends the new nickname under a capitalised Nickname key.
        Map<String, Object> params = new HashMap<>();
        params.put("Nickname", nickname);
        request(callback, "MySafe/ChangeNickname", params);
    }

    /**
     * 获取评估报告详情
     *
     * @param callback
     * @param evaName
     * @param rptIndentity
     */
    public void getEvaluationReportDetail(ApiCallback callback, String evaName, String rptIndentity) {
        // Both values go in as given. The key rptIndentity must keep its exact spelling to match
        // the field the server reads.
        Map<String, Object> params = new HashMap<>();
        params.put("evaName", evaName);
        params.put("rptIndentity", rptIndentity);
        request(callback, "MySafe/GetEvaluationRptDetail", params);
    }

    /**
     * 查询是否有评估过联系人
     *
     * @param callback
     * @param evaName
     */
    public void getContactEvaluationStatus(ApiCallback callback, String evaName) {
        // Sends only evaName, the same key used by getEvaluationReportDetail.
        Map<String, Object> params = new HashMap<>();
        params.put("evaName", evaName);
        request(callback, "MySafe/GetContactEvaluationStatus", params);
    }

    /**
     * 绑定Client
     *
     * @param callback
     * @param clientId
     * @param userId
     */
    public void bindAppClient(ApiCallback callback, String clientId, int userId) {
        // clientId is passed as given, and userId is boxed to an Integer under the lower-case key
        // userid.
        Map<String, Object> params = new HashMap<>();
        params.put("clientId", clientId);
        // mobileDevice is always the String "1", not the int 1, whatever the arguments are.
        params.put("mobileDevice", "1");
        params.put("userid", userId);
        request(callback, "MySafe/BindAppClient", params);
    }


    /**
     * 意见反馈
     *
     * @param callback
     * @param request
     */
    public void addFeedback(ApiCallback callback, FeedBackRqs request) {
        // The parameter named request does not hide the inherited request method, because Java
        // keeps method and variable names apart. This line therefore calls the object-based
        // overload with the FeedBackRqs object.
        request(callback, request, "MyFeedback/AddFeedback");
    }


    /**
     * 获取推荐文章列表
     *
     * @param callback
     * @param request
     */
    public void getRecommendArticles(ApiCallback callback, RecommendArticleRqs request) {
        // As in addFeedback, the parameter named request is passed to the inherited request method
        // as the request object, with the path last.
        request(callback, request, "Adviser/GetArticleListWithAdviserByRecommend");
    }

    /**
     * 标记通知为已读
     *
     * @param callback
     * @param type
     * @param id
     */
    public void readMessage(ApiCallback callback, int type, int id) {
        // type becomes messageType and id becomes messageID. For example, type 1 and id 50 give
        // {messageType=1, messageID=50}.
        Map<String, Object> params = new HashMap<>();
        params.put("messageType", type);
        params.put("messageID", id);
        request(callback, "MessageCenter/ReadGtMessage", params);
    }


    /**
     * 查询保险顾问
     *
     * @param callback
     */
    public void getMyAdviser(ApiCallback callback) {
        get(callback, "Adviser/GetMyAdviser");
    }

    /**
     * 评价服务
     *
     * @param callback
     * @param agentId
     * @param actionScore
     * @param attitudeScore
     * @param speedScore
     * @param txt
     */
    public void gradeAdviser(ApiCallback callback, String agentId, float actionScore, float attitudeScore, float speedScore, String txt) {
        // agentId is sent as adviserNo, and the three float scores are boxed to Float. For
        // example, 4.5f, 5f and 3.5f with a comment give {adviserNo=..., professionalScore=4.5,
        // serviceAttitudeScore=5.0, responseSpeedScore=3.5, comment=...}.
        Map<String, Object> params = new HashMap<>();
        params.put("adviserNo", agentId);
        params.put("professionalScore", actionScore);
        params.put("serviceAttitudeScore", attitudeScore);
        params.put("responseSpeedScore", speedScore);
        params.put("comment", txt);
        request(callback, "Adviser/Grade", params);
    }

    /**
     * 服务记录
     *
     * @param callback
     * @param agentId
     */
    public void getServiceRecords(ApiCallback callback, String agentId) {
        // Sends only adviserNo, which is taken from agentId.
        Map<String, Object> params = new HashMap<>();
        params.put("adviserNo", agentId);
        request(callback, "Adviser/GetServiceRecords", params);
    }


    /**
     * 服务评论列表
     *
     * @param callback
     * @param agentId
     * @param index
     * @param size
     */
    public void getCommentList(ApiCallback callback, String agentId, int index, int size) {
        // index and size become pageIndex and pageSize, the same paging keys as getContactList.
        // For example, index 1 and size 10 ask for {adviserNo=..., pageIndex=1, pageSize=10}.
        Map<String, Object> params = new HashMap<>();
        params.put("adviserNo", agentId);
        params.put("pageIndex", index);
        params.put("pageSize", size);
        request(callback, "Adviser/GetCommentList", params);
    }

    /**
     * 绑定保险顾问
     *
     * @param callback
     * @param agentId
     */
    public void bindAdviser(ApiCallback callback, String agentId) {
        // Sends the same one-key adviserNo map as getServiceRecords, to Adviser/BindAdviser.
        Map<String, Object> params = new HashMap<>();
        params.put("adviserNo", agentId);
        request(callback, "Adviser/BindAdviser", params);
    }

    /**
     * 获取商品分类树
     *
     * @param callback
     */
    public void getCategoryTree(ApiCallback callback) {
        // postRaw carries only the path. The same pattern is used by the four calls below and by
        // getBalanceInfo.
        postRaw(callback, "api/long-tail/product/category-tree");
    }

    /**
     * 获取本人的联系人信息
     *
     * @param callBack
     */
    public void getMyContact(ApiCallback callBack) {
        // Sends no parameters, so no contact id is given; unlike getContactDetail, the call takes
        // only a callback.
        postRaw(callBack, "api/my/contact/myself");
    }

    /**
     * 获得首页图文链接的商品package
     *
     * @param callBack
     */
    public void getIndexLinks(ApiCallback callBack) {
        // Sends no parameters; only the path separates this call from getDiscoveryLinks and
        // getMyLinks.
        postRaw(callBack, "api/long-tail/index/index-links");
    }

    /**
     * 获得发现页商品package
     *
     * @param callBack
     */
    public void getDiscoveryLinks(ApiCallback callBack) {
        // Same parameterless postRaw call as getIndexLinks, with the discovery-links path.
        postRaw(callBack, "api/long-tail/index/discovery-links");
    }

    /**
     * 获得专属商品package列表
     *
     * @param callBack
     */
    public void getMyLinks(ApiCallback callBack) {
        // Same parameterless postRaw call as getIndexLinks, with the my-links path.
        postRaw(callBack, "api/long-tail/index/my-links");
    }

    /**
     * 获取我的邀请码
     *
     * @param callBack
     */
    public void getMyInviteCode(ApiCallback callBack) {
        get(callBack, "mysafe/GetMyInviteCode");
    }

    /**
     * 获取我的推荐人详细
     *
     * @param callBack
     */
    public void getMyInvitersAdviser(ApiCallback callBack) {
        get(callBack, "Adviser/GetMyInvitersAdviser");
    }

    /**
     * 弱关系绑定/更换推荐人
     *
     * @param callBack
     * @param code
     */
    public void bindReferrerInviteCode(ApiCallback callBack, String code) {
        // Sends the code under inviteCode. The path uses lower-case mysafe, as getMyInviteCode
        // does, so keep its spelling as written.
        Map<String, Object> params = new HashMap<>();
        params.put("inviteCode", code);
        request(callBack, "mysafe/BindReferrerInviteCode", params);
    }

    /**
     * 获取我的保险顾问简要信息
     *
     * @param callBack
     */
    public void getMyAdviserSimple(ApiCallback callBack) {
        get(callBack, "Adviser/GetMyAdviserSimple");
    }



}
