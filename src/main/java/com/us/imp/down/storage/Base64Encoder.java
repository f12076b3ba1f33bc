// generated-skeleton
package com.us.imp.down.storage;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class Base64Encoder {
    public static Object encode(String a0) { return null; }
}
