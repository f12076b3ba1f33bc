package com.telbenex.keyboard.commonutils;

/**
 * Argument checks shared by the HTTP stack.
 */
public final class ResponseBodyUtils {

    private ResponseBodyUtils() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /**
     * Returns the value as it is once it is known not to be null; wrapped bodies keep their
     * wrapper so callers can still reach its "delegate".
     */
    public static <T> T unwrap(T value) {
        return checkNotNull(value);
    }
}
