// generated-skeleton
package com.us.imp.down;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class ApkDownloader {
    public static String getInstance(android.content.Context a0) { return null; }
}
