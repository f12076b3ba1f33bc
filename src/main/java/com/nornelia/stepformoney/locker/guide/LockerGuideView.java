/*
 * Contract LockerOpenGuideActivity implements to receive a list adapter and to show whether
 * enabling the lock screen succeeded.
 */
package com.nornelia.stepformoney.locker.guide;

import android.support.v7.widget.RecyclerView;

public interface LockerGuideView {

    void setAdapter(RecyclerView.Adapter adapter);

    void showUnauthorized();

    void onLockScreenEnabled();
}
