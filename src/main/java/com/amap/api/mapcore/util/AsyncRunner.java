/*
 * Deletes files and directories off the caller's thread by posting tasks to the shared
 * LoaderManager executor, and offers a synchronous file delete as well. Each path catches any
 * Throwable and logs it under its own short tag, so a failed delete never reaches the caller.
 */
package com.amap.api.mapcore.util;

public final class AsyncRunner {

    public static AsyncRunner getInstance() {
        return AsyncRunner.SingletonHolder.instance;
    }

    /**
     * Runs on the caller's thread, unlike the two submit methods.
     */
    public static void execute(String path){
        try {
            FileUtil.deleteFile(path);
        } catch (Throwable e) {
            FileUtil.logException(e, "cf");
        }
    }

    public void submitTask(final String path){
        LoaderManager.getInstance().getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    FileUtil.deleteFile(path);
                } catch (Throwable e) {
                    FileUtil.logException(e, "cfa");
                }
            }
        });
    }

    public void submitDelete(final String path){
        LoaderManager.getInstance().getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    FileUtil.deleteDirectory(path);
                } catch (Throwable e) {
                    FileUtil.logException(e, "cda");
                }
            }
        });
    }

    /**
     * 线程安全的单例实现
     */
    static final class SingletonHolder {
        public static AsyncRunner instance = new AsyncRunner();
    }
}
