/*
 * Draws a ring with a progress arc and optional centred percentage text, configured from XML
 * attributes with fallback values read in the constructor. Style 0 strokes the arc and may show
 * text, style 1 fills a pie wedge without text. The centre and radius derive from the view width
 * only, for both axes. Progress and max are guarded by synchronized accessors, and setProgress
 * requests a redraw through postInvalidate; the colour, text and width setters only store values,
 * which show on the next draw.
 */
package com.cm.gags.video.player;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cm.com.gags.video.player.R;

public class RoundProgressBar extends View {
	
	/**
	 * One Paint is reused for ring, text and arc, so each step resets colour, style and stroke
	 * width before drawing.
	 */
	private Paint	paint;
	private int		circleColor;
	private int		circleProgressColor;
	private int		textColor;
	private float	textSize;
	private float	roundWidth;
	private int		max;
	private int 	progress;
    private boolean textIsDisplayable;
    private int     style;
    
    public static final int STYLE_SOLID     = 0;
    public static final int STYLE_FILL 		= 1;

	public RoundProgressBar(Context context) {
		this(context, null);
	}
    
	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);  
		paint = new Paint();
		
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);     
		circleColor         = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor, 0xFFFF0000);
		circleProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xFF00FF00);
		textColor           = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor, 0xFF00FF00);
		textSize            = mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		roundWidth          = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth1, 5);
		max                 = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable   = mTypedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style               = mTypedArray.getInt(R.styleable.RoundProgressBar_style, 0);
		
		// Recycling returns the TypedArray to the system; values must all be read before this.
		mTypedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		int center = getWidth() / 2; //获取圆心的x坐标
        // Half the stroke is subtracted so the ring stays inside the view: width 100 with ring
        // width 10 gives centre 50 and radius 45, the stroke spanning 40 to 50 from the centre.
        int radius = (int) (center - roundWidth / 2); //圆环的半径
		//圆的颜色
		float percent = (float) progress / (float) max; //百分比
		paint.setColor(circleColor);
        paint.setStyle(Paint.Style.STROKE); //设置空心
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setAntiAlias(true);  //消除锯齿
        canvas.drawCircle(center, center, radius, paint); //画出圆环



        /**
         * 画进度百分比
         */

        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);

        paint.setStyle(Paint.Style.FILL);
        // The percentage is truncated, so progress 33 of max 200 shows 16%.
        int text = (int)(percent * 100);
        float textWidth = paint.measureText((int)(percent * 100) + "%") ; //测量字体宽度，我们需要根据字体的宽度设置在圆环中间
        if(textIsDisplayable && percent != 0 && style == STYLE_SOLID){
		    // Adding half the text size to the baseline places the text roughly centred
		    // vertically.
		    canvas.drawText(text + "%", center - textWidth / 2, center + textSize / 2, paint); //画出进度百分比
        }
        
        /**
         * 画圆弧 ，画圆环的进度
         */
        
        //设置进度是实心还是空心
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setColor(circleProgressColor);  //设置进度的颜色
        RectF oval = new RectF(center - radius, center - radius, center + radius, center + radius);  //用于定义的圆弧的形状和大小的界限
        
        // drawArc starts at the 3 o'clock position and sweeps clockwise, so 25% gives a quarter
        // ring ending at 6 o'clock.
        float angle = 360 * percent;
        switch (style) {	
        case STYLE_SOLID:	
        	paint.setStyle(Paint.Style.STROKE);
        	canvas.drawArc(oval, 0, angle, false, paint);  //根据进度画圆弧
        	break;
        case STYLE_FILL:
        	// Using the centre makes a filled wedge, and nothing is drawn at progress 0.
        	paint.setStyle(Paint.Style.FILL_AND_STROKE);  
        	if(progress != 0)
        		canvas.drawArc(oval, 0, angle, true, paint);  //根据进度画圆弧
        	break;
        }
		
		
	}
	
	public synchronized int getMax() {
		return max;
	}

	/**
	 * 设置进度的最大值
	 * @param max
	 */
	public synchronized void setMax(int max) {
		// Negative values are rejected; 0 is accepted.
		if(max < 0){
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	/**
	 * 获取进度.需要同步
	 * @return
	 */
	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
	 * 刷新界面调用postInvalidate()能在非UI线程刷新
	 * @param progress
	 */
	public synchronized void setProgress(int progress) {
		if(progress < 0){
			throw new IllegalArgumentException("progress not less than 0");
		}
		// Values above max are clamped, so setProgress(150) with max 100 stores 100.
		if(progress > max){
			progress = max;
		}
		if(progress <= max){
			this.progress = progress;
			postInvalidate();
		}
		
	}
	
	
	public int getCricleColor() {
		return circleColor;
	}

	public void setCricleColor(int cricleColor) {
		this.circleColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return circleProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.circleProgressColor = cricleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}
    
	
	

}
