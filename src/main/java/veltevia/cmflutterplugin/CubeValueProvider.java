package veltevia.cmflutterplugin;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.drarivik.cloudconfig.config.ExtendedValueProvider;

import java.util.Locale;

import veltevia.cmflutterplugin.kinfoc.InfocDeviceInfo;
import veltevia.cmflutterplugin.util.LocaleUtils;

/**
 * The app's values for cube (cloud) config requests.
 */
public class CubeValueProvider implements ExtendedValueProvider {
    /** Config server of the cube config fetch. */
    public static final String CONFIG_HOST = "https://cloudconfig.example";

    private final Context context;
    private final CmAppConfig config;

    public CubeValueProvider(Context context, CmAppConfig config) {
        this.context = context;
        this.config = config;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    @Override
    public String getConfigPackageName() {
        return context.getPackageName();
    }

    @Override
    public String getAndroidId() {
        return nonNull(InfocDeviceInfo.getDeviceId(context));
    }

    @Override
    public String getPackageName() {
        return context.getPackageName();
    }

    @Override
    public String getChannel() {
        return nonNull(InfocDeviceInfo.getChannel(context));
    }

    @Override
    public String getMcc() {
        return nonNull(LocaleUtils.getMcc(context));
    }

    @Override
    public String getMnc() {
        return nonNull(InfocDeviceInfo.getMnc(context));
    }

    @Override
    public String getLocale() {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    @Override
    public String getVersionCode() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String getLanguage() {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    @Override
    public String getCountry() {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    @Override
    public String getServerHost() {
        return CONFIG_HOST;
    }

    @Override
    public String getProductId() {
        return String.valueOf(config.getProductId());
    }

    @Override
    public String getUtmSource() {
        return nonNull(config.getUtmSource());
    }
}
