/*
 * Static helpers over UserSession and AppUtil. buildUrl appends the current session id as a query
 * parameter, and getFullUrl first adds a scheme where one is missing. The other methods map login
 * type, channel, package name, safety levels and policy states to request values, texts and
 * drawable ids.
 */
package com.dradera.mobile.IKjkbx.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.core.utils.AppUtil;

/**
 * 杂项工具：给 H5 链接带上会话、补全链接、请求公共参数（lt、渠道、appId），
 * 取输入框文字，以及账户安全等级和保单状态的文字与图标。
 */
public class UrlUtils {

    /** 控件中去掉首尾空白的文字；没有该控件（null）时为 "" */
    public static String getText(TextView view) {
        return view == null || view.getText() == null ? "" : view.getText().toString().trim();
    }

    /** 以当前会话调用 {@link #buildUrl(Context, String, String)} */
    public static String buildUrl(Context context, String url) {
        // The session id is read from UserSession on each call; an empty one leaves url unchanged.
        return buildUrl(context, UserSession.getInstance(context).getSessionId(), url);
    }

    /** 在链接后追加 session 参数；链接或会话为空时原样返回 */
    public static String buildUrl(Context context, String session, String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(session)) {
            return url;
        }
        // Uses & when the url already has a query, otherwise ?: "a.html" → "a.html?session=s" and
        // "a.html?x=1" → "a.html?x=1&session=s". Uri.encode escapes reserved characters in the
        // session.
        return url + (url.contains("?") ? "&" : "?") + "session=" + Uri.encode(session);
    }

    /** 缺少协议的链接补上 http(s)，再带上会话 */
    public static String getFullUrl(Context context, String url) {
        if (!TextUtils.isEmpty(url) && !url.contains("://")) {
            url = url.startsWith("//") ? "https:" + url : "http://" + url;
        }
        return buildUrl(context, url);
    }

    /** 请求参数 lt：登录方式（0 密码，1 新浪，2 QQ，4 微信，100 H5） */
    public static String getLt(Context context) {
        return String.valueOf(UserSession.getInstance(context).getLoginType());
    }

    /** 推广渠道（友盟渠道号，没有时 "-1"） */
    public static String getAppMarket(Context context) {
        return AppUtil.getUmengChannel(context);
    }

    public static String getMarketId(Context context) {
        return getAppMarket(context);
    }

    /** app 唯一标识：包名 */
    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    public static String formatDate(String date) {
        return DateUtils.formatDate(date);
    }

    /** 安全等级：1 低，2 中，3 高 */
    public static String getSafetyLevelText(int level) {
        // Values outside 1–3 return "" instead of a placeholder.
        switch (level) {
            case 1:
                return "低";
            case 2:
                return "中";
            case 3:
                return "高";
            default:
                return "";
        }
    }

    public static String getSafeLevelText(int level) {
        return getSafetyLevelText(level);
    }

    /** 保单状态：1 待支付，2 待生效，3 保障中，4 已失效 */
    public static String getPolicyStateText(int state) {
        switch (state) {
            case 1:
                return "待支付";
            case 2:
                return "待生效";
            case 3:
                return "保障中";
            case 4:
                return "已失效";
            default:
                return "";
        }
    }

    /** 保单状态图标，待支付和未知状态没有图标（0） */
    public static int getStateIcon(int state) {
        // State 1 and unknown states return 0, so callers must treat 0 as no icon before setting
        // an image.
        switch (state) {
            case 2:
                return R.drawable.ic_insurance_info_state_yichudan;
            case 3:
                return R.drawable.ic_insurance_info_state_baozhangzhong;
            case 4:
                return R.drawable.ic_insurance_info_state_yishixiao;
            default:
                return 0;
        }
    }
}
