package com.cmcm.cn.loginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.text.TextUtils;

import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.callback.AccessTokenObtentionCallback;
import com.cmcm.cn.loginsdk.callback.LoginStateCallback;
import com.cmcm.cn.loginsdk.login2.LoginUtils2;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.nornelia.stepformoney.AppTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.LocalServer;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class DeviceLoginTest {

    /** The app start: register the device and keep the access token, as CMApplication.initLoginSdk does. */
    private static void registerAsAppStart(final Application app, final AtomicReference<String> got) {
        LoginSDK.getInstance().doDeviceRegister(app, new AccessTokenObtentionCallback() {
            @Override
            public void onObtention(String accessToken) {
                if (!TextUtils.isEmpty(accessToken)) {
                    AppSaveAccountInfoUtils.saveDeviceLoginAccessToken(app, accessToken);
                }
                got.set(accessToken);
            }
        }, null);
    }

    @Test
    public void deviceRegisterAtStartReachesServerAndSavesTokens() throws Exception {
        final Application app = LoginTestSupport.initSdk(LoginTestSupport.APP_SECRET);
        final AtomicReference<String> token = new AtomicReference<>();
        int before = LocalServer.requests().size();

        registerAsAppStart(app, token);
        LoginTestSupport.await(() -> token.get() != null);

        assertEquals("/4/cgi/device_register", LocalServer.requests().get(before).path);
        assertFalse(token.get().isEmpty());
        assertEquals(token.get(), AppSaveAccountInfoUtils.getDeviceLoginAccessToken(app));
        assertFalse(AppSaveAccountInfoUtils.getDeviceLoginSSOToken(app).isEmpty());
        assertFalse(AppSaveAccountInfoUtils.getDeviceOpenId(app).isEmpty());
    }

    @Test
    public void registeredDeviceFallsBackToDeviceLoginOfSameAccount() throws Exception {
        Application app = LoginTestSupport.initSdk(LoginTestSupport.APP_SECRET);
        AtomicReference<String> first = new AtomicReference<>();
        registerAsAppStart(app, first);
        LoginTestSupport.await(() -> first.get() != null);
        String openId = AppSaveAccountInfoUtils.getDeviceOpenId(app);

        AtomicReference<String> second = new AtomicReference<>();
        registerAsAppStart(app, second);
        LoginTestSupport.await(() -> second.get() != null);

        assertEquals("/4/cgi/device_login", LoginTestSupport.lastRequest("/4/cgi/device_login").path);
        assertEquals(openId, AppSaveAccountInfoUtils.getDeviceOpenId(app));
        assertFalse(second.get().equals(first.get()));
        assertEquals(second.get(), AppSaveAccountInfoUtils.getDeviceLoginAccessToken(app));
    }

    @Test
    public void requestsAreSignedWithAppIdSidAndSaltedSig() throws Exception {
        Application app = LoginTestSupport.initSdk(LoginTestSupport.APP_SECRET);
        AtomicReference<String> token = new AtomicReference<>();
        registerAsAppStart(app, token);
        LoginTestSupport.await(() -> token.get() != null);

        LocalServer.Request req = LoginTestSupport.lastRequest("/4/cgi/device_register");
        assertEquals(LoginTestSupport.APP_ID, req.header("appid"));
        assertEquals(LoginUtils2.getDeviceId(), req.header("sid"));
        assertEquals(LoginUtils2.hmacBase64(LoginUtils2.getDeviceId(), LoginTestSupport.APP_SECRET), req.header("sig"));
    }

    @Test
    public void wrongSaltIsRefusedByTheServer() throws Exception {
        LoginTestSupport.initSdk("not-the-secret");
        final AtomicReference<Integer> error = new AtomicReference<>();
        LoginSDK.getInstance().loginDeviceFromCloud("96", "name=00000000000000000000000000000000abc12345",
                new LoginStateCallback() {
                    @Override
                    public void onSuccess(UserInfoBean userInfo) {
                        error.set(0);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        error.set(errorCode);
                    }
                });
        assertEquals(Integer.valueOf(-3), error.get());
    }
}
