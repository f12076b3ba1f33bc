/*
 * Runs a FileAction callback while holding an in-process monitor and an exclusive OS lock on an
 * existing file. Each public method checks that the file exists and takes the instance monitor. It
 * then gets the lock through acquireLock, calls one FileAction method, and in a finally block
 * releases the lock and closes its channel. The entry points differ only in which callback they
 * call and with what arguments. The callback's boolean result is ignored, and its exceptions are
 * printed, not rethrown.
 */
package com.umeng.file.lock;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class FileLocker {
    /**
     * Serializes callers of this instance so that a thread does not request a second lock on a
     * file this JVM already holds, which channel.lock() rejects with OverlappingFileLockException;
     * separate FileLocker instances do not share this monitor.
     */
    private final Object lockMonitor = new Object();


    public FileLocker() { }

    public void runLocked(File file, FileAction fileAction, Object record) {
        // A missing file is skipped silently; without this check the "rw" open in acquireLock
        // would create the file.
        if(!file.exists()) {
            return;
        }
        synchronized (lockMonitor) {
            FileLock lock = acquireLock(file.getAbsolutePath());
            // A null lock means the open or the lock failed; the action is then not run, and
            // nothing tells the caller.
            if (lock != null) {
                try {
                    try {
                        fileAction.processNameWith(file.getName(), record);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } finally {
                    // Release happens before the channel is closed, and it runs even when the
                    // action threw.
                    try {
                        lock.release();
                        lock.channel().close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void runLockedWithInt(File file, FileAction fileAction, int mvcount) {
        if(!file.exists()) {
            return;
        }
        synchronized (lockMonitor) {
            FileLock lock = acquireLock(file.getAbsolutePath());
            if (lock != null) {
                try {
                    try {
                        fileAction.processFile(file, mvcount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } finally {
                    try {
                        lock.release();
                        lock.channel().close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void runLockedByName(File file, FileAction fileAction) {
        if(!file.exists()) {
            return;
        }
        synchronized (lockMonitor) {
            FileLock lock = acquireLock(file.getAbsolutePath());
            if(lock != null) {
                try {
                    try {
                        fileAction.processName(file.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } finally {
                    try {
                        lock.release();
                        lock.channel().close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Locks the path string exactly as given rather than an absolute path, and passes only the
     * file's name to the action.
     */
    public void runLockedByPath(String path, FileAction fileAction) {
        File file = new File(path);
        if(!file.exists()) {
            return;
        }

        synchronized (lockMonitor) {
            FileLock lock = acquireLock(path);
            if (lock != null) {
                try {
                    try {
                        fileAction.processName(file.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } finally {
                    try {
                        lock.release();
                        lock.channel().close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Opens the file read-write and blocks in channel.lock() until an exclusive lock on the whole
     * file is granted. On failure it prints the error, closes any channel it opened and returns
     * null. On success the caller owns the returned lock's channel and must close it.
     */
    private static FileLock acquireLock(String filePath) {
        RandomAccessFile rndAccFile = null;
        FileChannel channel = null;
        FileLock lock = null;
        try {
            rndAccFile = new RandomAccessFile(filePath, "rw");
            channel = rndAccFile.getChannel();
            lock = channel.lock();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (lock == null) {
            if(channel!=null) {
                try {
                    channel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return lock;
    }
}
