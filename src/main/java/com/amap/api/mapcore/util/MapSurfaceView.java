/*
 * Map rendering view that forwards touch events to a DefaultTouchHandler and drives the
 * GLMapRender given to setRenderer through the view's lifecycle. It pauses and resumes the
 * renderer on visibility changes and notifies it on attach, but tears it down only through
 * invalidateSurface. Window detachment itself is ignored, so teardown first waits on the GL thread
 * for the renderer's destroyed flag and only then runs the base class detach. setRenderer has to
 * be called before waitSurfaceDestroyed or invalidateSurface, since they read the renderer's flag
 * directly.
 */
package com.amap.api.mapcore.util;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.autonavi.ae.gmap.GLMapRender;

public class MapSurfaceView extends BaseGLSurfaceView implements
        MapSurfaceView2 {
    private AMapController touchHandler = null;
    private GLMapRender renderer = null;
    protected boolean rendering = false;

    public MapSurfaceView(Context context) {
        this(context, null);
    }

    public MapSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        GLConfigHelper.setConfigChooser(this, 5, 6, 5, 0, 16, 8);
        touchHandler = new DefaultTouchHandler(this, context, attrs);
    }

    public AMapController getTouchHandler() {
        return touchHandler;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base class still sees each event, but only the touch handler's answer is returned,
        // and false if it throws.
        super.onTouchEvent(event);
        boolean result = false;
        try {
            result = touchHandler.onTouchEvent(event);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public SurfaceHolder getHolder() {
        return null;
    }

    @Override
    public void setSurfaceCallback(MapEventListener listener) {
        super.setSurfaceListener(listener);
    }

    @Override
    public void setRenderCallback(MapEventCallback callback) {
        super.setRenderListener(callback);
    }

    @Override
    public void invalidateSurface() {
        // Order matters: the GL surface is destroyed first, then the renderer is detached, then
        // the base class detach runs, which this class's own onDetachedFromWindow skips.
        waitSurfaceDestroyed();
        try {
            if (renderer != null) {
                renderer.onDetachedFromWindow();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        super.onDetachedFromWindow();

    }

    @Override
    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = (GLMapRender) renderer;
        super.setRenderer(renderer);
    }

    @Override
    public void waitSurfaceDestroyed() {
        if (!renderer.mSurfacedestoryed) {
            // onSurfaceDestory runs on the GL thread, so the calling thread polls the renderer's
            // flag instead of calling it directly.
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (renderer != null) {
                            renderer.onSurfaceDestory();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });

            int attempts = 0;
            while (!renderer.mSurfacedestoryed) {
                // Gives up after 20 sleeps of 50 ms, about one second, and continues with the base
                // class wait even if the flag was never set.
                if (attempts++ >= 20) {
                    break;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ignored) {
                }
            }
        }
        super.waitSurfaceDestroyed();
    }

    @Override
    public void resumeRender() {
        super.resumeRender();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // A frame is requested and the calling thread is blocked for 100 ms before the base class
        // handles the destroyed texture.
        requestRender();
        try {
            Thread.sleep(100);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return super.onSurfaceTextureDestroyed(surface);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        try {
            switch (visibility) {
                case GONE:
                // The render request is made even when no renderer is set; other visibility values
                // are ignored.
                case INVISIBLE:
                    if(renderer != null) {
                        renderer.renderPause();
                        rendering = false;
                    }
                    requestRender();
                    break;
                case VISIBLE:
                    if(renderer != null) {
                        renderer.renderResume();
                    }
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            if(renderer != null) {
                renderer.onAttachedToWindow();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Rendering resumes after the renderer is told of the attach, even if that notification
        // threw.
        resumeRender();
    }

    /**
     * Left empty so window detachment skips the base class detach; invalidateSurface calls it
     * explicitly.
     */
    @Override
    protected void onDetachedFromWindow() {

    }
}
