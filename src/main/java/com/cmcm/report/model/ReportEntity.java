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
    public void prepare() { }
    public void setExtraParams(Map<String,String> a0) { }
}
