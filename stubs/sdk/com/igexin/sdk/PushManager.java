// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager); no Getui artifact is served.
// Only the members the app calls. It records the calls and starts no push service; it has no
// client id unless a test sets one.
package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PushManager {

    private static PushManager instance;
    private static String clientId;

    /** True once initialize has been called. */
    public boolean initialized;
    /** "taskId/messageId/actionId" of every sendFeedbackMessage call. */
    public final List<String> feedbackMessages = new ArrayList<String>();

    public static PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /** For tests: the client id getClientid answers (null by default). */
    public static void setClientid(String id) {
        clientId = id;
    }

    public void initialize(Context context) {
        initialized = true;
    }

    public String getClientid(Context context) {
        return clientId;
    }

    /** Records the receipt; nothing is sent, so it answers false. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        feedbackMessages.add(taskId + "/" + messageId + "/" + actionId);
        return false;
    }
}
