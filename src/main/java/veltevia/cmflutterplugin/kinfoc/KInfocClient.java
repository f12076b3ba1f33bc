/*
 * Entry point for event reporting. report and send stamp an event with a datatime field, encode it
 * with the common parameters through InfocLib, and hand the bytes to InfocReporter. Until init's
 * message is handled on the main thread, events are parked in ReportQueue. The handler then marks
 * the client initialized, wakes executor threads waiting on LOCK, and flushes that queue.
 * getInstance lazily builds a single instance from the plugin's static context and fetcher, and
 * ControlConfig supplies the product id read at construction.
 */
package veltevia.cmflutterplugin.kinfoc;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import veltevia.cmflutterplugin.CmFlutterPlugin;
import veltevia.cmflutterplugin.VastFetcher;
import veltevia.cmflutterplugin.cmsinfoc.InfocLib;

/**
 *         KInfocSDK接口类 提供初始化，上报等功能
 */
public class KInfocClient {

    private static final int MSG_FLUSH = 0x100;
    public static final int INVALID = -1;
    public static final int KITKAT_WATCH = 20;
    public static final int LOLLIPOP = 21;
    private static KInfocClient instance = null;
    private static boolean initialized = false;
    private Context context = null;
    private String cacheDir = null;
    private int product = 0;
    private boolean enabled = true;
    private InfocReporter reporter = null;
    private ControlConfig config = null;
    private static final String TAG = "KInfocClient";
    private VastFetcher vast;
    ThreadPoolExecutor executor;

    /**
     * With a null context every field keeps its default value, and report returns false for every
     * call.
     */
    KInfocClient(Context context, VastFetcher vast) {
        this.context = context;
        if (this.context != null) {
            this.cacheDir = StorageDirectory.getCacheDirectory(this.context);
            this.vast = vast;
            this.config = new ControlConfig(this.context, this.cacheDir);
            // Core size 0 with an unbounded queue means ThreadPoolExecutor never adds threads
            // beyond the first one, because the queue never rejects a task. Tasks therefore queue
            // up and run one at a time on a single worker, which ends after 20 seconds idle.
            this.executor = new ReportExecutor(0, 10, 20000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
            this.reporter = new InfocReporter(this.context, this.config);
            this.product = config.getProduct();
            InfocLib.getInstance().setContext(this.context);
        }
    }

    public int getProduct() {
        return product;
    }

    /**
     * Synchronized, so concurrent first calls create only one instance. The context is read at
     * that moment, so a call made before CmFlutterPlugin.context is set leaves the instance
     * without a context for good.
     */
    public synchronized static KInfocClient getInstance() {
        if (instance == null) {
            instance = new KInfocClient(CmFlutterPlugin.context,
                    CmFlutterPlugin.fetcher);
        }
        return instance;
    }

    /**
     * Posts MSG_FLUSH with arg1 set to 1 from a short-lived thread. initialized changes only when
     * the main looper handles that message, so isInitialized stays false until then.
     */
    public static void init() {
        if (!initialized) {
            new Thread() {
                @Override
                public void run() {
                    Message m = mainHandler.obtainMessage();
                    m.what = MSG_FLUSH;
                    m.arg1 = 1;
                    mainHandler.sendMessage(m);
                }
            }.start();

        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    private static void setInitialized(boolean value) {
        initialized = value;
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
        if (reporter != null) {
            reporter.setUploadEnabled(enable);
        }
    }

    private static Object LOCK = new Object();

    private static MainHandler mainHandler = new MainHandler();

    private static final class MainHandler extends Handler {

        private MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FLUSH: {
                    // An arg1 of 1 marks the client ready and releases tasks blocked in
                    // beforeExecute before queued events are replayed. Any other value turns the
                    // client and ReportQueue off. Only init sends this message, and always with 1.
                    if (msg.arg1 == 1) {
                        setInitialized(true);
                        synchronized (LOCK) {
                            LOCK.notifyAll();
                        }
                        ReportQueue.getInstance().flush();
                    } else {
                        setInitialized(false);
                        ReportQueue.getInstance().disable();
                    }
                }
                break;
            }
        }
    }

    class ReportExecutor extends ThreadPoolExecutor {
        private static final String THREAD_NAME = "KInfocClient:reportThread";

        public ReportExecutor(int corePoolSize, int maximumPoolSize,
                              long keepAliveTime, TimeUnit unit,
                              BlockingQueue<Runnable> workQueue) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(final Runnable task) {
                            final Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Worker threads run at background priority, set inside the
                                    // task's own thread before the task starts.
                                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                                    task.run();
                                }
                            }, THREAD_NAME);

                            return thread;
                        }
                    });
        }

        @Override
        protected void beforeExecute(Thread t, Runnable r) {
            super.beforeExecute(t, r);
            //等待初始化完成
            synchronized (LOCK) {
                if (!initialized) {
                    try {
                        LOCK.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 上报入口
     */
    public boolean report(String tableId, String data) {
        if (context == null || data == null) {
            return false;
        }
        return send(tableId, data, false);
    }


    /**
     * 同步内存到文件，并通知上报(如果可以)
     */
    public void flush() {
        vast.save();
        reporter.uploadIfNeeded();
    }

    /**
     * 获取公参和用户输入数据，进行加密
     *
     * @param tableId  表
     * @param stat     事件
     * @param isSimple 是否以简单的加密方式加密
     * @return 是否数据成功加密，加入缓存区（等待上传）
     */
    public boolean send(String tableId, String stat, boolean isSimple) {
        // 事件为空，返回不处理
        if (TextUtils.isEmpty(stat)) {
            return false;
        }
        // Adds the event time in seconds when it is missing. For example, "a=1" at 5000 ms becomes
        // "a=1&datatime=5".
        if (!stat.contains("datatime")) {
            String prefix = "&datatime=";
            stat = stat + prefix + (System.currentTimeMillis() / 1000);
        }
        // There are three outcomes. Initialized and enabled: the record is encoded and handed to
        // reporter, and the call returns true. Not initialized: the raw text is parked in
        // ReportQueue for re-encoding after init, and the call returns false. Initialized but
        // disabled: the event is dropped and the call returns false.
        if (initialized && enabled) {
            byte[] dataByte = null;
            byte[] ret;
            try {
                dataByte = InfocLib.getInstance().encodeRecord(tableId, stat,
                        vast.getCommonParams());
            } catch (Exception e) {
                // In debug builds an encoding failure is logged and rethrown. Otherwise dataByte
                // stays null and the call returns false.
                if (CmFlutterPlugin.logConfig.isDebug()) {
                    Log.e(TAG, "getData " + Log.getStackTraceString(e));
                    throw e;
                }
            }
            if (dataByte != null) {
                //将加密的数据缓存到队列中，等待上传
                ret = dataByte;
            } else {
                return false;
            }

            if (ret != null) {
                reporter.report(ret, tableId, isSimple);
            } else {
                return false;
            }
        } else if (!initialized) {
            //如果没准备就绪，就将数据缓存在队列中，初始化成功后，重新编码
            ReportQueue.getInstance().enqueue(tableId, stat);
            return false;
        } else {
            return false;
        }
        return true;
    }

  /**
   * 控制后续是否上传
   * @param enabled explicitly close switch
   */
public void setWifiOnly(boolean enabled) {
        // Passes the flag straight to reporter.setEnabled, which isRunning reads back. This is
        // separate from setEnabled, which sets the client's own enabled flag and the reporter's
        // upload flag.
        if (reporter != null) {
            reporter.setEnabled(enabled);
        }
    }
    /**
     * 返回当前状态：是否运行中
     * @return true 则是运行中，反之则非
     */
    public boolean isRunning() {
        return reporter != null ? reporter.isEnabled() : false;
    }

    /**
     * 返回本地文件缓存总大小
     * @return 本地文件缓存总大小
     */
    public long getPendingSize() {
        // Returns the total byte size of the cached report files (infoc/ and infoc_force/ under
        // the storage directory), or 0 without a context.
        if (context == null) {
            return 0;
        }
        String dir = StorageDirectory.getStorageDir(context);
        return dirSize(new File(dir, InfocReporter.DIR_NAME))
                + dirSize(new File(dir, InfocReporter.FORCE_DIR_NAME));
    }

    /**
     * Sums file lengths recursively. A missing path is neither a file nor listable, so it counts
     * as 0.
     */
    private static long dirSize(File f) {
        if (f.isFile()) {
            return f.length();
        }
        long size = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                size += dirSize(c);
            }
        }
        return size;
    }

    /**
     * 设置本地最久保留文件天数
     * @param days 最久保留文件天数
     */
    public void setMaxCacheSize(long days) {
        if (reporter != null) {
            reporter.setMaxAgeDays(days);
        }
    }

    public void clearCache() {
        if (reporter != null) {
            reporter.registerReceivers();
        }
    }

    public static String getSerial() {
        String s = "";
        // Build.SERIAL is read only on API 9 and above; older devices get an empty string.
        if (Build.VERSION.SDK_INT >= 9) {
            s = Build.SERIAL;
        }
        return s;
    }
}
