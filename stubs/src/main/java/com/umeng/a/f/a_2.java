// Stand-in for the Umeng common SDK's holder of the application context (obfuscated name kept as the app calls it).
package com.umeng.a.f;

import android.content.Context;

public final class a_2 {
    /** The application context of the running process. */
    public static Context do__2 = currentApplication();

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
