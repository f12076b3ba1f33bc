/*
 * Writes one string into a named SharedPreferences file. The file is opened in the same mode 4
 * that LocalPrefCache reads with. commit() writes synchronously and blocks the thread it runs on.
 */
package com.xiaomi.push;

import android.content.SharedPreferences;

class PrefWriteTask implements Runnable
{
    final String key;
    final LocalPrefCache prefCache;
    final String val;
    final String prefName;
    
    PrefWriteTask(final LocalPrefCache prefCache, final String prefName, final String key, final String val) {
        this.prefCache = prefCache;
        this.prefName = prefName;
        this.key = key;
        this.val = val;
    }
    
    @Override
    public void run() {
        final SharedPreferences.Editor edit = this.prefCache.context.getSharedPreferences(this.prefName, 4).edit();
        edit.putString(this.key, this.val);
        edit.commit();
    }
}
