/*
 * A GLSurfaceView that drives a GLMapRender through the window lifecycle and passes touches to a
 * handler created in the constructor. setRenderer keeps the renderer for the lifecycle hooks, so
 * it must be a GLMapRender. Attaching notifies the renderer and resumes the GL thread, and hiding
 * the window pauses rendering. Teardown happens only through invalidateSurface, which first has
 * the GL thread destroy the surface and then detaches the renderer and the base view.
 */
package com.amap.api.mapcore.util;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.autonavi.ae.gmap.GLMapRender;

public class MapGLSurfaceView extends GLSurfaceView implements MapSurfaceView2 {

    public MapGLSurfaceView(Context context) {
        this(context, null);
    }

    private AMapController touchHandler = null;
    private GLMapRender iRenderer = null;

    protected boolean rendering = false;

    public MapGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        EglConfigHelper.configure(this, 5, 6, 5, 0, 16, 8);
        touchHandler = new DefaultTouchHandler(this, context, attrs);
    }

    public AMapController getTouchHandler() {
        return touchHandler;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // The base class sees every event first. Only the handler's result decides whether the
        // event is consumed, and a handler failure counts as not consumed.
        super.onTouchEvent(motionEvent);
        try {
            return touchHandler.onTouchEvent(motionEvent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setRenderer(GLSurfaceView.Renderer renderer) {
        iRenderer = (GLMapRender) renderer;
        super.setRenderer(renderer);
    }

    @Override
    public void setSurfaceCallback(MapEventListener glEvent) {
        // The listener passed here becomes the EGL config chooser, just as the callback in
        // setRenderCallback becomes the EGL context factory.
        super.setEGLConfigChooser(glEvent);
    }

    @Override
    public void setRenderCallback(MapEventCallback glEvent) {
        super.setEGLContextFactory(glEvent);
    }

    @Override
    public void invalidateSurface() {
        // onPause runs first so that the surface is destroyed on the GL thread before the base
        // class stops that thread in onDetachedFromWindow.
        onPause();
        try {
            if (iRenderer != null) {
                iRenderer.onDetachedFromWindow();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }

    // Detaching is handled by invalidateSurface().
    @Override
    protected void onDetachedFromWindow() {
    }

    @Override
    public void onPause() {
        if(!iRenderer.mSurfacedestoryed) {
            // Surface destruction is queued on the GL thread. This thread then polls the renderer
            // flag every 50 ms for at most 20 rounds, about one second, and pauses either way; an
            // interrupt does not end the wait.
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (iRenderer != null) {
                        try {
                            iRenderer.onSurfaceDestory();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }
            });
            int i = 0;
            while (!iRenderer.mSurfacedestoryed && i++ < 20) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                }
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        try {
            switch (visibility) {
                case VISIBLE:
                    if (iRenderer != null) {
                        iRenderer.renderResume();
                    }
                    break;
                case INVISIBLE:
                case GONE:
                    if (iRenderer != null) {
                        iRenderer.renderPause();
                        // rendering is cleared only here; the VISIBLE case resumes the renderer
                        // without setting it.
                        rendering = false;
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
            if (iRenderer != null) {
                iRenderer.onAttachedToWindow();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Resumes the GL thread after the renderer has been told of the attach, balancing the
        // onPause that invalidateSurface performs.
        onResume();
    }

}
