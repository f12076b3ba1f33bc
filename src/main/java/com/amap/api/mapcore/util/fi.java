/*
 * Pairs an integer result code with a Bundle of data in two public fields.
 */
package com.amap.api.mapcore.util;

import android.os.Bundle;

public class fi {
    public int do__2;
    public Bundle if__2;

    public fi(int resultCode, Bundle data) {
        this.do__2 = resultCode;
        this.if__2 = data;
    }
}
