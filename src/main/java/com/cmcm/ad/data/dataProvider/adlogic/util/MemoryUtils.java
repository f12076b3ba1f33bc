/*
 * Reads memory figures: total RAM parsed from /proc/meminfo and cached in a static field, and PSS
 * sums for a set of process ids taken from ActivityManager.getProcessMemoryInfo. The platform
 * methods are resolved by reflection once and kept in static fields. Read and lookup failures are
 * logged or printed and become fallback values (1, 0 or null).
 */
package com.cmcm.ad.data.dataProvider.adlogic.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Debug;

import com.cmcm.ad.AdServiceLocator;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class MemoryUtils {

    public static class LaunchInfo {

        Intent intent;
        String packageName;
        int rank;

        public Intent getIntent() {
            return intent;
        }

        public int getRank() {
            return rank;
        }

        public String getPackageName() {
            return packageName;
        }
    }

    private static Method totalPssMethod = null;
    private static Method processMemoryInfoMethod = null;

    /**
     * Counts bytes, and -1 means not yet read. Only values above 1 count as a hit, so the fallback
     * 1 from a failed read is stored but retried on the next call.
     */
    private static long cachedTotalMemory = -1;

    /**
     * 获取系统总内存
     */
    public static long getTotalMemory() {
            if (cachedTotalMemory > 1) {
                return cachedTotalMemory;
            }
            cachedTotalMemory = readTotalMemory();
            return cachedTotalMemory;
    }

    public static long readTotalMemory() {
        long totalMemory;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader,
                    8192);
            // For a first line "MemTotal:  3882464 kB", the text between ':' and "kB" trims to
            // 3882464. Multiplying by 1024L gives 3975643136 bytes, and the long factor keeps the
            // product from overflowing int.
            String memTotal = bufferedReader.readLine();
            int start = memTotal.indexOf(":");
            int end = memTotal.indexOf("kB");
            int totalK = Integer
                    .valueOf(memTotal.substring(start + 1, end).trim())
                    .intValue();
            bufferedReader.close();
            totalMemory = totalK * 1024L;

            // Here the cache is replaced only by a positive reading that is larger than the cached
            // value and below MAX_TOTAL_MEMORY.
            if (0 < totalMemory && cachedTotalMemory < totalMemory
                    && totalMemory < MAX_TOTAL_MEMORY) {
                cachedTotalMemory = totalMemory;
            }
        } catch (Exception e) {
            if (null != e)
                VastErrorReporter.logRcmd("ProcessMemory MemoryInfo-->getTotalMem:"
                        + e.toString());
            // fall back to the cached value, or 1 when nothing is cached yet
            if (cachedTotalMemory < 0) {
                totalMemory = 1;
            } else {
                totalMemory = cachedTotalMemory;
            }
        }

        return totalMemory;
    }

    public static long getProcessesTotalPss(ActivityManager activityManager,
            ArrayList<Integer> pids) {

        if (null == pids || pids.size() == 0)
            return 0;

        long totalPss = 0;

        int size = pids.size();
        int[] list = new int[size];
        int i;
        // Unboxing copies the list into the int[] the platform call takes. A null element would
        // throw here, outside the try.
        for (i = 0; i < size; i++) {
            list[i] = pids.get(i);
        }
        try {

            Debug.MemoryInfo[] memInfoArray = fetchProcessMemoryInfo(activityManager, list);
            if (memInfoArray != null && memInfoArray.length > 0) {
                for (Debug.MemoryInfo item : memInfoArray) {
                    totalPss += getTotalPss(item);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // PSS comes in kB, so the sum is scaled to bytes: processes of 20000 and 5000 kB give
        // 25600000.
        return totalPss * 1024;
    }

    /**
     * 用反射法调用MemoryInfo的getTotalPss()方法
     */
    private static int getTotalPss(Debug.MemoryInfo me) {
        int ret = 0;

            try {
                // The Method is resolved from the first MemoryInfo seen and reused afterwards. A
                // failed lookup or invoke adds 0 for that item.
                if (null == totalPssMethod) {
                    totalPssMethod = me.getClass().getMethod("getTotalPss");
                }

                ret = (Integer) totalPssMethod.invoke(me);
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        return ret;
    }

    private static Debug.MemoryInfo[] fetchProcessMemoryInfo(
            ActivityManager activityManager, int[] list) {
        Debug.MemoryInfo[] ret = null;

            try {
                if (null == processMemoryInfoMethod) {
                    processMemoryInfoMethod = ActivityManager.class.getMethod(
                            "getProcessMemoryInfo", int[].class);
                }

                // The int[] is wrapped in an Object[] so it passes as the single declared
                // parameter. Any failure leaves null.
                ret = (Debug.MemoryInfo[]) processMemoryInfoMethod.invoke(
                        activityManager, new Object[]{list});
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        return ret;
    }

    public static long[] getProcessMemoryBreakdown(final int[] pids) {
        if (null == pids || pids.length <= 0) {
            return null;
        }

        // Slot 0 sums native PSS, slot 1 Dalvik PSS and slot 2 total PSS across all returned
        // processes. They stay in kB, unlike getProcessesTotalPss, which scales to bytes.
        long[] processesMemSize = new long[3];
        Context context = AdServiceLocator.getSdk().getAppInfo().getContext();
        ActivityManager activityManager = (ActivityManager) context
                .getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo[] memoryInfoArray =
                fetchProcessMemoryInfo(activityManager, pids);
        if (null == memoryInfoArray) {
            return null;
        }

        for (Debug.MemoryInfo memoryInfo : memoryInfoArray) {
            processesMemSize[0] += memoryInfo.nativePss;
            processesMemSize[1] += memoryInfo.dalvikPss;
            processesMemSize[2] += memoryInfo.getTotalPss();
        }

        return processesMemSize;
    }

    /**
     * 100 * 1024 * 1024 = 104857600 still fits an int. The final 1024L widens the product to long:
     * 107374182400 bytes, which is 100 GiB.
     */
    static final long MAX_TOTAL_MEMORY = 100 * 1024 * 1024 * 1024L;
}
