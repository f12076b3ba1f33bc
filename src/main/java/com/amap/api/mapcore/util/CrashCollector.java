package com.amap.api.mapcore.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 崩溃信息收集器。
 * <p>
 * 收集并上报：<br>
 * - 当前所有线程的状态信息 <br>
 * - 线程的堆栈跟踪 <br>
 * </p>
 * <pre>
 * 使用示例：
 * CrashCollector collector = new CrashCollector();
 * collector.collectCrashInfo(config);
 * </pre>
 */
public final class CrashCollector {
    /**
     * 收集当前所有线程的信息并上报。
     *
     * @param conf 配置项
     */
    public final void collectCrashInfo(SdkConfig conf) {
        // Scan thread information
        Iterator<Thread> it = Thread.getAllStackTraces().keySet().iterator();
        // Threads come from a snapshot of live threads; a thread is skipped when its description
        // or formatted stack is empty.
        List<ThreadDump> list = new ArrayList<ThreadDump>();
        while (it.hasNext()) {
            Thread t = it.next();
            String i = describeThread(t);
            if (TextUtils.isEmpty(i)) {
                continue;
            }
            // Takes a fresh trace, not the one stored in the snapshot map, so it can differ from
            // the snapshot.
            String s = formatStackTrace(t.getStackTrace());
            // A thread with no frames formats to "" and is dropped, so only threads with at least
            // one frame are reported.
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            list.add(new ThreadDump(i, s));
        }

        // Format thread information
        String crash = ThreadDump.join(list);

        // Nothing is reported when no thread produced a dump.
        if (!TextUtils.isEmpty(crash)) {
            // Report thread information
            ErrorReporter.reportInfo(conf, crash, "SO_CRASH_CLS_NAME", "SO_CRASH_MHD_NAME");
        }
    }

    /**
     * 生成线程的描述信息。
     *
     * @param thread 要描述的线程
     * @return 线程描述字符串：[ID] , [name] , [group] , [state]；线程为null时返回null
     */
    public static String describeThread(Thread thread) {
        if (thread == null) {
            return null;
        }

        // Fields are joined with " , "; a thread without a group (e.g. a terminated one) shows
        // "null" in that position.
        return new StringBuilder()
                .append(thread.getId())
                .append(" , ")
                .append(thread.getName())
                .append(" , ")
                .append(thread.getThreadGroup())
                .append(" , ")
                .append(thread.getState())
                .toString();
    }

    /**
     * 格式化堆栈跟踪信息。
     *
     * @param stackTrace 堆栈元素数组
     * @return 格式化后的堆栈字符串，不会返回null
     */
    private static String formatStackTrace(StackTraceElement[] stackTrace) {
        if (stackTrace == null) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        for (StackTraceElement s : stackTrace) {
            // Every frame is followed by "#", so the result ends with a trailing "#"; two frames
            // give "a#b#".
            sb.append(s).append("#");
        }
        return sb.toString();
    }

    /**
     * 线程转储信息的内部存储类。
     */
    static final class ThreadDump {
        private String threadInfo;
        private String stackTrace;

        /**
         * @param info 线程信息字符串
         * @param trace 堆栈跟踪字符串
         */
        public ThreadDump(String info, String trace) {
            threadInfo = info;
            stackTrace = trace;
        }

        /**
         * 将多个ThreadDump对象序列化为单个字符串。
         * <p>
         * 格式：
         * <pre>
         * ^[thread_info]^[stack_trace]?
         * </pre>
         * </p>
         *
         * @param dumps 要序列化的ThreadDump列表
         * @return 序列化后的字符串
         */
        public static String join(List<ThreadDump> dumps) {
            StringBuffer sb = new StringBuffer();
            for (ThreadDump o : dumps) {
                // Each dump adds "^info^trace?"; two threads give "^i1^t1?^i2^t2?". The fields are
                // written as they are.
                sb.append("^" + o.threadInfo);
                sb.append("^" + o.stackTrace);
                sb.append('?');
            }
            return sb.toString();
        }
    }
}
