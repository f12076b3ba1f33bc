/*
 * Single-method listener invoked with an id on close.
 */
package com.cmcm.ad.f.callback;

public interface CloseListener {

    void onClose(String id);
}
