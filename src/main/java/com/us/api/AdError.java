// generated-skeleton
package com.us.api;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class AdError {
    private int code;
    public int getCode() { return code; }
}
