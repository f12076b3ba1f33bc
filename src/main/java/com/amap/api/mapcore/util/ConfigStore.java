/*
 * Stores string settings in one private SharedPreferences file named "AMSKLG_CFG" and builds file
 * paths under the "/a/" subdirectory of the app files directory. It schedules a fixed chain of
 * cleanup and upload steps on ErrorReporter's executor, and loads SdkConfig records from a
 * DatabaseWrapper while holding the main Looper's monitor. It also scans stack trace text for
 * frames from given packages: hasMatchingStackLine splits the text into lines and hands each one
 * to isAppStackFrame.
 */
package com.amap.api.mapcore.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

/**
 * 配置信息存储及堆栈判断的辅助方法；
 */
public class ConfigStore {
    /**
     * 文件所在的子目录
     */
    public static final String CACHE_DIR = "/a/";

    static final String KEY_B = "b";
    static final String KEY_C = "c";
    static final String KEY_D = "d";
    public static final String KEY_E = "e";
    public static final String KEY_F = "f";
    public static final String KEY_G = "g";
    public static final String KEY_H = "h";
    static final String KEY_I = "i";
    public static final String KEY_J = "j";

    /**
     * @Desc 读取缓存中的配置信息
     */
    public static String readSetting(Context context, String key) {
        // Mode 0 is Context.MODE_PRIVATE; a key that is absent yields the empty string.
        SharedPreferences sp = context.getSharedPreferences("AMSKLG_CFG", 0);
        return sp.getString(key, "");
    }

    /**
     * @Desc 将配置信息保存到缓存中
     */
    @TargetApi(9)
    public static void writeSetting(Context config, String key, String value) {
        SharedPreferences.Editor edit = config.getSharedPreferences("AMSKLG_CFG", 0).edit();
        edit.putString(key, value);
        // apply() updates the in-memory map at once and writes to disk asynchronously, so an
        // immediate readSetting sees the value.
        edit.apply();
    }

    /**
     * 根据key删除对应的缓存
     */
    public static void removeSetting(Context config, String key) {
        SharedPreferences.Editor edit = config.getSharedPreferences("AMSKLG_CFG", 0).edit();
        edit.remove(key);
        edit.apply();
    }

    /**
     * 返回KEY_I对应文件的路径
     */
    public static String getLogFilePath(Context config) {
        return getFilePath(config,KEY_I);
    }

    public static String getFilePath(Context config,String key) {
        // Example: key "i" gives "<filesDir>/a/i"; the directory is not created here.
        return config.getFilesDir().getAbsolutePath() + CACHE_DIR + key;
    }

    /**
     * 在后台线程池中执行清理任务
     */
    public static void runBackgroundCleanup(final Context context) {
        try {
            ExecutorService service = ErrorReporter.getExecutor();
            // Without a live executor nothing is scheduled; if submit is rejected, the outer catch
            // reports it.
            if (service == null || service.isShutdown()) {
                return;
            }

            service.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // These steps run in this order on one pool thread; a throw in any step
                        // skips the remaining ones and is reported.
                        CacheCleaner.clean(context);
                        LogFileCleaner.cleanLogFiles(context);
                        LogFileCleaner.handleAbnormalExit(context);
                        LogFileCleaner.cleanLegacyFiles(context);
                        DataUploader.flushCache(context);
                        UploadCleaner.clearUploaded(context);
                    } catch (RejectedExecutionException ignored) {
                    } catch (Throwable ex) {
                        ErrorReporter.report(ex, "Lg", "proL");
                    }
                }
            });
        } catch (Throwable ignore) {
            ErrorReporter.report(ignore, "Lg", "proL");
        }
    }

    /**
     * 在主线程Looper的锁内读取数据库中的记录
     */
    static List<SdkConfig> loadRecords(Context context)
    {
    	List<SdkConfig> ret=null;
		try {
			// Locking the main Looper object serializes this read with any other code that
			// synchronizes on it.
			synchronized (Looper.getMainLooper()) {
				DatabaseWrapper d = new DatabaseWrapper(context, false);
				ret=d.loadAll();
			}
		} catch(Throwable e){
			// On failure the method returns null, not an empty list, so callers must check for
			// null.
			e.printStackTrace();
		}
        return ret;
    }

    // 判断堆栈中是否有一行属于给定的包名
    static boolean hasMatchingStackLine(String [] pkgNames,String stacks){
        boolean ret=false;
        if(pkgNames!=null&&stacks!=null){
            try {
                // Returns true at the first matching line; null inputs or no match give false.
                String[] arr = stacks.split("\n");
                for(String temp : arr) {
                    if(isAppStackFrame( pkgNames,temp.trim())) {
                        return true;
                    }
                }
                return ret;
            }catch  (Throwable e){
                e.printStackTrace();
            }
        }

        return ret;
    }

    // 判断一行堆栈是否为包含给定包名的调用帧（排除uncaughtException）
    static boolean isAppStackFrame( String [] pkgNames,String line){
        boolean ret=false;
        if(pkgNames!=null&&line!=null)
        {
            try {
                for(String pkg: pkgNames)
                {
                    line=line.trim();
                    // A line matches only if it starts with "at ", contains the package name
                    // followed by a dot, ends with ")" and is not an uncaughtException frame; e.g.
                    // "at com.x.Foo.bar(Foo.java:10)" matches "com.x" but not "com.xy".
                    if(line.startsWith("at ") && line.contains(pkg + ".") && line.endsWith(")") && !line.contains("uncaughtException")) {return true;}
                }
                return ret;
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
        return ret;
    }
}
