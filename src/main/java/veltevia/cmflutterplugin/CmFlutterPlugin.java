package veltevia.cmflutterplugin;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.drarivik.cloudconfig.deepcloudconfig.CloudConfigManagerHolder;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import veltevia.cmflutterplugin.cmsinfoc.InfocLib;
import veltevia.cmflutterplugin.cubeconfig.CubeConfigWrapper;
import veltevia.cmflutterplugin.kinfoc.KInfocClient;

/**
 * Native side of the plugin: holds the host's settings for infoc reporting and cube config, starts
 * both at app start, and answers the Dart side's reports and config reads on its channel.
 */
public class CmFlutterPlugin implements MethodChannel.MethodCallHandler {
    public static final String CHANNEL = "veltevia/cm_flutter_plugin";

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
        boolean mainProcess = isMainProcess(application);
        cubeSettings.settings = new CubeSettings.Settings(mainProcess);

        InfocLib.getInstance().init(context);
        KInfocClient.init();
        // clearCache registers the network/power receivers and schedules the periodic upload job.
        KInfocClient.getInstance().clearCache();
        // The main process fetches and holds the cube config; other processes read it through
        // CloudConfigService.
        CloudConfigManagerHolder.getInstance().init(context, debug, true, mainProcess,
                new CubeValueProvider(context, config), null);
        if (!mainProcess) {
            CloudConfigManagerHolder.getInstance().connect(context);
        }
    }

    public static Context getAppContext() {
        return context;
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        new MethodChannel(registrar.messenger(), CHANNEL).setMethodCallHandler(new CmFlutterPlugin());
    }

    /**
     * report {table, data, force}: one infoc row; flush: upload what is cached;
     * getCubeConfig {funcType, section, key, defValue}: a cube config value of defValue's type;
     * refreshConfig: fetch the cube config again.
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "report": {
                Boolean force = call.argument("force");
                result.success(KInfocClient.getInstance().send((String) call.argument("table"),
                        (String) call.argument("data"), force != null && force));
                break;
            }
            case "flush":
                KInfocClient.getInstance().flush();
                result.success(null);
                break;
            case "getCubeConfig": {
                Number funcType = call.argument("funcType");
                Object defValue = call.argument("defValue");
                if (funcType == null || defValue == null) {
                    result.error("argument", "funcType and defValue are needed", null);
                    break;
                }
                result.success(CubeConfigWrapper.INSTANCE.getCubeConfig(funcType.intValue(),
                        (String) call.argument("section"), (String) call.argument("key"), defValue));
                break;
            }
            case "refreshConfig":
                CloudConfigManagerHolder.getInstance().refreshConfig();
                result.success(null);
                break;
            default:
                result.notImplemented();
        }
    }

    private static boolean isMainProcess(Application application) {
        String process = Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : null;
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
