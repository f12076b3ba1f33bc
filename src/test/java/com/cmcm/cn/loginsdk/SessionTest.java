package com.cmcm.cn.loginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.callback.LoginStateCallback;
import com.cmcm.cn.loginsdk.crypto.DesCipher;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;
import com.cmcm.cn.loginsdk.view.ExitLoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.nornelia.stepformoney.AppTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class SessionTest {

    private static String refresh(Application app, String ssoToken) throws Exception {
        final AtomicReference<String> token = new AtomicReference<>();
        LoginSDK.getInstance().loginDeviceAccessTokenFromCloud(app, ssoToken, token::set);
        LoginTestSupport.await(() -> token.get() != null);
        return token.get();
    }

    @Test
    public void accessTokenRefreshGivesNewTokenForLiveSessionOnly() throws Exception {
        Application app = LoginTestSupport.initSdk(LoginTestSupport.APP_SECRET);
        UserInfoBean user = LoginTestSupport.phoneLogin(Robolectric.buildActivity(Activity.class).setup().get(), "13700000001");

        String fresh = refresh(app, user.getToken());
        assertFalse(fresh.isEmpty());
        assertNotEquals(user.getAccessToken(), fresh);
        assertEquals("", refresh(app, "sso-unknown"));
    }

    @Test
    public void logoutEndsServerSessionAndClearsLocalUser() throws Exception {
        Application app = LoginTestSupport.initSdk(LoginTestSupport.APP_SECRET);
        UserInfoBean user = LoginTestSupport.phoneLogin(Robolectric.buildActivity(Activity.class).setup().get(), "13700000002");
        final AtomicInteger status = new AtomicInteger();
        final AtomicInteger told = new AtomicInteger();
        LoginSDK.getInstance().addLogoutListener(told::incrementAndGet);

        LoginSDK.getInstance().logout((type, code, body, source) -> status.set(code));
        LoginTestSupport.await(() -> status.get() != 0 && AppSaveAccountInfoUtils.isLogOut(app));

        assertEquals(200, status.get());
        assertEquals(1, told.get());
        assertFalse(UserInfoStore.getInstance(app).hasLoginUser());
        assertEquals("", refresh(app, user.getToken()));
    }

    @Test
    public void sessionExpiresAfterSixtyDays() throws Exception {
        Application app = LoginTestSupport.initSdk(LoginTestSupport.APP_SECRET);
        UserInfoBean old = new UserInfoBean();
        old.setAccountId("1001");
        old.setNickName("old");
        old.setToken("sso-old");
        old.setLoginTime(System.currentTimeMillis() - UserInfoStore.expireMillis);
        UserInfoStore.getInstance(app).saveUserInfo(old);

        final AtomicReference<String> outcome = new AtomicReference<>();
        LoginStateCallback callback = new LoginStateCallback() {
            @Override
            public void onSuccess(UserInfoBean userInfo) {
                outcome.set("ok");
            }

            @Override
            public void onError(int errorCode, String message) {
                outcome.set(message);
            }
        };
        LoginSDK.getInstance().externalLoginFromLocal(callback, app);
        LoginTestSupport.await(() -> outcome.get() != null);
        assertEquals("Invail time", outcome.get());
        assertNull(UserInfoStore.getInstance(app).getLoginUserInfo());

        old.setLoginTime(System.currentTimeMillis() - UserInfoStore.expireMillis + 60000);
        UserInfoStore.getInstance(app).saveUserInfo(old);
        outcome.set(null);
        LoginSDK.getInstance().externalLoginFromLocal(callback, app);
        LoginTestSupport.await(() -> outcome.get() != null);
        assertEquals("ok", outcome.get());
    }

    @Test
    public void accountShareProviderAnswersFromTheUserTable() throws Exception {
        Application app = LoginTestSupport.initSdk(LoginTestSupport.APP_SECRET);
        UserInfoBean user = LoginTestSupport.phoneLogin(Robolectric.buildActivity(Activity.class).setup().get(), "13700000003");

        Cursor cursor = app.getContentResolver().query(Uri.parse("content://com.alterel.mguard_cn.accountshare/user"),
                null, "login = ?", new String[]{"1"}, null);
        assertTrue(cursor.moveToFirst());
        assertEquals(user.getAccountId(), DesCipher.decrypt(cursor.getString(cursor.getColumnIndex("accountId"))));
        cursor.close();
        // the table is a list of users, one id is one user
        assertEquals("vnd.android.cursor.dir/user",
                app.getContentResolver().getType(Uri.parse("content://com.alterel.mguard_cn.accountshare/user")));
        assertEquals("vnd.android.cursor.item/user",
                app.getContentResolver().getType(Uri.parse("content://com.alterel.mguard_cn.accountshare/user/1")));
    }

    @Test
    public void exitDialogLogsOutAndConfirms() throws Exception {
        Application app = LoginTestSupport.initSdk(LoginTestSupport.APP_SECRET);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginTestSupport.phoneLogin(activity, "13700000004");
        final AtomicInteger confirmed = new AtomicInteger();
        ExitLoginDialog dialog = new ExitLoginDialog(activity, exitDialog -> confirmed.incrementAndGet());
        dialog.show();

        dialog.findViewById(R.id.dialog_exit_login_exitbtn).performClick();
        LoginTestSupport.await(() -> confirmed.get() == 1 && AppSaveAccountInfoUtils.isLogOut(app)); // the logout record is written on a pool thread

        assertFalse(UserInfoStore.getInstance(app).hasLoginUser());
        assertTrue(AppSaveAccountInfoUtils.isLogOut(app));
    }
}
