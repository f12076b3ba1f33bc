// Stand-in for the Tencent GDT ad SDK's string helper.
package com.qq.e.comm.util;

public final class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
