package com.belrofen.step.lib;

import android.os.RemoteException;

/**
 * A source of today's step count (the step service's binder is one).
 */
public interface c_2 {
    /** Steps counted today. */
    int do__3() throws RemoteException;
}
