/*
 * Keeps one overlay's points in a quad tree and draws them as copies of a single icon quad.
 * addItems replaces the item set, projects each LatLng to map coordinates, rebuilds the tree and
 * empties renderItems. The next draw then re-collects the visible items for the clip rectangle,
 * recomputes the icon's rotated footprint in renderBounds and streams item offsets to the first
 * GlTextureQuad in batches. The quad's GPU buffers are prepared on a background executor, and
 * points are skipped until it reports them ready. onClick reuses renderItems and renderBounds from
 * the last collection, with renderItems as the lock shared by drawing, collection and click tests.
 */
package com.amap.api.mapcore.util;

import android.graphics.Rect;
import android.opengl.Matrix;
import android.os.RemoteException;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MultiPointItem;
import com.amap.api.maps.model.MultiPointOverlayOptions;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.MapConfig;
import com.autonavi.amap.mapcore.MapProjection;
import com.autonavi.amap.mapcore.interfaces.IMultiPointOverlay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Draws many points that share one icon. Items are indexed in a quad tree rebuilt from each
 * batch's extent. The visible subset is re-collected only while the view changes or when
 * nothing is cached.
 */
public class MultiPointOverlayDelegate implements IMultiPointOverlay {
	private String id;
	/**
	 * Shared by all instances; getId appends the next value to a prefix.
	 */
	private static int idCounter = 0;
	List<MultiPointItem> items;
	IPoint origin;
	BitmapDescriptor defaultIcon = BitmapDescriptorFactory.defaultMarker();
	BitmapDescriptor icon = null;
	/**
	 * Map units per screen pixel from the last collection; pixelWidth and pixelHeight are the icon
	 * size in those units.
	 */
	float pixelUnitLength = 0;
	float pixelWidth = 0, pixelHeight = 0;
	float anchorU = 0.5f, anchorV = 0.5f;
	MultiPointQuadTree quadTree = null;
	/**
	 * clipBounds is the map rectangle used to query the tree; renderBounds holds the icon's
	 * footprint as offsets from an item's point, in map units.
	 */
	IntRect clipBounds = null, renderBounds = new IntRect(0, 1, 0, 1);
	/**
	 * Items from the last tree query; an empty list makes the next draw query again.
	 */
	List<MultiPointItem> renderItems = new ArrayList<MultiPointItem>();
	/**
	 * Four corners of a unit quad centred on the origin, six floats each: x, y, z and three
	 * further values; buildVertices shifts only x and y.
	 */
	private float[] baseVertices = { -0.5f, -0.5f, 0, 0, 0, 0, -0.5f, 0.5f, 0,
			0, 0, 1.0f, 0.5f, 0.5f, 0, 0, 1.0f, 1.0f, 0.5f, -0.5f, 0, 0, 1.0f,
			0 };
	private boolean visible = true;
	List<GlTextureQuad> drawers = new ArrayList<GlTextureQuad>();
	private ExecutorService executor = null;
	/**
	 * Hash-code keys of drawers whose prepare task is queued, so a drawer is not queued again
	 * while its task is pending.
	 */
	private List<String> pendingKeys = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Holds up to quadCount points as x, y, z triples before a batch is flushed.
	 */
	private float[] vertexBuffer = new float[GlTextureQuad.quadCount * 3];
	float[] rotationMatrix = new float[16];
	float[] localPoint = new float[4],worldPoint = new float[4];
	Rect screenRect = new Rect();
	IntRect clickBounds = null, hitBounds = null;
	int frameCount = 0, skipCount = 0;
	float[] scratchBuffer = new float[12];
	
	/**
	 * Builds a single quad from the anchored vertices; its GPU buffers are prepared later, by
	 * scheduleDrawers on the first draw.
	 */
	public MultiPointOverlayDelegate(MultiPointOverlayOptions options,
			MultiPointOverlayManagerLayer manager) {
		this.manager = manager;
		applyOptions(options);
		float[] vertices = buildVertices();
		GlTextureQuad quad = new GlTextureQuad(vertices, this);
		quad.setProgramProvider(manager.getMapBounds());
		quad.setBitmapDescriptor(icon);
		drawers.add(quad);
	}

	/**
	 * Copies baseVertices and moves every corner by the anchor's distance from the centre, x by
	 * anchorU - 0.5 and y by -(anchorV - 0.5); with anchor (0.5, 1) the y values -0.5 and 0.5
	 * become -1.0 and 0.0 while x stays. Returns null once remove has cleared baseVertices.
	 */
	private float[] buildVertices() {
		float[] vertices = null;
		if (baseVertices == null) {
			return null;
		}
		vertices = baseVertices.clone();
		float sx = anchorU - 0.5f;
		float sy = anchorV - 0.5f;
		vertices[0] += sx;
		vertices[1] -= sy;
		vertices[6] += sx;
		vertices[7] -= sy;
		vertices[12] += sx;
		vertices[13] -= sy;
		vertices[18] += sx;
		vertices[19] -= sy;
		return vertices;
	}
	
	private static String makeUniqueId(String prefix) {
		return prefix + ++idCounter;
	}

	MultiPointOverlayManagerLayer manager;

	String vertexShaderSource = "precision highp float;\nattribute vec3 aVertex;//\u9876\u70b9\u6570\u7ec4,\u4e09\u7ef4\u5750\u6807\nuniform mat4 aMVPMatrix;//mvp\u77e9\u9635\nvoid main(){\n  gl_Position = aMVPMatrix * vec4(aVertex, 1.0);\n}";
	String fragmentShaderSource = "//\u6709\u989c\u8272 \u6ca1\u6709\u7eb9\u7406\nprecision highp float;\nvoid main(){\n  gl_FragColor = vec4(0,0,1,1.0);\n}";
	int selectedIndex = -1;
	/**
	 * A missing or recycled icon bitmap falls back to the default marker; null options leave the
	 * anchor at (0.5, 0.5) and icon null.
	 */
	private void applyOptions(MultiPointOverlayOptions options) {
		if (options == null)
			return;
		if (options.getIcon() == null
				|| options.getIcon().getBitmap() == null
				|| options.getIcon().getBitmap().isRecycled()) {
			icon = defaultIcon;
		} else {
			icon = options.getIcon();
		}
		anchorU = options.getAnchorU();
		anchorV = options.getAnchorV();
	}

	@Override
	public void addItems(List<MultiPointItem> items) {
		try {
			if (items == null || items.size() == 0)
				return;
			synchronized (MultiPointOverlayDelegate.this) {
				if (this.items == null) {
					this.items = new ArrayList<MultiPointItem>();
				}
				this.items.clear();
				this.items.addAll(items);
				for (int count = 0, len = this.items.size(); count < len
						&& this.items != null; count++) {
					MultiPointItem item = this.items.get(count);
					if (item != null && item.getLatLng() != null
							&& item.getIPoint() == null) {
						IPoint ipoint = new IPoint();
						MapProjection.lonlat2Geo(item.getLatLng().longitude,
								item.getLatLng().latitude, ipoint);
						item.setIPoint(ipoint);
					}
				}
				// The tree is rebuilt for each batch and sized to that batch's extent.
				IntRect bounds = computeItemBounds();
				if (bounds != null) {
					quadTree = new MultiPointQuadTree(bounds);
				}
				if (this.items != null) {
					for (int count = 0, len = this.items.size(); count < len;count++) {
						MultiPointItem item = this.items.get(count);
						if (item != null && item.getIPoint() != null
								&& quadTree != null) {
							quadTree.insert(item);
						}
					}
				}
				// Emptying renderItems forces the next draw to query the new tree, since draw
				// re-collects only on a view change or an empty list.
				synchronized (renderItems) {
					renderItems.clear();
				}
			}
			requestRedraw();
		} catch (Throwable e) {
			ErrorLogger.logException(e, "MultiPointOverlayDelegate", "addItems");
		}
	}

	@Override
	public void addItem(MultiPointItem item) {
		requestRedraw();
	}

	/**
	 * Bounding box of the items' projected points as (left, right, top, bottom); e.g. points (10,
	 * 40) and (30, 20) give left 10, right 30, top 20, bottom 40.
	 */
	private IntRect computeItemBounds() {
		if (items == null || items.size() == 0)
			return null;
		Iterator<MultiPointItem> iterator = items.iterator();
		MultiPointItem item = iterator.next();
		int left = item.getIPoint().x;
		int right = item.getIPoint().x;
		int top = item.getIPoint().y;
		int bottom = item.getIPoint().y;
		while (iterator.hasNext()) {
			item = iterator.next();
			int x = item.getIPoint().x;
			int y = item.getIPoint().y;
			if (x < left)
				left = x;
			if (x > right)
				right = x;
			if (y < top)
				top = y;
			if (y > bottom)
				bottom = y;
		}
		return new IntRect(left, right, top, bottom);
	}

	@Override
	public void draw(MapConfig mapConfig, float[] projMatrix,
			float[] projViewMatrx) {
		try {
			if (!visible)
				return;
			// Queues buffer preparation before the early return, so the quad gets ready even while
			// no tree exists yet.
			scheduleDrawers();
			if (drawers.size() < 1 || quadTree == null || mapConfig == null)
				return;
			float sr = mapConfig.getSR(), sc = mapConfig.getSC();
			if (mapConfig.getChangeRatio() != 1 || renderItems.size() == 0) {
				synchronized (renderItems) {
					updateClipBounds(mapConfig);
					renderItems.clear();
					pixelUnitLength = mapConfig.getMapPerPixelUnitLength();
					pixelWidth = pixelUnitLength * icon.getWidth();
					pixelHeight = pixelUnitLength * icon.getHeight();
					// Area of sixteen icons in map units; the tree skips the children of nodes
					// smaller than 0.7 of this and thins the children of nodes below it, so fewer
					// points overlap when zoomed out.
					double s = (pixelWidth * pixelHeight * 16);
					updateRenderBounds(pixelWidth, pixelHeight, sr, sc);
					quadTree.collectItems(clipBounds, renderItems,
							s);
				}
			}
			if (origin == null)
				origin = new IPoint();
			if (origin != null && mapConfig != null) {
				// Item positions are sent relative to the config's SX and SY rather than as
				// absolute map coordinates.
				origin.x = mapConfig.getSX();
				origin.y = mapConfig.getSY();
			}
			GlTextureQuad quad = drawers.get(0);
			int count = 0;
			synchronized (renderItems) {
				for (MultiPointItem item : renderItems) {
					IPoint point = item.getIPoint();
					if (point != null) {
						int x = point.x - origin.x;
						int y = point.y - origin.y;
						// Until the background prepare has finished, points are neither buffered
						// nor drawn in this frame.
						if (quad != null && quad.isBuffersReady()) {
							if (!quad.hasProgramProvider() && manager != null)
								quad.setProgramProvider(manager.getMapBounds());
							vertexBuffer[count * 3 + 0] = x;
							vertexBuffer[count * 3 + 1] = y;
							vertexBuffer[count * 3 + 2] = 0;
							count++;
							// Flushes a full buffer and restarts at zero; e.g. 2.5 buffers' worth
							// of points gives two full draws here and one partial draw after the
							// loop.
							if (count >= GlTextureQuad.quadCount) {
								quad.draw(projMatrix, projViewMatrx,
										vertexBuffer, pixelWidth, pixelHeight, sr, sc,
										count);
								count = 0;
							}
						}
					}
				}
			}
			if (count > 0) {
				quad.draw(projMatrix, projViewMatrx, vertexBuffer, pixelWidth, pixelHeight, sr, sc,
						count);
			}
		} catch (Throwable e) {
			ErrorLogger.logException(e, "MultiPointOverlayDelegate", "draw");
		}
	}

	/**
	 * Creates the executor on first use: one core thread, at most two, one-second keep-alive. With
	 * an unbounded queue ThreadPoolExecutor does not grow past the core thread, so prepare tasks
	 * run one at a time.
	 */
	private void scheduleDrawers() {
		if (executor == null) {
			BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
			long keepAliveTime = 1L; // and 1 second timeout
			TimeUnit keepAliveUnit = TimeUnit.SECONDS;
			ThreadFactory threadFactory = new NamedThreadFactory(
					"MultiPointOverlay"); // We name it with our naming factory
			int processors = 1;
			executor = new ThreadPoolExecutor(processors, processors
					+ processors, keepAliveTime, keepAliveUnit, queue,
					threadFactory, new ThreadPoolExecutor.AbortPolicy());
		}
		for (final GlTextureQuad drawer : drawers) {
			if (drawer != null && !drawer.isBuffersReady()) {
				final String key = "" + drawer.hashCode();
				if (!pendingKeys.contains(key)) {
					pendingKeys.add(key);
					executor.execute(new Runnable() {
						@Override
						public void run() {
							// Rechecked inside the task because the drawer may have become ready
							// between queueing and running.
							if (!drawer.isBuffersReady()) {
								drawer.prepare();
								pendingKeys.remove(key);
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Reuses the existing IntRect once created, so each re-collection does not allocate a new one.
	 */
	private void updateClipBounds(MapConfig mapConfig) {
		if (mapConfig == null)
			return;
		Rect rect = mapConfig.getGeoRectangle().getRect();
		if (clipBounds == null) {
			clipBounds = new IntRect(rect.left, rect.right, rect.top,
					rect.bottom);
		} else {
			clipBounds.set(rect.left, rect.right, rect.top, rect.bottom);
		}
	}

	/**
	 * Rotates the four icon corners, placed around the anchor, by -sr about the z axis and stores
	 * their bounding box in renderBounds with y flipped. E.g. with no rotation, w 20, h 10 and
	 * anchor (0.5, 1) the corners are (-10, 10), (10, 10), (10, 0) and (-10, 0), giving left -10,
	 * right 10, top -10, bottom 0. p is a new IPoint taken as the origin, so the result is offsets
	 * that onClick adds to each item point.
	 */
	private void updateRenderBounds(float w, float h, float sr, float sc) {
		if (renderBounds == null)
			renderBounds = new IntRect(0, 1, 0, 1);
		screenRect.set(0, 0, 0, 0);
		IPoint p = new IPoint();
		final float x = anchorU, y = anchorV;
		Matrix.setIdentityM(rotationMatrix, 0);
		Matrix.rotateM(rotationMatrix, 0, -sr, 0, 0, 1f);
		worldPoint[0] = worldPoint[1] = worldPoint[2] = worldPoint[3] = 0;
		localPoint[0] = -w * x;
		localPoint[1] = h * y;
		localPoint[2] = 0;
		localPoint[3] = 1;
		Matrix.multiplyMV(worldPoint, 0, rotationMatrix, 0, localPoint, 0);
		screenRect.set((int) (p.x + worldPoint[0]),
				(int) (p.y - worldPoint[1]), (int) (p.x + worldPoint[0]),
				(int) (p.y - worldPoint[1]));
		localPoint[0] = (1 - x) * w;
		localPoint[1] = h * y;
		localPoint[2] = 0;
		localPoint[3] = 1;
		Matrix.multiplyMV(worldPoint, 0, rotationMatrix, 0, localPoint, 0);
		screenRect.union((int) (p.x + worldPoint[0]),
				(int) (p.y - worldPoint[1]));
		localPoint[0] = (1 - x) * w;
		localPoint[1] = -h * (1 - y);
		localPoint[2] = 0;
		localPoint[3] = 1;
		Matrix.multiplyMV(worldPoint, 0, rotationMatrix, 0, localPoint, 0);
		screenRect.union((int) (p.x + worldPoint[0]),
				(int) (p.y - worldPoint[1]));
		localPoint[0] = -w * x;
		localPoint[1] = -h * (1 - y);
		localPoint[2] = 0;
		localPoint[3] = 1;
		Matrix.multiplyMV(worldPoint, 0, rotationMatrix, 0, localPoint, 0);
		screenRect.union((int) (p.x + worldPoint[0]),
				(int) (p.y - worldPoint[1]));
		renderBounds.set(screenRect.left, screenRect.right, screenRect.top,
				screenRect.bottom);
	}

	/**
	 * Tests the items from the last collection in reverse draw order, so the item drawn last wins.
	 * Each item's footprint is its point plus renderBounds; the touch area reaches 8 pixel units
	 * either side of p, e.g. a pixelUnitLength of 2 gives a 32-unit square.
	 */
	@Override
	public MultiPointItem onClick(IPoint p) {
		if (!visible || quadTree == null)
			return null;
		if (clickBounds == null)
			clickBounds = new IntRect(0, 1, 0, 1);
		int clickRadius = (int) (pixelUnitLength * 8);
		clickBounds.set(p.x - clickRadius, p.x + clickRadius, p.y - clickRadius,clickRadius+p.y);
		synchronized (renderItems) {
			for (int count = renderItems.size() - 1; count >= 0; count--) {
				final MultiPointItem item = renderItems.get(count);
				final IPoint ip = item.getIPoint();
				if (ip != null) {
					if (renderBounds == null)
						return null;
					if (hitBounds == null)
						hitBounds = new IntRect(0, 1, 0, 1);
					hitBounds.set(ip.x + renderBounds.left, ip.x
							+ renderBounds.right, ip.y + renderBounds.top, ip.y
							+ renderBounds.bottom);
					if (hitBounds.overlapsRect(clickBounds)) {
						return item;
					}
				}
			}
		}
		return null;
	}

	/**
	 * 设置锚点
	 */
	@Override
	public void setAnchor(float anchorU, float anchorV) {
		this.anchorU = anchorU;
		this.anchorV = anchorV;
		requestRedraw();
	}

	@Override
	public String getId() throws RemoteException {
		// Generated on first request and then reused.
		if (id == null) {
			id = makeUniqueId("MultiPointOverlay");
		}
		return id;
	}

	@Override
	public void remove(boolean refresh) {
		// visible is cleared first so a draw running during teardown returns early. With refresh
		// false the overlay stays in the manager's list, which destroyOverlays relies on while
		// iterating it.
		visible = false;
		frameCount = skipCount = 0;
		if (defaultIcon != null) {
			defaultIcon.recycle();
		}
		synchronized (MultiPointOverlayDelegate.this) {
			if (items != null)  {
				items.clear();
				items = null;
			}
		}
		if (quadTree != null) {
			quadTree.clear();
			quadTree = null;
		}
		if (renderItems != null) {
			renderItems.clear();
		}
		if (executor != null) {
			// shutdownNow also interrupts a prepare task that is still running.
			executor.shutdownNow();
			executor = null;
		}
		if (pendingKeys != null)
			pendingKeys.clear();
		if (drawers != null) {
			for (GlTextureQuad quad : drawers) {
				if (quad != null)
					quad.release();
			}
			drawers.clear();
		}
		if (refresh && this.manager != null) {
			this.manager.removeOverlay(this);
			this.manager.requestRedraw();
		}
		// With manager gone, later requestRedraw calls do nothing.
		manager = null;
		baseVertices = null;
	}

	@Override
	public void setVisible(boolean visible) {
		// Asks for a redraw only when the value actually changes.
		if (this.visible != visible) {
			requestRedraw();
		}
		this.visible = visible;
	}

	private void requestRedraw() {
		if (this.manager != null) {
			this.manager.requestRedraw();
		}
	}

	@Override
	public void destroy(boolean refresh) {
		remove(refresh);
		// Unlike remove, also recycles the overlay's own icon.
		if (icon != null) {
			icon.recycle();
		}
	}
}
