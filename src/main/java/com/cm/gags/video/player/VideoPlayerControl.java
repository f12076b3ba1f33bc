/*
 * Extends Android's MediaPlayerControl with the current video address, the full-screen flag and
 * toggle, and the video's dimensions.
 */
package com.cm.gags.video.player;

import android.widget.MediaController;

public interface VideoPlayerControl extends MediaController.MediaPlayerControl {

    /**
     * Marker value -1 for "no video".
     */
    final static int NO_VIDEO_ID = -1;

    /**
     * 获取当前播放地址
     */
    String getCurrentVideo();

    /**
     * 获取当前播放源的全屏标志
     */
    boolean isFullScreen();

    /**
     * 切换全屏标志
     */
    void toggleFullScreen();

    int getVideoHeight();

    int getVideoWidth();
}
