package com.cm.base.infoc;

import android.content.Context;

import com.cm.base.infoc.util.DebugLogger;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 数据的发送和缓存：公共表立即发送，其它数据追加到缓存文件，批量发送
 */
public class ReportWriter {

    private static volatile boolean sEnabled = true;

    private final Context context;
    private final DownloadListener2 fileHelper;
    private int fileIndex = 0;

    public ReportWriter(Context context, DownloadListener2 fileHelper) {
        this.context = context;
        this.fileHelper = fileHelper;
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public void setFileIndex(int fileIndex) {
        this.fileIndex = fileIndex;
    }

    /**
     * 立即发送一条数据；发送失败时写入缓存等待批量发送，onlyOnce 的数据不再重发
     */
    public void send(byte[] data, String tableName, boolean isPublic, boolean onlyOnce, HttpUtils httpUtils) {
        if (!sEnabled || data == null) {
            return;
        }
        HttpUtils http = httpUtils != null ? httpUtils : HttpUtils.getDefault();
        boolean sent = http.post(new InfocRequest(HttpUtils.REPORT_URL, data, tableName, null));
        DebugLogger.log("send " + tableName + " result: " + sent);
        if (!sent && !onlyOnce) {
            ItemVisibilityChecker checker = ItemVisibilityChecker.getInstance();
            write(checker.getTableKey(), checker.getProductId(), checker.getFilePath(), data, tableName, isPublic);
        }
    }

    /**
     * 追加到当前缓存文件
     */
    public synchronized void write(String tableKey, int productId, String cacheDir, byte[] data,
                                   String tableName, boolean isPublic) {
        if (!sEnabled || data == null || cacheDir == null) {
            return;
        }
        File file = fileHelper.getCacheFile(cacheDir, fileIndex);
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(data);
        } catch (Exception e) {
            DebugLogger.log("write " + tableName + " fail: " + e);
        }
    }

    /**
     * 发送缓存中的数据
     */
    public void flushCache() {
        if (sEnabled) {
            ItemVisibilityChecker.getInstance().checkItems();
        }
    }
}
