package com.cm.base.infoc;

import com.cm.base.infoc.core.CommonBase;
import com.cm.base.infoc.util.DebugLogger;

import java.io.File;

/**
 * 缓存文件的批量发送：逐个发送 infoc_0..infoc_9，服务器接收后删除
 */
public class ItemVisibilityChecker {

    /** 写入这么多条缓存数据后触发一次批量发送 */
    public static int flushThreshold = 10;

    private static final ItemVisibilityChecker sInstance = new ItemVisibilityChecker();

    private DownloadListener2 fileHelper;
    private String tableKey;
    private int productId;
    private int fileIndex;
    private String filePath;

    public static ItemVisibilityChecker getInstance() {
        return sInstance;
    }

    public synchronized void configure(DownloadListener2 fileHelper, String tableKey, int productId,
                                       int fileIndex, String filePath) {
        this.fileHelper = fileHelper;
        this.tableKey = tableKey;
        this.productId = productId;
        this.fileIndex = fileIndex;
        this.filePath = filePath;
    }

    public String getTableKey() {
        return tableKey;
    }

    public int getProductId() {
        return productId;
    }

    public String getFilePath() {
        return filePath;
    }

    public synchronized void checkItems() {
        if (fileHelper == null || filePath == null) {
            return;
        }
        for (int index = 0; index < 10; index++) {
            File file = fileHelper.getCacheFile(filePath, index);
            if (!file.isFile()) {
                continue;
            }
            byte[] data = FileIo.readFile(file);
            if (data == null) {
                FileUtils.deleteFile(file.getAbsolutePath());
                continue;
            }
            final boolean[] accepted = new boolean[1];
            HttpUtils.getDefault().post(new InfocRequest(HttpUtils.REPORT_URL, data, null,
                    new InfocListeners.Listener() {
                        @Override
                        public void onSuccess(long result, InfocRequest request) {
                            accepted[0] = true;
                            // 服务器返回的下次批量上报间隔（秒）
                            CommonBase.getInstance().setUploadInterval(result * 1000);
                        }

                        @Override
                        public void onFailure(InfocRequest request) {
                        }
                    }));
            DebugLogger.log("batch " + file.getName() + " accepted: " + accepted[0]);
            if (!accepted[0]) {
                // 网络不可用，下次再试
                return;
            }
            FileUtils.deleteFile(file.getAbsolutePath());
        }
    }
}
