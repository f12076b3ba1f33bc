package com.cmcm.ad.utils.rom;

import android.app.Activity;
import android.os.Build;

/**
 * Device model facts: the model name, the number in a model or version string, the status bar
 * height.
 */
public class ModelInfo {

    private static final ModelInfo INSTANCE = new ModelInfo();

    public static ModelInfo getInstance() {
        return INSTANCE;
    }

    public String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /** The digits of the text as a number ("m5130" gives 5130), or 0 when it has none. */
    public static int parseVersion(String text) {
        if (text == null) {
            return 0;
        }
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        if (digits.length() == 0 || digits.length() > 9) {
            return 0;
        }
        return Integer.parseInt(digits.toString());
    }

    public static int getStatusBarHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
