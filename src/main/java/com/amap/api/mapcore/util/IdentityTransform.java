/*
 * Chain step that returns the inner result unchanged.
 */
package com.amap.api.mapcore.util;

public class IdentityTransform extends ChainedTransform {
    @Override
    protected byte[] doTransform(byte[] raw) {
        return raw;
    }
}
