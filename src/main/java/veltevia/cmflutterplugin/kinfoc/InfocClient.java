package veltevia.cmflutterplugin.kinfoc;

/**
 * Entry point the host app and the plugin's services use; reports go through KInfocClient.
 */
public class InfocClient {
    private static InfocClient instance;

    private InfocClient() {
    }

    public static synchronized InfocClient getInstance() {
        if (instance == null) {
            instance = new InfocClient();
        }
        return instance;
    }

    /** True once KInfocClient has been marked initialized. */
    public static boolean isEnabled() {
        return KInfocClient.isInitialized();
    }

    /**
     * Encodes and reports one row of table tag; data is "k=v&k2=v2". force sends it on any
     * network instead of waiting for Wi-Fi.
     */
    public boolean saveData(String tag, String data, boolean force) {
        return KInfocClient.getInstance().send(tag, data, force);
    }

    public void flush() {
        KInfocClient.getInstance().flush();
    }
}
