/*
 * Callback contract for the work FileLocker runs while it holds a file lock.
 */
package com.umeng.file.lock;

import java.io.File;

public interface FileAction{
    public boolean processName(String file);
    public boolean processFile(File file, int mvcount);
    public boolean processNameWith(String file, Object record);
}
