// generated-skeleton
package com.us.utils;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class CallbackExecutor {
    public static Object execute(Object a0) { return null; }
}
