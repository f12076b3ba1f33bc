/*
 * Contract a guide overlay implements: its view, layout params per mode, and show, dismiss and
 * state callbacks.
 */
package com.alterel.security.accessibilitysuper.permissionguide;

import android.view.View;
import android.view.ViewGroup;

public interface GuideController {
    View getView();

    ViewGroup.LayoutParams getLayoutParams(int mode);

    void onShow();

    void onDismiss();

    void setState(int state);
}
