/*
 * Runs the Alipay PayTask on a new thread, since its pay call blocks until payment ends, and hands
 * the raw result string to the given handler as a message whose what is 1.
 */
package com.dradera.mobile.IKjkbx.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

/**
 * Alipay
 */
public class AlipayHelper {
    public static void pay(final String payInfo, final Activity activity, final Handler handler) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                Log.i("debug", "开启线程去付款咯->");
                String result = new PayTask(activity).pay(payInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        thread.start();
    }
}
