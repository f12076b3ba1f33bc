/*
 * Passes data through unchanged, as a no-op cipher stage.
 */
package com.brivono;

public final class IdentityFilter extends CipherStage {

    @Override
    protected final byte[] transformData(byte[] data) {
        return data;
    }
}
