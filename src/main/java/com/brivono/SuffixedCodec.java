/*
 * A cipher stage that appends the marker "||1" to its input read as a string, so the bytes of
 * "abc" become the bytes of "abc||1".
 */
package com.brivono;

public final class SuffixedCodec extends CipherStage {
	SuffixedCodec() {}
    public SuffixedCodec(CipherStage prev) {
        super(prev);
    }

    @Override
    protected final byte[] transformData(byte[] data) {

        StringBuilder builder = new StringBuilder();
        builder.append(ByteUtil.bytesToString(data));
        builder.append("||");
        builder.append(1);

        return ByteUtil.stringToBytes(builder.toString());
    }
}
