package veltevia.cmflutterplugin;

/**
 * Gives KInfocClient the public parameters from the host's delegate and lets the host hand over
 * the reports it kept.
 */
public class VastFetcher {
    private final InfocDelegate delegate;

    public VastFetcher(InfocDelegate delegate) {
        this.delegate = delegate;
    }

    public String getCommonParams() {
        return delegate.getDeviceId();
    }

    public void save() {
        delegate.flush();
    }
}
