/*
 * Fallback SdkContext.Provider that logs to Logcat, discards reports, reads settings from a
 * private SharedPreferences file named by preferencesName, and offers no store.
 */
package com.cmcm.ad.data.core;

import android.content.Context;

import com.cmcm.ad.data.listener.AdListListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class DefaultProvider implements SdkContext.Provider {
    static final String preferencesName = "cmsdk_base";

    /**
     * Weakly held per-tag cache: a logger is reused while something else still references it and
     * rebuilt once it has been collected.
     */
    Map<String, WeakReference<Logger>> loggers = new HashMap<>();
    Reporter reporter = null;
    SharedConfig config = null;

    Logger logger = null;

    DefaultProvider(Context context) {
        this.logger = getLogger(preferencesName);
        this.reporter = new NoopReporter(logger);
        this.config = new SharedPreferencesConfig(
                context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE));
    }

    @Override
    public AdListListener getStore(String name) {
        // Always null, so callers get no store from this provider.
        return null;
    }

    @Override
    public Logger getLogger(String tag) {
        Logger logger = null;
        if (loggers.containsKey(tag)) {
            logger = loggers.get(tag).get();
        }
        if (logger == null) {
            logger = new LogcatLogger(tag);
            loggers.put(tag, new WeakReference<>(logger));
        }
        return logger;
    }

    @Override
    public Reporter getReporter() {
        return reporter;
    }

    @Override
    public SharedConfig getConfig(String name) {
        // The name is ignored; every call returns the single config over the cmsdk_base
        // preferences.
        return config;
    }
}
