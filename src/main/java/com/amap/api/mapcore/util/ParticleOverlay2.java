/*
 * Drives a particle-effect map overlay by mirroring its settings into a local
 * ParticleOverlayOptions and forwarding them to a native particle system identified by
 * nativeHandle. Each setter stores its value locally, then either pushes it to native at once or,
 * while no native handle exists, sets the dirty flag. setMapConfig is the per-frame entry point:
 * it lazily creates the native system, replays dirty options through applyToNative, uploads the
 * icon as a GL texture, builds a pixel-space MVP matrix and calls nativeRender. The dirty,
 * textureValid and icon fields are shared between setters and the render path and are guarded by
 * synchronized(this).
 */
package com.amap.api.mapcore.util;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;
import android.os.RemoteException;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.particle.ColorGenerate;
import com.amap.api.maps.model.particle.ParticleEmissionModule;
import com.amap.api.maps.model.particle.ParticleOverLifeModule;
import com.amap.api.maps.model.particle.ParticleOverlayOptions;
import com.amap.api.maps.model.particle.ParticleShapeModule;
import com.amap.api.maps.model.particle.VelocityGenerate;
import com.autonavi.amap.mapcore.AMapNativeParticleSystem;
import com.autonavi.amap.mapcore.MapConfig;
import com.autonavi.amap.mapcore.interfaces.IOverlay;

import java.util.ArrayList;
import java.util.List;

public class ParticleOverlay2 implements ParticleOverlay{
    private MapOverlayManager overlayManager;
    /**
     * Zero means the native particle system has not been created yet, or has been destroyed; every
     * native call is gated on a non-zero value.
     */
    private long nativeHandle = 0;
    private boolean visible = true;
    private float zIndex = 1;
    private BitmapDescriptor icon;
    /**
     * Cleared by setIcon when the icon changes, so the next getTextureId rebuilds the texture.
     */
    private boolean textureValid = false;
    /**
     * OverlayItems locked by addTexture; they are released through overlayManager before a new
     * texture is built and on destroy.
     */
    private List<OverlayItem> textures = new ArrayList<>();
    private int textureId = 0;
    private String overlayId;
    private ParticleOverlayOptions options = new ParticleOverlayOptions();
    /**
     * Set when options change while they could not reach native; setMapConfig then replays every
     * option through applyToNative and clears it.
     */
    private boolean dirty = false;
    /**
     * Fetched lazily from overlayManager in setMapConfig; native creation waits until it is
     * available.
     */
    private GLRenderer shaderManager;

    public ParticleOverlay2(MapOverlayManager overlayManager) {
        this.overlayManager = overlayManager;
    }

    /**
     * Copies each field of the given options into this overlay's own options and sets dirty, so
     * everything reaches native on the next setMapConfig rather than immediately; a null argument
     * changes nothing.
     */
    public void applyOptions(ParticleOverlayOptions options) {
        synchronized (this) {
            if (options != null) {
                // Routed through setIcon so a changed icon also invalidates the texture.
                setIcon(options.getIcon());
                this.options.setMaxParticles(options.getMaxParticles());
                this.options.setLoop(options.isLoop());
                this.options.setDuration(options.getDuration());
                this.options.setParticleLifeTime(options.getParticleLifeTime());
                this.options.setParticleEmissionModule(options.getParticleEmissionModule());
                this.options.setParticleShapeModule(options.getParticleShapeModule());
                this.options.setParticleStartSpeed(options.getParticleStartSpeed());
                this.options.setParticleStartColor(options.getParticleStartColor());
                this.options.setParticleOverLifeModule(options.getParticleOverLifeModule());
                this.options.setStartParticleSize(options.getStartParticleW(), options.getstartParticleH());
                this.options.zIndex(options.getZIndex());
                this.zIndex = this.options.getZIndex();
                this.options.setVisible(options.isVisibile());
                this.visible = this.options.isVisibile();
                dirty = true;
            }
        }
    }


    @Override
    public void remove() throws RemoteException {

    }

    @Override
    public String getId() throws RemoteException {
        // The id is created once on first request and reused afterwards.
        if (overlayId == null) {
            overlayId = overlayManager.createId("Particle");
        }
        return overlayId;
    }

    @Override
    public void setZIndex(float zIndex) throws RemoteException {
        this.zIndex = zIndex;
    }


    @Override
    public float getZIndex() throws RemoteException {
        return zIndex;
    }

    @Override
    public void setVisible(boolean visible) throws RemoteException {
        this.visible = visible;
    }

    @Override
    public boolean isVisible() throws RemoteException {
        return this.visible;
    }

    @Override
    public boolean equalsRemote(IOverlay other) throws RemoteException {
        return false;
    }

    @Override
    public int hashCodeRemote() throws RemoteException {
        return 0;
    }

    @Override
    public void destroy() {
        // Each locked item is released and also evicted from the texture cache by its unique id,
        // so a later overlay cannot pick up this texture.
        if (textures != null) {
            if (textures.size() > 0) {
                for (int i = 0; i < textures.size(); i++) {
                    OverlayItem overlayItem = textures.get(i);
                    if (overlayItem != null) {
                        if (overlayManager != null) {
                            overlayManager.releaseTextureItem(overlayItem);
                        }
                        if (overlayManager.getTextureCache() != null) {
                            overlayManager.getTextureCache().removeTexture(overlayItem.getUniqueId());
                        }
                    }
                }
                textures.clear();
            }

        }
        // The icon reference is dropped only when it had a bitmap; that bitmap is recycled, so the
        // same BitmapDescriptor cannot be drawn again.
        if (this.icon != null) {
            Bitmap bitmap = icon.getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
                this.icon = null;
            }
        }
        // Resetting the handle to zero makes later setters store values and mark dirty instead of
        // calling native.
        if (nativeHandle != 0) {
            AMapNativeParticleSystem.nativeDestroy(nativeHandle);
            nativeHandle = 0;
        }
    }

    @Override
    public boolean isAboveMaskLayer() {
        return false;
    }

    @Override
    public void setAboveMaskLayer(boolean aboveMaskLayer) {

    }

    /**
     * Viewport cache: vwidth and vheight start at zero, so the first frame always builds
     * projectionMatrix and viewMatrix; they are rebuilt only when the map size changes.
     */
    float scale = 1.0f;
    int vwidth;
    int vheight;
    private float left = -1,top = -1;
    private float[] projectionMatrix = new float[16];
    private float[] viewMatrix = new float[16];

    /**
     * Rebuilt every frame from the cached matrices; a clone is passed to native.
     */
    private float[] mvpMatrix = new float[16];

    @Override
    public void setMapConfig(MapConfig mapConfig) throws RemoteException {
        // Until the shader manager exists nothing is created or drawn, so early frames are
        // skipped.
        if (shaderManager == null) {
            shaderManager = overlayManager.getGLShaderManager();
        }
        if (shaderManager != null) {
            if (nativeHandle == 0) {
                nativeHandle = AMapNativeParticleSystem.nativeCreate();
                if (nativeHandle != 0) {
                    if (shaderManager != null) {
                        AMapNativeParticleSystem.nativeSetGLShaderManager(nativeHandle, shaderManager.getNativeInstance());
                    }
                }
            }
            // The dirty replay runs before texture setup, so options reach native even on frames
            // that return early for lack of a texture.
            if (nativeHandle != 0) {
                synchronized (this) {
                    if (dirty) {
                        applyToNative();
                        dirty = false;
                    }
                }
                textureId = getTextureId();
                // A zero id means no icon, or a null or recycled bitmap; the frame is skipped
                // without drawing.
                if (textureId == 0) {
                    return;
                }
                if (textureId != 0) {
                    AMapNativeParticleSystem.nativeSetTextureId(nativeHandle, textureId);
                    if (overlayManager != null) {
                        // Requests full frame rate while particles are being drawn.
                        overlayManager.setRunLowFrame(false);
                    }
                }

                if (vwidth != mapConfig.getMapWidth() || vheight != mapConfig.getMapHeight()) {
                    vwidth = mapConfig.getMapWidth();
                    vheight = mapConfig.getMapHeight();
                    // scale is the long side over the short side. Example: 1080 x 1920 gives scale
                    // 1.778, left -1, top 1.778; 1920 x 1080 gives left -1.778, top 1, so the
                    // short side always spans -1..1.
                    scale = (vwidth > vheight) ? (float) vwidth / vheight : (float) vheight / vwidth;
                    if (vwidth > vheight) {
                        left = - scale;
                        top = 1;
                    } else {
                        left = -1;
                        top = scale;
                    }

                    // The camera sits at z = 3 looking at the origin, so the z = 0 plane lies
                    // exactly on the near plane of the 3..7 depth range.
                    Matrix.orthoM(projectionMatrix, 0, left, -left,  -top, top,3, 7);
                    // 设置相机位置
                    Matrix.setLookAtM(viewMatrix, 0,
                            0, 0, 3f,
                            0f, 0f, 0f,
                            0f, 1f, 0.0f);
                }
                // 计算变换矩阵
                Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
                // Moves the origin to the (left, top) corner and scales one unit to one pixel: for
                // 1080 x 1920, x scale is 2 / 1080 and y scale is 3.556 / 1920, so 1080 units span
                // the full width. The zero z scale flattens depth.
                Matrix.translateM(mvpMatrix, 0, left, top, 0f);
                Matrix.scaleM(mvpMatrix, 0,
                        Math.abs(2f * left) / vwidth, Math.abs(2f * top) / vheight, 0f); // 将归一化正交坐标系转为像素坐标
                AMapNativeParticleSystem.nativeRender(nativeHandle, mvpMatrix.clone(),
                        mapConfig.getProjectionMatrix(),
                        mapConfig.getSX(), mapConfig.getSY(), mapConfig.getSZ(),
                        vwidth, vheight);
            }
        }
    }

    /**
     * Rebuilds the texture only after setIcon invalidated it; otherwise the cached id is returned.
     * textureValid is set even when creation returns zero, so a failed build is not retried until
     * the icon changes again.
     */
    private int getTextureId() {
        synchronized (this) {
            if (!textureValid) {
                // On SDK 12 and above the shared texture cache is used; on older versions a
                // private texture is always generated.
                textureId = createTexture(Build.VERSION.SDK_INT >= 12, icon);
                textureValid = true;
            }
        }
        return textureId;
    }

    private void releaseTextures() {
        if (textures != null) {
            // Only releases items through overlayManager; unlike destroy, it leaves the texture
            // cache entries in place.
            for (OverlayItem o : textures) {
                if (o == null) {
                    continue;
                }
                if (overlayManager != null) {
                    overlayManager.releaseTextureItem(o);
                }
            }
            textures.clear();
        }
    }

    /**
     * Each stored item is locked, and is later released by releaseTextures or destroy.
     */
    private void addTexture(OverlayItem item) {
        if (item == null) {
            return;
        }
        textures.add(item);
        item.lock();
    }

    /**
     * Any previously held texture items are released first. With caching on, a cached item for the
     * same descriptor is reused and its index returned. Otherwise a new GL texture id is
     * generated, uploaded from the bitmap, and registered in the cache when caching is on.
     */
    private int createTexture(boolean genTexture, BitmapDescriptor bitmapDescriptor) {
        releaseTextures();
        if (bitmapDescriptor == null) {
            return 0;
        }
        int result = 0;
        OverlayItem overlayItem = null;
        if (genTexture) {
            overlayItem = overlayManager.getTextureItem(bitmapDescriptor);
            if (overlayItem != null) {
                result = overlayItem.getIndex();
                addTexture(overlayItem);
                return result;
            }
        }

        if (overlayItem == null) {
            overlayItem = new OverlayItem(bitmapDescriptor, 0);
        }
        Bitmap bitmap = bitmapDescriptor.getBitmap();
        // A missing or recycled bitmap yields zero before any GL id is generated, so no texture is
        // allocated.
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        result = genTextureId();
        overlayItem.setIndex(result);
        if (genTexture) {
            overlayManager.getTextureCache().addTexture(overlayItem);
        }
        addTexture(overlayItem);
        TextureUtils.loadBitmap(result, bitmap, true);
        return result;

    }

    /**
     * glGenTextures needs a current GL context on the calling thread, which the render path
     * through setMapConfig provides.
     */
    private int genTextureId() {
        int[] result = {0};
        GLES20.glGenTextures(1, result, 0);
        return result[0];
    }

    /**
     * A null icon is ignored and the current one kept; an equal icon keeps the existing texture.
     */
    public void setIcon(BitmapDescriptor icon) {
        if (icon != null) {
            synchronized (this) {
                if (!icon.equals(this.icon)) {
                    textureValid = false;
                    this.icon = icon;
                }
            }
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean isRemovable() {
        return false;
    }

    /**
     * Replays the whole stored configuration into a freshly created or updated native system. Null
     * modules are skipped so native keeps its own defaults, and pre-warm is always switched on.
     */
    private void applyToNative() {
        if (nativeHandle == 0) {
            return;
        }
        setMaxParticles(options.getMaxParticles());
        setDuration(options.getDuration());
        setLooping(options.isLoop());
        setPreWarm(true);
        setParticleLifeTime(options.getParticleLifeTime());
        setVelocityGenerator(options.getParticleStartSpeed());
        if (options.getParticleEmissionModule() != null) {
            setEmissionModule(options.getParticleEmissionModule());
        }
        if (options.getParticleShapeModule() != null) {
            setShapeModule(options.getParticleShapeModule());
        }
        if (options.getParticleStartColor() != null) {
            setColorGenerator(options.getParticleStartColor());
        }
        if (options.getParticleOverLifeModule() != null) {
            setOverLifeModule(options.getParticleOverLifeModule());
        }
        setSize(options.getStartParticleW(), options.getstartParticleH());
    }

    /**
     * Unlike the other setters, this one never sets dirty, so a size stored while there is no
     * native handle is applied only when another change triggers applyToNative.
     */
    @Override
    public void setSize(int w, int h) {
        if (this.options != null) {
            this.options.setStartParticleSize(w, h);
        }
        if (nativeHandle != 0) {
            AMapNativeParticleSystem.setStartParticleSize(nativeHandle, w, h);
        }

    }

    @Override
    public void setMaxParticles(int count) {
        if (this.options != null) {
            this.options.setMaxParticles(count);
        }
        if (nativeHandle != 0) {
            AMapNativeParticleSystem.setMaxParticles(nativeHandle, count);
        } else if (this.options != null) {
            synchronized (this) {
                dirty = true;
            }
        }
    }

    @Override
    public void setDuration(long duration) {
        if (this.options != null) {
            this.options.setDuration(duration);
        }
        if (nativeHandle != 0) {
            AMapNativeParticleSystem.setDuration(nativeHandle, duration);
        } else if (this.options != null) {
            synchronized (this) {
                dirty = true;
            }
        }
    }


    @Override
    public void setVelocityGenerator(VelocityGenerate velocityGenerate) {
        if (this.options != null) {
            this.options.setParticleStartSpeed(velocityGenerate);
        }
        // A native handle for the generator is created on first use. A null generator takes the
        // else branch and only sets dirty, and applyToNative then passes the null value to
        // setVelocityGenerator again.
        if (nativeHandle != 0 && velocityGenerate != null) {
            if (velocityGenerate.getNativeInstance() == 0) {
                velocityGenerate.createNativeInstace();
            }
            AMapNativeParticleSystem.setParticleStartSpeed(nativeHandle, velocityGenerate.getNativeInstance());
        } else if (this.options != null) {
            synchronized (this) {
                dirty = true;
            }
        }
    }

    @Override
    public void setLooping(boolean looping) {
        if (this.options != null) {
            this.options.setLoop(looping);
        }
        if (nativeHandle != 0) {
            AMapNativeParticleSystem.setLoop(nativeHandle, looping);
        } else if (this.options != null) {
            synchronized (this) {
                dirty = true;
            }
        }
    }

    @Override
    public void setShapeModule(ParticleShapeModule shapeModule) {
        if (this.options != null) {
            this.options.setParticleShapeModule(shapeModule);
        }
        // With a null module, or no native system yet, only the dirty flag is set; applyToNative
        // skips a null module, so native keeps the previous shape.
        if (nativeHandle != 0 && shapeModule != null) {
            if (shapeModule.getNativeInstance() == 0) {
                shapeModule.createNativeInstace();
            }
            AMapNativeParticleSystem.setParticleShapeModule(nativeHandle, shapeModule.getNativeInstance());
        } else if (this.options != null) {
            synchronized (this) {
                dirty = true;
            }
        }
    }

    @Override
    public void setEmissionModule(ParticleEmissionModule emissionModule) {
        if (this.options != null) {
            this.options.setParticleEmissionModule(emissionModule);
        }
        // The module's native instance is created lazily on first use, before its handle is handed
        // to the particle system.
        if (nativeHandle != 0 && emissionModule != null) {
            if (emissionModule.getNativeInstance() == 0) {
                emissionModule.createNativeInstace();
            }
            AMapNativeParticleSystem.setParticleEmission(nativeHandle, emissionModule.getNativeInstance());
        } else if (this.options != null) {
            synchronized (this) {
                dirty = true;
            }
        }
    }

    // 获得当前粒子数目
    @Override
    public int getParticleCount() {
        // Returns zero before the native system is created and after destroy.
        return nativeHandle != 0 ? AMapNativeParticleSystem.getCurrentParticleNum(nativeHandle) : 0;
    }

    @Override
    public void setOverLifeModule(ParticleOverLifeModule overLifeModule) {
        if (this.options != null) {
            this.options.setParticleOverLifeModule(overLifeModule);
        }
        // Same pattern as the other module setters: create the module's native instance if needed,
        // then attach it; otherwise defer through dirty.
        if (nativeHandle != 0 && overLifeModule != null) {
            if (overLifeModule.getNativeInstance() == 0) {
                overLifeModule.createNativeInstace();
            }
            AMapNativeParticleSystem.setParticleOverLifeModule(nativeHandle, overLifeModule.getNativeInstance());
        } else if (this.options != null) {
            synchronized (this) {
                dirty = true;
            }
        }
    }

    /**
     * Not stored in options and not deferred: before native creation the value is dropped, and
     * applyToNative always sends true.
     */
    public void setPreWarm(boolean preWarm) {
        if (nativeHandle != 0) {
            AMapNativeParticleSystem.setPreWram(nativeHandle, preWarm);
        }
    }


    @Override
    public void setParticleLifeTime(long lifeTime) {
        if (this.options != null) {
            this.options.setParticleLifeTime(lifeTime);
        }
        // The stored lifetime is also replayed by applyToNative, so a value set before native
        // creation still takes effect on the first dirty frame.
        if (nativeHandle != 0) {
            AMapNativeParticleSystem.setParticleLifeTime(nativeHandle, lifeTime);
        } else if (this.options != null) {
            synchronized (this) {
                dirty = true;
            }
        }
    }


    @Override
    public void setColorGenerator(ColorGenerate colorGenerate) {
        if (this.options != null) {
            this.options.setParticleStartColor(colorGenerate);
        }
        // A null color generator only marks dirty; applyToNative skips it, so any color already
        // set on native stays in effect.
        if (nativeHandle != 0 && colorGenerate != null) {
            if (colorGenerate.getNativeInstance() == 0) {
                colorGenerate.createNativeInstace();
            }
            AMapNativeParticleSystem.setStartColor(nativeHandle, colorGenerate.getNativeInstance());
        } else if (this.options != null) {
            synchronized (this) {
                dirty = true;
            }
        }
    }


}
