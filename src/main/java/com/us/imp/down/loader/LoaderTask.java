// generated-skeleton
package com.us.imp.down.loader;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class LoaderTask {
    public void setTitle(String a0) { }
    public void activate() { }
    public void setAutoInstall(boolean a0) { }
    public void setName(String a0) { }
    public void setPackageName(boolean a0) { }
    public void setUrl(boolean a0) { }
}
