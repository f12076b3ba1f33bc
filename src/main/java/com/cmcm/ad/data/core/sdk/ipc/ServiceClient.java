package com.cmcm.ad.data.core.sdk.ipc;

/**
 * Client of the SDK's debug service. The service lives in this process, so connecting succeeds at
 * once and the service info is the SDK name and version.
 */
public class ServiceClient {

    public interface ConnectCallback {
        void onConnected();
    }

    private static final ServiceClient INSTANCE = new ServiceClient();

    private ConnectCallback callback;
    private boolean connected;

    public static ServiceClient getInstance() {
        return INSTANCE;
    }

    public void setConnectCallback(ConnectCallback callback) {
        this.callback = callback;
    }

    public void connect() {
        connected = true;
        if (callback != null) {
            callback.onConnected();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public String getServiceInfo() {
        return com.cmcm.ad.data.core2.AdUrls.SDK_NAME + "/" + com.cmcm.ad.data.core2.AdUrls.SDK_VERSION;
    }
}
