package com.telbenex.common.http.supplier;

/**
 * Supplies objects of type T on request.
 *
 * <p>A plain implementation may return a new value on every call; caching
 * implementations like {@link Suppliers#memoize} document it themselves.
 */
public interface Supplier<T> {
	
  /**
   * Provides (or "supplies") a {@code <T>} object.
   */
  T get();
}
