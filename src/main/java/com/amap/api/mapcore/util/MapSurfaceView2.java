/*
 * Lists the surface operations the map uses: renderer and render-mode setup, render requests,
 * size, visibility, queueing events, surface and render callbacks, and posting runnables with an
 * optional delay.
 */
package com.amap.api.mapcore.util;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

public interface MapSurfaceView2
{
	void setRenderer(GLSurfaceView.Renderer renderer);
	void setVisibility(int visibility);
	void setSurfaceCallback(MapEventListener callback);
	int getRenderMode();
	int getWidth();
	int getHeight();
	void setRenderMode(int renderMode);
	void requestRender();
	boolean isEnabled();
	void setRenderCallback(MapEventCallback callback);
	void queueEvent(Runnable runnable);
	void invalidateSurface();
	SurfaceHolder getHolder();

	boolean post(Runnable runnable);

	boolean postDelayed(Runnable runnable, long delay);
}
