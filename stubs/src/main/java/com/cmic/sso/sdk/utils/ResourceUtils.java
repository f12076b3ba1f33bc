// Stand-in for the China Mobile one-key login SDK's resource lookup by name in the host package.
package com.cmic.sso.sdk.utils;

import android.content.Context;

public final class ResourceUtils {
    private static int find(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayout(Context context, String name) { return find(context, name, "layout"); }
    public static int getLayoutId(Context context, String name) { return find(context, name, "layout"); }
    public static int getId(Context context, String name) { return find(context, name, "id"); }
    public static int getDrawableId(Context context, String name) { return find(context, name, "drawable"); }
}
