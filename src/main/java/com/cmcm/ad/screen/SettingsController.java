/*
 * Contract for one setting item. It applies, clears and commits its value, exposes its key,
 * labels, ratio and options, and binds to an Android view. Through the nested types, callers can
 * add run hooks, matchers that test a controller, and a toggle that validates a boolean state
 * before setting it.
 */
package com.cmcm.ad.screen;

import android.view.View;

import java.util.List;

public interface SettingsController {
    void apply();
    void clearValue();
    void commit();

    String getKey();
    String getName();
    String getLabel();
    String getTag();
    String getCategory();
    String getHint();
    String getSummary();
    double getRatio();
    Object getValue();

    boolean isFloating();
    boolean isChecked();
    boolean isDefault();
    boolean isPersisted();
    boolean isRequired();
    boolean isShort();
    List<String> getOptions();

    Boolean getFlag();

    void addCallback(Callback2 callback2);
    void addMatcher(Matcher2 matcher2);
    void addToggle(Toggle toggle);
    void bindView(View view);

    Toggle getToggle();

    interface Callback2 {
        void run();
    }

    /**
     * A matcher receives the whole controller, so it can test any of the getters above.
     */
    interface Matcher2 {
        boolean matches(SettingsController task);
    }

    interface Toggle {
        void setState(boolean state);
        boolean validate(boolean state);
    }
}
