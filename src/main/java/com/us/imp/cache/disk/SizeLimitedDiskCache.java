/*
 * Disk cache whose limit check accepts any total size up to and including 536870912 bytes (512 ×
 * 1024 × 1024, i.e. 512 MiB).
 */
package com.us.imp.cache.disk;

public final class SizeLimitedDiskCache extends DiskCache {
  private final long maxSize;

  public SizeLimitedDiskCache() {
    if(536870912L <= 0L)
      throw new IllegalArgumentException("Max size must be positive number!");
    else
      this.maxSize = 536870912L;
  }

  @Override
  protected final boolean isWithinLimit(long currentSize) {
    return currentSize <= this.maxSize;
  }
}
