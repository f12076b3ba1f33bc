package veltevia.cmflutterplugin;

/**
 * The host app's side of infoc reporting: the public parameters of every record, the asset that
 * holds the table definitions, and a flush of reports kept outside the plugin.
 */
public interface InfocDelegate {
    /** Public parameter string ("k=v&k2=v2") written into the public table of each record. */
    String getDeviceId();

    /** Asset path of the table definition file. */
    String getSessionId();

    /** Hands reports kept by the host (e.g. from background processes) to the client. */
    void flush();
}
