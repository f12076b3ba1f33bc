/*
 * Contract for a track download manager that is configured and given a storage root, then accepts
 * track ids to download, pause, stop, start, resume, cancel, retry, delete or remove, singly, in
 * lists or all at once. Most batch and state-changing calls report through a DownloadCallback, and
 * the download calls use DownloadCallback<AddDownloadException>. Queries return tracks, albums,
 * tasks and DownloadState maps keyed by track id, several of them selected by a forUI flag.
 */
package com.ximalaya.ting.android.download.model;

import com.ximalaya.ting.android.download.entity.AlbumInfo;
import com.ximalaya.ting.android.download.entity.AlbumTask;
import com.ximalaya.ting.android.exception.AddDownloadException;
import com.ximalaya.ting.android.opensdk.httputil.Config;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface DownloadManager2 {

    /**
     * Sort type codes passed to getSortName; the first three share their values with TrackSorter's
     * SORT_BY_* constants, so either set can key a TrackSorter multi-sort map.
     */
    int SORT_TYPE_DOWNLOAD_TIME = 1; // 按下载时间排序
    int SORT_TYPE_POSITION = 2; // 按专辑顺序排序
    int SORT_TYPE_NUM = 3; // 按序号排序
    int SORT_TYPE_4 = 4;
    int SORT_TYPE_5 = 5;

    void configure(Config config);

    boolean isRunning();

    /**
     * 设置存储路径
     *
     * @param storagePath 文件存储根路径
     */
    void setStoragePath(String storagePath);

    /**
     * Album tracks are fetched with a ProgressCallback, whose onProgress reports a count against a
     * total along with the current track.
     */
    void fetchAlbumTracks(String albumId, ProgressCallback callback);

    void addCallback(DownloadCallback callback);

    void downloadTrack(long trackId, DownloadCallback<AddDownloadException> callback);

    void downloadTracks(List<Long> trackId, DownloadCallback<AddDownloadException> callback);

    void pauseTrack(long trackId);

    void pauseTracks(List<Long> trackIds, DownloadCallback callback);

    void pauseAll(DownloadCallback callback);

    void stopTrack(long trackId);

    void stopTracks(List<Long> trackIds, DownloadCallback callback);

    void stopAll(DownloadCallback callback);

    void startTrack(long trackId, DownloadCallback callback);

    void resumeTrack(long trackId, DownloadCallback callback);

    void cancelTrack(long trackId, DownloadCallback callback);

    void cancelTracks(List<Long> trackIds, DownloadCallback callback);

    void cancelAll(DownloadCallback callback);

    void retryTrack(long trackId, DownloadCallback callback);

    void retryAll(DownloadCallback callback);

    void deleteTrack(long trackId);

    void removeTrack(long trackId);

    void removeTracks(Collection<Long> trackIds, DownloadCallback callback);

    void clearAll();

    void downloadTrackWithOption(long trackId, boolean addAlbum, DownloadCallback<AddDownloadException> callback);

    void downloadTracksWithOption(List<Long> trackId, boolean addAlbum, DownloadCallback<AddDownloadException> callback);

    Track getTrack(long trackId, boolean forUI);

    boolean isTrackDownloaded(long trackId);

    void updateTrackOrder(Map<Long, Integer> orderPos, DownloadCallback callback);

    Map<Long, DownloadState> getTrackStates(List<Long> trackIds);

    Map<Long, DownloadState> getAllStates();

    List<AlbumInfo> getAlbums(boolean forUI);

    List<AlbumTask> getTaskList(boolean forUI); // 获取所有任务信息

    Map<Long, DownloadState> getAlbumStates(long albumId);

    List<Track> getTracksOfAlbum(long albumId, boolean forUI);

    DownloadState getTrackState(long trackId);

    int getTrackCount(boolean forUI);

    List<Track> getAllTracks(boolean forUI);

    /**
     * Empty annotation used only to tag the int parameter of getSortName.
     */
    @interface SortType {
    }

    String getSortName(@SortType int sortType);
}
