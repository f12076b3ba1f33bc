/*
 * Declares static native methods returning byte arrays, bound to a native library that must be
 * loaded before any call.
 */
package com.cm.base.infoc;

/**
 * 本地方法，方法名由本地库绑定
 */

public class InfocNative {
  public static native byte[] a(String publicData, String privateData, String fileName,
                                    String fullName, int dataLen, String formatVersion);

  public static native byte[] c(String publicData, String fileName, int dataLen, String formatVersion);

  public static native byte[] d(byte[] publicData, int privateDataPos, int fileName, int dataLen);
}
