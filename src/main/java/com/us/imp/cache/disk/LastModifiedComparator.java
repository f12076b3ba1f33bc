/*
 * Orders File objects by last-modified time, oldest first, so sorting puts the least recently
 * modified file at the front.
 */
package com.us.imp.cache.disk;

import java.io.File;
import java.util.Comparator;

final class LastModifiedComparator implements Comparator {
  @Override
  public final int compare(Object o1, Object o2) {
    File file1 = (File)o1;
    File file2 = (File)o2;
    long l1 = file1.lastModified();
    long l2 = file2.lastModified();
    return l1 < l2?-1:(l1 == l2?0:1);
  }
}
