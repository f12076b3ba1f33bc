/*
 * Callbacks a player wrapper raises to its owner, each naming the player; GGPlayerCore reports
 * buffering only as 0 at its start and 100 at its end.
 */
package com.cm.gags.video.player;

public interface PlayerClient {
    void onPrepared(VideoPlayerControl player);
    void onBufferingChanged(VideoPlayerControl player, int percent);
    void onVideoSizeChanged(VideoPlayerControl player, int width, int height, int dar_num, int dar_den);
    boolean onError(VideoPlayerControl player, int what, int extra);
    void onSeekComplete(VideoPlayerControl player);
    void onInfo(VideoPlayerControl player, int ptsMs);
    void onCompletion(VideoPlayerControl player);
    void onBufferUpdate(int currentPosition, int bufferPercent);
}
