package com.telbenex.common.http.utils.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds generic types: of(A.class).wrap(List.class).arg(B.class).close().build() gives
 * A&lt;List&lt;B&gt;&gt;; a class with no arguments stands as itself.
 */
public final class TypeBuilder {

    private final TypeBuilder parent;
    private final Class<?> raw;
    private final List<Type> args = new ArrayList<>();

    private TypeBuilder(Class<?> raw, TypeBuilder parent) {
        this.raw = raw;
        this.parent = parent;
    }

    public static TypeBuilder of(Class<?> raw) {
        return new TypeBuilder(raw, null);
    }

    /**
     * Opens a nested type as the next argument; close() returns to this builder.
     */
    public TypeBuilder wrap(Class<?> raw) {
        return new TypeBuilder(raw, this);
    }

    public TypeBuilder arg(Type type) {
        args.add(type);
        return this;
    }

    public TypeBuilder close() {
        if (parent == null) {
            throw new IllegalStateException("close() without wrap()");
        }
        parent.args.add(getType());
        return parent;
    }

    public Type build() {
        if (parent != null) {
            throw new IllegalStateException("wrap() without close()");
        }
        return getType();
    }

    private Type getType() {
        if (args.isEmpty()) {
            return raw;
        }
        return new ParameterizedTypeImpl(raw, args.toArray(new Type[0]));
    }

    private static final class ParameterizedTypeImpl implements ParameterizedType {
        private final Class<?> raw;
        private final Type[] args;

        ParameterizedTypeImpl(Class<?> raw, Type[] args) {
            this.raw = raw;
            this.args = args;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return args.clone();
        }

        @Override
        public Type getRawType() {
            return raw;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ParameterizedType
                    && raw.equals(((ParameterizedType) o).getRawType())
                    && ((ParameterizedType) o).getOwnerType() == null
                    && Arrays.equals(args, ((ParameterizedType) o).getActualTypeArguments());
        }

        @Override
        public int hashCode() {
            return raw.hashCode() ^ Arrays.hashCode(args);
        }
    }
}
