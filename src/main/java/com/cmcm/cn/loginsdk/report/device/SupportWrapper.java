/*
 * Process-wide singleton that owns one InfocReporter and feeds it report rows. init must come
 * before report, because report throws while no instance exists. init is synchronized and only the
 * first call creates the instance, so the first context passed is the one kept. The constructor
 * starts the uploader with a ReportConfig built from ReportParams and with a forwarder for upload
 * results. reportData checks each row and stamps it with a time before passing it on.
 */
package com.cmcm.cn.loginsdk.report.device;

import android.content.Context;
import android.util.Log;

import com.cmcm.cn.loginsdk.infoc.ConfigHolder;
import com.cmcm.cn.loginsdk.infoc.EventRecord;
import com.cmcm.cn.loginsdk.infoc.InfocReporter;
import com.cmcm.cn.loginsdk.infoc.ReportCallback;
import com.cmcm.cn.loginsdk.infoc.ReportConfig;

public class SupportWrapper {
    private static final String TAG = SupportWrapper.class.getSimpleName();

    /**
     * Set once by init and never cleared, so the first context stays referenced for the life of
     * the process.
     */
    private static SupportWrapper instance = null;

    private static ReportCallback logger = null;

    private Context context = null;
    private InfocReporter uploader = null;
    private boolean debug = false;

    public synchronized static void init(Context context) {
        if(instance == null){
            instance = new SupportWrapper(context);
        }
    }

    public static void report(String tableName, String data) {
        if (instance == null) {
            throw new RuntimeException("Uninitialized SupportWrapper");
        }
        instance.reportData(tableName, data);
    }

    /**
     * A fixed callback given to the uploader; it reads logger on each result, so results are
     * dropped while logger is null.
     */
    private static ReportCallback loggerForwarder = new ReportCallback() {
        @Override
        public void onResult(String result) {
            if (logger != null){
                logger.onResult(result);
            }
        }
    };

    private SupportWrapper(Context context) {
        if (context == null) {
            throw new RuntimeException("Invalid Context for SupportWrapper");
        }
        this.context = context;
        uploader = new InfocReporter();

        // getAppId rebuilds the ReportParams header each time it is called, so its uptime is
        // current. isEnabled returns the debug flag, which is false unless changed, and getConfig
        // returns null.
        uploader.start(new ReportConfig() {
            @Override
            public String getAppId() {
                return ReportParams.buildReportParams(context);
            }

            @Override
            public Context getContext() {
                return SupportWrapper.this.context;
            }

            @Override
            public Boolean isEnabled() {
                return debug;
            }

            @Override
            public ConfigHolder.Config getLogger() {
                return ReportParams.getConfig();
            }



            @Override
            public EventRecord getConfig() {
                return null;
            }
        }, loggerForwarder);

    }

    private void reportData(String tableName, String data) {
        // Rows whose table name or data is shorter than five characters are dropped, and the
        // reason is logged only when debug is true.
        if (tableName == null || tableName.length() < 5) {
            if (debug) {
                Log.e(TAG, "Invalid tableName");
            }
            return;
        }
        if (data == null || data.length() < 5) {
            if (debug) {
                Log.e(TAG, "Invalid data");
            }
            return;
        }
        // uptime2 is the current time in seconds and is appended only if the row has none, so
        // "errorcode=1&scence=1&waittime=0" becomes
        // "errorcode=1&scence=1&waittime=0&uptime2=12345".
        String uptime = Long.toString(System.currentTimeMillis()/1000);
        if (!data.contains("&uptime2=")) {
            data += "&uptime2=" + uptime;
        }
        // InfocReporter.report takes the row data first and the table name second.
        uploader.report(data, tableName);
    }
}
