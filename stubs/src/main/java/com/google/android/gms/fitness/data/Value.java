// Stand-in for Google Fit: the value of one field of a data point.
package com.google.android.gms.fitness.data;

public final class Value {
    private final Object value;

    Value(Object value) {
        this.value = value;
    }

    public int asInt() {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public float asFloat() {
        return value instanceof Number ? ((Number) value).floatValue() : 0f;
    }

    public String asActivity() {
        return value == null ? "unknown" : value.toString();
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
