/*
 * Process-wide holder of the application Context and of a Provider for stores, loggers, reporters
 * and configs. init must run before getContext, and a null provider falls back to a
 * DefaultProvider built from the same context.
 */
package com.cmcm.ad.data.core;

import android.content.Context;

import com.cmcm.ad.data.listener.AdListListener;
import com.cmcm.ad.data.sdk.core.util.Checks;

public class SdkContext {
    private static SdkContext instance = null;
    private Context context = null;
    private Provider provider = null;

    private SdkContext() {
    }

    public static SdkContext getInstance() {
        if (instance == null) {
            synchronized (SdkContext.class) {
                if (instance == null) {
                    instance = new SdkContext();
                }
            }
        }
        return instance;
    }

    public void init(Context context, Provider provider) {
        Checks.checkNotNull(context);
        // Runs against the context held before this call, so on the first init it sees null.
        Checks.checkContext(this.context);

        this.context = context;
        this.provider = provider == null ? new DefaultProvider(context) : provider;
    }

    public Context getContext() {
        // Before init the field is still null, so the call reaches Checks with null.
        Checks.checkNotNull(context);
        return context;
    }

    public Provider getProvider() {
        return provider;
    }

    public interface Provider {

        AdListListener getStore(String name);

        Logger getLogger(String name);

        Reporter getReporter();

        SharedConfig getConfig(String name);
    }
}
