package com.telbenex.keyboard;

import android.content.Context;

import com.telbenex.common.http.utils.NetworkUtil;
import com.telbenex.keyboard.commonutils.AppContext;
import com.telbenex.keyboard.commonutils.AppEnvUtils;
import com.telbenex.keyboard.oem.OemConfig;
import com.telbenex.keyboard.oem.OemProvider;
import com.telbenex.keyboard.oem.runtime.ProcessRole;

/**
 * Starts the shared utils at app start: the device info that DeviceInfoHelper hands out, the
 * network watcher, and the cloud config provider that OemConfig and RemoteConfig read their
 * switches through. KeyboardConfig.setProvider must have run before.
 */
public class KeyboardSdk {

    public static void init(Context context) {
        ProcessRole.init(context);
        String processName = ProcessRole.getProcessName();
        if (processName == null || !processName.startsWith(context.getPackageName())) {
            // Not one of the app's Android processes (on the JVM one process hosts every
            // component, ConfigProvider's ":service" included): this process takes both roles.
            ProcessRole.classify(context.getPackageName());
            ProcessRole.classify(context.getPackageName() + ":service");
        }
        AppContext.init(context);
        DeviceInfoHelper.setProvider(new HostDeviceInfo());
        NetworkUtil.init(context);
        CloudValues.setReader(new CloudConfigReader());
        OemConfig.getInstance().init(new CloudProvider());
        RemoteConfig.setConfigProvider(OemConfig.getDefaultProvider());
    }

    /**
     * Cloud values come from the cloud config service; the default is returned while it is not
     * bound or holds no value.
     */
    static class CloudProvider implements OemProvider {
        @Override
        public Context getContext() {
            return KeyboardConfig.getContext();
        }

        @Override
        public <T> T getCloudValue(int sourceId, String group, String key, T defaultValue) {
            return CloudValues.get(sourceId, group, key, defaultValue);
        }
    }

    /**
     * DeviceInfoSource built from the host's ConfigProvider.
     */
    static class HostDeviceInfo implements DeviceInfoSource {
        @Override
        public Context getContext() {
            return KeyboardConfig.getContext();
        }

        @Override
        public String getChannel() {
            return KeyboardConfig.getChannel();
        }

        @Override
        public String getPrimaryId() {
            return KeyboardConfig.getProductId();
        }

        @Override
        public String getSecondaryId() {
            return AppEnvUtils.getAppVersionName();
        }

        @Override
        public int getVersionCode() {
            return KeyboardConfig.getVersionCode();
        }

        @Override
        public String getDefaultTimeout() {
            return "100000";
        }

        @Override
        public boolean isEnabled() {
            return KeyboardConfig.isDebug();
        }

        @Override
        public String getUserId() {
            return AppEnvUtils.getAndroidId();
        }
    }
}
