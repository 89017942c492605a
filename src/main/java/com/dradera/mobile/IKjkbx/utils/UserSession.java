/*
 * Keeps the signed-in user's state in one preferences file through a single process-wide instance
 * built on the application context. Every read and write goes through the SpBaseUtil helpers, so
 * each getter returns its default when its key was never written. Login state is derived solely
 * from the stored session string, and both getUserId and setSession consult it, so a stored id is
 * only visible while a session is logged in. Search history is a JSON array string that is
 * rewritten whole on every change, while the other groups are independent key-value pairs.
 */
package com.dradera.mobile.IKjkbx.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dradera.mobile.IKjkbx.base.ConstantValue;
import com.dradera.mobile.IKjkbx.bean.UserInfo;
import com.dradera.mobile.core.utils.JsonUtil;
import com.dradera.mobile.core.utils.SpBaseUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户会话：登录会话、用户 id、账号密码、登录方式、个推 clientId、搜索历史和各种缓存，全部存在偏好文件里。
 * 会话为空或为 "12345" 即未登录。同一个值的不同叫法（session/token、各种"未登录"判断）读写的是同一项。
 */
public class UserSession extends SpBaseUtil {
    /** 退出登录时写入的会话占位值 */
    public static final String LOGGED_OUT = "12345";
    /**
     * Cap for addHistory; after an insert the list is trimmed from the end.
     */
    private static final int MAX_HISTORY = 10;

    /**
     * Each accessor group reads and writes only its own key here, except setUserId, setSession and
     * setUserInfo, which also touch ConstantValue.USERID.
     */
    private static final String KEY_SESSION = "session";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_HAS_PASSWORD = "has_password";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_EXTRA_ID = "extra_id";
    private static final String KEY_BINDING_GUID = "binding_user_guid";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_USER_PARAMS = "user_params";
    private static final String KEY_HISTORY = "search_history";
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    private static final String KEY_REMIND_UPGRADE = "remind_upgrade";
    private static final String KEY_AD = "welcome_banner";
    /**
     * getCache appends the int to this prefix, so key 3 reads the entry "cache_3".
     */
    private static final String KEY_CACHE = "cache_";

    /**
     * Created lazily under the class lock in getInstance and never replaced, so all callers share
     * it.
     */
    private static UserSession instance;

    private UserSession(Context context) {
        super(context);
    }

    public static synchronized UserSession getInstance(Context context) {
        if (instance == null) {
            // The application context is passed instead of the caller's, so an Activity handed to
            // getInstance is not what the singleton keeps.
            instance = new UserSession(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    protected String getPrefsName() {
        // Values saved under one file name are not read back if this name changes.
        return "user_session";
    }

    // ---------- 会话（session 与 token 是同一个值） ----------

    public String getSessionId() {
        return getString2(KEY_SESSION, "");
    }

    /** 退出登录（会话为空或占位值）时一并清除字符串形式的用户 id */
    public void setSession(String session) {
        // The value is written first because isLoggedIn reads it back. Saving "" or LOGGED_OUT
        // drops the string id, while KEY_USER_ID stays and is masked by getUserId.
        putString2(KEY_SESSION, session);
        if (!isLoggedIn()) {
            getEditor().remove(ConstantValue.USERID).commit();
        }
    }

    /**
     * getSession, getToken and getAccessToken, and the setters setToken and saveToken, all read or
     * write the same KEY_SESSION entry.
     */
    public String getSession() {
        return getSessionId();
    }

    public String getToken() {
        return getSessionId();
    }

    public String getAccessToken() {
        return getSessionId();
    }

    public void setToken(String token) {
        setSession(token);
    }

    public void saveToken(String token) {
        setSession(token);
    }

    // ---------- 登录状态：以下除 isLoggedIn 外都在"未登录"时返回 true ----------

    public boolean isLoggedIn() {
        String session = getSessionId();
        // An empty or never-written session (default "") and the placeholder both mean logged out,
        // and any other string means logged in.
        return !TextUtils.isEmpty(session) && !LOGGED_OUT.equals(session);
    }

    /**
     * All the negations below return !isLoggedIn, so they always agree with it.
     */
    public boolean isLoggedOut() {
        return !isLoggedIn();
    }

    public boolean isNotLogin() {
        return isLoggedOut();
    }

    public boolean isNotLoggedIn() {
        return isLoggedOut();
    }

    public boolean needLogin() {
        return isLoggedOut();
    }

    public boolean isGuest() {
        return isLoggedOut();
    }

    // ---------- 用户信息 ----------

    /** 未登录时为 -1 */
    public int getUserId() {
        // A stale id left after setSession(LOGGED_OUT) reads as -1, and so does a logged-in
        // session with no stored id.
        return isLoggedIn() ? getInt2(KEY_USER_ID, -1) : -1;
    }

    /** 同时以字符串存在 ConstantValue.USERID 下（顾问评价的草稿以它为键） */
    public void setUserId(int userId) {
        getEditor().putInt(KEY_USER_ID, userId).putString(ConstantValue.USERID, String.valueOf(userId)).commit();
    }

    public void setHasPassword(boolean hasPassword) {
        putBoolean2(KEY_HAS_PASSWORD, hasPassword);
    }

    public boolean isPasswordSet() {
        // Defaults to true, so an account whose flag was never saved is asked for its password by
        // needIdentityCheck.
        return getBoolean2(KEY_HAS_PASSWORD, true);
    }

    /** 设置过登录密码的用户换绑手机前要先验证密码 */
    public boolean needIdentityCheck() {
        return isPasswordSet();
    }

    /** 保存登录返回的用户信息；null 清除之 */
    public void setUserInfo(UserInfo info) {
        if (info == null) {
            // Clears both forms of the id, the password flag and the avatar; the session, account,
            // password and login type stay.
            getEditor().remove(KEY_USER_ID).remove(ConstantValue.USERID).remove(KEY_HAS_PASSWORD).remove(KEY_AVATAR).commit();
        } else {
            setUserId(info.Id);
            setHasPassword(info.HasPassword);
            // The avatar entry is filled from RegisteredSourceKey, which getAvatarUrl and
            // getUserAvatar then return.
            putString2(KEY_AVATAR, info.RegisteredSourceKey);
        }
    }

    public String getAvatarUrl() {
        return getString2(KEY_AVATAR, "");
    }

    public String getUserAvatar() {
        return getAvatarUrl();
    }

    /** 用户名即登录账号 */
    public String getUserName() {
        return getAccount();
    }

    public String getLoginName() {
        return getAccount();
    }

    /** 保存账号和密码（第三方登录时为 openId 和昵称），用于会话失效后静默重登 */
    public void setAccount(String account, String password) {
        // Both values are written in one commit, so they are stored together.
        getEditor().putString(KEY_ACCOUNT, account).putString(KEY_PASSWORD, password).commit();
    }

    public String getAccount() {
        return getString2(KEY_ACCOUNT, "");
    }

    public String getPassword() {
        return getString2(KEY_PASSWORD, "");
    }

    /** 0 密码，1 新浪，2 QQ，4 微信，100 H5 同步 */
    public void setLoginType(int type) {
        putInt2(KEY_LOGIN_TYPE, type);
    }

    public int getLoginType() {
        return getInt2(KEY_LOGIN_TYPE, 0);
    }

    /** H5 同步登录的账号不能用余额、红包和金豆支付 */
    public boolean isRestricted() {
        return getLoginType() == 100;
    }

    /** 第三方登录的附加参数（头像地址），重登时由 getExtraId 取回 */
    public void setDeviceId(String extraId) {
        putString2(KEY_EXTRA_ID, extraId);
    }

    public String getExtraId() {
        return getString2(KEY_EXTRA_ID, "");
    }

    /** 第三方账号待绑定的 BindingUserGuId，账号登录时以 getDeviceId 发出 */
    public void setBindingUserGuId(String guid) {
        putString2(KEY_BINDING_GUID, guid);
    }

    public String getDeviceId() {
        return getString2(KEY_BINDING_GUID, "");
    }

    // ---------- 推送 ----------

    public void setClientId(String clientId) {
        putString2(KEY_CLIENT_ID, clientId);
    }

    public String getSavedClientId() {
        return getString2(KEY_CLIENT_ID, "");
    }

    /**
     * Nothing in this class writes this key, so it reads "" unless it was set through putString.
     */
    public String getUserParams() {
        return getString2(KEY_USER_PARAMS, "");
    }

    // ---------- 搜索历史：最新的在前，不重复，最多 10 条 ----------

    public List<String> getHistoryList() {
        // A missing entry passes null to fromJson2, and a null result becomes a new empty list, so
        // callers never get null.
        List<String> list = JsonUtil.fromJson2(getString2(KEY_HISTORY, null), new TypeToken<List<String>>() {
        });
        return list == null ? new ArrayList<String>() : list;
    }

    public void addHistory(String keyword) {
        List<String> list = getHistoryList();
        // Removing before inserting keeps entries unique: ["a","b"] plus "b" becomes ["b","a"].
        list.remove(keyword);
        list.add(0, keyword);
        // Ten entries plus a new keyword make eleven, and the last, oldest one is dropped.
        while (list.size() > MAX_HISTORY) {
            list.remove(list.size() - 1);
        }
        putString2(KEY_HISTORY, JsonUtil.toJson(list));
    }

    public void clearHistory() {
        // The next getHistoryList then sees null and returns an empty list.
        getEditor().remove(KEY_HISTORY).commit();
    }

    // ---------- 启动 ----------

    public boolean isFirstLaunch() {
        // An absent key means true until setFirstLaunch(false) is saved.
        return getBoolean2(KEY_FIRST_LAUNCH, true);
    }

    public void setFirstLaunch(boolean first) {
        putBoolean2(KEY_FIRST_LAUNCH, first);
    }

    public boolean shouldRemindUpgrade() {
        return getBoolean2(KEY_REMIND_UPGRADE, true);
    }

    // ---------- 缓存：启动广告（欢迎页横幅）是同一个值 ----------

    public String getAdCache() {
        // Returns null rather than "" when nothing is cached.
        return getString2(KEY_AD, null);
    }

    public void setAdCache(String json) {
        putString2(KEY_AD, json);
    }

    public String getWelcomeBannerJson() {
        return getAdCache();
    }

    public String getCache(int key) {
        return getString2(KEY_CACHE + key, null);
    }

    /**
     * Generic access to the same file; a key equal to one of the constants above reads or writes
     * that same entry.
     */
    public String getString(String key, String defValue) {
        return getString2(key, defValue);
    }

    public void putString(String key, String value) {
        putString2(key, value);
    }
}
