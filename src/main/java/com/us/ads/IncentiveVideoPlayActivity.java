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
    public static void setListener(com.us.api.RewardVideoAd.StateListener a0) { }
    public static Object launch(android.content.Context a0, com.us.api.RewardVideoAd a1, boolean a2) { return null; }
}
