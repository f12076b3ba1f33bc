/*
 * Counts a call as a double click when it comes within 500 ms of the previous call. The timestamp
 * is one static field, so every caller in the process shares it.
 */
package com.cmcm.stimulate.giftad;

public class NoDoubleClickUtils {
    private static long lastClickTime ;
    private static final int SPACE_TIME = 500;
    
    public synchronized static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        boolean isClick2;
        if (currentTime - lastClickTime > SPACE_TIME) {
            isClick2 = false;
        } else {
            isClick2 = true;
        }
        // The time is stored even for a rejected click, so tapping every 300 ms keeps returning
        // true.
        lastClickTime = currentTime;
        return isClick2;
    }
}
