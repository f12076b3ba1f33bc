/*
 * Singleton that turns table-name and data-string pairs into encoded report records, then either
 * sends them at once or appends them to a cache file for batched upload. Readiness is a static
 * flag set by CheckFileThread once LogTags.checkFile and CommonBase.updateFlag succeed;
 * waitForReady runs that check on the calling thread and then polls the flag. init builds the
 * shared helpers (DownloadListener2, ReportWriter, ItemVisibilityChecker) from CommonBase and
 * InfocSession, and any failure there disables reporting. Every report entry point funnels into
 * doReport, which requires ready and enabled and encodes through nativeReport; each
 * flushThreshold-th cached write calls trySend to decide whether the batch goes out.
 */
package com.cm.base.infoc;

import android.content.ContentValues;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.cm.base.infoc.core.CommonBase;
import com.cm.base.infoc.loader.InfocPrefs;
import com.cm.base.infoc.util.DebugLogger;

import java.io.File;
import java.util.Map;

/**
 * infoc管理类，主要负责初始化、上传等操作
 *
 */
public class InfocManager2 {
    
    /**
     * Created lazily inside getInstance under lock; the constructor runs init only when CommonBase
     * supplies a non-null application context.
     */
    private static InfocManager2 instance = null;
    private static volatile boolean ready = false;  //infoc文件是否准备就绪
    /**
     * Set false by CheckFileThread when CommonBase is not initialized; while false, doReport
     * encodes only public reports and answers true for all others without writing them.
     */
    private static boolean fileValid = true;    //CommonBase是否已初始化
    /**
     * While either of these is null, getInstance may rebuild tableKey from the session's public
     * data, up to six times.
     */
    private static String lastKeyA = null;
    private static String lastKeyB = null;
    /**
     * Together with retryCount this sets the earliest next tableKey rebuild: with retryCount 2 the
     * clock must be past lastReportTime + 10000 ms.
     */
    private static long lastReportTime = 0;
    private static int retryCount = 0;
    /**
     * Guards singleton creation and the tableKey refresh in getInstance; it is separate from the
     * instance monitor that init and waitForReady synchronize on.
     */
    private static Object lock = new Object();

    private Context context = null;
    private String filePath = null;     //缓存文件路径
    /**
     * Query-string form of the session's public data; null makes init disable reporting, and
     * doReport rebuilds it whenever the session says its data changed.
     */
    private String tableKey = null;      //公共数据串
    private int productId = 0;
    private boolean enabled = true;

    private ReportWriter reportWriter = null;

    private DownloadListener2 fileHelper = null;
    /**
     * Counts cached (non-public) writes since the last trySend; read and reset only under
     * reportLock.
     */
    private int reportCount = 0;
    private Object reportLock = new Object();
    private Map<String, Boolean> reportedItems = new com.cm.base.infoc.util.InfocMap<String, Boolean>();
    private Object checkLock = new Object();

    /**
     * 构造函数私有
     */
    private InfocManager2(Context context_){
        
        // 初始化基本参数
        context = context_;
        // With a null context every field keeps its default, so report, reportPublic and
        // reportOnce return false and flush does nothing.
        if (context != null)
            init();
    }


    /**
     * 初始化
     */
    private synchronized void init() {
        // Order matters: ReportWriter needs the DownloadListener2, and the product id and file
        // index that listener supplies are passed on to both ReportWriter and
        // ItemVisibilityChecker.
        try {
            filePath = CommonBase.getInstance().getCacheDir().getAbsolutePath();
           ContentValues map = InfocSession.getInstance().getPublicData();
           tableKey = InfocUtils.toQueryString(map);
            
            fileHelper = new DownloadListener2(context);
            reportWriter = new ReportWriter(context, fileHelper);

            productId = fileHelper.getProductId();
            int fileIndex = fileHelper.getFileIndex();
            reportWriter.setFileIndex(fileIndex);

            ItemVisibilityChecker.getInstance().configure(
                    fileHelper, tableKey, productId, fileIndex, filePath);

            if (tableKey == null) {
                this.setEnabled(false);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            
            // Any failure rolls back every helper and configures ItemVisibilityChecker with no
            // source and product id -1, so doReport's null checks then reject all reports.
            filePath = null;
            ItemVisibilityChecker.getInstance().configure(null, null, -1, 0, null);
            tableKey = null;
            fileHelper = null;
            reportWriter = null;
            productId = 0;
            
            this.setEnabled(false);
        }
    }
    
    /**
     * 获取实例
     */
    public static InfocManager2 getInstance(){
        synchronized (lock) {
            if(instance == null){
                instance = new InfocManager2(CommonBase.getInstance().getApplication());
            }

            // Each call may refresh tableKey, but only while the key is non-null, one of lastKeyA
            // or lastKeyB is null, fewer than six retries have run, and retryCount × 5 s has
            // passed since lastReportTime.
            if (instance.tableKey != null && (lastKeyA == null || lastKeyB == null) &&
                    retryCount * 5 * 1000 + lastReportTime < System.currentTimeMillis() && retryCount < 6) {
                retryCount++;
                instance.tableKey = InfocUtils.toQueryString(InfocSession.getInstance().getPublicData());
            }
            
            return instance;
        }
    }

    /**
     * Returns at once if already ready; otherwise runs the file check synchronously on the
     * caller's thread (run, not start) and then polls the flag.
     */
    public static synchronized boolean waitForReady() {
        boolean isReady = isReady();
        if (isReady) {
            return true;
        }

        {
            (new CheckFileThread(false)).run();

            // Polls every 200 ms; finally breaks once retry was already 0 before the decrement,
            // giving at most 11 sleeps (about 2.2 s), and an interrupt sets retry to 0 so the loop
            // ends at once.
            int retry = 10;
            for (; ; ) {
                isReady = isReady();
                if (isReady) {
                    // Once ready, calling getInstance creates the singleton if needed and gives
                    // the tableKey refresh a chance to run.
                    InfocManager2.getInstance();
                    break;
                }

                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    retry = 0;
                } finally {
                    if (retry-- <= 0)
                        break;
                }
            }
        }

        // Holds the result of the last check, which was taken before the final sleep.
        return isReady;
    }

    public static boolean isReady() {
        return ready;
    }

    private static void setReady(boolean isReady) {
        ready = isReady;
    }
    
    /**
     * 设置是否启用上报
     */
    public void setEnabled(boolean isEnabled){
        // Also forwarded to ReportWriter's static switch, but only when init got far enough to
        // create the writer.
        enabled = isEnabled;
        if (reportWriter != null)
            ReportWriter.setEnabled(isEnabled);
    }
    
    /**
     * 上报数据
     * @param tableName    表名
     * @param dataString    数据内容
     * @return 是否上报成功
     */
    public boolean report(String tableName, String dataString){
        if(context == null || dataString == null){
            return false;
        }
        
        // Non-public: the encoded record goes to the cache file and is uploaded later in a batch.
        return reportInternal(tableName, dataString, false);
    }
    
    /**
     * 上报公共数据
     * @param tableName    表名
     * @param dataString    数据内容
     * @return 是否上报成功
     */
    public boolean reportPublic(String tableName, String dataString){
        if(context == null || dataString == null){
            return false;
        }
        
        // Public: the encoded record is handed straight to ReportWriter.send instead of the cache.
        return reportInternal(tableName, dataString, true);
    }
    
    /**
     * 上报公共数据，并带上onlyOnce标记
     * @param tableName      表名
     * @param dataString    数据内容
     * @return 是否上报成功
     */
    public boolean reportOnce(String tableName, String dataString){
        if(context == null || dataString == null){
            return false;
        }
        
        // Same immediate send as reportPublic, but with onlyOnce set true and no HttpUtils.
        return doReport(tableName, dataString, true, true, null);
    }

    /**
     * 上报当前表的在线时间
     */
    public boolean reportUptime(){
        // Stays true when logging is off, so callers see success when there was nothing to report.
        boolean result = true;

        InfocSession session = InfocSession.getInstance();
        if (session.isLogEnabled()) {
            String tableName = session.getCurrentTable();
            if (tableName == null) {
                result = false;
            } else {
                // uptime2 is whole seconds, e.g. 12345678 ms becomes "12345".
                result = reportInternal(tableName,
                        "uptime2=" + Long.toString(System.currentTimeMillis() / 1000), true);
                if (result) {
                    // The report time is stored only after a successful report.
                    InfocPrefs pref = InfocPrefs.getInstance();
                    pref.setReportServiceTime();
                }
            }
        }

        return result;
    }

    /**
     * 上报前一个表的在线时间
     * @param activity 当前Activity的信息
     * @return 是否上报成功
     */
    public boolean reportUptimeWith(InfocActivityInfo activity){
        boolean result = false;
        // Needs a non-null activity; the uptime is reported for the session's previous table, not
        // the current one.
        if(activity != null){
            String tableName = InfocSession.getInstance().getPreviousTable();
            if(tableName != null){
                result = reportInternal(tableName,
                        "uptime2=" + Long.toString(System.currentTimeMillis() / 1000), true);
            }
        }
        return result;
    }
    
    /**
     * 上报函数
     * @param tableName      表名
     * @param dataString   数据内容
     * @param isPublic     是否为公共表
     */
    private boolean reportInternal(String tableName, String dataString, boolean isPublic){
        return doReport(tableName, dataString, isPublic, false, null);
    }

    /**
     * 上报函数
     * @param tableName     表名
     * @param dataString    数据内容
     * @param isPublic      是否为公共表
     * @param onlyOnce      发送时传递的标记
     * @param httpUtils     发送时使用的对象
     */
    public boolean doReport(String tableName, String dataString, boolean isPublic,
                           boolean onlyOnce, HttpUtils httpUtils){
        // Every report is refused until CheckFileThread has marked the files ready and the
        // instance is enabled.
        if(!ready || !enabled){
            return false;
        }

        // Any of these is null after a failed init or with a null context.
        if (filePath == null
                || tableKey == null || fileHelper == null || reportWriter == null) {
            return false;
        }

        // 文件无效时，只上报公共表数据，其它数据直接返回true
        if (fileValid || isPublic) {
            InfocSession session = InfocSession.getInstance();

            // In realtime mode a send timestamp is appended unless the caller already supplied
            // one: "a=1" becomes "a=1&uptime2=<seconds>".
            if (session.isRealtime()) {
                String seconds = Long.toString(System.currentTimeMillis() / 1000);
                if (!dataString.contains("uptime2="))
                    dataString += "&" + "uptime2=" + seconds;
            }

            if (InfocSession.isDebug()) {
                Log.d("infoc_log", "tableName: " + tableName + " dataString: " + dataString
                        + "  \nPID:" + Process.myPid() + "  TID:" + Process.myTid()
                        + "  Thread ID:" + Thread.currentThread().getId());
            }

            // Rebuilds the public-data key before encoding so records carry the latest values;
            // clearing the flag makes this happen once per change.
            if (session.isDataChanged()) {
               ContentValues data = session.getPublicData();
               tableKey =InfocUtils.toQueryString(data);
                session.setDataChanged(false);
            }

            byte[] result = null;
            String cached = filePath;
            // Tables with this prefix are encoded with a fixed public name, the session's cached
            // URL, product id 267 and a "cube" subdirectory of the cache path, instead of the
            // instance's key and product id.
            if (tableName.startsWith("cmbase_cube_")) {
                result = nativeReport(tableName, dataString, "cmbase_public", 
                    session.getCachedUrl(), 267, cached + File.separatorChar + "cube");
            } else {
                // A caller-supplied sessionid is rejected (an exception in debug mode, false
                // otherwise) because the session id is appended below.
                if (dataString.contains("sessionid=")) {
                    if (InfocSession.isDebug()) {
                        throw new NullPointerException("no need sessionid ."
                                + "table name: " + tableName + ": " + dataString);
                    } else {
                        return false;
                    }
                }

                // First tries with the session id appended; if that encoding returns null, retries
                // with the caller's data alone before treating it as a format error.
                result = nativeReport(tableName, dataString + "&sessionid=" + session.getSessionId(),
                        session.getAppKey(), tableKey, productId, cached);
                if (result == null) {
                    result = nativeReport(tableName, dataString, session.getAppKey(), tableKey, productId, cached);
                }
            }

            if (result != null) {
                if (isPublic) {
                    reportWriter.send(result, tableName, isPublic, onlyOnce, httpUtils);
                } else {
                    // The cache directory is re-read from CommonBase for each write rather than
                    // taken from filePath.
                    cached = CommonBase.getInstance().getCacheDir().getAbsolutePath();
                    reportWriter.write(tableKey, productId, cached, result, tableName, isPublic);

                    boolean flush = false;
                    // Counting and trySend both run under reportLock; e.g. with flushThreshold 10,
                    // the tenth write resets the count to 0 and calls trySend while still holding
                    // the lock.
                    synchronized (reportLock){
                        reportCount += 1;
                        if (reportCount >= ItemVisibilityChecker.flushThreshold) {
                            reportCount = 0;
                            flush = true;
                        }

                        if (flush) {
                            trySend();
                        }
                    }
                }
            } else {
                // A null encoding means the data was rejected; it is raised as an exception when
                // CommonBase reports it is running or the marker file exists, and otherwise
                // returned as false.
                if (InfocSession.isDebug()) {
                    Log.d("infoc_log", "getData return null " + dataString);
                }

                if (CommonBase.getInstance().isRunning())
                    throw new NullPointerException("infoc data format error, see logcat for more details. "
                            + "table name: " + tableName + ": " + dataString);

                if (new File("/sdcard/__test_infoc__").exists()) {
                    throw new NullPointerException("infoc data format error, see logcat for more details. "
                            + "table name: " + tableName + ": " + dataString);
                }

                return false;
            }
        }

        // Also reached for non-public data while fileValid is false: that data is dropped but
        // reported as success.
        return true;
    }

    /**
     * 刷新缓存数据
     */
    public void flush() {
        // No-op when init did not create the writer.
        if (reportWriter != null)
            reportWriter.flushCache();
    }

    public void trySend() {
        // The periodic uptime check runs on every call, even when not ready or disabled.
        ReportScheduler.getInstance().checkReport();
        if(ready && enabled && fileValid){
            InfocSession session = InfocSession.getInstance();
            // In async-update mode items are checked only when a network is available; offline,
            // CommonBase's cache is cleared instead.
            if(session.isAsyncUpdate()){
                if(session.isNetworkAvailable()){
                    ItemVisibilityChecker.getInstance().checkItems();
                }else{
                    CommonBase.getInstance().clearCache();
                }
            }else{
                ItemVisibilityChecker.getInstance().checkItems();
            }
        }
    }

    /**
     * 调用动态库生成数据
     */
    private byte[] nativeReport(String tableName, String dataString, String publicData
            , String uuid, int productId, String filePath){
        // Returns null both when encoding rejects the data and when the call throws, so doReport
        // handles both as a format error.
        byte[] result = null;
        try {
            if(InfocSession.isDebug()){
                Log.d("infoc_log", "reportData:  " 
                        + "====  \nPID:" + Process.myPid()
                        + "  TID:" + Process.myTid()
                        + "  Thread ID:" + Thread.currentThread().getId()
                        + " \ntableName:" + tableName
                        + " \ndataString:" + dataString
                        + " \nmDataPublic:" + uuid
                        + " \nmProductId:" + productId
                        + " \nmFilePath:" + filePath);
            }
            //调用动态库生成数据，返回null表示数据格式错误
            result = InfocNative.a(tableName, dataString, publicData, uuid, productId, filePath);
            
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Checks the infoc files and sets the readiness flag; the static lock serializes concurrent
     * checks, and the early return skips a check once ready.
     */
    private static class CheckFileThread extends Thread {
        private static Object lock = new Object();
        private boolean uploadEnabled = false;

        public CheckFileThread(boolean uploadEnabled) {
            this.uploadEnabled = uploadEnabled;
        }

        @Override
        public void run () {
            synchronized (lock) {
                if(InfocManager2.isReady()){
                    return;
                }

                // fileValid is recomputed on every check, before the file check itself.
                fileValid = true;
                if (!CommonBase.getInstance().isInitialized()) {
                    fileValid = false;
                }

                // A failed file check leaves the manager not ready; otherwise
                // CommonBase.updateFlag with uploadEnabled decides readiness.
                boolean rec = LogTags.checkFile(CommonBase.getInstance().getApplication());
                DebugLogger.log("checkInfocFile  rec：" + rec);
                if (!rec) {
                    InfocManager2.setReady(false);
                    return;
                }

                if (CommonBase.getInstance().updateFlag(uploadEnabled)) {
                    InfocManager2.setReady(true);
                } else {
                    InfocManager2.setReady(false);
                }
            }

            // Runs outside the lock and only after this call performed a successful check; the
            // cache is flushed unless async-update mode is on with no network.
            InfocSession session = InfocSession.getInstance();
            if (InfocManager2.isReady()) {
                if (!session.isAsyncUpdate() || session.isNetworkAvailable()) {
                    InfocManager2.getInstance().flush();
                }
            }
        }
    }
}
