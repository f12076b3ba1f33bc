package com.telbenex.keyboard;

import android.app.Application;

import com.nornelia.stepformoney.AppTestRunner;
import com.telbenex.TestStart;
import com.telbenex.keyboard.oem.AdWheelRates;
import com.telbenex.keyboard.oem.OemConfig;
import com.telbenex.keyboard.oem.config.ConfigStore;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.drarivik.cloudconfig.deepcloudconfig.ConfigManager;
import com.drarivik.cloudconfig.ipc.CloudConfigConnector;
import com.drarivik.cloudconfig.ipc.CloudConfigService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import veltevia.cmflutterplugin.AnalyticsTestSupport;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RemoteConfigTest {

    /** Cloud values by "group/key", as the cloud config would hold them. */
    private final Map<String, Object> cloud = new HashMap<>();

    @Before
    public void setUp() {
        TestStart.boot();
        CloudValues.setReader(new CloudValues.Reader() {
            private Object get(String group, String key, Object def) {
                Object v = cloud.get(group + "/" + key);
                return v == null ? def : v;
            }

            @Override
            public String getString(int typeId, String group, String key, String defaultValue) {
                return (String) get(group, key, defaultValue);
            }

            @Override
            public int getInt(int typeId, String group, String key, int defaultValue) {
                return (Integer) get(group, key, defaultValue);
            }

            @Override
            public long getLong(int typeId, String group, String key, long defaultValue) {
                return (Long) get(group, key, defaultValue);
            }

            @Override
            public boolean getBoolean(int typeId, String group, String key, boolean defaultValue) {
                return (Boolean) get(group, key, defaultValue);
            }

            @Override
            public double getDouble(int typeId, String group, String key, double defaultValue) {
                return (Double) get(group, key, defaultValue);
            }
        });
    }

    @After
    public void tearDown() {
        CloudValues.setReader(new CloudConfigReader());
    }

    @Test
    public void switchesComeFromTheCloudConfigService() throws Exception {
        CloudValues.setReader(new CloudConfigReader());
        AnalyticsTestSupport.reset();
        AnalyticsTestSupport.post("https://cloudconfig.example/api/setconfig?pkg=" + AnalyticsTestSupport.app().getPackageName(),
                "[{\"func_type\":1,\"section\":\"zouduoduo_gift\",\"priority\":0,"
                        + "\"data\":{\"function_active\":true,\"zouduoduo_gift_url\":\"https://h5.example/gift\"}}]");
        AnalyticsTestSupport.initPlugin();
        assertTrue(AnalyticsTestSupport.waitFor(() -> ConfigManager.getInstance().getConfigInfos(1, "zouduoduo_gift") != null));

        IBinder binder = Robolectric.buildService(CloudConfigService.class).create().get().onBind(new Intent());
        shadowOf(AnalyticsTestSupport.app()).setComponentNameAndServiceForBindService(
                new ComponentName(AnalyticsTestSupport.app(), CloudConfigService.class), binder);
        CloudConfigConnector.bind(AnalyticsTestSupport.app());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(RemoteConfig.isGiftEnabled());
        assertEquals("https://h5.example/gift", RemoteConfig.getGiftUrl());
        assertEquals(20000, RemoteConfig.getStepNumLimit());
        CloudConfigConnector.unbind(AnalyticsTestSupport.app());
    }

    /** The main process, which fetches the cube config, reads its own cache: no service binding needed. */
    @Test
    public void theMainProcessReadsTheFetchedConfig() throws Exception {
        CloudValues.setReader(new CloudConfigReader());
        AnalyticsTestSupport.reset();
        AnalyticsTestSupport.post("https://cloudconfig.example/api/setconfig?pkg=" + AnalyticsTestSupport.app().getPackageName(),
                "[{\"func_type\":1,\"section\":\"zouduoduo_step_covert_limit\",\"priority\":0,\"data\":{\"stepnum\":30000}}]");
        AnalyticsTestSupport.initPlugin();
        assertTrue(AnalyticsTestSupport.waitFor(() -> ConfigManager.getInstance().getConfigInfos(1, "zouduoduo_step_covert_limit") != null));

        assertEquals(30000, RemoteConfig.getStepNumLimit());
    }

    @Test
    public void remoteSwitchesAreReadThroughTheInstalledProvider() {
        cloud.put("zouduoduo_gift/function_active", true);
        cloud.put("zouduoduo_step_covert_limit/stepnum", 30000);

        assertTrue(RemoteConfig.isGiftEnabled());
        assertEquals(30000, RemoteConfig.getStepNumLimit());
        assertEquals("2", RemoteConfig.getLockerFirstTaskId());
    }

    @Test
    public void aValueOfAnotherTypeGivesTheDefault() {
        cloud.put("zouduoduo_gift/function_active", "yes");

        assertFalse(RemoteConfig.isGiftEnabled());
    }

    @Test
    public void oemSwitchesAreCachedAndFeedTheAdWheel() {
        cloud.put("zouduoduo_ad_wheel/zouduoduo_ad_wheel_rate", 55);

        assertEquals(55, AdWheelRates.getAdWheelRate());
        assertEquals(55, ConfigStore.getInstance().getInt("zouduoduo_ad_wheel_rate", 0));
        assertEquals(30, AdWheelRates.getRewardVideoRate());
        assertTrue(OemConfig.isInviteCodeWinOn());
    }

    @Test
    public void wechatLoginSwitchKeepsItsOwnCache() {
        cloud.put("zouduoduo_fit_report/show", true);
        cloud.put("zouduoduo_wechat_login/show", false);

        assertTrue(OemConfig.isShowEnabled());
        assertFalse(OemConfig.isWechatLoginShown());
        assertTrue(ConfigStore.getInstance().getBoolean("show", false));
    }

    @Test
    public void deviceInfoComesFromTheHostProvider() {
        assertEquals(10000, DeviceInfoHelper.getVersionCode());
        assertEquals("200001", DeviceInfoHelper.getPrimaryId());
        assertEquals(TestStart.ANDROID_ID, DeviceInfoHelper.getUserId());
    }
}
