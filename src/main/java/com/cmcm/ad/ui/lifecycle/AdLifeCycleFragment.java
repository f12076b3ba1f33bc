/*
 * Forwards the host fragment's resume and destroy events to one attached LifecycleCallback, after
 * the framework's own handling runs; nothing is forwarded while no callback is set.
 */
package com.cmcm.ad.ui.lifecycle;

import android.app.Fragment;

import com.cmcm.ad.ui.view.callback.LifecycleCallback;

public class AdLifeCycleFragment extends Fragment {
    public LifecycleCallback adProcessor;

    @Override
    public void onResume() {
        super.onResume();
        if (adProcessor != null) {
            adProcessor.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adProcessor != null) {
            adProcessor.onDestroy();
        }
    }

    public void setAdProcessor(LifecycleCallback adProcessor) {
        this.adProcessor = adProcessor;
    }

    /**
     * Detaching stops later resume and destroy events from reaching the previous callback.
     */
    public void clearAdProcessor() {
        this.adProcessor = null;
    }
}
