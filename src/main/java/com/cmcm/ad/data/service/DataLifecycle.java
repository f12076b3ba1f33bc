/*
 * Declares the start, stop and destroy callbacks that an implementing data component receives.
 */
package com.cmcm.ad.data.service;

public interface DataLifecycle {
    void onDestroy();

    void onStart();

    void onStop();
}
