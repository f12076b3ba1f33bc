/*
 * Builds the native-library and dex path helpers on the caller's thread. It then queues a
 * background task that clears the stored cache info and submits the related work directories for
 * asynchronous deletion.
 */
package com.amap.api.mapcore.util;

import android.content.Context;

/**
 * 清理资源调度器。
 * <p>
 * 在后台清除缓存信息，并删除相关目录和文件。<br>
 * </p>
 * <pre>
 * 使用示例：
 * CleanupScheduler cleaner = new CleanupScheduler();
 * cleaner.schedule(context, config);
 * </pre>
 */
public final class CleanupScheduler {
    /**
     * 调度并执行资源清理任务。
     *
     * @param context 上下文
     * @param conf 配置
     */
    public final void schedule(final Context context, SdkConfig conf) {
        // A null argument makes the call a no-op, so nothing is queued.
        if (context == null || conf == null) {
            return;
        }
        final SoResourcePaths soPaths  = new SoResourcePaths(context, conf);
        final DexResourcePaths dexPaths = new DexResourcePaths(context, conf);
        // The work runs on the loader executor, so schedule returns before any cleanup happens.
        LoaderManager.getInstance().getExecutor().submit(new Runnable() {
            public final void run() {
                try {
                    CacheInfo.clear(context);
                    AsyncRunner.getInstance().submitDelete(soPaths.getWorkDir());
                    AsyncRunner.getInstance().submitDelete(dexPaths.getDirKey());
                    AsyncRunner.getInstance().submitDelete(dexPaths.getWorkOptPath());
                } catch (Throwable e) {
                    // Any failure skips the remaining deletions and is only logged, never
                    // rethrown.
                    FileUtil.logException(e,"cfa");
                }
            }
        });
    }
}
