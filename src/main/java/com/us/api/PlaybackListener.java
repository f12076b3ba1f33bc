// generated-skeleton
package com.us.api;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class PlaybackListener {
    public void onClick() { }
    public void onShow() { }
    public void onFail() { }
    public void onProgress(int a0) { }
    public void onLoaded() { }
}
