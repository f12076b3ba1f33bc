// Stand-in for the Tencent GDT ad SDK's host hook for opening a landing page itself.
package com.qq.e.comm.pi;

import android.content.Context;

public interface CustomLandingPageListener {
    boolean jumpToCustomLandingPage(Context context, String params, String posId);
}
