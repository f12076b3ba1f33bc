package com.cmcm.cn.loginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;

import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.callback.LoginStateCallback;
import com.cmcm.cn.loginsdk.d.WeChatApi;
import com.cmcm.cn.loginsdk.d.WeChatLoginManager;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;
import com.cmcm.cn.loginsdk.view.VerificationCodeView;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.nornelia.stepformoney.AppTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.LoginEndpoints;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class WeChatLoginTest {

    /** Installs the stand-in WeChat and names a new WeChat user for this test. */
    private static Application withWeChat(String wechatUser) throws Exception {
        Application app = LoginTestSupport.initSdk(LoginTestSupport.APP_SECRET);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        System.setProperty("stub.wechat.user", wechatUser);
        return app;
    }

    /** WeChat's answer reaches WXEntryActivity, which broadcasts the auth code as the app's entry does. */
    private static void answerFromWeChat(final Application app) {
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertTrue(answer.getComponent().getClassName().endsWith(".wxapi.WXEntryActivity"));
        WeChatApi.getInstance(app).getApi().handleIntent(answer, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
            }

            @Override
            public void onResp(BaseResp resp) {
                Intent intent = new Intent(LoginConstants.AUTH_RECEIVER_ACTION);
                intent.setPackage(app.getPackageName());
                intent.putExtra(LoginConstants.WECHAT_LOGIN_CODE_ACTION, ((SendAuth.Resp) resp).code);
                intent.putExtra("request_auth_errcode", resp.errCode);
                app.sendBroadcast(intent);
            }
        });
    }

    private static LoginStateCallback into(final AtomicReference<UserInfoBean> user) {
        return new LoginStateCallback() {
            @Override
            public void onSuccess(UserInfoBean userInfo) {
                user.set(userInfo);
            }

            @Override
            public void onError(int errorCode, String message) {
                throw new AssertionError(errorCode + " " + message);
            }
        };
    }

    /** The withdraw page's WeChat sign-in (its bind dialog) records the WeChat auth the page reads, for the signed-in user. */
    @Test
    public void withdrawWeChatSignInRecordsTheAuthOfTheSignedInUser() throws Exception {
        String wx = "wx" + UUID.randomUUID();
        Application app = withWeChat(wx);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        LoginTestSupport.phoneLogin(page, "13600004444");
        com.telbenex.keyboard.commonutils.prefs.AppPreferences.getInstance().setWechatAuth(false);

        com.nornelia.stepformoney.task.withdraw.dialog.WechatBindDialog dialog =
                new com.nornelia.stepformoney.task.withdraw.dialog.WechatBindDialog(page, null);
        dialog.show();
        dialog.findViewById(com.nornelia.stepformoney.R.id.tv_bound_btn).performClick();
        answerFromWeChat(app);
        LoginTestSupport.await(() -> com.telbenex.keyboard.commonutils.prefs.AppPreferences.getInstance().isWechatAuth());

        assertEquals(LoginEndpoints.accountOfPhone("8613600004444"), LoginEndpoints.accountOfWechat(wx));
    }

    /** Without WeChat the bind dialog's tap ends in the failure toast, on the main thread that ran the tap. */
    @Test
    public void withdrawWeChatSignInWithoutWeChatToastsTheFailure() throws Exception {
        LoginTestSupport.initSdk(LoginTestSupport.APP_SECRET);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        com.nornelia.stepformoney.task.withdraw.dialog.WechatBindDialog dialog =
                new com.nornelia.stepformoney.task.withdraw.dialog.WechatBindDialog(page, null);
        dialog.show();
        dialog.findViewById(com.nornelia.stepformoney.R.id.tv_bound_btn).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(page.getString(com.nornelia.stepformoney.R.string.wechat_auth_fail),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatSignInSavesTheWeChatAccount() throws Exception {
        String wx = "wx" + UUID.randomUUID();
        Application app = withWeChat(wx);
        AtomicReference<UserInfoBean> user = new AtomicReference<>();

        WeChatLoginManager.getInstance().login(app, true, WeChatLoginManager.TYPE_LOGIN, into(user));
        answerFromWeChat(app);
        LoginTestSupport.await(() -> user.get() != null && UserInfoStore.getInstance(app).hasLoginUser());

        assertEquals(LoginEndpoints.accountOfWechat(wx), UserInfoStore.getInstance(app).getLoginUserInfo().getAccountId());
        assertEquals(1, user.get().isBindWechat());
        assertEquals("/6/cgi/third_login", LoginTestSupport.lastRequest("/6/cgi/third_login").path);
    }

    @Test
    public void weChatAccountWithoutPhoneIsBoundToTheVerifiedPhone() throws Exception {
        String wx = "wx" + UUID.randomUUID();
        final Application app = withWeChat(wx);
        Intent start = new Intent(app, LoginActivity.class).putExtra("from", "5");
        final ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, start).setup();

        login.get().findViewById(R.id.login_wx_btn).performClick();
        answerFromWeChat(app);
        LoginTestSupport.await(() -> login.get().findViewById(R.id.bind_phone_tip).getVisibility() == View.VISIBLE);

        ((EditText) login.get().findViewById(R.id.login_phone_edit)).setText("13600001111");
        login.get().findViewById(R.id.login_phone_btn).performClick();
        Intent codePage = shadowOf(login.get()).getNextStartedActivityForResult().intent;
        assertEquals(VerificationCodeActivity.FROM_WECHAT_BIND, codePage.getIntExtra("from", 0));
        final ActivityController<VerificationCodeActivity> page = Robolectric.buildActivity(VerificationCodeActivity.class, codePage).setup();
        LoginTestSupport.await(() -> LoginEndpoints.sentCode("8613600001111") != null);
        ((VerificationCodeView) page.get().findViewById(R.id.verify_code_edit)).getEditText()
                .setText(LoginEndpoints.sentCode("8613600001111"));
        LoginTestSupport.await(() -> page.get().isFinishing());

        assertEquals(VerificationCodeActivity.RESULT_LOGIN_SUCCESS, shadowOf(page.get()).getResultCode());
        assertNotNull(LoginTestSupport.lastRequest("/6/cgi/bind_multiple"));
        assertEquals(LoginEndpoints.accountOfWechat(wx), LoginEndpoints.accountOfPhone("8613600001111"));
        assertEquals(LoginEndpoints.accountOfWechat(wx), UserInfoStore.getInstance(app).getLoginUserInfo().getAccountId());
    }

    @Test
    public void bindWechatJoinsTheWeChatSidToThePhoneAccount() throws Exception {
        String wx = "wx" + UUID.randomUUID();
        Application app = withWeChat(wx);
        UserInfoBean phoneUser = LoginTestSupport.phoneLogin(Robolectric.buildActivity(Activity.class).setup().get(), "13600002222");
        AtomicReference<UserInfoBean> wechatUser = new AtomicReference<>();
        WeChatLoginManager.getInstance().login(app, true, WeChatLoginManager.TYPE_BIND, into(wechatUser));
        answerFromWeChat(app);
        LoginTestSupport.await(() -> wechatUser.get() != null);

        AtomicReference<UserInfoBean> bound = new AtomicReference<>();
        LoginSDK.getInstance().bindWechat(phoneUser.getHeadSid(), wechatUser.get().getHeadSid(), "-1", into(bound));
        System.gc(); // nothing but the login SDK holds the bind's callback while its answer is on the way
        LoginTestSupport.await(() -> bound.get() != null);

        assertEquals(phoneUser.getAccountId(), bound.get().getAccountId());
        assertEquals(1, bound.get().isBindWechat());
        assertEquals(phoneUser.getAccountId(), LoginEndpoints.accountOfWechat(wx));
    }

    @Test
    public void loggedInUserBindsWeChatThroughThirdBind() throws Exception {
        String wx = "wx" + UUID.randomUUID();
        withWeChat(wx);
        UserInfoBean phoneUser = LoginTestSupport.phoneLogin(Robolectric.buildActivity(Activity.class).setup().get(), "13600003333");

        // With a stored user the type-11 login binds instead.
        LoginSDK.getInstance().loginOtherFromCloud(LoginConstants.PLATFORM_CODE, wx + ".1", null);

        assertTrue(LoginTestSupport.lastRequest("/4/cgi/third_bind").bodyText().endsWith("&sso_token=" + phoneUser.getToken()));
        assertEquals(phoneUser.getAccountId(), LoginEndpoints.accountOfWechat(wx));
    }

    @Test
    public void thirdBindOfLoggedInUserAnswersTheCallback() throws Exception {
        String wx = "wx" + UUID.randomUUID();
        withWeChat(wx);
        UserInfoBean phoneUser = LoginTestSupport.phoneLogin(Robolectric.buildActivity(Activity.class).setup().get(), "13600005555");
        AtomicReference<UserInfoBean> bound = new AtomicReference<>();

        LoginSDK.getInstance().loginOtherFromCloud(LoginConstants.PLATFORM_CODE, wx + ".1", into(bound));
        LoginTestSupport.await(() -> bound.get() != null);

        assertEquals(phoneUser.getAccountId(), bound.get().getAccountId());
        assertEquals(1, bound.get().isBindWechat());
    }
}
