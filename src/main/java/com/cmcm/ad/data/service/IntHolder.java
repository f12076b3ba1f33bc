/*
 * Holds one mutable int and exposes it as an ErrorCode, so the value read through getCode can be
 * changed later with setValue.
 */
package com.cmcm.ad.data.service;

import com.cmcm.ad.fetch.callback.ErrorCode;

public class IntHolder implements ErrorCode {
    private int value;

    public IntHolder(int value) {
        this.value = 0;
        this.value = value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public int getCode() {
        return this.value;
    }
}
