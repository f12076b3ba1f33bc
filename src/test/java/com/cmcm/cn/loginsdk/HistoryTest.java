package com.cmcm.cn.loginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.historyui.LoginHistoryDiglogActivity;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.nornelia.stepformoney.AppTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class HistoryTest {

    @Test
    public void afterLogoutAnEarlierAccountIsPickedFromHistory() throws Exception {
        final Application app = LoginTestSupport.initSdk(LoginTestSupport.APP_SECRET);
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfoBean earlier = LoginTestSupport.phoneLogin(host, "13500000001");
        LoginTestSupport.phoneLogin(host, "13500000002");
        LoginSDK.getInstance().logout(null);
        LoginTestSupport.await(() -> AppSaveAccountInfoUtils.isLogOut(app));
        assertNull(UserInfoStore.getInstance(app).getLoginUserInfo());

        LoginHistoryDiglogActivity.startActivity(host);
        final ShadowActivity shadowHost = shadowOf(host);
        LoginTestSupport.await(() -> shadowHost.peekNextStartedActivityForResult() != null);
        Intent open = shadowHost.getNextStartedActivityForResult().intent;
        final ActivityController<LoginHistoryDiglogActivity> history =
                Robolectric.buildActivity(LoginHistoryDiglogActivity.class, open).setup();
        ListView users = history.get().findViewById(R.id.lvUsers);
        assertEquals(1, users.getAdapter().getCount());

        users.performItemClick(null, 0, 0);
        LoginTestSupport.await(() -> history.get().isFinishing());

        assertEquals(LoginHistoryDiglogActivity.RESULT_CODE_CALLBACK, shadowOf(history.get()).getResultCode());
        assertEquals(earlier.getAccountId(), UserInfoStore.getInstance(app).getLoginUserInfo().getAccountId());
    }

    @Test
    public void historyListsEachEarlierAccountOnce() throws Exception {
        final Application app = LoginTestSupport.initSdk(LoginTestSupport.APP_SECRET);
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginTestSupport.phoneLogin(host, "13500000003");
        LoginTestSupport.phoneLogin(host, "13500000004");
        LoginTestSupport.phoneLogin(host, "13500000005");
        LoginSDK.getInstance().logout(null);
        LoginTestSupport.await(() -> AppSaveAccountInfoUtils.isLogOut(app));

        LoginHistoryDiglogActivity.startActivity(host);
        final ShadowActivity shadowHost = shadowOf(host);
        LoginTestSupport.await(() -> shadowHost.peekNextStartedActivityForResult() != null);
        Intent open = shadowHost.getNextStartedActivityForResult().intent;
        ListView users = Robolectric.buildActivity(LoginHistoryDiglogActivity.class, open).setup().get()
                .findViewById(R.id.lvUsers);
        assertEquals(2, users.getAdapter().getCount());
    }
}
