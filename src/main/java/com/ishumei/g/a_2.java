/*
 * Holds only compile-time constants, which Java copies into any class that reads them, so changing
 * a value means recompiling those classes.
 */
package com.ishumei.g;

public final class a_2 {
  public static final boolean byte_ = false;
  public static final String case_ = "http://fp-it.fengkongcloud.com";
  public static final String char_ = "http://fp-it.fengkongcloud.com";
  public static final boolean do__2 = false;
  public static final String for_ = "release";
  public static final String if__2 = "com.ishumei.smantifraud";
  public static final String int_ = "general";
  public static final int new_ = 2;
  public static final String try_ = "2.0";
}
