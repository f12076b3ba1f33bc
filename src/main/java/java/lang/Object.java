// generated-skeleton
package java.lang;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class Object {
    public Object forInstall(com.us.ads.AdIntentHelper a0) { return null; }
    public Object forLandingPage(com.us.ads.AdIntentHelper a0) { return null; }
    public Object forAction3(com.us.ads.AdIntentHelper a0) { return null; }
    public Object forAction4(com.us.ads.AdIntentHelper a0) { return null; }
    public Object forClick(com.us.ads.AdIntentHelper a0, String a1) { return null; }
    public Object forImpression(com.us.ads.AdIntentHelper a0, String a1) { return null; }
    public Object forAction7(com.us.ads.AdIntentHelper a0) { return null; }
    public Object forAction10(com.us.ads.AdIntentHelper a0) { return null; }
    public Object forAction11(com.us.ads.AdIntentHelper a0) { return null; }
    public void fillCommon(com.cmcm.report.ReportTask.ReportData a0) { }
    public void setLp(com.cmcm.report.ReportTask.ReportData a0, int a1) { }
    public ReportTask.ReportData forEvent(com.us.ads.AdIntentHelper a0, int a1, String a2) { return null; }
    public void onPlaybackStateChanged(int a0) { }
    public void onProgress(int a0, int a1) { }
}
