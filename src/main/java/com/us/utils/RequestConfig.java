// generated-skeleton
package com.us.utils;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class RequestConfig {
    public static com.us.utils.RequestConfig create(int a0) { return null; }
}
