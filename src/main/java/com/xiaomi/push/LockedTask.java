/*
 * Runs subclass work while holding a lock that FileLocker takes on a file. run() resolves the lock
 * file, locks it, then calls doWork. runLocked wraps a Runnable in a LockedRunnableTask and runs
 * it on the calling thread.
 */
package com.xiaomi.push;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public abstract class LockedTask implements Runnable
{
    private Runnable callback;
    private Context context;
    private File lockFile;
    
    LockedTask(final Context context, final File lockFile) {
        this.context = context;
        this.lockFile = lockFile;
    }
    
    public static void runLocked(final Context context, final File file, final Runnable runnable) {
        new LockedRunnableTask(context, file, runnable).run();
    }
    
    protected abstract void doWork(final Context p0);
    
    // Runs the work while holding the file lock; the lock is always released afterwards.
    @Override
    public final void run() {
        FileLocker lock = null;
        try {
            // With no file given, a file named default_locker in the app's files directory is
            // used, so all such tasks share one lock.
            if (this.lockFile == null) {
                this.lockFile = new File(this.context.getFilesDir(), "default_locker");
            }
            lock = FileLocker.lock(this.context, this.lockFile);
            if (this.callback != null) {
                this.callback.run();
            }
            this.doWork(this.context);
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        finally {
            if (lock != null) {
                lock.release();
            }
        }
    }
}
