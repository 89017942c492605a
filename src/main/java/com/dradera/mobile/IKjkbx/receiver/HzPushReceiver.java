/*
 * Handles two kinds of broadcasts: a notification tap carrying an app intent, and push events
 * selected by an int action extra. A tap is checked to resolve to an activity of this app and is
 * routed through the splash screen when the main tab activity is absent. It is then marked read on
 * the server and followed by a message count broadcast. Push events either acknowledge a payload
 * and hand its text to HzService, or store the client id and ask HzService to bind it.
 */
package com.dradera.mobile.IKjkbx.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dradera.mobile.IKjkbx.act.ACT_Splash;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.services.HzService;
import com.dradera.mobile.IKjkbx.base.DraderaApplication;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.igexin.sdk.PushManager;

public class HzPushReceiver extends BroadcastReceiver {

	/**
	 * Reports the message as read. Only a failure has a visible effect: a long toast with the
	 * server message.
	 */
	public void requestMessage(final Context context, int msgType, int msgId) {
		UserApi2.getInstance(context.getApplicationContext()).readMessage(new ApiCallback() {
			@Override
			public void onAsyncParse(ResponseBean response) {

			}

			@Override
			public void onFailed(ResponseBean response) {
				Toast.makeText(context, response.getMsg(), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinished(ResponseBean response) {

			}

			@Override
			public void onPreExecute(String api) {

			}

			@Override
			public void onSuccess(ResponseBean response) {

			}
		}, msgType, msgId);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			if (TextUtils.equals(intent.getAction(), "com.dradera.mobile.ACTION_NOTIFY")) {
				// Any Exception or Error during the hand-off is swallowed, so a malformed
				// notification is dropped without a crash.
				try {
					Intent intent1 = intent.getParcelableExtra("intent_data");
					if (intent1 == null) {
						return;
					}
					ComponentName component = intent1.resolveActivity(context.getPackageManager());
					// Intents that resolve to no activity, or to another package's activity, are
					// dropped.
					if (component == null || !TextUtils.equals(component.getPackageName(), context.getPackageName())) {
						return;
					}
					// Setting the resolved component makes the intent explicit, and the URI read
					// and write grant flags are cleared from it.
					intent1.setComponent(component);
					intent1.setFlags(intent1.getFlags()
							& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
					Intent target = intent1;
					// Without the main tab activity, the splash screen is started instead,
					// carrying the original intent and a notification flag in its extras.
					if (!DraderaApplication.hasMainTabActivity()) {
						Intent intent2 = new Intent(context, ACT_Splash.class);
						if (intent1 != null) {
							intent2.putExtra("intent_data", intent1);
							intent2.putExtra("flag", "notification");
						}
						target = intent2;
					}
					if (target != null) {
						// The message ids come from the original intent even when the splash
						// intent is the one started; a missing extra is sent as -1.
						requestMessage(context, intent1.getIntExtra("MsgType", -1), intent1.getIntExtra("MsgID", -1));
						//执行信息中心
						target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(target);

						context.sendBroadcast(new Intent("com.dradera.mobile.ACTION_GET_MESSAGE_COUNT"));
					}
				} catch (Exception e) {
					//  解析 异常
				} catch (Error error) {
					//未定义异常
				}

			} else {
				Bundle bundle = intent.getExtras();
				switch (bundle.getInt("action")) {
					case 10001: {
						byte[] payload = bundle.getByteArray("payload");
						String taskId = bundle.getString("taskid");
						String messageId = bundle.getString("messageid");
						// 第三方回执调用接口
						PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001);
						// The acknowledgement above is sent even when there is no payload. The
						// payload bytes are decoded with the platform default charset and passed
						// to HzService as a string.
						if (payload != null) {
							String content = new String(payload);
							Intent parseIntent = new Intent(context, HzService.class);
							parseIntent.setAction("com.dradera.mobile.ACTION_PUSH_DATA_PARSE");
							parseIntent.putExtra("intent_data", content);
							context.startService(parseIntent);
						}
					}
					break;

					case 10002: {
						// 获取ClientID(CID)
						String cid = bundle.getString("clientid");
						// The client id is stored in UserSession before HzService is started, and
						// the bind intent itself carries no extras.
						UserSession.getInstance(context).setClientId(cid);
						Intent extractIntent = new Intent(context, HzService.class);
						extractIntent.setAction("com.dradera.mobile.ACTION_BIND_GETUI_CID");
						context.startService(extractIntent);
					}
					break;

					default:
						break;
				}
			}
		}
	}


}
