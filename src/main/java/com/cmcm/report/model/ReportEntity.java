// generated-skeleton
package com.cmcm.report.model;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class ReportEntity {
    public ReportEntity() { }
    private Map<String,String> extraParams;
    public void setExtraParams(Map<String,String> v) { this.extraParams = v; }
    public void prepare() { }
    public ReportEntity(String a0, int a1, int a2, String a3) { }
}
