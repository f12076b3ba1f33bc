/*
 * Adapts a plain Runnable to LockedTask so that it runs under the file lock; a null Runnable makes
 * the locked section do nothing.
 */
package com.xiaomi.push;

import android.content.Context;

import java.io.File;

final class LockedRunnableTask extends LockedTask
{
    final Runnable task;
    
    LockedRunnableTask(final Context context, final File file, final Runnable task) {
        super(context, file);
        this.task = task;
    }
    
    @Override
    protected void doWork(final Context context) {
        if (this.task != null) {
            this.task.run();
        }
    }
}
