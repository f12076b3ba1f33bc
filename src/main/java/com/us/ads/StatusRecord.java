// generated-skeleton
package com.us.ads;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class StatusRecord {
    public void setLabel(String a0) { }
    public void setFlags(int a0) { }
    public boolean hasFlag2() { return false; }
    public boolean hasFlag4() { return false; }
    public boolean hasFlag1() { return false; }
    public boolean hasFlag8() { return false; }
    public String getLabel() { return null; }
    public int getFlags() { return 0; }
    public void setRank(int a0) { }
    public Object getRank() { return null; }
}
