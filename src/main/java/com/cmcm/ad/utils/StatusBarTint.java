/*
 * Colors an activity's status bar. The static setStatusBarColor chooses by API level: from
 * Lollipop on it sets the window's status-bar color directly, and on KitKat it makes the bar
 * translucent and lays a tagged colored View across the top of the decor view. In the KitKat path
 * it also sets the given content group to fit system windows so the content sits below that view.
 * Below KitKat nothing changes. The instance keeps an activity and group and checks a color
 * resource's entry name for a skin prefix.
 */
package com.cmcm.ad.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cmcm.ad.utils.rom.HardwareInfo;
import com.cmcm.ad.utils.rom.ModelInfo;

public class StatusBarTint {

    private static final String STATUS_BAR_TAG = "status_bar_tag";
    private static final String SKIN_PREFIX = "cm_skin_";

    private int colorResId = -1;
    private int skinState = -1;
    private Activity activity;
    private ViewGroup group;

    public StatusBarTint(Activity activity, ViewGroup group) {
        this.activity = activity;
        this.group = group;
    }

    /**
     * Stores the id only while skinState is -1 and both activity and group are set; an id the
     * Resources cannot resolve is swallowed by the NotFoundException catch.
     */
    public void applySkinResource(@ColorRes int colorResId) {
        if (activity == null || group == null) {
            return;
        }
        if (skinState != -1) {
            return;
        }
        this.colorResId = colorResId;
        Resources resources = activity.getResources();
        try {
            String entryName = resources.getResourceEntryName(this.colorResId);
            if (!TextUtils.isEmpty(entryName) && entryName.startsWith(SKIN_PREFIX)) {
            }
        } catch (Resources.NotFoundException ex) {
        }
    }

    public void reset() {
        if (skinState == -1) {
            return;
        }
    }

    public void setSkinResource(@ColorRes int colorResId) {
        applySkinResource(colorResId);
    }

    public static void setStatusBarColorRes(Activity activity, ViewGroup group, @ColorRes int color) {
        if (activity == null) {
            return;
        }
        // Resolves the color resource id to an ARGB value; a null activity returns before anything
        // is resolved.
        int realColor = activity.getResources().getColor(color);
        setStatusBarColor(activity, group, realColor);
    }

    public static void setStatusBarColor(Activity activity, ViewGroup group, @ColorInt int color) {
        // LOLLIPOP is API 21 and KITKAT is API 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setLollipopStatusBarColor(activity, color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatusBar(activity, group, color);
        }
    }

    @TargetApi(19)
    private static void setTranslucentStatusBar(Activity activity, ViewGroup group, @ColorInt int color) {
        // group is required because addStatusBarView calls setFitsSystemWindows on it; a
        // HardwareInfo.hasSmartBar() result of true also skips tinting.
        if (activity == null || group == null || HardwareInfo.hasSmartBar()) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        // The colored view is added with FrameLayout parameters, so the decor view must be a
        // FrameLayout.
        if (decor == null || !(decor instanceof FrameLayout)) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        FrameLayout parent = (FrameLayout) decor;
        // Looking the view up by tag lets repeated calls recolor a single view instead of stacking
        // new ones.
        View statusBar = parent.findViewWithTag(STATUS_BAR_TAG);
        if (statusBar == null) {
            statusBar = new View(activity);
            statusBar.setTag(STATUS_BAR_TAG);
            addStatusBarView(activity, group, parent, statusBar);
        }
        statusBar.setBackgroundColor(color);
    }

    private static void addStatusBarView(Activity activity, ViewGroup group, FrameLayout parent, View statusBar) {
        int statusBarHeight = ModelInfo.getStatusBarHeight(activity);
        // Full width, with the height from ModelInfo.getStatusBarHeight, pinned to the top edge
        // where the translucent bar draws.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        params.gravity = Gravity.TOP;
        statusBar.setLayoutParams(params);
        parent.addView(statusBar);
        // Makes the group pad itself by the system-window insets, so its content starts below the
        // status bar instead of under the colored view.
        group.setFitsSystemWindows(true);
    }

    @TargetApi(21)
    private static void setLollipopStatusBarColor(Activity activity, @ColorInt int color) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // setStatusBarColor has an effect only with the translucent flag cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set; clearing also undoes the KitKat-style
        // translucency.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int defaultColor = window.getStatusBarColor();
        // The color is written only when it differs from the current one.
        if (defaultColor != color) {
            window.setStatusBarColor(color);
        }
    }
}
