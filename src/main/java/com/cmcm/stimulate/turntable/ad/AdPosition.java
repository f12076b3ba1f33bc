/*
 * Static helpers for ad positions: getPostId maps a position number to the post id string passed
 * to the ad SDK, and report passes matching types to logPostId.
 */
package com.cmcm.stimulate.turntable.ad;

import android.text.TextUtils;

public class AdPosition {

    /**
     * Maps an ad position type to its report id.
     */
    public static void report( int type) {
        // Types other than 2, 3, 4, 5, 6 and 8 make no call.
        switch (type) {
            case 2:
                logPostId("2");
                break;
            case 3:
                logPostId("3");
                break;
            case 4:
                logPostId("4");
                break;
            case 5:
                logPostId("5");
                break;
            case 6:
                logPostId("6");
                break;
            case 8:
                logPostId("8");
                break;
        }
    }

    // Only checks the id; nothing is reported.
    private static void logPostId(String pos) {
        if (TextUtils.isEmpty(pos)) {
            return;
        }
    }

    /**
     * Returns null for any number outside 109 to 115, and AdManager passes that null on to its log
     * line and to the SDK loadAd call.
     */
    public static String getPostId(int postid){
        switch (postid){
            case 110:
                return "3358101";
            case 111:
                return "3358103";
            case 112:
                return "3358107";
            case 113:
                return "3358112";
            case 109:
                return "3529102";
            case 114:
                return "3529101";
            case 115:
                return "3529100";
        }
        return null;
    }
}
