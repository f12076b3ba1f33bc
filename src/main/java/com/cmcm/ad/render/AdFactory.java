/*
 * Factory contract that creates ad objects and views, reports readiness, checks and translates
 * keys, and ties each created view to a presenter.
 */
package com.cmcm.ad.render;

import android.content.Context;
import android.view.ViewGroup;

public interface AdFactory {
    Object create(Object... objects);
    boolean isReady();
    boolean supports(String key);
    String translate(String key);
    AdStatus createView(Context context, ViewGroup parent, AdPresenter stat, int style);
}
