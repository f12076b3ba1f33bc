/*
 * A cipher stage that replaces its input with the bytes of the string CipherUtil.digest computes
 * from it.
 */
package com.brivono;

public final class DigestCodec extends CipherStage
{
	DigestCodec() {}
    public DigestCodec(CipherStage prev) {
        super(prev);
    }

    @Override
    protected final byte[] transformData(byte[] data) {
        return ByteUtil.stringToBytes(CipherUtil.digest(data));
    }
}
