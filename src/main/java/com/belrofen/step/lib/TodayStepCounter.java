package com.belrofen.step.lib;

import android.os.RemoteException;

/**
 * A source of today's step count (the step service's binder is one).
 */
public interface TodayStepCounter {
    /** Steps counted today. */
    int getCurrentStep() throws RemoteException;
}
