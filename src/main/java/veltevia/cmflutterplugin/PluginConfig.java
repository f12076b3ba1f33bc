package veltevia.cmflutterplugin;

/**
 * 当前Flavor下的配置
 *
 */
public final class PluginConfig {


  /** Whether the library uses the debug mode. */
  public static final boolean DEBUG = false;
  /** Build type */
  public static final String BUILD_TYPE = "release";
  /** Package name */
  public static final String PACKAGE = "veltevia.cmflutterplugin";
  /** Product flavor */
  public static final String FLAVOR = "";
  /**
   * Channel name of this build, kept next to FLAVOR.
   */
  public static final String CHANNEL = "";
  /** No version is defined **/
  public static final int NO_VERSION = -1;
}
