// generated-skeleton
package com.us.imp.cache;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class Preconditions {
    public static void requireContext(android.content.Context a0) { }
    public static void requireDatabase(android.database.sqlite.SQLiteDatabase a0) { }
    public static void requireUrl(String a0) { }
    public static void requireSourceInfo(String a0, com.us.imp.cache.SourceInfo a1) { }
}
