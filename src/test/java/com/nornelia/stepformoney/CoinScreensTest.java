package com.nornelia.stepformoney;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcm.stimulate.RewardsTestSupport;
import com.nornelia.stepformoney.exchangecoin.CoinResultActivity;
import com.nornelia.stepformoney.health.HealthReportWebViewActivity;
import com.nornelia.stepformoney.model.CoinResultModule;
import com.nornelia.stepformoney.task.shake.activity.ShakeRedRacketTaskActivity;
import com.nornelia.stepformoney.utils.MethodChannelUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.HashMap;
import java.util.Map;

import io.flutter.app.FlutterActivity;
import io.flutter.plugin.common.DartSide;
import io.flutter.view.FlutterMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The coin result screen, the shake red packet page and the health report H5. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class CoinScreensTest {

    private Application app;

    @Before
    public void setUp() {
        app = AppStart.boot();
        RewardsTestSupport.newDeviceUser(0);
    }

    @After
    public void dropAppContext() {
        RewardsTestSupport.reset(com.telbenex.keyboard.commonutils.AppContext.class, "sInstance");
    }

    /** Dart's "showCoinResult" opens the coin result screen, which lists the server's tasks to earn more. */
    @Test
    public void theCoinResultScreenListsTheServersTasks() throws Exception {
        FlutterActivity host = Robolectric.buildActivity(FlutterActivity.class).setup().get();
        MethodChannelUtil.register(host.getFlutterView(), host);
        Map<String, Object> args = new HashMap<>();
        args.put("coin", 30);
        args.put("totalCoin", 530);
        args.put("exRate", 10000);
        args.put("oemActive", true);
        assertEquals(true, DartSide.latest().call("pedometer/util", "showCoinResult", args).value);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CoinResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(30, next.getIntExtra("obtainCoin", 0));

        CoinResultActivity page = Robolectric.buildActivity(CoinResultActivity.class, next).setup().get();
        ListView list = page.findViewById(R.id.activity_coin_listview);
        // the header, then the four tasks of /4/api/tab/classify
        RewardsTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        CoinResultModule.CoinResultListBean first = (CoinResultModule.CoinResultListBean) list.getAdapter().getItem(1);
        assertEquals("15", first.getTask_id());
        // not signed in today yet: the sign-in task is still open
        assertEquals(1, first.getResidual_times());
        // the header's active value is drawn white
        android.text.Spanned info = (android.text.Spanned) ((TextView) page.findViewById(R.id.coin_result_active_value_info)).getText();
        assertEquals(0xFFFFFFFF, info.getSpans(0, info.length(), android.text.style.ForegroundColorSpan.class)[0].getForegroundColor());
        // oemActive: the header's ad card shows its title, body and 立即下载 apart
        android.view.ViewGroup adRoot = page.findViewById(R.id.coin_result_ad_root_view);
        RewardsTestSupport.await(() -> adRoot.getChildCount() > 0);
        com.cmcm.stimulate.widget.NativeAdCardsTest.assertApart(adRoot);
    }

    /** A shake opens a packet (/4/api/shake/award): its coins in the double dialog, one shake fewer left. */
    @Test
    public void aShakeOpensAPacketAndUsesAShake() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ShakeRedRacketTaskActivity page = Robolectric.buildActivity(ShakeRedRacketTaskActivity.class).setup().get();
        TextView left = page.findViewById(R.id.tv_ac_shake_red_pkg_left_times);
        RewardsTestSupport.await(() -> left.getText().length() > 0);
        String before = left.getText().toString();

        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowSensors.sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder(accelerometer,
                new float[]{30f, 0f, 0f}).build());
        RewardsTestSupport.await(() -> ShadowDialog.getLatestDialog() != null && !before.contentEquals(left.getText()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // a still phone opens nothing
        int requests = RewardsTestSupport.requestCount("/4/api/shake/award");
        shadowSensors.sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder(accelerometer,
                new float[]{0f, 0f, SensorManager.GRAVITY_EARTH}).build());
        assertEquals(requests, RewardsTestSupport.requestCount("/4/api/shake/award"));
    }

    /** The health report H5 gets the user's profile from its "client" bridge; "gotoCheck" goes back to the app. */
    @Test
    public void theHealthReportPageHandsTheProfileToTheH5() throws Exception {
        Intent intent = new Intent(app, HealthReportWebViewActivity.class)
                .putExtra("height", 170.0).putExtra("weight", 60.0).putExtra("birthday", "1990-01-01")
                .putExtra("gerder", 1).putExtra("from", 1)
                .putExtra("finance_navigate_url", "https://h5.example/health/index.html");
        HealthReportWebViewActivity page = Robolectric.buildActivity(HealthReportWebViewActivity.class, intent).setup().get();
        Object client = shadowOf(page.mWebView).getJavascriptInterface("client");
        assertNotNull(client);
        JSONObject person = new JSONObject((String) client.getClass().getMethod("getPersonInfo").invoke(client));
        assertEquals(170.0, person.getDouble("height"), 0.01);
        assertEquals(1, person.getInt("gerder"));
        client.getClass().getMethod("gotoCheck").invoke(client);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(com.nornelia.stepformoney.MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
