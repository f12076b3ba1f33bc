package com.telbenex.common.http.supplier;

import com.telbenex.keyboard.commonutils.ResponseBodyUtils;

/**
 * Static utility methods pertaining to the {@link Supplier} interface.
 *
 */
public final class Suppliers {
	
  private Suppliers() {}

  /**
   * Returns a supplier which caches the instance retrieved during the first
   * call to {@code get()}, and returns that value on subsequent calls to
   * {@code get()}.
   *
   * The returned supplier is thread-safe.  The delegate's {@code get()}
   * method will be invoked at most once.
   */
  public static <T> Supplier<T> memoize(Supplier<T> delegate) {
    return new MemoizingSupplier<T>(delegate);
  }

  static class MemoizingSupplier<T> implements Supplier<T> {
    final Supplier<T> delegate;
    volatile boolean initialized;
    // "value" does not need to be volatile; visibility piggy-backs
    // on volatile read of "initialized".
    T value;

    MemoizingSupplier(Supplier<T> delegate) {
      this.delegate = ResponseBodyUtils.checkNotNull(delegate);
    }

    @Override
    public T get() {
      // A 2-field variant of Double Checked Locking.
      if (!initialized) {
        synchronized (this) {
          if (!initialized) {
            T t = delegate.get();
            value = t;
            initialized = true;
            return t;
          }
        }
      }
      return value;
    }

    @Override public String toString() {
      return "Suppliers.memoize(" + delegate + ")";
    }
  }
}
