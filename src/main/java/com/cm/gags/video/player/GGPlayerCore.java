/*
 * Hosts one video surface from the player SDK inside a black FrameLayout and exposes it through
 * VideoPlayerControl. The surface is built lazily on the first start() after setDataSource() has
 * stored a URI and headers; until then most queries return placeholders such as -1 or false.
 * Events from the SDK view become PlayerClient callbacks that name this object as the player, and
 * the first size report after each reset is cached and forwarded. setDataSource() and
 * resetPlayback() release the current view but keep the reference, so the next start() reuses that
 * view rather than building a new one.
 */
package com.cm.gags.video.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.cm.gags.common.file.FileUtils2;
import com.cm.gags.common.log.LogConfig;
import com.cm.gags.common.log.Logger;
import com.drarivik.browser_fast.player_sdk.factory.PlayerFactory;
import com.drarivik.browser_fast.player_sdk.player.MediaPlayerEvents;
import com.drarivik.browser_fast.player_sdk.player.PlayerConfig;
import com.drarivik.browser_fast.player_sdk.view.VideoViewControl;

import java.util.Map;

public class GGPlayerCore extends FrameLayout implements VideoPlayerControl {

  /**
   * Loads each native library the SDK asks for by absolute path: the directory from FileUtils2,
   * then "lib", the name and ".so", joined with no separator added, so a name foo becomes the
   * directory string followed by libfoo.so; load failures surface as UnsatisfiedLinkError or
   * SecurityException from System.load.
   */
  private PlayerConfig libraryLoader = new PlayerConfig() {
    @Override
    public void loadLibrary(String name) throws UnsatisfiedLinkError, SecurityException {
      System.load(getIJKLibPath() + "lib" + name + ".so");
    }
  };

  private String getIJKLibPath() {
    return FileUtils2.getIjkPlayerDirPath();
  }

  private Uri videoUri;
  private VideoViewControl playerView;
  private PlayerClient playerClient;
  private Map<String, String> headers;
  /**
   * Cached video size: -1 after each reset means no size has been reported yet, while the Java
   * default 0 holds before the first reset.
   */
  private int videoWidth;
  private int videoHeight;

  public GGPlayerCore(Context context) {
    super(context);
  }

  /**
   * Builds an Android-type SDK view with live listeners, makes its surface translucent with a
   * transparent background so the black frame colour shows around the picture, and adds it centred
   * and filling this frame. Both the control and its getView() result are cast to SurfaceView, so
   * the factory must return a SurfaceView or a ClassCastException follows.
   */
  private VideoViewControl createPlayerView() {
    PlayerFactory.PlayerType playerType = PlayerFactory.PlayerType.ANDROID;

    VideoViewControl viewControl = PlayerFactory.getInstance().createView(getContext(), playerType, libraryLoader);
    bindListeners(viewControl, false);
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    layoutParams.gravity = Gravity.CENTER;
    setBackgroundColor(Color.BLACK);
    SurfaceView surfaceView = (SurfaceView) viewControl.getView();
    surfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
    surfaceView.setBackgroundColor(Color.TRANSPARENT);
    addView((SurfaceView)viewControl, layoutParams);
    return viewControl;
  }

  @Override
  public void start() {
    // An existing view re-applies the URI and headers only when it reports state 0, so a view in
    // any other state keeps its current source; without a view nothing happens until
    // setDataSource() has supplied a URI.
    if (playerView != null) {
      if (playerView.getCurrentState() == 0) {
        playerView.setVideoHeaders(videoUri, headers);
      }
      playerView.start();
    } else {
      if (videoUri != null) {
        playerView = createPlayerView();
        playerView.setVideoLayout(0);
        playerView.setVideoHeaders(videoUri, headers);
        playerView.start();
      }
    }
  }

  @Override
  public void pause() {
    // Pause is sent only while playing, so calling it when stopped or with no view does nothing.
    if (playerView != null && playerView.isPlaying()) {
      playerView.pause();
    }
  }

  @Override
  public void toggleFullScreen() {

  }

  @Override
  public boolean isFullScreen() {
    return false;
  }

  @Override
  public int getVideoWidth() {
    return videoWidth;
  }

  @Override
  public int getVideoHeight() {
    return videoHeight;
  }

  @Override
  public String getCurrentVideo() {
    return videoUri != null ? videoUri.toString() : "";
  }

  @Override
  public int getDuration() {
    // Duration is read only in states 2, 3 or 4 and is -1 otherwise; position and seeking accept
    // only 3 or 4, so duration can be known while position still reads -1.
    int duration;
    if (playerView != null && (playerView.getCurrentState() == 3
            || playerView.getCurrentState() == 4 || playerView.getCurrentState() == 2)) {
      duration = playerView.getDuration();
    } else {
      duration = -1;
    }
    return duration;
  }

  @Override
  public int getCurrentPosition() {
    int currentPosition;
    if (playerView != null && (playerView.getCurrentState() == 3
            || playerView.getCurrentState() == 4)) {
      currentPosition = playerView.getCurrentPosition();
    } else {
      currentPosition = -1;
    }
    return currentPosition;
  }

  @Override
  public void seekTo(int i) {
    if (playerView != null && (playerView.getCurrentState() == 3
        || playerView.getCurrentState() == 4)) {
      playerView.seekTo(i);
    }
  }

  @Override
  public boolean isPlaying() {
    return playerView != null && playerView.isPlaying();
  }

  @Override
  public int getBufferPercentage() {
    // Reports 100 whenever there is no view or it is not in state 3, so callers see a full buffer
    // outside that state.
    return playerView != null && playerView.getCurrentState() == 3
        ? playerView.getBufferPercentage() : 100;
  }

  @Override
  public boolean canPause() {
    return playerView != null && playerView.getCurrentState() == 3;
  }

  @Override
  public boolean canSeekBackward() {
    // With no view, backward seeking reports false while forward seeking reports true.
    return playerView != null ? playerView.canSeekBackward() : false;
  }

  @Override
  public boolean canSeekForward() {
    return playerView != null ? playerView.canSeekForward() : true;
  }

  @Override
  public int getAudioSessionId() {
    return 0;
  }

  public void resetPlayback() {
    resetState();
  }

  /**
   * Releases any current view and marks the size unknown before storing the new source; playback
   * waits for start().
   */
  public void setDataSource(Uri uri, Map<String, String> headers) {
    resetState();
    this.videoUri = uri;
    this.headers = headers;
  }


  private void resetState() {
    videoWidth = -1;
    videoHeight = -1;
    if (playerView != null) {
      playerView.release();
    }
  }

  /**
   * With unbind true all six listeners are cleared; otherwise each one reads playerClient when its
   * event fires, so a client set after the view is built still receives events.
   */
  private void bindListeners(VideoViewControl playerView, boolean unbind) {
    if (unbind) {
      playerView.setOnPreparedListener(null);
      playerView.setOnCompletionListener(null);
      playerView.setOnSeekCompleteListener(null);
      playerView.setOnVideoSizeChangedListener(null);
      playerView.setOnErrorListener(null);
      playerView.setOnInfoListener(null);

    } else {
      playerView.setOnPreparedListener(new MediaPlayerEvents.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayerEvents mediaPlayerEvents) {
          if (playerClient != null) {
            playerClient.onPrepared(GGPlayerCore.this);
          }
        }
      });
      playerView.setOnCompletionListener(new MediaPlayerEvents.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayerEvents mediaPlayerEvents) {
          if (playerClient != null) {
            playerClient.onCompletion(GGPlayerCore.this);
          }
        }
      });

      playerView.setOnSeekCompleteListener(new MediaPlayerEvents.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayerEvents mediaPlayerEvents) {
          if(playerClient != null) {
            playerClient.onSeekComplete(GGPlayerCore.this);
          }

        }
      });
      playerView.setOnVideoSizeChangedListener(new MediaPlayerEvents.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayerEvents mediaPlayerEvents, int width, int height, int sarNum, int sarDen) {
          // Only the first report after a reset is forwarded, even a 0x0 one. After setDataSource,
          // a 640x360 report is stored and forwarded; a later 0x0 is ignored; a later 1280x720 is
          // stored silently. Before any reset the fields hold 0, so nothing is forwarded at all.
          if (videoWidth == -1 || videoHeight == -1) {
            videoHeight = height;
            videoWidth = width;
            if (playerClient != null) {
                playerClient.onVideoSizeChanged(GGPlayerCore.this, width, height, sarNum, sarDen);
              }
          }
          if (width > 0 && height > 0) {
            videoHeight = height;
            videoWidth = width;
          }
        }
      });

      playerView.setOnErrorListener(new MediaPlayerEvents.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayerEvents mediaPlayerEvents, int what, int extra) {
          // Logs the codes, then returns the client's answer, or false when no client is set.
          Logger.getInstance().logInfo(LogConfig.LogType.LOG_TYPE_PLAYER, "GGPlayerCore what:%d extra:%d", what, extra);
          boolean result;
          if (playerClient != null) {
            result = playerClient.onError(GGPlayerCore.this, what, extra);
          } else {
            result = false;
          }
          return result;
        }
      });
      playerView.setOnInfoListener(new MediaPlayerEvents.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayerEvents mediaPlayerEvents, int what, int extra) {
          // Buffering start and end become onBufferingChanged with 0 and 100; what code 10703
          // passes extra to onInfo; other codes are dropped, and false is always returned.
          if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (playerClient != null) {
              playerClient.onBufferingChanged(GGPlayerCore.this, 0);
            }
          } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (playerClient != null) {
              playerClient.onBufferingChanged(GGPlayerCore.this, 100);
            }
          } else if(what == 10703) {
            if(playerClient != null) {
              playerClient.onInfo(GGPlayerCore.this, extra);
            }
          }
          return false;
        }
      });

    }

  }

  public void setPlayerClient(PlayerClient playerClient) {
    this.playerClient = playerClient;
  }
}
