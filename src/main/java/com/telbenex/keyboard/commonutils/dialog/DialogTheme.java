/*
 * Supplies a dialog's background and icon drawables, plus string resource IDs and color resource
 * IDs for its title and button.
 */
package com.telbenex.keyboard.commonutils.dialog;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;

public interface DialogTheme {
    Drawable getBackgroundDrawable();

    Drawable getIconDrawable();

    @StringRes
    int getTitleText();

    @StringRes
    int getButtonText();

    @ColorRes
    int getTitleColor();

    @ColorRes
    int getButtonColor();
}
