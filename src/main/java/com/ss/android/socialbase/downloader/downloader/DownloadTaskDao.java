/*
 * Defines the storage operations for download records: one DownloadInfo per task plus its
 * DownloadChunk pieces, all keyed by an int id. Reads go by id alone, by id plus an extra int or
 * long, by several fields at once, or as lists by url, name or host. Writes either store a whole
 * object or change a few fields by id. DownloadConfig exposes an implementation through getDao.
 */
package com.ss.android.socialbase.downloader.downloader;

import com.ss.android.socialbase.downloader.request.DownloadChunk;
import com.ss.android.socialbase.downloader.request.DownloadInfo;

import java.util.List;

public interface DownloadTaskDao {

    public DownloadInfo findTask(int id);

    public DownloadInfo findTaskByPair(int id, int value);

    public DownloadInfo findTaskByLong(int id, long value);

    public DownloadInfo findTaskByIdAndLong(int id, long taskValue);

    public DownloadInfo findTaskByFields(int id, long value, String name, String path);

    public List<DownloadInfo> queryTasksByUrl(String url);

    public boolean isTaskStored(int taskId);

    public DownloadInfo queryTask(int taskId);

    public boolean isEmpty();

    public boolean hasTask(DownloadInfo info);

    public boolean hasTaskId(int taskId);

    /**
     * updateTaskLong and deleteTaskById return a DownloadInfo rather than void.
     */
    public DownloadInfo updateTaskLong(int id, long value);

    public void updateTask(DownloadInfo info);

    public void updateChunk(DownloadChunk chunk);

    public void updateProgress(int id, int value, int code, long offset);

    public void updateStatus(int id, int status, int phase, int code);

    public void updateSize(int id, int status, long size);

    public void saveChunk(DownloadChunk chunk);

    /**
     * saveChunks and updateChunks take a task id with a list of chunks, while saveChunk and
     * updateChunk take one chunk and no separate id.
     */
    public void saveChunks(int id, List<DownloadChunk> chunks);

    public void clearAll();

    public void updateChunks(int id, List<DownloadChunk> chunks);

    public void removeTask(int id);

    public List<DownloadChunk> getChunks(int id);

    public List<DownloadInfo> queryTasksByName(String name);

    public List<DownloadInfo> queryTasksByHost(String host);

    public DownloadInfo getTaskById(int id);

    public DownloadInfo getTaskByLong(int id, long value);

    public DownloadInfo deleteTaskById(int id);

    public DownloadInfo getTaskRecord(int taskId);

}
