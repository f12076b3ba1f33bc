/*
 * Declares storage operations for cached Track records: lookup by ID, insertion and deletion, and
 * updates to download state, titles, a boolean flag and positions. It defines signatures only;
 * each implementation decides storage and what the boolean results mean.
 */
package com.ximalaya.ting.android.track.dao;

import com.ximalaya.ting.android.download.model.DownloadState;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 声音资源数据
 */
public interface TrackDao {

    Track getTrack(long pTrackId);

    List<Track> getAllTracks();

    /**
     * Batch form of getTrack; taking a Set means each ID is requested at most once.
     */
    List<Track> getTracks(Set<Long> pTrackIds);

    /**
     * 更新下载声音状态。
     */
    void updateDownloadState(DownloadState pTrack);


    /**
     * Takes an original and a new state rather than a single track; changeDownloadStateForTracks
     * adds an ID list to narrow the change.
     */
    void changeDownloadState(DownloadState origState, DownloadState newState);

    void changeDownloadStateForTracks(DownloadState origState, DownloadState newState, List<Long> pTrackIds);


    /**
     * 根据ID更新对应声音名称。
     */
    boolean updateTrackTitle(long pTrackId, String pTrackTitle);

    /**
     * 根据ID更新对声音对象标记。
     */
    boolean updateTrackFlag(long pTrackId, boolean pFlag);


    boolean insertTrack(Track pTrack);

    boolean insertTracks(Collection<Track> pTrackList);

    /**
     * Batch form of updateTrackFlag, with pDelete as the value for every listed ID.
     */
    boolean setTracksFlag(List<Long> pTrackIdList, boolean pDelete);

    /**
     * 更新声音对象名称。
     */
    boolean updateTrackTitles(Map<Long, String> pTrackTitleMap);

    /**
     * 清空缓存列表。
     */
    void clearTracks();

    /**
     * 删除缓存记录中对应声音。
     */
    void deleteTrack(Track pTrack);

    /**
     * 更新某些声音的位置
     */
    void updateTrackPositions(Map<Long, Integer> pMap);
}
