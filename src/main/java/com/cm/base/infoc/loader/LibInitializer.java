/*
 * Makes sure the CMBaseInfoc native library is loaded through LibraryLoader at most once
 * successfully, using a double-checked lock on a volatile flag.
 */
package com.cm.base.infoc.loader;

/**
 * <p>
 * 库初始化，确保加载库仅被执行一次.
 * <p>
 * 
 */
public class LibInitializer {
    private static Object lock = new Object();

    /**
     * 是否已成功加载库，volatile保证多线程之间的可见性.
     */
    private static volatile boolean initialized = false;

    /**
     * The flag is ignored. A failed load leaves initialized false, so the next call tries again.
     */
    public static boolean initOnce(boolean flag) {
        boolean res = true;
        if (!initialized) {
            synchronized (lock) {
                if (!initialized) {
                    try {
                        LibraryLoader.getInstance().loadLib("CMBaseInfoc");
                    } catch (Exception e) {
                        res = false;
                    } catch (Error e) {
                        res = false;
                    }
                    initialized = res;
                }
            }
        }
        return res;
    }
}
