package com.nornelia.stepformoney;

import android.app.Application;
import android.content.Intent;

import com.cmcm.ad.model.setting.TrackingFlags;
import com.cmcm.ad.report.ReportManager;
import com.cmcm.brand.xiaomi.MiPushRegStore;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;
import com.cmcm.sdk.push.api.PushPlatformManager;
import com.cmcm.stimulate.cmgame.GameListAct;
import com.nornelia.stepformoney.push.StepcounterPushReceiver;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.DartSide;
import stubserver.PushEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class PushGlueTest {

    /** A push the user tapped, as the Mi channel hands it to the app; returns the screen it opens. */
    private static Intent tapPush(String content) {
        Application app = RuntimeEnvironment.getApplication();
        MiPushClient.deliver(app, "clicked", new MiPushMessage("m-1", content));
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** The ad layer's report records (table and JSON) from now on. */
    private static List<String> records() {
        final TrackingFlags host = ReportManager.getInstance().getAdListener();
        final List<String> records = new ArrayList<>();
        ReportManager.getInstance().setAdListener((table, json, force) -> {
            records.add(table + " " + json);
            host.recordFlag(table, json, force);
        });
        return records;
    }

    private static String await(List<String> records, String table) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            synchronized (records) {
                for (String r : records) {
                    if (r.startsWith(table + " ")) {
                        return r;
                    }
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void aTappedTaskPushOpensMainActivityWhichOpensTheTask() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity started push with the app's receiver and ids
        assertEquals(StepcounterPushReceiver.class.getName(), PushPlatformManager.getReceiverClassName());
        assertEquals("stepcounter", PushPlatformManager.getDeviceParams(RuntimeEnvironment.getApplication()).getPushAppId());

        Intent open = tapPush("{\"notification_type\":\"4\",\"taskId\":\"120\"}");
        assertNotNull(open);
        assertEquals(StepcounterPushReceiver.ACTIVE_TYPE_PUSH_TASK, open.getIntExtra("active_type", -1));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        // task 120 is the game centre
        Intent task = shadowOf(main).getNextStartedActivity();
        assertEquals(GameListAct.class.getName(), task.getComponent().getClassName());
    }

    @Test
    public void aSignInBindsTheDeviceToItsNewAccessToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        String key = "";
        for (int i = 0; i < 200 && !PushEndpoints.DEVICES.containsKey(key); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            key = "stepcounter/" + MiPushRegStore.getInstance5(app).getRegId();
        }
        // what a phone or WeChat sign-in stores, then the login screen's status broadcast
        UserInfoBean user = new UserInfoBean();
        user.setAccessToken("token-" + System.nanoTime());
        UserInfoStore.getInstance(app).saveUserInfo(user);
        UserInfoStore.getInstance(app).setLoggedIn(user);
        app.sendBroadcast(new Intent("com.nornelia.stepformoney.login.status").putExtra("from", "10"));
        for (int i = 0; i < 100 && !user.getAccessToken().equals(PushEndpoints.BINDINGS.get(key)); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(user.getAccessToken(), PushEndpoints.BINDINGS.get(key));
    }

    @Test
    public void aCashPushOpensMainActivityAndDartReadsItsType() {
        Intent open = tapPush("{\"notification_type\":\"2\",\"taskId\":\"7\"}");
        assertEquals(4, open.getIntExtra("active_type", -1));
        Robolectric.buildActivity(MainActivity.class, open).setup();
        Map<?, ?> type = (Map<?, ?>) DartSide.latest().call("cmcm/notification_plugin", "getNotificationType", null).value;
        assertEquals(4, type.get("active_type"));
        assertEquals("7", type.get("taskId"));
    }

    @Test
    public void aPushWithoutATypeOpensTheMainPage() {
        Intent open = tapPush("{\"taskId\":\"7\"}");
        assertNotNull(open);
        assertEquals(3, open.getIntExtra("active_type", -1));
    }

    @Test
    public void anOppoPassThroughMessageReachesTheReceiversWithItsContent() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(com.cmcm.brand.oppo.OppoPushMessageService.class,
                new Intent().putExtra("type", "spt").putExtra("content", "{\"taskId\":\"7\"}")).create().startCommand(0, 1);
        Intent sent = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (com.cmcm.sdk.push.api.CMPushSDKReceiver.RECEIVE_THROUGH_MESSAGE.equals(i.getAction())) {
                sent = i;
            }
        }
        com.cmcm.sdk.push.api.CMPushSDKMessage message = sent.getParcelableExtra(com.cmcm.sdk.push.api.CMPushSDKReceiver.MESSAGE);
        assertEquals("{\"taskId\":\"7\"}", message.getContent());
    }

    @Test
    public void aJPushWakeIsReportedWithItsType() throws Exception {
        List<String> records = records();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.WakedReceiver")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("type", 2));
        ShadowLooper.idleMainLooper();
        String record = await(records, "quzouzou_jpush_start_service");
        assertNotNull(record);
        assertTrue(record, record.contains("\"waketype\":2"));
    }

    @Test
    public void theServiceActionBroadcastSendsTheServiceReport() throws Exception {
        List<String> records = records();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("act.ser.ACTION_SEND")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        ShadowLooper.idleMainLooper();
        String record = await(records, "quzouzou_ser_act");
        assertNotNull(record);
        // no one logged in
        assertTrue(record, record.contains("\"login\":2") && record.contains("\"source\":2"));
    }
}
