// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory); no artifact with the
// com.tencent.mm.sdk package is served. Its IWXAPI talks to no WeChat app: it records the
// requests, says WeChat is not installed and that no request was sent, unless a test sets otherwise.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

    private static boolean installed;
    private static boolean sendResult;
    /** Every request passed to sendReq, oldest first. */
    public static final List<BaseReq> sentRequests = new ArrayList<BaseReq>();

    /** For tests: what isWXAppInstalled answers (false by default). */
    public static void setWXAppInstalled(boolean value) {
        installed = value;
    }

    /** For tests: what sendReq answers (false by default). */
    public static void setSendReqResult(boolean value) {
        sendResult = value;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * This stub ignores context, appId and checkSignature. The real factory ties the API to the
     * given app id.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return installed;
            }

            @Override
            public boolean isWXAppInstalled() {
                return installed;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                sentRequests.add(req);
                return sendResult;
            }
        };
    }
}
