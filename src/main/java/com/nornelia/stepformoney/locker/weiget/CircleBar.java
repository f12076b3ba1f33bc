/*
 * Draws a circular progress ring: a faint full circle as the track, and an arc from the top whose
 * sweep in degrees equals the current progress, with 360 a full ring. Progress setters hold the
 * object's lock and call postInvalidate, so they may be called from any thread. decrementProgress
 * starts a thread that sleeps in 200 ms steps while busy is true. Once busy is false, it applies
 * one decrement and sets busy again; stop ends that wait.
 */
package com.nornelia.stepformoney.locker.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.telbenex.keyboard.commonutils.DisplayUtils;

public class CircleBar extends View {

	/**
	 * Only reset clears this flag, while addProgress, pause and each decrement set it, so a queued
	 * decrement runs only after a reset.
	 */
	private volatile boolean busy = false;
	
	/** 正在进行的更新？ */
	private volatile boolean pendingUpdate = true;
	
	private volatile int targetProgress = 0;
	
	private volatile boolean running = true;
	
	private volatile int progress;
	
	public final static int maxProgress = 360;
	
	RectF arcBounds = new RectF();

	/** 进度条颜色 */
	private int arcColor = 0xFF6483;

	
	private int strokeCount = 3;
	private int strokeWidth = DisplayUtils.dpToPx(7.3f);
	
	private Paint paint = new Paint();
	
	public CircleBar(Context context) {
		this(context, null);
	}

	public CircleBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	} 

	@Override
	protected void onDraw(Canvas canvas) {
		int center = getWidth() / 2;

		// Keeps the stroke inside the view: width 200 and stroke 20 give center 100 and radius 90,
		// so the ring spans 80 to 100 from the center. Height is not read.
		int radius = center - strokeWidth / 2;
		
		paint.setStrokeWidth(strokeWidth);
		paint.setAntiAlias(true);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND); 
		
		paint.setStyle(Paint.Style.STROKE);
		
		paint.setColor(0x21d8d8d8);
		// Replaces the colour's own alpha with 255*30/100, which is 76 in integer math.
		paint.setAlpha(255*30/100);
		canvas.drawCircle(center, center, radius, paint);
		
		arcBounds.set(center - radius, 
				center - radius, center + radius, 
				center + radius);
		paint.setColor(arcColor);
		paint.setAlpha(255);
        canvas.drawArc(arcBounds, -90, progress, false, paint); 
	}
	
	public void pause() {
		busy = true;
	}
	
	public synchronized void addProgress(int p)
	{
		targetProgress +=p;
		progress = targetProgress;
		pendingUpdate = true;
		busy = true;
		postInvalidate();
	}
	
	public void decrementProgress(final int stepNum)
	{
		new Thread(){
			@Override
			public void run() {
				try{
					while (running) {
						if (busy) {
							sleep(200);
						} else {
							synchronized (CircleBar.this) {
								if (busy) {
									continue;
								}
								targetProgress=targetProgress-stepNum;
								progress = targetProgress;
								pendingUpdate = false;
								busy = true; 
								
								postInvalidate();
							}
							
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public synchronized void setProgress(final int p)
	{ 
		this.progress = p; 
		targetProgress = p;
		postInvalidate();
	}
	
	public int getNowProgress()
	{
		return this.progress;
	}
	
	public int getMaxProgress()
	{
		return maxProgress;
	}
	
	public synchronized void reset()
	{
		busy=false; 
		this.progress = 0;	
		targetProgress = 0;
		postInvalidate();
	}
	
	public void stop() {
		running = false;
	}

}
