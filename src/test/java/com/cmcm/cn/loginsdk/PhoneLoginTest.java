package com.cmcm.cn.loginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.callback.LoginStateCallback;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;
import com.cmcm.cn.loginsdk.view.VerificationCodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.nornelia.stepformoney.AppTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.LoginEndpoints;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class PhoneLoginTest {

    /** LoginActivity as ActionDispatcher opens it: the phone typed, the button pressed; returns the code page. */
    private static ActivityController<VerificationCodeActivity> openCodePage(Activity caller, String phone) {
        LoginActivity.startLoginForResult(caller, "6", 100);
        Intent loginIntent = shadowOf(caller).getNextStartedActivityForResult().intent;
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup();
        ((EditText) login.get().findViewById(R.id.login_phone_edit)).setText(phone);
        login.get().findViewById(R.id.login_phone_btn).performClick();
        ShadowActivity.IntentForResult next = shadowOf(login.get()).getNextStartedActivityForResult();
        assertEquals(VerificationCodeActivity.class.getName(), next.intent.getComponent().getClassName());
        return Robolectric.buildActivity(VerificationCodeActivity.class, next.intent).setup();
    }

    @Test
    public void phoneAndSmsCodeLoginStoresTheUser() throws Exception {
        LoginTestSupport.initSdk(LoginTestSupport.APP_SECRET);
        final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        final ActivityController<VerificationCodeActivity> page = openCodePage(caller, "13800001234");

        LoginTestSupport.await(() -> LoginEndpoints.sentCode("8613800001234") != null);
        VerificationCodeView codeView = page.get().findViewById(R.id.verify_code_edit);
        codeView.getEditText().setText(LoginEndpoints.sentCode("8613800001234"));

        LoginTestSupport.await(() -> page.get().isFinishing());
        assertEquals(VerificationCodeActivity.RESULT_LOGIN_SUCCESS, shadowOf(page.get()).getResultCode());
        UserInfoBean user = UserInfoStore.getInstance(caller).getLoginUserInfo();
        assertEquals(LoginEndpoints.accountOfPhone("8613800001234"), user.getAccountId());
        assertFalse(user.getAccessToken().isEmpty());
        // The row waits in the report queue until the infoc client starts, then goes to the collector.
        LoginTestSupport.await(() -> {
            boolean statusSent = false;
            for (String row : LoginTestSupport.queuedInfocRows()) {
                statusSent |= row.startsWith("quzouzou_login_status source=1&action=1");
            }
            synchronized (stubserver.AnalyticsEndpoints.RECORDS) {
                for (stubserver.AnalyticsEndpoints.Record record : stubserver.AnalyticsEndpoints.RECORDS) {
                    statusSent |= "quzouzou_login_status".equals(record.table) && "1".equals(record.fields.get("source"))
                            && "1".equals(record.fields.get("action"));
                }
            }
            return statusSent;
        });
    }

    @Test
    public void successfulVerificationBroadcastsLoginStatus() throws Exception {
        Application app = LoginTestSupport.initSdk(LoginTestSupport.APP_SECRET);
        Intent start = new Intent(app, LoginActivity.class).putExtra("from", "7");
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, start).setup();

        ((EditText) login.get().findViewById(R.id.login_phone_edit)).setText("13800004321");
        login.get().findViewById(R.id.login_phone_btn).performClick();
        Intent codePage = shadowOf(login.get()).getNextStartedActivityForResult().intent;
        shadowOf(login.get()).receiveResult(codePage, VerificationCodeActivity.RESULT_LOGIN_SUCCESS, null);

        Intent status = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.nornelia.stepformoney.login.status".equals(sent.getAction())) {
                status = sent;
            }
        }
        assertNotNull(status);
        assertEquals("7", status.getStringExtra("from"));
        assertTrue(login.get().isFinishing());
    }

    @Test
    public void wrongOrEmptyCodeIsRefusedAndNothingStored() throws Exception {
        Application app = LoginTestSupport.initSdk(LoginTestSupport.APP_SECRET);
        final AtomicReference<Integer> sent = new AtomicReference<>();
        LoginSDK.getInstance().sendVerifyCode("8613900005678", "-1", recorder(sent));
        LoginTestSupport.await(() -> LoginEndpoints.sentCode("8613900005678") != null);
        String right = LoginEndpoints.sentCode("8613900005678");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        for (String code : new String[]{right.equals("000000") ? "111111" : "000000", ""}) {
            AtomicReference<Integer> error = new AtomicReference<>();
            LoginSDK.getInstance().doPhoneLogin(activity, "13900005678", code, "-1", recorder(error));
            LoginTestSupport.await(() -> error.get() != null);
            assertEquals(Integer.valueOf(10000), error.get());
        }
        assertNull(UserInfoStore.getInstance(app).getLoginUserInfo());
        assertEquals(right, LoginEndpoints.sentCode("8613900005678"));
    }

    static LoginStateCallback recorder(final AtomicReference<Integer> result) {
        return new LoginStateCallback() {
            @Override
            public void onSuccess(UserInfoBean userInfo) {
                result.set(0);
            }

            @Override
            public void onError(int errorCode, String message) {
                result.set(errorCode);
            }
        };
    }
}
