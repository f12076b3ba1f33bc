/*
 * Pairs an integer id with a guide controller and gets its view from that controller each time it
 * is asked.
 */
package com.alterel.security.accessibilitysuper.permissionguide;

import android.view.View;

public class GuideItem {
    public static final int ID_DEFAULT = 0, ID_NONE = -1;

    private GuideController controller;
    private int id;
    private View view;

    public GuideItem(int id, GuideController controller) {

        this.id = id;
        this.controller = controller;
    }

    /**
     * With no controller, this returns the last view obtained, which stays null if no controller
     * ever supplied one.
     */
    public View getView() {
        if (controller != null) {
            view = controller.getView();
        }
        return view;
    }

    public GuideController getController() {
        return controller;
    }

    public int getId() {
        return id;
    }
}
