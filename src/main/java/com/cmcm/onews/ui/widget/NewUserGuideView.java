/*
 * Draws a half-transparent overlay with a rectangular hole over a target area, plus a tip image,
 * as a first-use guide. Callers set a type, which picks the tip bitmap and hole margin, and the
 * hole bounds; onDraw then builds the four mask rectangles once and paints the mask and tip. For
 * the news-read type every touch passes through; for other types a press inside the hole removes
 * the guide by clearing and hiding the parent RelativeLayout.
 */
package com.cmcm.onews.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.cmcm.onews.sdk.R;

public class NewUserGuideView extends View {
	private int type;
	/**
	 * Gap in pixels between the hole bounds and the mask edges; setType lowers it to 0 for
	 * TYPE_NEWS_READ and nothing sets it back.
	 */
	private int margin = 10;
	private Paint maskPaint;
	private Rect topRect;
	private Rect leftRect;
	private Rect bottomRect;
	private Rect rightRect;
	/**
	 * Index 0 holds the start and index 1 the end coordinate, filled by setHoleBounds.
	 */
	private int[] holeX = new int[2];
	private int[] holeY = new int[2];
	private Bitmap tipBitmap;
	private Paint tipPaint;
	
	public static final int  TYPE_NEWS_READ = 2;
	public static final int  TYPE_DETAIL_OPEN = 3;
	public NewUserGuideView(Context context) {
		super(context);
		initPaints();
	}

    /**
     * Must run before the first draw, because the margin feeds the cached mask rectangles; a type
     * with no tip image leaves tipBitmap as it was, which is null at first.
     */
    public void setType(int type){
    	this.type = type;
    	if(type == TYPE_NEWS_READ ){
    		margin = 0; 
    	}
    	switch(type){
    	case TYPE_NEWS_READ:
    		tipBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.guide_tips_news_read)).getBitmap();
    		break;
    	case TYPE_DETAIL_OPEN:
    		tipBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.guide_tips_news_detail_open)).getBitmap();
    		break;
    	}
		onTypeChanged(type);
    }
    
    
    private void onTypeChanged(int type) {
		switch(type){
		}
	}

    
	private void onGuideDismissed(int type){
		switch(type){
		}
	}
	
    
    public int getType(){
    	return type;
    }
    /**
     * Takes the hole corners in this view's coordinates; call before the first draw, since
     * initRects builds each rectangle only while it is null and later calls do not move the mask.
     */
    public void setHoleBounds(int startX, int startY, int endX, int endY){
    	holeX[0] = startX;
    	holeX[1] = endX;
    	holeY[0] = startY;
    	holeY[1] = endY;
    }
    
	private void initPaints() {
		maskPaint = new Paint();
		maskPaint.setAntiAlias(true);
		maskPaint.setDither(true);
		maskPaint.setStyle(Paint.Style.FILL);
		maskPaint.setColor(getResources().getColor(R.color.color_guide_background));
		// setAlpha replaces the colour's own alpha, so the mask is about half opaque whatever the
		// colour resource holds.
		maskPaint.setAlpha(128);
		
		tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tipPaint.setFilterBitmap(true);
		tipPaint.setDither(true);
	}
	// The mask is drawn as four rectangles around the hole
	private void initRects() {
		// With hole (100,200)-(300,260) and margin 10: top (0,0,W,190), left (0,190,90,H), bottom
		// (90,270,310,H), right (310,190,W,H), leaving x 90..310 and y 190..270 clear.
		if(topRect == null)
		topRect = new Rect(0, 0, getMeasuredWidth(), holeY[0] - margin);
		if(leftRect == null)
		leftRect = new Rect(0, holeY[0] - margin, holeX[0] - margin, getMeasuredHeight());
		if(bottomRect == null)
		bottomRect = new Rect(holeX[0] - margin, holeY[1] + margin, holeX[1] + margin, getMeasuredHeight());
		if(rightRect == null)
		rightRect = new Rect(holeX[1] + margin, holeY[0] - margin, getMeasuredWidth(), getMeasuredHeight());
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	protected void onDraw(Canvas canvas) {
		// Building the rectangles here rather than in the constructor waits for the measured size,
		// which the top, left and right rectangles need.
		initRects();
		
		canvas.drawRect(topRect, maskPaint);
		canvas.drawRect(leftRect, maskPaint);
		canvas.drawRect(bottomRect, maskPaint);
		canvas.drawRect(rightRect, maskPaint);
		
		if(type == TYPE_NEWS_READ){
			if( tipBitmap == null){
				return;
			}
		   // The context must be an Activity or this cast throws ClassCastException.
		   DisplayMetrics DisplayMetrics = new DisplayMetrics();  
		   ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(DisplayMetrics); 
			// Centres the tip in the view; the size difference is halved in integer arithmetic
			// before it becomes a float.
			float x = (getWidth() -  tipBitmap.getWidth())/2;
			float y = (getHeight() - tipBitmap.getHeight())/2;
			canvas.drawBitmap(tipBitmap, x, y,tipPaint);
			
		}else{
			if( tipBitmap == null){
			   return;
			}
			// Places the tip left of the hole with its bottom edge at the hole's vertical middle:
			// for a hole from y 200 to 260 and a 40-pixel-tall tip, y = 200 + 30 - 40 = 190.
			float x = holeX[0]-tipBitmap.getWidth();
			float y = holeY[0]+(holeY[1]-holeY[0])/2-tipBitmap.getHeight();
			canvas.drawBitmap(tipBitmap, x, y,tipPaint);
		}
		super.onDraw(canvas);
	}
	/**
	 * Returning false for TYPE_NEWS_READ lets all touches reach the views beneath. For other types
	 * a press inside the hole dismisses the guide, a press outside is consumed, and moves and
	 * other actions are consumed through the default true.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		if(type == TYPE_NEWS_READ){
			result = false;
		}else{
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				result = handleDown(event);
				break;
			case MotionEvent.ACTION_UP:
				result = isOutsideHole(event);
				break;
			}
		}
		return result;
	}
	private boolean handleDown(MotionEvent event){
		boolean result = true;
		float eventX = event.getX();
		float eventY = event.getY();
		// Bounds are exclusive, so a press exactly on a hole edge counts as outside.
		if(eventX > holeX[0] && eventX < holeX[1] && eventY > holeY[0] && eventY < holeY[1]){
			onGuideDismissed(type);
			// The parent must be a RelativeLayout; clearing it removes this view as well, and
			// hiding it removes the whole guide from screen.
			RelativeLayout parent = (RelativeLayout) getParent();
			parent.removeAllViews();
			parent.setVisibility(View.GONE);
			// The dismissing press is left unconsumed.
			result = false;
		}
		return result;
	}
	/**
	 * An up inside the hole is left unconsumed; one outside is consumed.
	 */
	private boolean isOutsideHole(MotionEvent event){
		float eventX = event.getX();
		float eventY = event.getY();
		return !(eventX > holeX[0] && eventX < holeX[1] && eventY > holeY[0] && eventY < holeY[1]);
	}

}
