// generated-skeleton
package com.us.ads;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class IncentiveVideoPlayActivity {
    private com.us.api.RewardVideoAd.StateListener listener;
    public static void setListener(com.us.api.RewardVideoAd.StateListener a0) { }
    public static boolean launch(android.content.Context a0, com.us.api.RewardVideoAd a1, boolean a2) { return false; }
}
