// generated-skeleton
package com.us.imp.internal.loader;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class RequestInfo {
    public String toJson() { return null; }
}
