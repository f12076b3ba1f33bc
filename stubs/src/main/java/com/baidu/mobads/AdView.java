// Stand-in for the Baidu mobads SDK's AdView: only the app id setting is called.
package com.baidu.mobads;

import android.content.Context;

public class AdView {
    private static String appSid;

    public static void setAppSid(Context context, String sid) {
        appSid = sid;
    }
}
