/*
 * Base for messages that turn themselves into bytes and back through BinaryOutput and BinaryInput.
 * Subclasses supply writeTo, mergeFrom and the size methods. The helpers here size a buffer with
 * getSerializedSize, write into it, or parse a byte range into the current instance, and they turn
 * an IOException into a RuntimeException.
 */
package com.xiaomi.push;

import java.io.IOException;

public abstract class BinaryMessage {
    public abstract void writeTo(BinaryOutput binaryOutput) throws IOException;

    public abstract BinaryMessage mergeFrom(BinaryInput binaryInput);

    public abstract int getSerializedSize();

    public abstract int getCachedSize();

    public void writeToRange(byte[] b, int off, int len) {
        try {
            BinaryOutput binaryOutput = BinaryOutput.newInstance(b, off, len);
            writeTo(binaryOutput);
            binaryOutput.flush();
        } catch (IOException e) {
            throw new RuntimeException("Serializing to a byte array threw an IOException (should never happen).");
        }
    }

    protected boolean parseUnknownField(BinaryInput input, int tag) {
        return input.skipField(tag);
    }

    /**
     * The array length comes from getSerializedSize(), so that value has to match what writeTo
     * writes.
     */
    public byte[] toByteArray() {
        byte[] result = new byte[getSerializedSize()];
        writeToRange(result, 0, result.length);
        return result;
    }

    public BinaryMessage parseFrom(byte[] data) {
        return parseFromRange(data, 0, data.length);
    }

    /**
     * mergeFrom fills this instance in place, so the message returned is the receiver itself, not
     * a new object.
     */
    public BinaryMessage parseFromRange(byte[] b, int off, int len) {
        try {
            BinaryInput input = BinaryInput.newInstance(b, off, len);
            mergeFrom(input);
            input.checkLastTagWas(0);
            return this;
        } catch (MessageParseException e) {
            // parse errors reach the caller unchanged although they are not declared
            throw sneakyThrow(e);
        } catch (IOException e) {
            throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).");
        }
    }

    /**
     * Because T is erased, the cast is not checked at runtime and the original exception object is
     * thrown; the return type only lets callers write throw sneakyThrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
