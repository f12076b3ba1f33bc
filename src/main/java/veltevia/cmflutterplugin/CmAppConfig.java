package veltevia.cmflutterplugin;

/**
 * Product settings the host app passes to {@link CmFlutterPlugin#initialize}.
 */
public class CmAppConfig {
    private final String appName;
    private final String utmSource;
    private final int productId;
    private final String publicTableName;
    private final String reportUrl;

    public CmAppConfig(String appName, String utmSource, int productId, String publicTableName, String reportUrl) {
        this.appName = appName;
        this.utmSource = utmSource;
        this.productId = productId;
        this.publicTableName = publicTableName;
        this.reportUrl = reportUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getUtmSource() {
        return utmSource;
    }

    public int getProductId() {
        return productId;
    }

    /** Table every record starts with. */
    public String getPublicTableName() {
        return publicTableName;
    }

    /** Record header flag: no extra encoding of the body. */
    public byte getHeaderFlag() {
        return 0;
    }

    /** Record header product field. */
    public int getHeaderTimestamp() {
        return productId;
    }

    /** Collector address, used when the control file names no server. */
    public String getSerial() {
        return reportUrl;
    }
}
