/*
 * Keeps download records and their chunk lists in memory and serves them through the
 * DownloadTaskDao methods. Most record operations first fetch the stored DownloadInfo through
 * deleteTaskById, which only reads, and then set fields on that same object, so the changes show
 * in the map without another put. Within this class, records enter the map only through hasTask
 * (also reached from updateTask) and leave through hasTaskId, isTaskStored or clearAll. Chunks are
 * appended per download id by saveChunk, replaced as a whole by saveChunks, and have their byte
 * counts changed in place by updateSize and updateProgress.
 */
package com.ss.android.socialbase.downloader.impls;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.status.DownloadStatusUtils;
import com.ss.android.socialbase.downloader.downloader.DownloadTaskDao;
import com.ss.android.socialbase.downloader.request.DownloadChunk;
import com.ss.android.socialbase.downloader.request.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory DownloadTaskDao holding DownloadInfo records and chunk lists, both keyed by download
 * id. Access to the task map locks on tasks. Access to the chunk map locks on this instance
 * instead.
 */
public class DownloadTaskCache implements DownloadTaskDao {

    /**
     * Download id to record; the task methods below lock on this map itself before reading or
     * writing it.
     */
    private final SparseArray<DownloadInfo> tasks = new SparseArray<DownloadInfo>();
    /**
     * Download id to a flat list of chunks; guarded by the instance monitor through the
     * synchronized chunk methods.
     */
    private final SparseArray<List<DownloadChunk>> taskSegments = new SparseArray<List<DownloadChunk>>();

    /**
     * Returns the live map, not a copy, so callers that iterate or write it bypass the class's
     * locking unless they lock on it too.
     */
    public SparseArray<DownloadInfo> getTasks() {
        return tasks;
    }

    /**
     * Returns the live chunk map; the class guards it with the instance monitor, not with the map.
     */
    public SparseArray<List<DownloadChunk>> getTaskSegments() {
        return taskSegments;
    }

    @Override
    public DownloadInfo findTask(int taskId) {
        // The record stays in the map; status 2 is written on the stored object, so later lookups
        // see it.
        DownloadInfo downloadInfo = deleteTaskById(taskId);
        if (downloadInfo != null) {
            downloadInfo.setStatus(2);
        }
        return downloadInfo;
    }

    @Override
    public DownloadInfo deleteTaskById(int taskId) {
        // Plain lookup under the tasks lock: nothing is removed, and an unknown id yields null.
        synchronized (tasks) {
            DownloadInfo downloadInfo = null;
            try {
                downloadInfo = this.tasks.get(taskId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return downloadInfo;
        }
    }

    @Override
    public List<DownloadInfo> queryTasksByName(String name) {
        // A null or empty name returns null. An empty map also returns null because infoList is
        // never created. A non-empty map with no match returns an empty list, so callers must
        // handle both null and empty.
        if (!TextUtils.isEmpty(name)) {
            List<DownloadInfo> infoList = null;
            synchronized (tasks) {
                if (tasks.size() != 0) {
                    infoList = new ArrayList<DownloadInfo>();
                    for (int a = 0; a < tasks.size(); a++) {
                        // Walks the map by position, then reads the value back by key; keyAt and
                        // get by that key give the same entry.
                        int id = tasks.keyAt(a);
                        DownloadInfo downloadInfo = tasks.get(id);
                        if (downloadInfo != null) {
                            // Needs an exact, case-sensitive name match and a status that
                            // DownloadStatusUtils.isActive accepts.
                            if (!TextUtils.isEmpty(downloadInfo.getName())
                                    && downloadInfo.getName().equals(name)
                                    && DownloadStatusUtils.isActive(downloadInfo.getStatus())) {
                                infoList.add(downloadInfo);
                            }
                        }
                    }
                }
            }
            return infoList;
        }
        return null;
    }

    @Override
    public List<DownloadInfo> queryTasksByHost(String host) {
        // Same null and empty rules as queryTasksByName: null for empty host or empty map,
        // otherwise a possibly empty list.
        if (!TextUtils.isEmpty(host)) {
            List<DownloadInfo> infoList = null;
            synchronized (tasks) {
                if (tasks.size() != 0) {
                    infoList = new ArrayList<DownloadInfo>();
                    for (int a = 0; a < tasks.size(); a++) {
                        int id = tasks.keyAt(a);
                        DownloadInfo downloadInfo = tasks.get(id);
                        if (downloadInfo != null) {
                            // The host argument is compared with the record's name, and only
                            // records whose status equals -3 are kept.
                            if (!TextUtils.isEmpty(downloadInfo.getName())
                                    && downloadInfo.getName().equals(host)
                                    && downloadInfo.getStatus() == -3) {
                                infoList.add(downloadInfo);
                            }
                        }
                    }
                }
            }
            return infoList;
        }
        return null;
    }

    @Override
    public List<DownloadInfo> queryTasksByUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            List<DownloadInfo> infoList = null;
            synchronized (tasks) {
                if (tasks.size() != 0) {
                    infoList = new ArrayList<DownloadInfo>();
                    for (int a = 0; a < tasks.size(); a++) {
                        int id = tasks.keyAt(a);
                        DownloadInfo downloadInfo = tasks.get(id);
                        if (downloadInfo != null) {
                            // The url argument is compared with the record's name, and the status
                            // must pass DownloadStatusUtils.isPending.
                            if (!TextUtils.isEmpty(downloadInfo.getName())
                                    && downloadInfo.getName().equals(url)
                                    && DownloadStatusUtils.isPending(downloadInfo.getStatus())) {
                                infoList.add(downloadInfo);
                            }
                        }
                    }
                }
            }
            return infoList;
        }
        return null;
    }

    @Override
    public synchronized List<DownloadChunk> getChunks(int taskId) {
        return taskSegments.get(taskId);
    }

    @Override
    public synchronized void removeTask(int taskId) {
        // Drops only the chunk list; the DownloadInfo record in tasks is left in place.
        taskSegments.remove(taskId);
    }

    @Override
    public synchronized void saveChunk(DownloadChunk chunk) {
        // Chunks are grouped by their own download id. The list is created on first use, and a
        // chunk saved twice is appended twice rather than replaced.
        int id = chunk.getDownloadId();
        List<DownloadChunk> chunks = taskSegments.get(id);
        if (chunks == null) {
            chunks = new ArrayList<DownloadChunk>();
            taskSegments.put(id, chunks);
        }
        chunks.add(chunk);
    }

    @Override
    public void updateChunk(DownloadChunk chunk) {

    }

    @Override
    public synchronized void updateSize(int taskId, int index, long size) {
        // getChunks is synchronized too; the nested call is allowed because the instance monitor
        // is reentrant.
        List<DownloadChunk> chunks = getChunks(taskId);
        if (chunks != null) {
            // Only the first chunk in list order whose index matches gets the new byte count; an
            // id with no list or no matching chunk is left unchanged.
            for (DownloadChunk segment : chunks) {
                if (segment != null && segment.getIndex() == index) {
                    segment.setCurrentBytes(size);
                    return;
                }
            }
        }
    }

    @Override
    public synchronized void updateProgress(int taskId, int subIndex, int index, long progress) {
        List<DownloadChunk> chunks = getChunks(taskId);
        if (chunks != null) {
            // The parent chunk is matched by index, then its sub-chunk by subIndex
            for (DownloadChunk segment : chunks) {
                if (segment != null) {
                    if (segment.getIndex() == index && segment.hasSubChunks()) {
                        if (segment.getSubChunks() != null) {
                            for (DownloadChunk subSegment : segment.getSubChunks()) {
                                if (subSegment != null && subSegment.getIndex() == subIndex) {
                                    subSegment.setCurrentBytes(progress);
                                    return;
                                }
                            }
                        }
                        // Stops at the first parent with a matching index even when no sub-chunk
                        // matched, so later chunks with the same index are never searched.
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void updateStatus(int taskId, int index, int subIndex, int status) {

    }

    @Override
    public DownloadInfo findTaskByPair(int taskId, int status) {
        // The status argument is written as the record's priority, not its status.
        DownloadInfo downloadInfo = deleteTaskById(taskId);
        if (downloadInfo != null) {
            downloadInfo.setPriority(status);
        }
        return downloadInfo;
    }

    @Override
    public boolean hasTask(DownloadInfo info) {
        // Inserts or replaces the record under its id and returns whether that id was already
        // present. Example: storing id 7 into an empty map returns false, storing it again returns
        // true. A null info returns true without touching the map.
        if (info != null) {
            boolean result = false;
            synchronized (tasks) {
                result = tasks.get(info.getId()) != null;
                tasks.put(info.getId(), info);
                return result;
            }
        }
        return true;
    }

    @Override
    public boolean hasTaskId(int taskId) {
        // Removes the record and returns true whether or not the id existed.
        synchronized (tasks) {
            tasks.remove(taskId);
            return true;
        }
    }

    @Override
    public boolean isTaskStored(int taskId) {
        // Removes the record under the tasks lock, then the chunk list under the instance lock;
        // the two steps are not atomic together.
        hasTaskId(taskId);
        removeTask(taskId);
        return true;
    }

    @Override
    public synchronized void clearAll() {
        // Holds the instance monitor for the chunk map and the tasks monitor for the task map.
        synchronized (tasks) {
            // Locks are taken as the instance monitor first, then tasks. Any new code that nests
            // both should use the same order to avoid deadlock.
            tasks.clear();
            taskSegments.clear();
        }
    }

    @Override
    public DownloadInfo findTaskByFields(int taskId, long fieldA, String fieldB, String fieldC) {
        // Total bytes and name are always overwritten. The target path is set only when the record
        // has none and fieldC is non-empty, so an existing path is never replaced.
        DownloadInfo downloadInfo = deleteTaskById(taskId);
        if (downloadInfo != null) {
            downloadInfo.setTotalBytes(fieldA);
            downloadInfo.setName(fieldB);
            if (TextUtils.isEmpty(downloadInfo.getTargetFilePath())
                    && !TextUtils.isEmpty(fieldC)) {
                downloadInfo.setTargetFilePath(fieldC);
            }
            // Status 3 is set after the fields, and only when the record exists.
            downloadInfo.setStatus(3);
        }

        return downloadInfo;
    }


    @Override
    public DownloadInfo findTaskByLong(int taskId, long fieldA) {
        // Downloaded bytes are set with false as the second argument to setDownloadedBytes.
        DownloadInfo downloadInfo = deleteTaskById(taskId);
        if (downloadInfo != null) {
            downloadInfo.setDownloadedBytes(fieldA, false);
            // Status becomes 4 only if the current status is not -3, -2 or -4 and isActive rejects
            // it. Example: a record at -3 keeps -3 but still gets the new byte count.
            if (downloadInfo.getStatus() != -3
                    && downloadInfo.getStatus() != -2
                    && !DownloadStatusUtils.isActive(downloadInfo.getStatus())
                    && downloadInfo.getStatus() != -4
            ) {
                downloadInfo.setStatus(4);
            }
        }
        return downloadInfo;
    }

    @Override
    public DownloadInfo findTaskByIdAndLong(int taskId, long status) {
        // Sets downloaded bytes, status -1 and clears the restart flag in one step on the stored
        // object.
        DownloadInfo downloadInfo = deleteTaskById(taskId);
        if (downloadInfo != null) {
            downloadInfo.setDownloadedBytes(status, false);
            downloadInfo.setStatus(-1);
            downloadInfo.setNeedRestart(false);
        }
        return downloadInfo;
    }

    @Override
    public DownloadInfo queryTask(int taskId) {
        // Status 5 and the restart flag cleared; nothing else changes.
        DownloadInfo downloadInfo = deleteTaskById(taskId);
        if (downloadInfo != null) {
            downloadInfo.setStatus(5);
            downloadInfo.setNeedRestart(false);
        }
        return downloadInfo;
    }

    @Override
    public DownloadInfo updateTaskLong(int taskId, long status) {
        // Besides bytes, status -3 and the restart flag, this also marks the record as not
        // chunked.
        DownloadInfo downloadInfo = deleteTaskById(taskId);
        if (downloadInfo != null) {
            downloadInfo.setDownloadedBytes(status, false);
            downloadInfo.setStatus(-3);
            downloadInfo.setNeedRestart(false);
            downloadInfo.setChunked(false);
        }
        return downloadInfo;
    }

    @Override
    public DownloadInfo getTaskByLong(int taskId, long status) {
        // Sets downloaded bytes and status -2; the restart flag is left as it was.
        DownloadInfo downloadInfo = deleteTaskById(taskId);
        if (downloadInfo != null) {
            downloadInfo.setDownloadedBytes(status, false);
            downloadInfo.setStatus(-2);
        }
        return downloadInfo;
    }

    @Override
    public DownloadInfo getTaskById(int taskId) {
        // Only the status changes, to 1.
        DownloadInfo downloadInfo = deleteTaskById(taskId);
        if (downloadInfo != null) {
            downloadInfo.setStatus(1);
        }
        return downloadInfo;
    }

    @Override
    public DownloadInfo getTaskRecord(int taskId) {
        // Only the status changes, to -7.
        DownloadInfo downloadInfo = deleteTaskById(taskId);
        if (downloadInfo != null) {
            downloadInfo.setStatus(-7);
        }
        return downloadInfo;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void updateTask(DownloadInfo info) {
        // Stores through hasTask and discards its presence flag; a null info is ignored.
        hasTask(info);
    }

    @Override
    public void saveChunks(int taskId, List<DownloadChunk> chunks) {
        // A null list leaves any stored chunks untouched. Otherwise the old list is removed and
        // rebuilt flat, each parent followed by its sub-chunks. Example: one parent with two
        // sub-chunks yields a list of three, so index searches see the sub-chunks too.
        if (chunks != null) {
            // removeTask and each saveChunk lock separately, so another thread can read a partly
            // rebuilt list between these calls.
            removeTask(taskId);
            for (DownloadChunk chunk : chunks) {
                if (chunk != null) {
                    saveChunk(chunk);
                    if (chunk.hasSubChunks()) {
                        List<DownloadChunk> subChunks = chunk.getSubChunks();
                        for (DownloadChunk subChunk : subChunks) {
                            saveChunk(subChunk);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void updateChunks(int taskId, List<DownloadChunk> chunks) {

    }
}
