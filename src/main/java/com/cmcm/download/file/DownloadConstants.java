/*
 * Holds shared fixed values for the download code: limits, sizes, timeouts, MIME types, file
 * extensions, JSON keys and intent action strings.
 */
package com.cmcm.download.file;

/**
 * Every field is a compile-time constant, so Java copies its value into each class that reads it.
 * Changing one means recompiling those readers too.
 */
public class DownloadConstants {

    public static final int MAX_CONCURRENT_TASKS = 5;
    /**
     * CHUNK_SIZE and BUFFER_SIZE both equal 4096, and AppEnvironment.BUFFER_SIZE_BYTES copies
     * BUFFER_SIZE.
     */
    public static final int CHUNK_SIZE = 4096;
    // Number of seconds in one day
    public static final int ONE_DAY_SECONDS = 24 * 60 * 60;
    public static final int PROGRESS_INTERVAL_MS = 1000;
    public static final String ANDROID_DOWNLOAD_TAG = "AndroidDownloadManager";
    public static final String CM_DOWNLOAD_TAG = "CMDownloadManager";
    public static final String METHOD_KEY = "method";
    public static final String ZIP_EXTENSION = ".zip";
    public static final String MIME_ZIP = "application/zip";
    public static final String MIME_APK = "application/vnd.android.package-archive";
    public static final String MY_TASK_TYPE = "my_task";
    public static final String RECOVERY_TYPE = "recovery";
    public static final String OTA_UPDATE_TYPE = "otaupdate";
    public static final String SCANNED_KEY = "scanned";
    public static final String LOST_FOUND_DIR = "lost+found";
    public static final boolean MOBILE_ALLOWED_FLAG = false;
    /**
     * The names give these timeouts in seconds; an API taking milliseconds needs 30 * 1000 =
     * 30000.
     */
    public static final int CONNECT_TIMEOUT_SECONDS = 30;
    public static final int BUFFER_SIZE = 4096;
    public static final int READ_TIMEOUT_SECONDS = 30;
    public static final String ACTION_DOWNLOAD_WAKEUP = "android.intent.action.cm_DOWNLOAD_WAKEUP";
    public static final String ACTION_DOWNLOAD_LIST = "android.intent.action.cm_DOWNLOAD_LIST";
    public static final String ACTION_DOWNLOAD_OPEN = "android.intent.action.cm_DOWNLOAD_OPEN";
    public static final String ACTION_DOWNLOAD_HIDE = "android.intent.action.cm_DOWNLOAD_HIDE";
    public static final String ACTION_DOWNLOAD_RETRY = "android.intent.action.cm_DOWNLOAD_RETRY";
    public static final String ACTION_TASK_FINISHED = "com.alterel.anum.TASK_FINISHED";
    public static final String DOWNLOAD_FILE_DIR = "downloadfile";
    /**
     * The interval plus half of it: 1000 + (1000 >> 1) = 1500 ms.
     */
    public static final long PROGRESS_DELAY_MS = PROGRESS_INTERVAL_MS
            + (PROGRESS_INTERVAL_MS >> 1);
    public static final String BIN_EXTENSION = ".bin";
    public static final String MIME_HTML = "text/html";
    public static final String APK_EXTENSION = ".apk";
    public static final String TXT_EXTENSION = ".txt";
    public static final String HTML_EXTENSION = ".html";
    public static final String NO_SYSTEM_FLAG = "no_system";
    public static final String UID_KEY = "uid";
    public static final String NUM_FAILED_KEY = "numfailed";
    public static final String ETAG_KEY = "etag";
    public static final String MIME_DRM_MESSAGE = "application/vnd.oma.drm.message";
    public static final String INSTALL_URL = "http://inst.download.example/app/inst";
    public static final String SEPARATOR = "-";
    /**
     * Package-private, unlike the other fields, so only classes in this package can read it.
     */
    static final boolean DEBUG_ENABLED = true;
    public static final int MAX_RETRY_TIMES = 5;
    /**
     * BIN_SUFFIX, TXT_SUFFIX and HTML_SUFFIX hold the same strings as BIN_EXTENSION, TXT_EXTENSION
     * and HTML_EXTENSION. Changing one of a pair leaves the other as it is.
     */
    public static final String BIN_SUFFIX = ".bin";
    public static final String TXT_SUFFIX = ".txt";
    public static final String HTML_SUFFIX = ".html";
}
