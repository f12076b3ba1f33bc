/*
 * Runs download tasks on an executor and tracks them by download id so callers can query, list or
 * cancel them. execute prepares and registers a task, then submits it to the global executor from
 * DownloadGlobals when one is set, or else to the pool built here; submission failures are
 * reported rather than thrown. The id map is guarded by this instance's lock and is rebuilt from
 * time to time to keep only live tasks. The cancel paths prune the map, signal the task and pull
 * it from the executor's queue.
 */
package com.ss.android.socialbase.downloader.pool;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.exception.DownloadBaseException;
import com.ss.android.socialbase.downloader.downloader.DownloadGlobals;
import com.ss.android.socialbase.downloader.monitor.DownloadErrorReporter;
import com.ss.android.socialbase.downloader.request.DownloadBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskScheduler 
{
    /**
     * Static but assigned in every constructor, so the most recently constructed scheduler's pool
     * is the one all instances use.
     */
    private static volatile ThreadPoolExecutor threadPool;
    /**
     * Submissions since the last prune.
     */
    private int submitCount = 0;
    /**
     * Maps download id to task; pruneTasks swaps in a new array instead of editing this one.
     */
    private volatile SparseArray<DownloadTask> tasks = new SparseArray<>();
    
    public TaskScheduler(int count) 
    {
        // Fixed pool of count threads with a queue bounded at 128; once all threads are busy and
        // the queue is full, execute throws RejectedExecutionException, which the catch in execute
        // reports as error 1003.
        threadPool = 
            new ThreadPoolExecutor(
                    count,
                    count,
                    60L, // allow idle timeout (60s)
                    TimeUnit.SECONDS, // idle timeout time unit
                    new LinkedBlockingQueue(128), // need blocking queue
                    new NamedThreadFactory("DownloadThreadPool-cpu-fixed", true) // self-named thread.
            );
        // Lets even core threads exit after 60s idle, so an unused pool shrinks to zero threads.
        threadPool.allowCoreThreadTimeOut(true);
    }
    
    public void execute(DownloadTask task) 
    {
        task.prepare();
        synchronized (this) 
        {
            // Registered before submission, so a task that the executor rejects stays in the map
            // until a prune finds it not alive.
            tasks.put(task.getDownloadId(), task);
        }
        
        try 
        {
            // A global executor, when set, takes precedence over the private pool.
            ExecutorService executor = DownloadGlobals.getDownloadExecutor();
            if(executor != null) 
            {
                executor.execute(task);
            } else
            {
                threadPool.execute(task);
            }
        } catch (Exception err) 
        {
            DownloadBuilder builder = task.getDownloadBuilder();
            if (builder != null) 
            {
                DownloadErrorReporter.reportError(
                        builder.getNotifier(),
                        builder.getDownloader(),
                        new DownloadBaseException(1003, err),
                        builder.getDownloader() != null ? builder.getDownloader().getResultCode() : 0);
            }
            err.printStackTrace();
        } catch (OutOfMemoryError err) 
        {
            DownloadBuilder builder = task.getDownloadBuilder();
            if (builder != null) 
            {
                DownloadErrorReporter.reportError(
                        builder.getNotifier(),
                        builder.getDownloader(),
                        new DownloadBaseException(1003, "execute OOM"),
                        builder.getDownloader() != null ? builder.getDownloader().getResultCode() : 0);
            }
            err.printStackTrace();
        }
    
        // drop finished tasks every 500 submissions
        if (this.submitCount >= 500) 
        {
            pruneTasks();
            this.submitCount = 0;
        } else 
        {
            this.submitCount += 1;
        }
    }
    
    // keeps only the tasks that are still alive
    private synchronized void pruneTasks() 
    {
        // Builds a fresh array instead of removing entries in place, which keeps the keyAt indices
        // valid throughout the loop.
        SparseArray<DownloadTask> tmp = new SparseArray<>();
        int i = 0;
        for (int count = this.tasks.size(); i < count; ++i) 
        {
            int id = this.tasks.keyAt(i);
            DownloadTask task = (DownloadTask) this.tasks.get(id);
            if (task.isAlive()) 
            {
                tmp.put(id, task);
            }
        }
        this.tasks = tmp;
    }
    
    public synchronized boolean isRunning(int id) 
    {
        boolean running = false;
        
        if (tasks != null && tasks.size() > 0) 
        {
            DownloadTask task = (DownloadTask) tasks.get(id);
            
            running = task != null && task.isAlive();
        }
        
        return running;
    }
    
    public void cancel(int id) 
    {
        // Pruning and the lookup below take the lock separately; the lock is reentrant, so
        // pruneTasks would also work inside the block.
        pruneTasks();
        
        synchronized (this) 
        {
            DownloadTask task = (DownloadTask) tasks.get(id);
            
            if (task != null) 
            {
                task.cancel();
                // Only a task still waiting in the queue is removed; a running task relies on
                // cancel() to stop.
                removeFromExecutor(task);
            }
            
            // Removes the id even when no task was found.
            tasks.remove(id);
        }
    }
    
    public void forceCancel(int downloadId) 
    {
        pruneTasks();
    
        // Locks on this instance, as cancel does.
        synchronized (this) 
        {
            DownloadTask downloadTask = (DownloadTask) this.tasks.get(downloadId);
            if (downloadTask != null) 
            {
                // Same steps as cancel, except that it calls forceCancel on the task.
                downloadTask.forceCancel();
                removeFromExecutor(downloadTask);
            }
        
            this.tasks.remove(downloadId);
        }
    }

    private void removeFromExecutor(DownloadTask task)
    {
        try
        {
            ExecutorService executor = DownloadGlobals.getDownloadExecutor();
            if(executor != null)
            {
                // A global executor that is not a ThreadPoolExecutor gets no removal, and the task
                // may still run.
                if(executor instanceof ThreadPoolExecutor)
                {
                    ((ThreadPoolExecutor)executor).remove(task);
                }
            } else
            {
                threadPool.remove(task);
            }
        } catch(Exception err)
        {
            err.printStackTrace();
        }
    }
    
    public synchronized List<Integer> getTaskIds() 
    {
        pruneTasks();
        
        List<Integer> ids = new ArrayList<Integer>();
        
        for (int i = 0; i < tasks.size(); i++) 
        {
            DownloadTask task = (DownloadTask) tasks.get(tasks.keyAt(i));
            if (task != null) 
            {
                // Equals the map key, since execute stores each task under its own download id.
                ids.add(task.getDownloadId());
            }
        }
        return ids;
    }
}
