package veltevia.cmflutterplugin;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.drarivik.cloudconfig.config.ExtendedValueProvider;

import java.util.Locale;

import veltevia.cmflutterplugin.kinfoc.InfocDeviceInfo;
import veltevia.cmflutterplugin.util.LocaleUtils;

/**
 * The app's values for cube (cloud) config requests.
 * A, C: package name; B: android id; D: channel; E: mcc; F: mnc; G: locale ("zh_CN");
 * H: version code; I: language; J: country; K: config server; L: product id; M: utm source.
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
    public String getValueA() {
        return context.getPackageName();
    }

    @Override
    public String getValueB() {
        return nonNull(InfocDeviceInfo.getDeviceId(context));
    }

    @Override
    public String getValueC() {
        return context.getPackageName();
    }

    @Override
    public String getValueD() {
        return nonNull(InfocDeviceInfo.getChannel(context));
    }

    @Override
    public String getValueE() {
        return nonNull(LocaleUtils.getMcc(context));
    }

    @Override
    public String getValueF() {
        return nonNull(InfocDeviceInfo.getMnc(context));
    }

    @Override
    public String getValueG() {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    @Override
    public String getValueH() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String getValueI() {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    @Override
    public String getValueJ() {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    @Override
    public String getValueK() {
        return CONFIG_HOST;
    }

    @Override
    public String getValueL() {
        return String.valueOf(config.getProductId());
    }

    @Override
    public String getValueM() {
        return nonNull(config.getUtmSource());
    }
}
