/*
 * Declares two no-argument hooks, onStart and onFinish, with no return value.
 */
package com.umeng.logging;

public interface Callback2 {
    void onStart();

    void onFinish();
}
