/*
 * Checks ShareHelper through static hooks on WXAPIFactory and Tencent. sentRequests and shares
 * record what was sent, while setWXAppInstalled and setShareSucceeds choose the outcome. Because
 * these hooks are static, setUp clears both lists and tearDown switches both flags off, so no test
 * sees another's state.
 */
package com.dradera.mobile.share;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    private Activity activity;
    private ShareContent content;

    @Before
    public void setUp() {
        // Static lists survive between tests in the same JVM, so they are emptied before each
        // test.
        WXAPIFactory.sentRequests.clear();
        Tencent.shares.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = new ShareContent();
        content.setTitle("意外险");
        content.setContent("保障全年");
        content.setClickLink("https://m.example/p/1");
        content.setImageUrl("https://m.example/i/1.png");
    }

    @After
    public void tearDown() {
        WXAPIFactory.setWXAppInstalled(false);
        Tencent.setShareSucceeds(false);
    }

    @Test
    public void weChatShareSendsTheWebpageToFriendsOrTimeline() {
        // WeChat counts as not installed until a test turns it on.
        assertFalse(ShareHelper.isWeChatInstalled(activity));
        WXAPIFactory.setWXAppInstalled(true);
        assertTrue(ShareHelper.isWeChatInstalled(activity));

        // The boolean chooses the scene: false sends to a friend chat (WXSceneSession), true sends
        // to the timeline (WXSceneTimeline).
        ShareHelper.shareToWeChat(activity, content, false, null);
        ShareHelper.shareToWeChat(activity, content, true, null);

        assertEquals(2, WXAPIFactory.sentRequests.size());
        SendMessageToWX.Req friend = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(0);
        SendMessageToWX.Req timeline = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(1);
        assertEquals(SendMessageToWX.Req.WXSceneSession, friend.scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, timeline.scene);
        assertEquals("意外险", friend.message.title);
        // The message carries a WXWebpageObject whose webpageUrl is the content's click link.
        assertEquals("https://m.example/p/1", ((WXWebpageObject) friend.message.mediaObject).webpageUrl);
    }

    @Test
    public void qqSharesGoToQqWithTheImageUrlOrLocalPathAndToQzoneWithAnImageList() {
        // With share success off, no toast must appear, yet the share request is still recorded as
        // the first of the three.
        ShareHelper.shareToQQ(activity, content);
        assertNull(ShadowToast.getTextOfLatestToast());

        Tencent.setShareSucceeds(true);
        // Switching to a file path makes the next share send it as imageLocalUrl, with no
        // imageUrl, whereas the http URL above went as imageUrl.
        content.setImageUrl("/data/cache/1.png");
        ShareHelper.shareToQQ(activity, content);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // Qzone gets the image inside a string list under imageUrl, even for a local path.
        ShareHelper.shareToQzone(activity, content);

        assertEquals(3, Tencent.shares.size());
        Bundle remote = Tencent.shares.get(0).params;
        Bundle local = Tencent.shares.get(1).params;
        Tencent.Share qzone = Tencent.shares.get(2);
        assertEquals("qq", Tencent.shares.get(0).target);
        assertEquals("意外险", remote.getString("title"));
        assertEquals("https://m.example/p/1", remote.getString("targetUrl"));
        assertEquals("https://m.example/i/1.png", remote.getString("imageUrl"));
        assertEquals("/data/cache/1.png", local.getString("imageLocalUrl"));
        assertNull(local.getString("imageUrl"));
        assertEquals("qzone", qzone.target);
        assertEquals(Arrays.asList("/data/cache/1.png"), qzone.params.getStringArrayList("imageUrl"));
    }
}
