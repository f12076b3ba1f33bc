/*
 * Draws a solid rectangle over the view's whole area in one paint color, light gray by default and
 * changeable with setPaintColor.
 */
package com.amap.api.mapcore.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class ColorBarView extends View {
	public static final int lightColor = Color.argb(255, 235, 235, 235);
	public static final int darkColor = Color.argb(255, 21, 21, 21);
	private Paint paint = new Paint();
	public ColorBarView(Context context) {
		super(context);
		paint.setAntiAlias(true);
		paint.setColor(lightColor);
	}

	public void setPaintColor(int color) {
		if(paint != null) {
			paint.setColor(color);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Redrawn on each draw pass with the current paint color; the rectangle always spans the
		// view's current width and height.
		canvas.drawRect(0, 0, getWidth(), getHeight(),paint );
	}

	public void setVisible(boolean isVisible) {
		if (isVisible) {
			this.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so a hidden bar also gives up its layout space.
			this.setVisibility(View.GONE);
		}
	}
}
