/*
 * Empty final class that declares no fields or methods.
 */
package com.us.imp.cache.util;

public final class CacheUtils {
}
