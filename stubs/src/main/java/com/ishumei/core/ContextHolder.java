// Stand-in for the Shumei device-fingerprint SDK's holder of the application context (set by the SDK's init).
package com.ishumei.core;

import android.content.Context;

public final class ContextHolder {
    public static Context context;
}
