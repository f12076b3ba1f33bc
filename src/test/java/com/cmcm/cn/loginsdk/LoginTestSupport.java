package com.cmcm.cn.loginsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.callback.LoginStateCallback;
import com.cmcm.cn.loginsdk.login2.DimenUtils;
import com.telbenex.keyboard.commonutils.AppContext;
import com.cmcm.cn.loginsdk.newstorage.UserInfoDbHelper;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.LocalServer;
import stubserver.LoginEndpoints;

/** Shared set-up: the local server, a fresh device id and LoginSDK inited as CMApplication does. */
public final class LoginTestSupport {
    static final String APP_ID = "YOUR_APP_ID";
    static final String APP_SECRET = "YOUR_APP_SECRET";

    private LoginTestSupport() {
    }

    /** Starts the server, gives this test its own android id, drops the statics of earlier tests and inits the SDK as the app start does. */
    static Application initSdk(String secret) throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putString(app.getContentResolver(), "android_id", UUID.randomUUID().toString());
        reset(LoginSDK.class, "mCloudDataRequest");
        reset(UserInfoDbHelper.class, "sInstance");
        reset(com.cmcm.cn.loginsdk.d.WeChatApi.class, "sInstance");
        AppContext.init(app);
        LoginSDK.getInstance().init(app, APP_ID, 0, secret);
        DimenUtils.init(app.getResources());
        return app;
    }

    private static void reset(Class<?> owner, String field) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }

    static LocalServer.Request lastRequest(String path) {
        LocalServer.Request found = null;
        for (LocalServer.Request r : LocalServer.requests()) {
            if (r.path.equals(path)) {
                found = r;
            }
        }
        return found;
    }

    /** Sends a code to phone and logs in with it through LoginSDK, as the code page does; returns the user once it is stored. */
    public static UserInfoBean phoneLogin(Activity activity, String phone) throws Exception {
        final AtomicReference<UserInfoBean> user = new AtomicReference<>();
        LoginSDK.getInstance().sendVerifyCode("86" + phone, "-1", null);
        await(() -> LoginEndpoints.sentCode("86" + phone) != null);
        LoginSDK.getInstance().doPhoneLogin(activity, phone, LoginEndpoints.sentCode("86" + phone), "-1",
                new LoginStateCallback() {
                    @Override
                    public void onSuccess(UserInfoBean userInfo) {
                        user.set(userInfo);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        throw new AssertionError(errorCode + " " + message);
                    }
                });
        // the answer's callback runs before the store saves the user: wait for this user, not the one before
        await(() -> {
            UserInfoBean stored = user.get() == null ? null : UserInfoStore.getInstance(activity).getLoginUserInfo();
            return stored != null && stored.getAccountId().equals(user.get().getAccountId());
        });
        return user.get();
    }

    /** The infoc rows ("table record") the app's infoc client holds until it is ready to upload. */
    static java.util.List<String> queuedInfocRows() throws Exception {
        Object queue = veltevia.cmflutterplugin.kinfoc.ReportQueue.getInstance();
        Field pending = queue.getClass().getDeclaredField("pending");
        pending.setAccessible(true);
        java.util.List<String> rows = new java.util.ArrayList<>();
        java.util.List<?> list = (java.util.List<?>) pending.get(queue);
        if (list != null) {
            for (Object report : list) {
                Field key = report.getClass().getField("key");
                Field value = report.getClass().getField("value");
                key.setAccessible(true);
                value.setAccessible(true);
                rows.add(key.get(report) + " " + value.get(report));
            }
        }
        return rows;
    }
}
