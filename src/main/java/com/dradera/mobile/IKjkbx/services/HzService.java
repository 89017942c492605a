/*
 * Background worker that handles three string actions, one Intent at a time on the IntentService
 * worker thread: binding the push client id to the logged-in user, turning a push payload JSON
 * into a status-bar notification, and clearing notifications. For payloads, handlePushPayload
 * parses the JSON and builds the target Intent, either a web page or an in-app screen through
 * buildIntent. It then wraps that Intent in an ACTION_NOTIFY broadcast that fires when the
 * notification is tapped. Binding goes through bindGetuiClientId, which picks a client id and user
 * id and hands them to registerClientId; that method calls the server, broadcasts a message-count
 * refresh, and sends a local action_logout broadcast when the id is empty. The only shared state
 * is the lazily created NotificationManager.
 */
package com.dradera.mobile.IKjkbx.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.act.ACT_MyHzRedPackage;
import com.dradera.mobile.IKjkbx.act.ACT_MyInsDetail;
import com.dradera.mobile.IKjkbx.act.ACT_WebView;
import com.dradera.mobile.IKjkbx.base.DraderaApplication;
import com.dradera.mobile.IKjkbx.bean.PushPayLoad;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.core.utils.JsonUtil;
import com.igexin.sdk.PushManager;

import java.util.Map;

public class HzService extends IntentService {

    /**
     * Fetched on the first onHandleIntent call and reused; it is null until then, so
     * handlePushPayload relies on onHandleIntent having set it first.
     */
    NotificationManager notificationManager;

    public HzService() {
        super(HzService.class.getSimpleName());
    }

    /**
     * Maps the payload page number to an in-app Intent: 0 opens ACT_MyInsDetail with the InsureNum
     * param as intent_data, 1 opens ACT_MyHzRedPackage and ignores params, and any other page
     * yields null; both targets carry MsgType and MsgID. Example: page 0 with params
     * {InsureNum=A1} gives intent_data A1, while page 0 with null params gives null.
     */
    private Intent buildIntent(int page, Map<String, String> params, int msgType, int msgId) {
        Intent intent = null;
        switch (page) {
            case 0:
                //保险详情
                if (params != null) {
                    intent = new Intent(getApplicationContext(), ACT_MyInsDetail.class);
                    intent.putExtra("intent_data", params.get("InsureNum"));
                    intent.putExtra("MsgType", msgType);
                    intent.putExtra("MsgID", msgId);
                }
                break;
            case 1:
                //我的红包
                intent = new Intent(getApplicationContext(), ACT_MyHzRedPackage.class);
                intent.putExtra("MsgType", msgType);
                intent.putExtra("MsgID", msgId);
                break;
        }
        return intent;
    }

    /**
     * Fills the custom notification layout: the style1 container is forced visible, then its title
     * and content views are set from the payload.
     */
    private RemoteViews buildNotificationViews(String title, String content) {
        RemoteViews rv = new RemoteViews(getApplicationContext().getPackageName(), R.layout.getui_notification);

        rv.setViewVisibility(R.id.getui_notification_style1, View.VISIBLE);
        rv.setTextViewText(R.id.getui_notification_style1_title, title);
        rv.setTextViewText(R.id.getui_notification_style1_content, content);
        return rv;
    }

    /**
     * Prefers the client id the push SDK reports now and falls back to the one saved in
     * UserSession; binding is skipped when neither exists or the user id is -1.
     */
    private void bindGetuiClientId() {
        String clientId = PushManager.getInstance().getClientid(getApplicationContext());
        if (TextUtils.isEmpty(clientId)) {
            clientId = UserSession.getInstance(getApplicationContext()).getSavedClientId();
        }
        int uid = UserSession.getInstance(getApplicationContext()).getUserId();
        if (TextUtils.isEmpty(clientId) || uid == -1) {
            return;
        }
        registerClientId(clientId, uid);
    }

    /**
     * Returns without notifying when the JSON does not parse or no target Intent can be built.
     */
    private void handlePushPayload(String payLoadStr) {
        PushPayLoad payLoad = JsonUtil.fromJson3(payLoadStr, PushPayLoad.class);
        if (payLoad == null) {
            return;
        }
        Intent intent = null;

        // Type 0 opens the payload URL in ACT_WebView; every other type is routed by page number
        // through buildIntent.
        if (payLoad.getType() == 0) {  //打开H5页面
            intent = ACT_WebView.getIntentFromNotify(getApplicationContext(), payLoad.getTitle(), payLoad.getData().getUrl(), payLoad.getMsgType(), payLoad.getMsgID(), true);
        } else {   //打开app内的模块
            intent = buildIntent(payLoad.getData().getPage(), payLoad.getData().getParams(), payLoad.getMsgType(), payLoad.getMsgID());
        }
        if (intent == null) {
            return;
        }
        // A tap sends a broadcast carrying the target Intent as intent_data instead of starting
        // the activity directly, so whatever receives ACTION_NOTIFY decides how to start it.
        Intent notifyIntent = new Intent("com.dradera.mobile.ACTION_NOTIFY");
        notifyIntent.putExtra("intent_data", intent);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setContent(buildNotificationViews(payLoad.getTitle(), payLoad.getContent()));
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and swaps in the newest
        // extras, so an older notification would also open the newest target.
        builder.setContentIntent(PendingIntent.getBroadcast(getApplicationContext(), 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        Notification notification = builder.build();
        // Assignment replaces every flag the builder set, leaving only auto-cancel.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // The layout id doubles as a fixed notification id, so each new push removes the previous
        // one and only one is shown.
        notificationManager.cancel(R.layout.getui_notification);
        notificationManager.notify(R.layout.getui_notification, notification);
    }

    /**
     * Sends the id-to-user binding to the server through UserApi2; the callback methods are empty,
     * so the outcome changes nothing here, and the broadcast and empty-id branch below run right
     * after the call returns.
     */
    public void registerClientId(String clientId, int uid) {
        //绑定客户端
        UserApi2.getInstance(HzService.this).bindAppClient(new ApiCallback() {
            @Override
            public void onPreExecute(String beginMsg) {
            }

            @Override
            public void onSuccess(ResponseBean response) {
            }

            @Override
            public void onFinished(ResponseBean response) {
            }

            @Override
            public void onFailed(ResponseBean response) {
            }

            @Override
            public void onAsyncParse(ResponseBean response) {

            }
        }, clientId, uid);
        Log.v("clientId", "clientId----->" + clientId);
        //发送消息未读数量更新通知
        DraderaApplication.sendLocalBroadcast(new Intent("com.dradera.mobile.ACTION_GET_MESSAGE_COUNT"));

        // An empty client id, which the ACTION_CLEAR_NOTIFY path passes, stores the token "12345"
        // in UserSession and sends action_logout through LocalBroadcastManager.
        if (TextUtils.equals(clientId, "")) {
            UserSession.getInstance(getApplicationContext()).setToken("12345");

            Intent intent = new Intent("action_logout");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
    }

    /**
     * Unknown or empty actions are ignored.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }

        String action = intent.getAction();

        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (TextUtils.equals(action, "com.dradera.mobile.ACTION_BIND_GETUI_CID")) {
            bindGetuiClientId();
        } else if (TextUtils.equals(action, "com.dradera.mobile.ACTION_PUSH_DATA_PARSE")) {
            String payLoadStr = intent.getStringExtra("intent_data");
            handlePushPayload(payLoadStr);
        } else if (TextUtils.equals(action, "com.dradera.mobile.ACTION_CLEAR_NOTIFY")) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
            // Clearing cancels every notification of this app, then re-registers with an empty
            // client id, which takes the logout branch of registerClientId.
            registerClientId("", UserSession.getInstance(getApplicationContext()).getUserId());
        }
    }
}
