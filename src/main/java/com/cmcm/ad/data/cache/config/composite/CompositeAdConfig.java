/*
 * Answers typed config lookups through one shared instance. Each call goes to a delegate reader
 * when one is set, and otherwise returns the caller's default. Section and key pass through
 * unchanged, so what a lookup means depends wholly on the delegate.
 */
package com.cmcm.ad.data.cache.config.composite;

import com.cmcm.ad.fetch.callback.ConfigReader;

/**
 * Delegating config reader that falls back to the given defaults.
 */
public class CompositeAdConfig implements ConfigReader {

    /**
     * Built lazily by getInstance; volatile lets threads that skip the lock see a fully
     * constructed object.
     */
    private static volatile CompositeAdConfig instance = null;

    private CompositeAdConfig() {
    }

    public static CompositeAdConfig getInstance() {
        if (instance == null) {
            synchronized (CompositeAdConfig.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building an instance.
                if (instance == null) {
                    instance = new CompositeAdConfig();
                }
            }
        }
        return instance;

    }

    /**
     * While this is null, every getter returns its defVal argument unchanged.
     */
    private ConfigReader delegate = null;

    @Override
    public boolean getBoolean(String section, String key, boolean defVal) {
        if (delegate != null) {
            return delegate.getBoolean(section, key, defVal);
        } else {
            return defVal;
        }
    }

    @Override
    public int getInt(String section, String key, int defVal) {
        if (delegate != null) {
            return delegate.getInt(section, key, defVal);
        } else {
            return defVal;
        }
    }

    @Override
    public long getLong(String section, String key, long defVal) {
        if (delegate != null) {
            return delegate.getLong(section, key, defVal);
        } else {
            return defVal;
        }
    }

    @Override
    public String getString(String section, String key, String defVal) {
        if (delegate != null) {
            return delegate.getString(section, key, defVal);
        } else {
            return defVal;
        }
    }
}
