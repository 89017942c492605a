/*
 * Drives the login, registration, third-party binding and password-reset screens end to end under
 * Robolectric, against a MockBackend that setUp starts fresh and tearDown stops. Each test
 * launches a screen through AppHost, fills fields with type and presses buttons with click. It
 * then checks toasts, the next screen, the shared UserSession and the backend's recorded users and
 * call names. Captcha and SMS codes are read back from the backend rather than from the screen.
 * Static SDK answers on PushManager, WXAPIFactory, Tencent and UserInfo are set inside tests and
 * cleared in tearDown.
 */
package com.dradera.mobile.IKjkbx;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.act.ACT_BindHZ;
import com.dradera.mobile.IKjkbx.act.ACT_BindHZ_Success;
import com.dradera.mobile.IKjkbx.act.ACT_ConfirmPasswrod;
import com.dradera.mobile.IKjkbx.act.ACT_DraderaMainTabNew;
import com.dradera.mobile.IKjkbx.act.ACT_FPW_Email;
import com.dradera.mobile.IKjkbx.act.ACT_FPW_NoVerify;
import com.dradera.mobile.IKjkbx.act.ACT_FPW_One;
import com.dradera.mobile.IKjkbx.act.ACT_FPW_SMS;
import com.dradera.mobile.IKjkbx.act.ACT_Login;
import com.dradera.mobile.IKjkbx.act.ACT_LoginQuick;
import com.dradera.mobile.IKjkbx.act.ACT_Perfect_Information;
import com.dradera.mobile.IKjkbx.act.ACT_Regist;
import com.dradera.mobile.IKjkbx.act.ACT_Splash;
import com.dradera.mobile.IKjkbx.act.ACT_UnionLogin;
import com.dradera.mobile.IKjkbx.dialog.AlreadyBindMobileDialog;
import com.dradera.mobile.IKjkbx.services.HzService;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.EditTextWithDel;
import com.dradera.mobile.server.AppHost;
import com.dradera.mobile.server.MockBackend;
import com.dradera.mobile.server.User;
import com.dradera.mobile.share.platform.wechat.WechatShare;
import com.dradera.mobile.wechat.model.CacheKey;
import com.igexin.sdk.PushManager;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J9-J15 against MockBackend: log in, complete the account, bind a third-party login, register, WeChat/QQ
 * login through the SDK stand-ins, SMS login and resetting a forgotten password; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Assertions read its calls list, captcha store, SMS and e-mail codes and user table.
     */
    private MockBackend backend;
    private Application app;
    /**
     * setUp puts the session back to logged out with no binding user before every test, so a login
     * from one test cannot satisfy another.
     */
    private UserSession session;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        app = RuntimeEnvironment.getApplication();
        session = UserSession.getInstance(app);
        // Clearing the first-launch flag is the state j9 needs when it expects the splash to hand
        // over to ACT_DraderaMainTabNew.
        session.setFirstLaunch(false);
        session.setSession(UserSession.LOGGED_OUT);
        session.setBindingUserGuId(null);
    }

    @After
    public void tearDown() {
        // These SDK answers are set on classes, not instances, so each is cleared here to keep it
        // from reaching later tests.
        PushManager.setClientid(null);
        WXAPIFactory.setWXAppInstalled(false);
        Tencent.setLoginResponse(null);
        UserInfo.setUserInfoResponse(null);
        backend.stop();
    }

    private Activity start(Class<? extends Activity> cls) throws Exception {
        return AppHost.start(new Intent(app, cls));
    }

    /**
     * The cast fails if the id is not an EditTextWithDel; setContentText is used instead of a
     * plain setText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditTextWithDel) a.findViewById(id)).setContentText(text);
    }

    private static void click(Activity a, int id) {
        // performClick returns true only when a click listener ran, so an unwired button fails
        // here instead of doing nothing.
        assertTrue(a.findViewById(id).performClick());
        // Every step settles before returning, so callers can read toasts, the next screen or
        // backend state at once.
        AppHost.settle(0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void assertShown(Activity a, int id) {
        assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
    }

    /** Types the image code the server last issued (the screen shows it as a picture). */
    private void typeImageCode(Activity a) {
        // Checking the row first means this helper also proves the screen asked for a captcha at
        // all.
        assertShown(a, R.id.rlayout_image_code);
        // Only the most recent issued code is typed, so this must follow the screen's latest image
        // request.
        type(a, R.id.etwd_image_code, backend.captchas.lastCode());
    }

    private void assertLoggedInAs(String account) {
        assertTrue(session.isLoggedIn());
        // The backend's id for the account must match the id the session stored, not just the
        // logged-in flag.
        assertEquals(backend.userByAccount(account).id, session.getUserId());
    }

    /** What the SDK's WXEntryActivity would broadcast after the user answers WeChat's authorisation page. */
    private void weChatAnswers(String code) {
        // Builds the payload the screens' receiver reads: a CacheKey whose key field carries
        // WeChat's authorisation code.
        CacheKey key = new CacheKey();
        key.version = 0;
        key.key = code;
        // Sent on the local broadcast manager, so only receivers registered in this process see
        // it.
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("action_result_wx_share_or_login").putExtra("wx_intent_data", key));
        AppHost.settle(0);
    }

    @Test
    public void j9LogInFromMyTabShowsUserAndBindsPushId() throws Exception {
        // Set before launch so the id exists when the bind service runs after login.
        PushManager.setClientid("cid-j9");
        Activity splash = AppHost.start(new Intent(Intent.ACTION_MAIN).setClassName(app, ACT_Splash.class.getName()));
        // Waits out the splash delay before taking the activity it started.
        AppHost.settle(2500);
        ACT_DraderaMainTabNew main = (ACT_DraderaMainTabNew) AppHost.next(splash);
        click(main, R.id.rl_my_module);
        // The login link sits in the My-tab fragment's view, so it is found there rather than on
        // the activity.
        assertTrue(main.getFragmentByTag(R.id.rl_my_module).getView().findViewById(R.id.tv_login).performClick());
        Activity login = AppHost.next(main);
        assertTrue(login instanceof ACT_Login);

        type(login, R.id.etwd_login_member, "zhangsan");
        type(login, R.id.etwd_login_pw, "wrong");
        // Each of the three wrong passwords gets the same error toast; these are the three
        // home/login calls counted below.
        for (int i = 0; i < 3; i++) {
            click(login, R.id.btn_login);
            assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        }
        AppHost.settle(1500);
        assertShown(login, R.id.llayout_login_code);
        // The local code is drawn with spaces; stripping them must leave exactly six digits.
        String localCode = text(login, R.id.tv_login_code).replace(" ", "");
        assertTrue(localCode.matches("\\d{6}"));
        type(login, R.id.etwd_login_pw, "abc12345");
        click(login, R.id.btn_login);
        // Right password but no local code: the screen stays open and the count stays at 3, so the
        // code is checked before any request is sent.
        assertFalse(login.isFinishing());
        assertEquals(3, backend.calls.stream().filter("home/login"::equals).count());
        type(login, R.id.etwd_code, localCode);
        click(login, R.id.btn_login);

        assertTrue(login.isFinishing());
        assertLoggedInAs("zhangsan");
        assertEquals("zhangsan", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        // Login only starts HzService; Robolectric records the start, so the test builds the
        // service and runs handleIntent itself.
        Intent bind = shadowOf(app).getNextStartedService();
        assertEquals(HzService.class.getName(), bind.getComponent().getClassName());
        Robolectric.buildIntentService(HzService.class, bind).create().handleIntent();
        AppHost.settle(0);
        // The client id set at the top reached the account's record on the backend.
        assertEquals("cid-j9", backend.userByAccount("zhangsan").pushClientId);
    }

    @Test
    public void j10QqAccountWithoutMobileCompletesMobileAndPassword() throws Exception {
        Activity regist = start(ACT_Regist.class);
        Tencent.setLoginResponse(new JSONObject().put("access_token", "qq-token").put("expires_in", "7776000")
                .put("openid", "QQ-OPENID-QIANQI"));
        UserInfo.setUserInfoResponse(new JSONObject().put("nickname", "钱七").put("figureurl_qq_1", ""));
        click(regist, R.id.tv_login_qq);
        // This QQ openid already belongs to a backend account, so login completes first and the
        // completion screen opens afterwards.
        assertLoggedInAs("qq_qianqi");
        Activity perfect = AppHost.next(regist);
        assertTrue(perfect instanceof ACT_Perfect_Information);
        // The password fields are shown because this flow sets a password along with the mobile.
        assertShown(perfect, R.id.ll_show_psw);

        type(perfect, R.id.etwd_phone, "13600000005");
        // Picks whichever of 0000 and 1111 differs from the last issued code, so the entry is
        // wrong whatever code was drawn.
        type(perfect, R.id.etwd_image_code, "0000".equals(backend.captchas.lastCode()) ? "1111" : "0000");
        click(perfect, R.id.btn_get_auth_code);
        assertEquals("图形验证码错误", ShadowToast.getTextOfLatestToast());
        // The wrong captcha blocked the SMS request: no code exists for the number.
        assertNull(backend.lastSmsCode("13600000005"));
        typeImageCode(perfect);
        click(perfect, R.id.btn_get_auth_code);
        type(perfect, R.id.etwd_code, backend.lastSmsCode("13600000005"));
        type(perfect, R.id.etwd_password, "qq7pass");
        type(perfect, R.id.etwd_c_password, "qq7pass");
        click(perfect, R.id.btn_check_and_bind);

        assertTrue(perfect.isFinishing());
        User user = backend.userByAccount("qq_qianqi");
        assertEquals("13600000005", user.mobile);
        // authMobile shows the number was verified through the SMS step, not merely stored.
        assertTrue(user.authMobile);
        assertEquals("qq7pass", user.password);
    }

    @Test
    public void j11UnknownWeChatLoginIsBoundToAnExistingAccount() throws Exception {
        // Makes the WeChat entry usable for this test; tearDown clears it.
        WXAPIFactory.setWXAppInstalled(true);
        Activity regist = start(ACT_Regist.class);
        click(regist, R.id.tv_login_weixin);
        // The identity behind code c2 has no account, so the union screen opens and nobody is
        // logged in.
        weChatAnswers("c2");
        Activity union = AppHost.next(regist);
        assertTrue(union instanceof ACT_UnionLogin);
        assertFalse(session.isLoggedIn());

        click(union, R.id.tv_bind_rightnow);
        Activity bindHz = AppHost.next(union);
        assertTrue(bindHz instanceof ACT_BindHZ);
        type(bindHz, R.id.etwd_login_member, "zhangsan");
        type(bindHz, R.id.etwd_login_pw, "abc12345");
        click(bindHz, R.id.btn_login);

        assertTrue(bindHz.isFinishing());
        // Binding closes both the bind screen and the union screen behind it.
        assertTrue(union.isFinishing());
        assertLoggedInAs("zhangsan");
        // The WeChat open id is stored on the account as a prefixed other-login entry.
        assertTrue(backend.userByAccount("zhangsan").otherLogins.contains("4|oWX-newcomer"));
        Activity success = AppHost.next(bindHz);
        assertTrue(success instanceof ACT_BindHZ_Success);
        // The success screen shows its toast and finishes on its own after a delay; 3200 ms covers
        // both.
        AppHost.settle(3200);
        assertEquals("正在登录", ShadowToast.getTextOfLatestToast());
        assertTrue(success.isFinishing());
    }

    @Test
    public void j12RegisterANewAccountAndLogIn() throws Exception {
        Activity regist = start(ACT_Regist.class);
        type(regist, R.id.etwd_memeber, "lisi");
        type(regist, R.id.etwd_phone, "13500000009");
        typeImageCode(regist);
        click(regist, R.id.btn_get_auth_code);
        String sms = backend.lastSmsCode("13500000009");
        assertNotNull(sms);
        type(regist, R.id.etwd_code, sms);
        // The name is taken; the backend rejects it only at registration, after the SMS code was
        // issued.
        click(regist, R.id.btn_regist);
        assertEquals("该用户名已被注册", ShadowToast.getTextOfLatestToast());

        // Only the name changes: the same SMS code is reused for the second attempt.
        type(regist, R.id.etwd_memeber, "newu");
        click(regist, R.id.btn_regist);
        Activity confirm = AppHost.next(regist);
        assertTrue(confirm instanceof ACT_ConfirmPasswrod);
        type(confirm, R.id.etwd_password, "abc12345");
        type(confirm, R.id.etwd_c_password, "abc12345");
        click(confirm, R.id.btn_complete);

        User user = backend.userByAccount("newu");
        assertEquals("13500000009", user.mobile);
        assertEquals("abc12345", user.password);
        assertLoggedInAs("newu");
        assertTrue(confirm.isFinishing());
        // Completing the password closes the registration screen too.
        assertTrue(regist.isFinishing());
    }

    @Test
    public void j13WeChatAndQqLoginNeedTheUsersAuthorisation() throws Exception {
        WXAPIFactory.setWXAppInstalled(true);
        Activity regist = start(ACT_Regist.class);
        assertShown(regist, R.id.tv_login_weixin);
        // QQ is tapped with no Tencent answer set, then WeChat; neither may log in or call
        // home/otherlogin before an authorisation answer arrives.
        click(regist, R.id.tv_login_qq);
        click(regist, R.id.tv_login_weixin);
        // The latest SDK request must ask for the user-info scope.
        assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.sentRequests.get(WXAPIFactory.sentRequests.size() - 1)).scope);
        AppHost.settle(500);
        assertFalse(backend.calls.contains("home/otherlogin"));
        assertFalse(session.isLoggedIn());

        weChatAnswers("c9");   // a code WeChat never handed out: the invalid-code answer, no login
        // Formats the token URL with empty app id and secret and the same code, then fetches it
        // directly to see the body the backend answered for c9.
        String answer = String.format(WechatShare.accessTokenUrl, "", "", "c9");
        assertTrue(new String(new java.net.URL(answer).openStream().readAllBytes(), "UTF-8").contains("\"errcode\":40029"));
        assertFalse(session.isLoggedIn());
        // A new WeChat request is made before the valid code c1 is delivered.
        click(regist, R.id.tv_login_weixin);
        weChatAnswers("c1");
        // c1 goes through token exchange, profile fetch and the app's own third-party login, all
        // visible in the backend's call log.
        assertTrue(backend.calls.containsAll(java.util.Arrays.asList("sns/oauth2/access_token", "sns/userinfo", "home/otherlogin")));
        assertLoggedInAs("zhangsan");
        assertEquals(4, session.getLoginType());
        assertTrue(regist.isFinishing());
    }

    @Test
    public void j14SmsLogin() throws Exception {
        Activity quick = start(ACT_LoginQuick.class);
        // A mobile number serves as the login name on this screen.
        type(quick, R.id.etwd_login_member, "13800000001");
        click(quick, R.id.btn_get_auth_code);
        String sms = backend.lastSmsCode("13800000001");
        assertNotNull(sms);
        // Same trick as the captcha: whichever of 000000 and 111111 differs from the real code.
        type(quick, R.id.etwd_msg_code, sms.equals("000000") ? "111111" : "000000");
        click(quick, R.id.btn_login);
        assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast());
        assertFalse(session.isLoggedIn());
        type(quick, R.id.etwd_msg_code, sms);
        click(quick, R.id.btn_login);
        assertLoggedInAs("zhangsan");
        assertTrue(quick.isFinishing());
    }

    @Test
    public void j15ResetForgottenPasswordBySms() throws Exception {
        Activity one = start(ACT_FPW_One.class);
        type(one, R.id.etwd_find_pw_name, "zhangsan");
        click(one, R.id.btn_find_pw_next);
        Activity sms = AppHost.next(one);
        assertTrue(sms instanceof ACT_FPW_SMS);
        // The mobile is masked, keeping the first three and last four digits.
        assertTrue(text(sms, R.id.tv_fpw_mobile).contains("138****0001"));
        // The e-mail route is offered as an alternative on the SMS screen.
        assertShown(sms, R.id.tv_fpw_email_verify);
        click(sms, R.id.btn_get_auth_code);
        type(sms, R.id.etwd_code, backend.lastSmsCode("13800000001"));
        click(sms, R.id.btn_find_pw_next);
        Activity confirm = AppHost.next(sms);
        assertTrue(confirm instanceof ACT_ConfirmPasswrod);
        type(confirm, R.id.etwd_password, "newpass88");
        type(confirm, R.id.etwd_c_password, "newpass88");
        click(confirm, R.id.btn_complete);

        assertEquals("newpass88", backend.userByAccount("zhangsan").password);
        assertLoggedInAs("zhangsan");
        assertTrue(confirm.isFinishing());
        // The first reset screen finishes as well, so the whole reset chain closes once the new
        // password is saved.
        assertTrue(one.isFinishing());
    }

    @Test
    public void resetGoesByEmailOrToServiceWhenNoMobileIsVerified() throws Exception {
        Activity one = start(ACT_FPW_One.class);
        type(one, R.id.etwd_find_pw_name, "nobody");
        click(one, R.id.btn_find_pw_next);
        // An unknown account stops on the first screen with a toast.
        assertEquals("该账号不存在", ShadowToast.getTextOfLatestToast());

        type(one, R.id.etwd_find_pw_name, "zhaoliu");
        click(one, R.id.btn_find_pw_next);
        Activity email = AppHost.next(one);
        assertTrue(email instanceof ACT_FPW_Email);
        assertEquals("z***@example.net", text(email, R.id.tv_email));
        // Read before the button press: the code was already sent when the e-mail screen opened,
        // and the button sends it again, as its toast says.
        String first = backend.lastEmailCode("zhaoliu@example.net");
        click(email, R.id.btn_open_mailbox);
        assertEquals("邮件已重新发送至z***@example.net", ShadowToast.getTextOfLatestToast());
        assertNotNull(first);

        Activity again = start(ACT_FPW_One.class);
        // This QQ-created account has no mobile on a fresh backend, so it reaches the
        // no-verification screen.
        type(again, R.id.etwd_find_pw_name, "qq_qianqi");
        click(again, R.id.btn_find_pw_next);
        Activity noVerify = AppHost.next(again);
        assertTrue(noVerify instanceof ACT_FPW_NoVerify);
        click(noVerify, R.id.llayout_fpw_call_service);
        // The call-service row opens a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unknownQqLoginRegistersANewAccountThatGetsItsKey() throws Exception {
        Activity regist = start(ACT_Regist.class);
        Tencent.setLoginResponse(new JSONObject().put("access_token", "qq-token").put("expires_in", "7776000")
                .put("openid", "QQ-OPENID-NEW"));
        UserInfo.setUserInfoResponse(new JSONObject().put("nickname", "小新")
                .put("figureurl_qq_2", backend.baseUrl() + "img/qq-new.png"));
        click(regist, R.id.tv_login_qq);
        Activity union = AppHost.next(regist);
        assertTrue(union instanceof ACT_UnionLogin);

        type(union, R.id.etwd_login_member_name, "xiaoxin");
        type(union, R.id.etwd_phone, "13900000002");
        typeImageCode(union);
        click(union, R.id.btn_get_auth_code);
        // The number is already registered: besides the toast, a dialog offers the existing
        // account.
        assertEquals("该手机号已被注册", ShadowToast.getTextOfLatestToast());
        AlreadyBindMobileDialog offer = (AlreadyBindMobileDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // Its right button only closes the dialog, leaving the form open for another number.
        assertTrue(offer.findViewById(R.id.bt_right).performClick());
        assertFalse(offer.isShowing());

        type(union, R.id.etwd_phone, "13400000006");
        typeImageCode(union);
        click(union, R.id.btn_get_auth_code);
        type(union, R.id.etwd_code, backend.lastSmsCode("13400000006"));
        click(union, R.id.btn_regist);
        Activity confirm = AppHost.next(union);
        assertTrue(confirm instanceof ACT_ConfirmPasswrod);
        type(confirm, R.id.etwd_password, "xx_pass1");
        type(confirm, R.id.etwd_c_password, "xx_pass1");
        click(confirm, R.id.btn_complete);

        User user = backend.userByAccount("xiaoxin");
        // The QQ openid is linked to the new account as a prefixed entry, and the QQ nickname
        // became the account's nickname.
        assertTrue(user.otherLogins.contains("2|QQ-OPENID-NEW"));
        assertEquals("小新", user.nickName);
        assertLoggedInAs("xiaoxin");
        // The flow ends on the bind success screen.
        assertTrue(AppHost.next(confirm) instanceof ACT_BindHZ_Success);
    }

    @Test
    public void smsLoginWantsAnImageCodeAfterTwoFailures() throws Exception {
        Activity quick = start(ACT_LoginQuick.class);
        // No captcha is asked for at first.
        assertEquals(View.GONE, quick.findViewById(R.id.rlayout_image_code).getVisibility());
        type(quick, R.id.etwd_login_member, "13800000001");
        type(quick, R.id.etwd_msg_code, "123456");
        click(quick, R.id.btn_login);
        // Two failed logins with a wrong SMS code.
        click(quick, R.id.btn_login);
        click(quick, R.id.btn_get_auth_code);
        // After the two failures the SMS request needs the captcha; without it no code is issued.
        assertEquals("图形验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(backend.lastSmsCode("13800000001"));
        typeImageCode(quick);
        click(quick, R.id.btn_get_auth_code);
        assertNotNull(backend.lastSmsCode("13800000001"));
    }
}
