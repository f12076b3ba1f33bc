/*
 * Creates instances through Class.newInstance and passes any failure to the caller unchanged,
 * because rethrow casts it to an inferred unchecked type.
 */
package com.cmcm.cmgame.http;

public class ReflectUtil {

    ////////////////////////////////////////////////////////////////////////////////
    // Implementation
    ////////////////////////////////////////////////////////////////////////////////
    static public <T> T create(Class<T> clazz) {
        try {
            return clazz.newInstance();
        } catch (Throwable error) {
            // rethrow always throws; the throw keyword here only satisfies the compiler.
            throw rethrow(error);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Private
    ////////////////////////////////////////////////////////////////////////////////
    private static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
        //noinspection unchecked
        throw (T) error;
    }
}
