// generated-skeleton
package com.us.imp.down.db;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class DownloadTableManager {
    public static void createTables(android.database.sqlite.SQLiteDatabase a0) { }
    public static void upgradeTables(android.database.sqlite.SQLiteDatabase a0, int a1) { }
    public Object execute(int a0, Object a1, short a2) { return null; }
    private static DownloadTableManager INSTANCE;
    public static synchronized DownloadTableManager getInstance() { if (INSTANCE == null) INSTANCE = new DownloadTableManager(); return INSTANCE; }
}
