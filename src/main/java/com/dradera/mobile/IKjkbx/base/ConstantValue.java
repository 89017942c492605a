/*
 * Holds app-wide constants that other classes read directly: Intent extra and broadcast keys,
 * field names for counselor data and scores, numeric codes for payment, pay status, login type and
 * product filters, and fixed page addresses. The class has only static fields and no methods. A
 * key or code here matches a sender to a receiver only while both sides use the same text or
 * number, so changing a value changes what every user of it reads or expects.
 */
package com.dradera.mobile.IKjkbx.base;

/**
 * 常用常量
 */
public class ConstantValue {
    /**
     * DEFAULT_USER_ID and DEFAULT_VALUE below both equal -1, so a check against one of them also
     * matches the other.
     */
    public final static String DEFAULT_SESSION = "12345";
    public final static int DEFAULT_USER_ID = -1;
    public final static int DEFAULT_VALUE = -1;
    public final static int INVALID = 4;
    /**
     * Each label pairs with the code two lines below it: MAN with MAN_CODE "1" and WOMAN with
     * WOMAN_CODE "0". Change a label and its code together.
     */
    public final static String WOMAN = "女";
    public final static String MAN = "男";
    public final static String WOMAN_CODE = "0";
    public final static String MAN_CODE = "1";
    /**
     * Intent extra keys; an extra is found only by exact key text, so sender and reader must use
     * the same constant.
     */
    public static final String INTENT_DATA = "intent_data";
    public static final String INTENT_DATA2 = "intent_data2";
    public static final String INTENT_FLAG = "intent_flag";
    public static final String INTENT_CARD_NUMBER = "intent_card_number";
    //是否绑定手机
    public static final String BIND_MOBILE = "isBindMobile";
    //性别
    public final static String COUNSELOR_SEX = "counselor_sex";

    /**
     * Key for the counselor name, alongside the other counselor keys in this group.
     */
    public final static String COUNSELOR_NAME = "counselor_name";
    //顾问头像地址
    public final static String COUNSELOR_PHOTO = "photoImage";
    //顾问工号
    public final static String COUNSELOR_NO = "counselor_NO";
    //顾问声音地址
    public final static String COUNSELOR_VOICEURL = "counselor_VoiceUrl";
    //服务天数
    public final static String COUNSELOR_SERVICE_DAYS = "serviceDays";
    //服务理念
    public final static String COUNSELOR_SERVICE_IDEA = "serviceIdea";
    //绑定时间
    public final static String COUNSELOR_BINDTIME = "bindTime";
    //评分
    public final static String COUNSELOR_COMMENT = "comment";
    //电话号码(客服)
    public final static String COUNSELOR_TEL = "counselorTel";
    //对话介绍的url
    public final static String COUNSELOR_CHAT_URL = "chatUrl";
    //顾问详细简历的url(暂时没有)
    public final static String COUNSELOR_DETAIL_URL = "";
    //    顾问对象
    public final static String COUNSELOR = "counselor";
    /**
     * 专业度评分
     */
    public final static String PROFESSION_SCORE = "professionScore";

    /**
     * 服务评分
     */
    public final static String SERVICE_SCORE = "serviceScore";

    /**
     * 响应度评分
     */
    public final static String RESPONSE_SCORE = "responseScore";
    /**
     * 综合评分
     */
    public final static String ZHONGHE_SCORE = "synthesizeScore";

    /**
     * 处理关闭侧滑的Broadcast
     */
    public final static String BRO_CLOSE_SLID = "bro_close_slid";
    /**
     * 请求类型参数
     */
    public static final String TYPE = "type";
    /**
     * USERID, PAGEINDEX and PAGESIZE are parameter names, while APPID just below holds a value,
     * "1", rather than a key.
     */
    public static final String USERID = "userid";
    public static final String PAGEINDEX = "pageIndex";
    public static final String PAGESIZE = "pageSize";
    public static final String APPID = "1";
    /**
     * 用来传产品id
     */
    public static final String PRO_ID = "pro_id";

    /**
     * 投保后APP的回流识别参数
     */
    public static final String PAYINSURENUM = "PayinsureNum";
    /**
     * 添加投保人成功Action
     */
    public static final String ACTION_CONTACT_REFRESH = "action_contact_refresh";
    public static String INSURENUM = "insureNum";
    /**
     * Further Intent extra keys; as above, a reader gets a value only by exact key text.
     */
    public static final String PERSON_POSITION = "person_position";
    public static final String INTENT_EMAIL = "intent_email";
    public static final String BIND_EMAIL = "Bind_Email";
    public static final String MODIFY_MAILBOX_SUCCESS = "modify_mailbox_success";
    public static final String INTENT_TITLE = "intent_title";
    public static final String INTENT_IS_URL = "is_url";
    /**
     * 权益礼包的状态
     */
    public static int RED_PACKAGE_STATE_UNUSED = 0;// 未使用
    /**
     * Together with the unused state 0 above, the package states are 0, 2, 4, 5 and 6, with 1 and
     * 3 not assigned, so state checks must compare exact values and cannot treat them as a
     * contiguous range.
     */
    public static int RED_PACKAGE_STATE_YESUSED = 2;// 使用

    public static int RED_PACKAGE_STATE_PASTDUE = 4;// 过期
    public static int RED_PACKAGE_STATE_LOCK = 5;// 锁定

    public static int RED_PACKAGE_STATE_DEPRECATED = 6;// 废弃

    /**
     * Key for the contact action; the add and edit codes follow as 1 and 2.
     */
    public static final String INPUT_CONTACT_ACTION = "input_contact_action";
    // 增加联系人
    public static final int INPUT_CONTACT_ACTION_ADD = 1;
    // 编辑联系人
    public static final int INPUT_CONTACT_ACTION_EDIT = 2;
    /**
     * 密钥
     */
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";
    public static final String PLAN_ID = "plan_id";
    public static final String YOU = "hz1404825";
    public static final String INTENT_USERINFO = "intent_userinfo";
    public static final String ADD_PERSON = "add_person";
    public static final int NAME_SIZE = 5;
    public static final String ACCOUNT_PSW_SAFELEVEL = "account_psw_safelevel";
    public static final String LOGIN_QUICK_MOBILE_NUMBER = "mobile_number";
    public static final int REQUEST_LOGIN_CODE = 999;
    //支付宝支付
    public static final int PAY_WAY_BY_ALIPAY = 1;
    /**
     * The pay way codes are 1, 8 and 12, distinct values rather than a sequence.
     */
    public static final int PAY_WAY_BY_SERIAL = 8;
    //微信支付
    public static final int PAY_WAY_BY_WX = 12;
    //支付状态
    public static final int UN_PAY = 1;
    /**
     * Pay status codes run 1 unpaid, 2 paid and 3 for PROTECT. Status 1 has the same value as
     * PAY_WAY_BY_ALIPAY, so a status cannot be told apart from a pay way by its value alone.
     */
    public static final int OK_PAY = 2;
    public static final int PROTECT = 3;
    //产品险类筛选状态:
    public static final String PRO_FILTER_TYPE_SPECIAL_PROTECT = "2093";//全部
    public static final String PRO_FILTER_TYPE_INVESTMENT = "2101";//投资理财
    public static final String PRO_FILTER_TYPE_PROPORTY = "2086";//资产保障
    public static final String PRO_FILTER_TYPE_CAR_INSURANCE = "-1";//车险
    public static final String PRO_FILTER_TYPE_CHILDREN = "2041";//少儿健康
    public static final String PRO_FILTER_TYPE_ADULT = "2048";//成人健康
    public static final String PRO_FILTER_TYPE_TRAVEL_TRAFFIC = "2072";//境内交通
    public static final String PRO_FILTER_TYPE_MIDDLE_AGE = "2050";//中老年人
    public static final String PRO_FILTER_TYPE_TRAFFIC = "2082";//境外交通
    //    1意外 2旅行 3健康 -1车险 7寿险 10财产
    public static final int PRO_FILTER_TYPE_ACCI = 1;
    /**
     * These int categories follow the list in the comment above: 1 accident, 2 travel, 3 health,
     * -1 car, 7 life and 10 property. The gaps mean the values cannot serve as array indexes.
     */
    public static final int PRO_FILTER_TYPE_TRAVEL = 2;
    public static final int PRO_FILTER_TYPE_HEALTH = 3;
    public static final int PRO_FILTER_TYPE_CARINSURANCE = -1;
    public static final int PRO_FILTER_TYPE_LIFE = 7;
    public static final int PRO_FILTER_TYPE_HOMEOWNER = 10;
    //    登陆的标志
    public static final String FLAG_LOGIN = "flag_login";
    /**
     * Keys for the bind-mobile flag and for the hot search id and search text.
     */
    public static final String FLAG_BIND_MOBILE_SUCCESS = "flag_bind_mobile_success";
    public static final String SEARCH_HOT_ID = "search_hot_id";
    public static final String SEARCH_STRING = "search_string";

    /**
     * 分享的链接地址
     */
    public static final String SHARE_COMPANY_URL = "http://images.portal.example/short/hzh5/icon/logo1140.png";
    public static final String SHARE_COMPANY_URL_S = "https://images.portal.example/short/hzh5/share-logo.jpg";
    public static final String SHARE_COMPANY_WEIBO_URL = "http://images.portal.example/short/www/payview/share/gz.jpg";
    //登录方式
    public static final int SINA_LOGIN_TYPE = 1;
    /**
     * Login types are 1 for Sina, 2 for QQ and 4 for WeChat; 3 is not assigned.
     */
    public static final int QQ_LOGIN_TYPE = 2;
    public static final int WX_LOGIN_TYPE = 4;
    //退出登录
    public static final String ACTION_LOGOUT = "action_logout";
    //登录成功
    public static final String ACTION_LOGIN_IS_SUCCESS = "action_login_is_success";
    /**
     * Action strings. An IntentFilter matches an action only on exact text, so the code sending
     * one of these and the receiver listening for it must share the same constant.
     */
    public static final String ACTION_BIND_ADVISER_SUCCESS = "action_bind_adviser_success";
    public static final String ACTION_CHANGE_BIND_MOBILE_IS_SUCCESS = "action_change_bind_mobile_is_success";
    public static final String ACTION_MODIFY_NICKNAME_SUCCESS = "modify_nickname_success";
    public static final String ACTION_UPDATE_MESSAGE_COUNT = "update_message_count";


    //显示顾问
    public static final String SHOW_COUNSELOR_URL = "showCounselorUrl";

    //    预约顾问接口
    public static final String ORDER_COUNSELOR = "https://m.insurer.example/AppointmentByMobile";

    //文件存放到sd卡目录名称
    public static final String FILE_DIR="/DraderaDownload/";
    //页面流程url
    //保险理赔
    public static final String H5_CLAIMS = "https://m.insurer.example/claims";
    //会员特权[等级]
    public static final String H5_PRIVILEGE = "https://m.insurer.example/Member/Privilege?level=";
    //公众号
    public static final String H5_GZHZWXGZH = "https://m.insurer.example/about/weixin.html";
    //帮助中心
    public static final String H5_HELP = "https://m.insurer.example/help";
    //消息中心
    public static final String H5_MESSAGE = "https://m.insurer.example/messageCenter";
    // 服务条款
    public static final String H5_SERVER_CLAUSE = "https://m.insurer.example/Protocol";
    //忘记密码
    public static final String H5_FORGETPWD = "https://m.portal.example/retrieve/";
//    公众号[关注保险]
    public static final String FOCU_PUBLIC_NO = "https://m.insurer.example/about/weixin.html";
    //联系我们
    public static final String H5_CONTACT_HZ = "https://m.insurer.example/about/contact.html";
    /**
     * H5_HOST holds only the host name shared by several page addresses above, with no scheme or
     * path.
     */
    public static final String H5_HZ_INTRODUCE = "https://m.insurer.example/about/about-about.html";
    public static final String H5_HOST = "m.insurer.example";
    public static final String H5_REGISTERNOW = "https://m.portal.example/register/";
    //保驾
    public static final String GUARANTEE_TEST_URL = "https://m.insurer.example/appsso?type=1"; // SSO单点登录
}
