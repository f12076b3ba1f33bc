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
    private String label;
    private int flags;
    private boolean flag2;
    private boolean flag4;
    private boolean flag1;
    private boolean flag8;
    private int rank;
    public void setLabel(String v) { this.label = v; }
    public void setFlags(int v) { this.flags = v; }
    public boolean hasFlag2() { return flag2; }
    public boolean hasFlag4() { return flag4; }
    public boolean hasFlag1() { return flag1; }
    public boolean hasFlag8() { return flag8; }
    public String getLabel() { return label; }
    public int getFlags() { return flags; }
    public void setRank(int v) { this.rank = v; }
    public Object getRank() { return (Object) (Object) rank; }
}
