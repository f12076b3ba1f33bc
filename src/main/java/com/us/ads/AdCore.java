// generated-skeleton
package com.us.ads;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class AdCore {
    private com.us.api.NativeAdLoader.AdDisplayConfig displayConfig;
    private String orderId;
    public void setDisplayConfig(com.us.api.NativeAdLoader.AdDisplayConfig v) { this.displayConfig = v; }
    public void setOrderId(String v) { this.orderId = v; }
    public Object init(android.content.Context a0, String a1, com.cmcm.report.listener.AdListener a2) { return null; }
    public void load() { }
    public void release() { }
}
