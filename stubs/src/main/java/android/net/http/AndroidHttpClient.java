// Stand-in for Android's legacy android.net.http.AndroidHttpClient (the org.apache.http.legacy library, not in android-all).
package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

/**
 * An Apache HTTP client that sends the given user agent.
 */
@SuppressWarnings("deprecation")
public final class AndroidHttpClient extends DefaultHttpClient {

    private AndroidHttpClient() {
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        AndroidHttpClient client = new AndroidHttpClient();
        HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
        return client;
    }

    public void close() {
        getConnectionManager().shutdown();
    }
}
