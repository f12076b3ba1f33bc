/*
 * Reads the android_id setting through the context held by CmFlutterPlugin, returning "" when no
 * context is set or the lookup throws.
 */
package veltevia.cmflutterplugin.util;

import android.content.Context;
import android.provider.Settings;

import veltevia.cmflutterplugin.CmFlutterPlugin;

/**
 * 与设备有关的工具函数
 *
 */
public class DeviceUtils {

    /**
     * 获取设备的ANDROID ID
     *
     * @return 异常时返回""
     */
    public static String getAndroidId() {
        String androidId = "";
        try {
            Context context = CmFlutterPlugin.context;
            if (context != null) {
                androidId = Settings.System.getString(context.getContentResolver(), "android_id");
            }
        } catch (Exception e) {
        }
        return androidId;
    }

}
