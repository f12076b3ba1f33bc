/*
 * Exposes one mutable static action string; the abstract class declares nothing else.
 */
package com.xiaomi.push.service;

public abstract class AdReporter
{
  public static String UNINSTALL_ACTION = "com.xiaomi.xmsf.push.UNINSTALL";
}
