package veltevia.cmflutterplugin;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.drarivik.cloudconfig.deepcloudconfig.CloudConfigManagerHolder;

import veltevia.cmflutterplugin.cmsinfoc.InfocLib;
import veltevia.cmflutterplugin.kinfoc.KInfocClient;

/**
 * Native side of the plugin: holds the host's settings for infoc reporting and cube config, and
 * starts both at app start.
 */
public class CmFlutterPlugin {

    public static Context context;
    public static VastFetcher fetcher;
    public static LogConfig logConfig = new LogConfig(false);
    public static CmAppConfig infocConfig;
    /** Gives the collector address (see ControlConfig). */
    public static CmAppConfig deviceInfo;
    public static TableConfig tableConfig;
    public static CubeSettings cubeSettings = new CubeSettings();

    public static void initialize(boolean debug, Application application, CmAppConfig config,
                                  InfocDelegate delegate) {
        context = application.getApplicationContext();
        logConfig = new LogConfig(debug);
        infocConfig = config;
        deviceInfo = config;
        fetcher = new VastFetcher(delegate);
        tableConfig = new TableConfig(delegate.getSessionId());
        cubeSettings.settings = new CubeSettings.Settings(isMainProcess(application));

        InfocLib.getInstance().init(context);
        KInfocClient.init();
        // clearCache registers the network/power receivers and schedules the periodic upload job.
        KInfocClient.getInstance().clearCache();
        CloudConfigManagerHolder.getInstance().init(context, debug, true, true,
                new CubeValueProvider(context, config), null);
    }

    public static Context getAppContext() {
        return context;
    }

    private static boolean isMainProcess(Application application) {
        String process = Application.getProcessName();
        return TextUtils.isEmpty(process) || process.equals(application.getPackageName());
    }

    public static class LogConfig {
        private final boolean debug;

        public LogConfig(boolean debug) {
            this.debug = debug;
        }

        public boolean isDebug() {
            return debug;
        }
    }

    public static class TableConfig {
        private final String assetName;

        public TableConfig(String assetName) {
            this.assetName = assetName;
        }

        /** Asset holding one table definition per line. */
        public String getAssetName() {
            return assetName;
        }
    }

    /**
     * Whether cube config is read from this process's cache (main process) or through the config
     * service (other processes).
     */
    public static class CubeSettings {
        Settings settings = new Settings(true);

        public Settings getSettings() {
            return settings;
        }

        public static class Settings {
            private final boolean enabled;

            public Settings(boolean enabled) {
                this.enabled = enabled;
            }

            public boolean isEnabled() {
                return enabled;
            }
        }
    }
}
