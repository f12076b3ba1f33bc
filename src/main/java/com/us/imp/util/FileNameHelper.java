// generated-skeleton
package com.us.imp.util;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class FileNameHelper {
    public static String getFileName(String a0) { return null; }
}
