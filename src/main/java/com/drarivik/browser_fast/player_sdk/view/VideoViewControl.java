/*
 * Declares the contract for a video view. It builds on MediaController's playback controls and
 * adds state codes, layout modes, source and header setup, listener registration, release, and
 * access to the View it draws into.
 */
package com.drarivik.browser_fast.player_sdk.view;

import android.net.Uri;
import android.view.View;
import android.widget.MediaController;

import com.drarivik.browser_fast.player_sdk.player.MediaPlayerEvents;

import java.util.Map;

public interface VideoViewControl extends MediaController.MediaPlayerControl {
	/**
	 * The Ijk views in this package assign these codes to currentState and targetState. For
	 * example, opening moves to STATE_PREPARING, and any failure while opening moves both to
	 * STATE_ERROR.
	 */
	public final int STATE_ERROR = -1;
	public final int STATE_IDLE = 0;
	public final int STATE_PREPARING = 1;
	public final int STATE_PREPARED = 2;
	public final int STATE_PLAYING = 3;
	public final int STATE_PAUSED = 4;
	public final int STATE_PLAYBACK_COMPLETED = 5;

	/**
	 * 填满屏幕
	 */
	public int LAYOUT_FILL_PARENT = 2;
	/**
	 * Interface fields are implicitly public static final, so the LAYOUT_ values are constants
	 * even without the final keyword.
	 */
	public int LAYOUT_WRAP_CONTENT = 3;
	/**
	 * 等比例
	 */
	public int LAYOUT_FIT_PARENT = 1;
	/**
	 * 原始尺寸
	 */
	public int LAYOUT_ORIGIN = 0;
	/**
	 * 拉伸填满
	 */
	public int LAYOUT_MATCH_PARENT = 4;

	/**
	 * Expects one of the LAYOUT_ values declared above.
	 */
	public void setVideoLayout(int layout);
	public void setVideoURI(final Uri uri);
	/**
	 * The Ijk views pass these headers to the player through setHeaders right after setting the
	 * data source.
	 */
	public void setVideoHeaders(final Uri pUri,
			final Map<String, String> headers);

	public void setOnPreparedListener(MediaPlayerEvents.OnPreparedListener l);

	public void setOnCompletionListener(MediaPlayerEvents.OnCompletionListener l);

	public void setOnSeekCompleteListener(MediaPlayerEvents.OnSeekCompleteListener l);

	public void setOnVideoSizeChangedListener(MediaPlayerEvents.OnVideoSizeChangedListener l);
	
	public void setOnInfoListener(MediaPlayerEvents.OnInfoListener l) ;
	public void setOnErrorListener(MediaPlayerEvents.OnErrorListener l);

	/**
	 * The Ijk views call this with false at the start of each openVideo that has a uri.
	 */
	public void setStartPending(boolean pending);

	public int getCurrentState();
	public void release();

	public View getView();
}
