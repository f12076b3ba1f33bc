// generated-skeleton
package com.us.utils.internal.config;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class ConfigHolder {
    private String instance;
    public static String getInstance() { return null; }
}
