package com.cmcm.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.cmcm.brand.xiaomi.MiPushRegStore;
import com.cmcm.sdk.push.PushConfig;
import com.cmcm.sdk.push.api.CMPushSDKMessage;
import com.cmcm.sdk.push.api.CMPushSDKReceiver;
import com.cmcm.sdk.push.api.PushCommand;
import com.cmcm.sdk.push.api.PushPlatformManager;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.LocalServer;
import stubserver.PushEndpoints;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushTest {

    /** The app's receiver as the host app registers it: records what the SDK hands on. */
    static class AppReceiver extends CMPushSDKReceiver {
        final List<String> events = new ArrayList<>();
        final List<CMPushSDKMessage> messages = new ArrayList<>();
        final List<PushCommand> commands = new ArrayList<>();

        @Override public void onRegister(Context c, CMPushSDKMessage m) { events.add("register"); messages.add(m); }
        @Override public void onReceiveThroughMessage(Context c, CMPushSDKMessage m) { events.add("through"); messages.add(m); }
        @Override public void onReceiveNotification(Context c, CMPushSDKMessage m) { events.add("arrived"); messages.add(m); }
        @Override public void onNotificationClick(Context c, CMPushSDKMessage m) { events.add("click"); messages.add(m); }
        @Override public void onCommandResult(Context c, PushCommand p) { commands.add(p); }
    }

    private Application app;
    private AppReceiver receiver;

    @Before
    public void setUp() {
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        receiver = new AppReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(CMPushSDKReceiver.RECEIVE_REGISTER_TOKEN);
        filter.addAction(CMPushSDKReceiver.RECEIVE_THROUGH_MESSAGE);
        filter.addAction(CMPushSDKReceiver.NOTIFICATION_ARRIVED);
        filter.addAction(CMPushSDKReceiver.NOTIFICATION_CLICKED);
        filter.addAction(CMPushSDKReceiver.RECEIVE_COMMAND_RESULT);
        app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** initialize with Xiaomi ON: the Mi channel registers, its receiver stores the id, reports it and hands it on. */
    private String initXiaomi() throws InterruptedException {
        PushPlatformManager.getDeviceParams(app).setDeviceToken("oauth");
        Map<PushPlatformManager.Platform, PushPlatformManager.SwitchState> modes = new EnumMap<>(PushPlatformManager.Platform.class);
        modes.put(PushPlatformManager.Platform.XIAOMI, PushPlatformManager.SwitchState.ON);
        modes.put(PushPlatformManager.Platform.OPPO, PushPlatformManager.SwitchState.AUTO);
        PushPlatformManager.init(app, modes, PushPlatformManager.Region.DOMESTIC);
        await(() -> !receiver.events.isEmpty());
        String regId = MiPushRegStore.getInstance5(app).getRegId();
        await(() -> PushEndpoints.DEVICES.containsKey("stepcounter/" + regId));
        // the app-params report queued after the register report has been written back too
        await(() -> PushConfig.getInstance(app).getLong("push_app_report_regid_time", 0) > 0);
        return regId;
    }

    @Test
    public void initializeRegistersXiaomiReportsAndHandsOnToTheAppReceiver() throws Exception {
        String regId = initXiaomi();
        assertFalse(regId.isEmpty());
        assertEquals("register", receiver.events.get(0));
        assertEquals(regId, receiver.messages.get(0).getPayload());
        assertEquals("mipush", receiver.messages.get(0).getMessageId());
        // (the SDK's singletons live for the test run: the first registration of the run made this request)
        assertTrue(LocalServer.requests().stream().anyMatch(r -> "/rpc/device/register".equals(r.path)
                && regId.equals(r.params().get("mi_regid")) && r.params().get("event").startsWith("sdk_register_mi")
                && app.getPackageName().equals(r.params().get("pkg"))));
        assertTrue(PushConfig.getInstance(app).getBoolean("push_sdk_has_report_regid", false));
        // the command result goes on too
        assertEquals("register", receiver.commands.get(receiver.commands.size() - 1).getCommand());
        // OPPO is AUTO and this is no OPPO device: only the Mi channel is on
        assertTrue(PushPlatformManager.getRegInfo(app).contains(regId));
        assertFalse(PushPlatformManager.getRegInfo(app).contains("oppo"));
    }

    @Test
    public void huaweiTokenGoesThroughItsReceiverToTheAppReceiver() throws Exception {
        app.sendBroadcast(new Intent("com.huawei.android.push.intent.REGISTRATION")
                .setPackage(app.getPackageName()).putExtra("device_token", "hw-token-1"));
        await(() -> !receiver.events.isEmpty());
        assertEquals("register", receiver.events.get(0));
        assertEquals("hw-token-1", receiver.messages.get(0).getPayload());
        assertEquals("huawei", receiver.messages.get(0).getMessageId());
        assertEquals("hw-token-1", com.cmcm.brand.huawei.HuaweiPushPrefs.getInstance2(app).getRegId());
    }

    @Test
    public void huaweiClickWithoutCmMsgKeepsItsHeadAndIsReported() throws Exception {
        String msg = "[{\"k\":1,\"_cm_head\":{\"pushid\":\"hw-c1\",\"msgid\":\"m-3\"}}]";
        app.sendBroadcast(new Intent("com.huawei.android.push.intent.CLICK")
                .setPackage(app.getPackageName()).putExtra("pushMsg", msg));
        await(() -> receiver.events.contains("click") && PushEndpoints.FEEDBACK.containsKey("hw-c1"));
        CMPushSDKMessage click = receiver.messages.get(receiver.events.indexOf("click"));
        assertEquals("{\"k\":1}", click.getContent());
        assertEquals("hw-c1", click.getHead().getPushId());
        assertEquals(Integer.valueOf(2), PushEndpoints.FEEDBACK.get("hw-c1").get(0));
    }

    @Test
    public void repeatingAlarmResendsAfterAFailedReport() throws Exception {
        initXiaomi();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(am).peekNextScheduledAlarm());
        PushConfig.getInstance(app).setBoolean("push_sdk_report_result", false);
        app.sendBroadcast(new Intent("com.cmcm.sdk.push.ActivityTimer").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idleFor(101, TimeUnit.SECONDS);
        await(() -> LocalServer.requests().stream().anyMatch(r -> "last_time_report_fail".equals(r.params().get("event"))));
        assertTrue(LocalServer.requests().stream().anyMatch(r -> "/rpc/device/register".equals(r.path)
                && "last_time_report_fail".equals(r.params().get("event"))));
        await(() -> PushConfig.getInstance(app).getBoolean("push_sdk_report_result", false));
        assertTrue(PushConfig.getInstance(app).getBoolean("push_sdk_report_result", false));
    }

    @Test
    public void unchangedParamsAreNotResent() throws Exception {
        initXiaomi();
        int before = LocalServer.requests().size();
        final boolean[] done = {false, false};
        com.cmcm.sdk.report.ReportManager.getInstance().reportRegister(app, "", null, 1, ret -> { done[0] = true; done[1] = ret; });
        await(() -> done[0]);
        assertTrue(done[1]);
        assertEquals(before, LocalServer.requests().size());
    }

    @Test
    public void passThroughMessageIsFedBackAndRepeatsAreDropped() throws Exception {
        initXiaomi();
        String body = "{\"title\":\"hi\",\"_cm_head\":{\"pushid\":\"p-77\",\"msgid\":\"m-1\",\"repeated\":\"1\"}}";
        receiver.events.clear();
        MiPushClient.deliver(app, "passthrough", new MiPushMessage("m-1", body));
        await(() -> PushEndpoints.FEEDBACK.containsKey("p-77") && !receiver.events.isEmpty());
        assertEquals("through", receiver.events.get(0));
        assertEquals("{\"title\":\"hi\"}", receiver.messages.get(receiver.messages.size() - 1).getContent());
        assertEquals("p-77", receiver.messages.get(receiver.messages.size() - 1).getHead().getPushId());
        // the same message again is reported as a repeat (-1) and not handed on
        MiPushClient.deliver(app, "passthrough", new MiPushMessage("m-1", body));
        await(() -> PushEndpoints.FEEDBACK.get("p-77").size() == 2);
        assertEquals(Integer.valueOf(1), PushEndpoints.FEEDBACK.get("p-77").get(0));
        assertEquals(Integer.valueOf(-1), PushEndpoints.FEEDBACK.get("p-77").get(1));
        assertEquals(1, receiver.events.size());
    }

    @Test
    public void mofangMessageGoesToTheCubeFilterWhenItsConditionsMatch() throws Exception {
        initXiaomi();
        List<Intent> cube = new ArrayList<>();
        app.registerReceiver(new android.content.BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) { cube.add(i); }
        }, new IntentFilter("com.cmcm.base.cube.action.push.data.receive"), Context.RECEIVER_NOT_EXPORTED);
        String match = "{\"k\":1,\"_cm_head\":{\"pushid\":\"mf-1\",\"type\":\"mofang\",\"cond\":{}}}";
        MiPushClient.deliver(app, "passthrough", new MiPushMessage("x", match));
        await(() -> !cube.isEmpty());
        assertEquals("{\"k\":1}", cube.get(0).getStringExtra("data"));
        // a version condition the app does not meet: not handed to the filter, reported with action 4
        String miss = "{\"k\":2,\"_cm_head\":{\"pushid\":\"mf-2\",\"type\":\"mofang\",\"cond\":{\"versionname\":[\"in 9.9.9\"]}}}";
        MiPushClient.deliver(app, "passthrough", new MiPushMessage("y", miss));
        await(() -> PushEndpoints.FEEDBACK.containsKey("mf-2") && PushEndpoints.FEEDBACK.get("mf-2").contains(4));
        assertEquals(1, cube.size());
        assertTrue(PushEndpoints.FEEDBACK.get("mf-2").contains(4));
    }

    @Test
    public void bindDeviceBindsTheLoginTokenAndReportsTheCommand() throws Exception {
        String regId = initXiaomi();
        PushPlatformManager.bindDevice(app, "token-abc", "");
        await(() -> "token-abc".equals(PushEndpoints.BINDINGS.get("stepcounter/" + regId))
                && receiver.commands.stream().anyMatch(c -> PushCommand.KEY_BIND_DEVICE.equals(c.getCommand())));
        assertEquals("token-abc", PushEndpoints.BINDINGS.get("stepcounter/" + regId));
        PushCommand bind = receiver.commands.stream().filter(c -> PushCommand.KEY_BIND_DEVICE.equals(c.getCommand())).findFirst().get();
        assertEquals(0, bind.getResultCode());
        PushPlatformManager.unbindDevice(app, "token-abc", "");
        await(() -> "".equals(PushEndpoints.BINDINGS.get("stepcounter/" + regId)));
        assertEquals("", PushEndpoints.BINDINGS.get("stepcounter/" + regId));
    }
}
