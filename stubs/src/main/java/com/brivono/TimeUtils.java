// Stand-in for the location SDK's (com.brivono) time helper: a fix time is recent within 30 s of now.
package com.brivono;

final class TimeUtils {
    static boolean isRecent(long time) {
        return Math.abs(System.currentTimeMillis() - time) < 30000;
    }
}
