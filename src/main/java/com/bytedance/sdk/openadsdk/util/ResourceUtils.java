/*
 * Looks up resource ids by name and type in the app's own package through Resources.getIdentifier,
 * then reads string, drawable, integer and color values by those ids. The package name and
 * Resources are cached in static fields from the first context supplied and reused for every later
 * lookup. Each typed id helper fixes the defType string, so callers pass only a name.
 */
package com.bytedance.sdk.openadsdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class ResourceUtils {

    private static String packageName = null;
    private static Resources resources = null;

    /**
     * 获取包名
     */
    private static String getPackageName(Context context) {
        // Filled on the first call; after that the context argument is not read here.
        if (packageName == null) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    /**
     * 根据资源名和资源类型获取当前包中的资源id
     */
    private static int getResourceId(Context context, String name, String defType) {
        // The Resources from the first call are kept and used for all later id lookups.
        if (resources == null) {
            // 缓存对象
            resources = context.getResources();
        }
        // getIdentifier returns 0 when nothing matches the name and type; for example,
        // getLayoutId(ctx, "missing") yields 0.
        return resources.getIdentifier(name, defType, getPackageName(context));
    }

    /**
     * 获取string资源内容对应的id
     */
    public static int getStringId(Context context, String name) {
        return getResourceId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, name, "drawable");
    }

    public static int getIdId(Context context, String name) {
        return getResourceId(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, name, "layout");
    }

    public static int getStyleId(Context context, String name) {
        return getResourceId(context, name, "style");
    }

    public static int getDimenId(Context context, String name) {
        return getResourceId(context, name, "dimen");
    }

    public static int getColorId(Context context, String name) {
        return getResourceId(context, name, "color");
    }

    public static int getIntegerId(Context context, String name) {
        return getResourceId(context, name, "integer");
    }

    /**
     * 获取String
     */
    public static String getString(Context context, String name) {
        // The value is read from the passed context's own Resources, while the id comes from the
        // cached lookup; an id of 0 makes this read throw Resources.NotFoundException.
        return context.getResources().getString(getStringId(context, name));
    }

    public static Drawable getDrawable(Context context, String name) {
        // The one-argument getDrawable resolves the drawable without a theme.
        return context.getResources().getDrawable(getDrawableId(context, name));
    }

    public static int getInteger(Context context, String name) {
        return context.getResources().getInteger(getIntegerId(context, name));
    }

    public static int getColor(Context context, String name) {
        return context.getResources().getColor(getColorId(context, name));
    }

}
