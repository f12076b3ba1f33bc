/*
 * Copies one chunk's bytes from an open DownloadConnection into the target file, starting at the
 * chunk's offset, and reports the advancing offset to the task records. download() runs the
 * read-write loop on the caller's thread, while pause() and cancel() set volatile flags and close
 * the connection on the executor so a blocked read ends. After each write, dispatchProgress
 * updates the chunk through chunkManager. updateProgress then decides when to sync the file and
 * persist progress through flushAndSaveProgress, which reports to a DownloaderProxy host or falls
 * back to recordUpdater. When the loop ends, a non-chunked download whose written byte count
 * differs from the chunk's expected length fails with 1051.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.os.SystemClock;

import com.ss.android.socialbase.downloader.pool.TaskController;
import com.ss.android.socialbase.downloader.db.DownloadRecordUpdater;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.exception.DownloadContentException;
import com.ss.android.socialbase.downloader.exception.DownloadInterruptedException;
import com.ss.android.socialbase.downloader.impls.DownloadChunkBuilder;
import com.ss.android.socialbase.downloader.impls.DownloadTaskCache;
import com.ss.android.socialbase.downloader.impls.DownloaderProxy;
import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.request.DownloadChunk;
import com.ss.android.socialbase.downloader.request.DownloadInfo;
import com.ss.android.socialbase.downloader.request.RandomAccessWriter;
import com.ss.android.socialbase.downloader.network.DownloadConnection;
import com.ss.android.socialbase.downloader.ipc.DownloadUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;

/**
 * DownloadResponseHandler 是真正下载数据的实现类。
 * 从Http流中获取数据，写入文件，并更新分段的下载进度。
 */
public class DownloadResponseHandler {
    private static String TAG = DownloadResponseHandler.class.getSimpleName();
    private final DownloadInfo downloadInfo;//下载任务信息——DownloadInfo 对象
    private final DownloadConnection connection;//下载链接，用来获取下载连接内容输入流
    private final DownloadChunk chunk;
    private final TaskController speedMonitor;
    /**
     * Taken from DownloadGlobals in the constructor. chunkManager and recordUpdater are set only
     * when this value is a DownloadChunkBuilder; otherwise both stay null, dispatchProgress
     * ignores them, and flushAndSaveProgress can report only through a host.
     */
    private DownloadTaskDao progressListener;
    private DownloadTaskCache chunkManager;
    private DownloadRecordUpdater recordUpdater;
    private int bufferSize;//缓冲区大小，作为每一次读取流长度的大小
    private RandomAccessWriter fileWriter;  //写入文件的输出流
    /**
     * An absolute position in the file, not a count of bytes downloaded; the bytes written in this
     * run are currentOffset minus startOffset.
     */
    private long currentOffset;    //写入当前流位置
    private long startOffset;          //开始写入流位置
    /**
     * The number of bytes expected for this chunk. When it is positive it caps each write in
     * download(), and for non-chunked downloads it must equal the bytes written.
     */
    private volatile long chunkContentLength;   //分段内容长度
    private volatile boolean cancelled;         //下载取消，会设置为true，表示当前实例已经被取消下载。
    private volatile boolean paused; //下载暂停，会设置为true 表示当前下载实例已经被暂停
    private volatile long rangeEnd;  //当前断点续传的下载范围结束值
    /**
     * Starts at 0 while currentOffset starts at the chunk's start offset, so the first byte delta
     * in updateProgress includes that offset; for example, a start of 5000 and a first read of 100
     * bytes give a delta of 5100.
     */
    private volatile long lastUpdateBytes = 0L;//上次更新进度时的流位置
    private volatile long lastUpdateTime = 0L;//上一次更新进度的时间

    public DownloadResponseHandler(DownloadInfo downloadInfo, DownloadConnection connection, DownloadChunk downloadChunk,
                                   TaskController speedMonitor) {
        this.downloadInfo = downloadInfo;
        this.progressListener = DownloadGlobals.getTaskDao();
        if (progressListener instanceof DownloadChunkBuilder) {
            DownloadChunkBuilder downloadChunkBuilder = (DownloadChunkBuilder) progressListener;
            this.chunkManager = downloadChunkBuilder.getTasks();
            this.recordUpdater = downloadChunkBuilder.getTaskSegments();
        }
        this.connection = connection;
        this.chunk = downloadChunk;
        this.speedMonitor = speedMonitor;
        bufferSize = DownloadGlobals.getDefaultBufferSize();
        // Reading starts at the chunk's start offset, and both positions begin equal, so the
        // written count starts at 0.
        currentOffset = downloadChunk.getStartOffset();
        startOffset = currentOffset;

        DownloadLogger.logDebugTagged(TAG, "DownloadResponseHandler isHostChunk():" + downloadChunk.isHostChunk() + " downloadChunk!=null:" + (downloadChunk.getTaskRef() != null));
        // A host chunk takes its expected length from the host content length; any other chunk
        // uses getChunkLength(false).
        if (downloadChunk.isHostChunk()) {
            chunkContentLength = downloadChunk.getHostContentLength();
        } else {//副chunk
            chunkContentLength = downloadChunk.getChunkLength(false);
        }
        rangeEnd = downloadChunk.getRangeEnd();

    }

    /**
     * 返回当前写入原子文件的写入流位置（可以知道写入长度）
     *
     * @return 当前写入流位置
     */
    public long getCurrentOffset() {
        return currentOffset;
    }

    /**
     * True once pause() or cancel() has run. Neither flag is set back to false in this class, so a
     * stopped instance stays stopped.
     */
    private boolean isStopped() {
        return cancelled || paused;
    }

    /**
     * 取消下载，并且关闭下载链接
     * 其中止下载的方法，为关闭下载链接，下载链接关闭，下载输入流就会关闭
     * 下载链接的关闭处理放在子线程中处理
     */
    public void cancel() {
        // Only the first call closes the connection; later calls do nothing.
        if (!cancelled) {
            cancelled = true;
            closeConnectionAsync();
        }
    }

    /**
     * 暂停下载，并且关闭下载链接
     * 实际上其中止下载的方法，为关闭下载链接，下载链接关闭，下载输入流就会关闭
     * 下载链接的关闭处理放在子线程中处理
     */
    public void pause() {
        if (!paused) {
            paused = true;
            closeConnectionAsync();
        }
    }

    /**
     * 在子线程中关闭下载链接
     */
    private void closeConnectionAsync() {
        // The connection is closed on the shared executor so the caller does not block. With no
        // executor, the connection is left open and download() sees the flag only after its
        // current read returns. Failures while closing are swallowed.
        if (connection != null) {//子线程方式中断下载
            ExecutorService executorService = DownloadGlobals.getExecutorService();
            if (executorService != null) {
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {//关闭线程
                        try {
                            connection.closeConnection();
                        } catch (Throwable e) {
                            //下载输入流关闭失败，说明无法取消流
                        }
                    }
                });
            }
        }
    }

    /**
     * 设置写入范围
     * @param startOffset 开始位置
     * @param rangeEnd 结束位置
     * @param skipBytes 分段内容长度
     */
    public void setOffsets(long startOffset, long rangeEnd, long skipBytes) {
        // Resets both the start and the current position, so the byte counts in download() are
        // measured from the new startOffset.
        this.currentOffset = startOffset;
        this.startOffset = startOffset;
        this.rangeEnd = rangeEnd;
        this.chunkContentLength = skipBytes;
    }

    /**
     * 更改当前断点下载的范围
     *
     * @param rangeEnd      结束值
     * @param skipBytes     分段内容长度
     */
    public synchronized void updateRange(long rangeEnd, long skipBytes) {
        // Changes only the end and the expected length and leaves both positions alone; because
        // the loop rereads chunkContentLength on every pass, a smaller value ends a non-chunked
        // download sooner.
        this.rangeEnd = rangeEnd;
        chunkContentLength = skipBytes;
    }

    /**
     * 从下载连接的输入流读取数据写入文件，并更新分段进度。
     * 暂停或取消时直接返回。
     *
     * @throws BaseException 内容长度为0、输入流为空或写入长度与分段内容长度不符时抛出
     */
    public void download() throws BaseException {
        // Checked before any I/O, so a handler stopped before it starts opens no file.
        if (isStopped()) {
            return;
        }
        if (chunk == null) {//分片不存在，就不用下载了
            return;
        }
        // A zero length fails with 1004 before the try block, so no file is opened and the finally
        // block does not run.
        final long contentLength = DownloadUtils.getContentLength(connection);
        //表示没数据，就不走下载流程
        if (contentLength == 0) {
            throw new DownloadContentException(1004, "the content-length is 0");
        }

        // Used only in the 1051 error message.
        final long expectChunkContentLength = chunk.getRangeStart();//Range Start
        InputStream inputStream = null;
        try {
            fileWriter = DownloadUtils.createFileWriter(downloadInfo.getTargetDir(), downloadInfo.getTargetFileName());
            // Writing resumes at currentOffset, which is the chunk start unless setOffsets moved
            // it.
            fileWriter.seek(currentOffset);//定位到当前写入位置
            inputStream = this.connection.getInputStream();
            if (inputStream == null) {
                throw new BaseException(1042, new IOException("inputStream is null"));
            }
            byte[] buffer = new byte[bufferSize];
            if (isStopped()) {
                return;
            }
            int length = 0;//最新一次读取到的网络数据的真实大小
            while (true) {
                if (isStopped()) {//中断下载
                    return;
                }
                // Closing the connection is how pause and cancel end a blocked read; any exception
                // this causes is caught below and ends the method quietly when a stop flag is set.
                length = inputStream.read(buffer);
                if (length == -1) {//已经读到流末尾
                    break;
                }
                //本次读取超出分段内容长度时，截断到剩余长度
                if (chunkContentLength > (currentOffset - startOffset) && chunkContentLength < (currentOffset - startOffset) + length) {
                    // Example: with 1000 bytes expected and 900 already written, a 300-byte read
                    // is cut to 100, so nothing past the chunk is written. The cut applies only
                    // when the expected length is positive and this read would cross it.
                    length = (int) (chunkContentLength - (currentOffset - startOffset));
                }
                fileWriter.write(buffer, 0, length);
                currentOffset += length;
                // A true answer from the monitor for this read forces an immediate sync and save
                // in updateProgress, skipping the usual byte and time threshold.
                boolean canceled = speedMonitor.isCanceled(length);
                // The chunk's offset in chunkManager is updated after every write, while the file
                // sync and the persistent save are throttled by updateProgress.
                dispatchProgress(chunkManager);
                updateProgress(canceled);
                if (isStopped()) {
                    return;
                }
                // A DownloadInfo that is no longer valid ends the loop with
                // DownloadInterruptedException.
                if (!downloadInfo.isValid()) {
                    throw new DownloadInterruptedException();
                }
                //写入长度达到分段内容长度，就可以跳出循环
                if (!downloadInfo.isChunked() && chunkContentLength >= 0 && chunkContentLength <= (currentOffset - startOffset)) {
                    // A non-chunked download leaves the loop as soon as the expected length is
                    // reached, even if the stream has more data; a chunked download runs until the
                    // end of the stream.
                    break;
                }
            }
        } catch (BaseException e) {
            // Errors raised as BaseException are passed on unchanged rather than being wrapped in
            // a new 1042.
            throw e;
        } catch (Throwable throwable) {
            // An exception after pause or cancel is treated as the result of closing the
            // connection, so the method ends without an error and without the length check.
            if (isStopped()) {
                return;
            }
            DownloadUtils.logThrowable(throwable, "DownloadResponseHandler");
            throw new BaseException(1042, throwable);
        } finally {
            // Runs on every exit once the try block has begun, including stop returns and
            // exceptions.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Progress is dispatched and, if the file was opened, synced and saved one last time;
            // the nested finally closes the writer even if that save throws.
            try {
                dispatchProgress(chunkManager);
                if (fileWriter != null) {
                    flushAndSaveProgress();
                }
            } finally {
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Reached only after a break. For a non-chunked download expecting 1000 bytes whose stream
        // ends after 800, this fails with 1051; a negative expected length skips the check.
        if (!downloadInfo.isChunked()) {
            long localLength = currentOffset - startOffset;//本次读取长度
            if (localLength >= 0 && chunkContentLength >= 0 && chunkContentLength != localLength) {
                throw new BaseException(1051, String.format("handle data length[%d] != content length[%d] downloadChunkContentLen[%d], range[%d, %d) , current offset[%d] , handle start from %d",
                        localLength, contentLength, chunkContentLength, expectChunkContentLength, rangeEnd, currentOffset, startOffset));
            }
        }
    }

    //更新下载进度处理的方法
    private void updateProgress(boolean force) {
        // Uses uptime, so wall-clock changes do not affect the interval; whether enough has
        // changed is decided by DownloadUtils.shouldUpdateProgress.
        long nowTime = SystemClock.uptimeMillis();
        long bytesChanged = currentOffset - lastUpdateBytes;
        long timeChanged = nowTime - lastUpdateTime;
        if (force || DownloadUtils.shouldUpdateProgress(bytesChanged, timeChanged)) {
            flushAndSaveProgress();
            // The baseline moves only after a save, so bytes and time keep adding up across
            // skipped calls.
            lastUpdateBytes = currentOffset;
            lastUpdateTime = nowTime;
        }
    }

    /**
     * Synchronized on this instance, like updateRange. Progress is stored only when the file sync
     * succeeded, so no offset is recorded for data the sync failed to flush.
     */
    private synchronized void flushAndSaveProgress() {
        boolean isSuccessInSync = false;
        try {
            fileWriter.sync();
            isSuccessInSync = true;
        } catch (IOException e) {
            //同步失败时不更新记录
        }
        if (isSuccessInSync) {
            // With several chunks, the chunk records go through recordUpdater first and then the
            // whole task is reported; a single chunk reports its own index and offset.
            boolean isMulti = downloadInfo.getChunkCount() > 1;
            boolean isMultiProcessEnabled = DownloadUtils.isMultiProcessEnabled();
            // The host is chosen by whether multi-process mode is on, not by the task's recorded
            // owner in DownloadDispatcher.
            DownloadServiceHost host = DownloaderProxy.getProxy(isMultiProcessEnabled);
            if (isMulti) {//多分段下载
                dispatchProgress(recordUpdater);
                if (null != host) {
                    // When a host exists it receives the DownloadInfo; the recordUpdater fallback
                    // runs only when there is no host.
                    host.isTaskAvailable(downloadInfo);
                } else if (recordUpdater != null) {
                    recordUpdater.updateOffset(downloadInfo.getId(), downloadInfo.getTargetFilePath());
                }
            } else {
                if (null != host) {
                    host.isTaskAvailable(downloadInfo);
                } else if (recordUpdater != null) {
                    recordUpdater.updateOffset(chunk.getChunkIndex(), currentOffset);
                }
            }
        }
    }

    /**
     * Pushes currentOffset into the chunk and the given dao. For a DownloadRecordUpdater, the
     * updates go through the DownloaderProxy host instead, and nothing happens when no host
     * exists; any other dao is written to directly.
     */
    private void dispatchProgress(DownloadTaskDao dao) {
        if (dao == null) return;
        DownloadServiceHost host = null;
        if (dao instanceof DownloadRecordUpdater) {
            boolean isMultiProcessEnabled = DownloadUtils.isMultiProcessEnabled();
            host = DownloaderProxy.getProxy(isMultiProcessEnabled);
            if (null == host) {//没有可用的 host，直接退出
                return;
            }
        }
        //标记当前下载的分片
        DownloadChunk onChunk = chunk.isHostChunk() ? chunk.getHostChunk() : chunk;
        if (null != onChunk) {
            onChunk.setCurrentOffset(currentOffset);
            //更新当前分片的偏移量
            if (dao instanceof DownloadRecordUpdater && null != host) {
                host.updateTaskProgress(onChunk.getChunkIndex(), onChunk.getChunkSize(),
                        onChunk.getChunkPosition(), currentOffset);
            } else {
                dao.updateProgress(onChunk.getChunkIndex(), onChunk.getChunkSize(),
                        onChunk.getChunkPosition(), currentOffset);
            }
            // A bounded chunk also reports its size: the end offset while it is still ahead of
            // currentOffset, and currentOffset otherwise. For example, an end of 2000 with an
            // offset of 1500 reports 2000, and an offset of 2000 reports 2000 taken from
            // currentOffset.
            if (onChunk.isBounded()) {
                //更新总大小值
                boolean isUpdateLength = false;
                if (onChunk.hasEndOffset()) {
                    long endOffset = onChunk.getEndOffset();//分段结束位置
                    if (endOffset > currentOffset) {
                        if (dao instanceof DownloadRecordUpdater && null != host) {
                            host.updateTaskSize(onChunk.getChunkIndex(), onChunk.getChunkPosition(), endOffset);
                        } else {
                            dao.updateSize(onChunk.getChunkIndex(), onChunk.getChunkPosition(),
                                    endOffset);
                        }
                        isUpdateLength = true;
                    }
                }
                if (!isUpdateLength) {
                    if (dao instanceof DownloadRecordUpdater && null != host) {
                        host.updateTaskSize(onChunk.getChunkIndex(), onChunk.getChunkPosition(),
                                currentOffset);
                    } else {
                        dao.updateSize(onChunk.getChunkIndex(), onChunk.getChunkPosition(),
                                currentOffset);
                    }
                }
            }
        } else if (chunk.isHostChunk()) {
            // Reached when a host chunk gets no chunk from getHostChunk(); only the size is
            // reported, using this chunk's own index and size.
            if (dao instanceof DownloadRecordUpdater && null != host) {
                host.updateTaskSize(chunk.getChunkIndex(), chunk.getChunkSize(),
                        currentOffset);
            } else {
                dao.updateSize(chunk.getChunkIndex(), chunk.getChunkSize(), currentOffset);
            }
        }
    }


}
