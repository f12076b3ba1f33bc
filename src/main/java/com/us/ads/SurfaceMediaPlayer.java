/*
 * Extends MediaPlayer so a SurfaceTexture can be the video output: a non-null texture is wrapped
 * in a new Surface; null is ignored.
 */
package com.us.ads;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;

@TargetApi(14)
public final class SurfaceMediaPlayer extends MediaPlayer
{	
	public final void attachSurfaceTexture(SurfaceTexture surface)
	{
		if (surface != null)
			super.setSurface(new Surface(surface));
	}
}
