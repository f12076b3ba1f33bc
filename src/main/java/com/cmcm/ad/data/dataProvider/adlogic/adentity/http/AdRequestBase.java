package com.cmcm.ad.data.dataProvider.adlogic.adentity.http;

import android.content.Context;

import com.cmcm.ad.data.core2.AdUrls;
import com.cmcm.ad.data.dataProvider.adlogic.util.AppPackageUtils;
import com.cmcm.ad.utils.DeviceInfo;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Query parameters of a market ad request and the server they go to (the mobile ad host,
 * default port). Subclasses map the common setters onto their own parameter names.
 */
@SuppressWarnings("deprecation")
public abstract class AdRequestBase {

    protected final List<NameValuePair> params = new ArrayList<>();
    protected final String host = AdUrls.MOBAD_HOST;
    protected final int port = -1;
    protected final int platform;

    protected AdRequestBase(int platform) {
        this.platform = platform;
    }

    public abstract AdRequestBase setVersionCode(int value);

    public abstract AdRequestBase setDeviceId(String mid);

    public abstract AdRequestBase setCountryCode(String mcc);

    public abstract AdRequestBase setResolutionParam(String res);

    public abstract AdRequestBase setLanguageParam(String lan);

    public abstract URI getUri();

    public List<NameValuePair> getParams() {
        return params;
    }

    /**
     * The request that only carries the common device parameters.
     */
    public static AdRequestBase getInstance() {
        return new AdRequestBase(0) {
            private AdRequestBase add(String key, String value) {
                params.add(new BasicNameValuePair(key, value == null ? "" : value));
                return this;
            }

            @Override
            public AdRequestBase setVersionCode(int value) {
                return add("cver", String.valueOf(value));
            }

            @Override
            public AdRequestBase setDeviceId(String mid) {
                return add("mid", mid);
            }

            @Override
            public AdRequestBase setCountryCode(String mcc) {
                return add("mcc", mcc);
            }

            @Override
            public AdRequestBase setResolutionParam(String res) {
                return add("resolution", res);
            }

            @Override
            public AdRequestBase setLanguageParam(String lan) {
                return add("lan", lan);
            }

            @Override
            public URI getUri() {
                return null;
            }
        };
    }

    /**
     * The common parameters of this device as a query string.
     */
    public String buildBaseParams(Context context) {
        params.clear();
        setVersionCode(AppPackageUtils.getVersionCode(context, context.getPackageName()));
        setCountryCode(DeviceInfo.getMcc());
        setResolutionParam(DeviceInfo.getScreenSize());
        setLanguageParam(String.format(Locale.US, "%s_%s", Locale.getDefault().getLanguage(),
                Locale.getDefault().getCountry()));
        return URLEncodedUtils.format(params, "UTF-8");
    }
}
