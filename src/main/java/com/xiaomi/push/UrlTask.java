/*
 * Base for URL-resolving strategies. Subclasses implement resolveUrl from a context, an origin URL
 * and an endpoint list, and carry a fixed priority. By default canHandle accepts any input.
 */
package com.xiaomi.push;

import android.content.Context;

import java.net.MalformedURLException;
import java.util.List;

public abstract class UrlTask {
    private int priority;

    public UrlTask(int priority2) {
        this.priority = priority2;
    }

    public abstract String resolveUrl(Context context, String str, List<Endpoint> list) throws MalformedURLException;

    public int getPriority() {
        return this.priority;
    }

    public boolean canHandle(Context context, String originUrl, List<Endpoint> errorList) {
        return true;
    }
}
