// generated-skeleton
package com.cmcm.report;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class ReportTask {
    public void execute(Void[] a0) { }
    public static Object ReportData;
    public void setParams(com.cmcm.report.model.ReportEntity a0, com.cmcm.report.ReportTask.ReportData a1) { }
    public void executeOnExecutor(Object a0, Void[] a1) { }
    public static class ReportData {
        public Object layoutType;
        public Object miuiShopCard;
    }
}
