/*
 * Declares a guide host's lifecycle: attach to a Context, start, stop, and expose its RuleConfig.
 */
package com.alterel.security.accessibilitysuper.guide;

import android.content.Context;

public interface GuideHost {

    public RuleConfig getConfig();

    public void onAttach(Context context);

    public void onStart();

    public void onStop();


}
