/*
 * Draws a circular progress ring: a translucent black full circle with a coloured arc on top that
 * starts at twelve o'clock and sweeps clockwise by `progress` degrees. A background thread started
 * in the constructor moves `progress` one degree toward `targetProgress` every `speed`
 * milliseconds while `animating` is set, and asks for a redraw after each step. `addProgress`
 * raises the target and `animateDecrease` waits on its own thread for the current animation to end
 * before lowering it. `setProgress` and `reset` jump without animating. The fields shared across
 * threads are volatile, and `stop()` ends every loop.
 */
package com.cmcm.onews.redpacket.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.cmcm.onews.sdk.R;

/**
 * 自定义红包进度
 *
 */
public class RedPacketView extends View {
    /**
     * `getMaxProgress` returns this value, and `progress` is used directly as the sweep angle in
     * degrees, so 360 draws a complete ring.
     */
    public static final int FULL_CIRCLE_DEGREES = 360;

    private Paint paint;
    /**
     * Current sweep angle in degrees. The stepping thread and the public setters write it, and
     * `onDraw` reads it.
     */
    private volatile int progress;
    private volatile boolean animating = false;
    /**
     * Step direction for the stepping thread: `addProgress` sets it to up and `animateDecrease`
     * sets it to down.
     */
    private volatile boolean increasing = true;
    private volatile int targetProgress = 0;
    /**
     * Sleep in milliseconds between one-degree steps; the default of 20 sweeps a full 360 degrees
     * in about 7.2 seconds.
     */
    private int speed = 20;
    private volatile boolean running = true;
    /**
     * Reused on every draw so that `onDraw` allocates no new rectangle.
     */
    RectF arcBounds = new RectF();
    private int firstColor = Color.WHITE;
    /**
     * Ring stroke width in pixels. `onDraw` subtracts half of it from the radius so that the
     * stroke stays inside the view.
     */
    private int circleWidth = 20;

    public RedPacketView(Context context) {
        this(context, null);
    }

    public RedPacketView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RedPacketView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Reads the CircleView attributes; any attribute that is not set keeps its field default.
        TypedArray ta = context.getTheme().obtainStyledAttributes(
            attrs, R.styleable.CircleView, defStyle, 0);
        for (int i = 0; i < ta.getIndexCount(); i++) {
            int attr = ta.getIndex(i);
            if (attr == R.styleable.CircleView_firstColor) {
                firstColor = ta.getColor(ta.getIndex(i), Color.WHITE);
            } else if (attr == R.styleable.CircleView_speed) {
                speed = ta.getInt(ta.getIndex(i), 20);
            } else if (attr == R.styleable.CircleView_circleWidth) {
                // `COMPLEX_UNIT_PX` converts 20 to 20 pixels unchanged, so this fallback matches
                // the field default.
                circleWidth = ta.getDimensionPixelOffset(ta.getIndex(i), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 20F, getResources().getDisplayMetrics()));
            }
        }
        ta.recycle();
        paint = new Paint();
        // One stepping thread per view instance; it keeps looping until `stop()` clears `running`.
        new Thread() {
            public void run() {
                while (running) {
                    if (animating) {
                        // Reaching the target clears `animating`, so no more steps happen until
                        // `startAnimation`, `addProgress` or `animateDecrease` sets it again.
                        if (progress == targetProgress) {
                            animating = false;
                            continue;
                        }

                        // Example: with progress at 100, a target of 130 and increasing set, this
                        // takes 30 steps of 20 ms, about 600 ms in all.
                        if (increasing) {
                            progress++;
                        } else {
                            progress--;
                        }

                        animating=true;
                        // `postInvalidate` is used because this code runs off the UI thread.
                        postInvalidate();

                        try {
                            Thread.sleep(speed);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Half the view width serves as both the centre x and the centre y. For a view 200 pixels
        // wide with a `circleWidth` of 20, the centre is (100,100) and the radius is 90, so the
        // stroke spans radii 80 to 100.
        int width = getWidth() / 2;
        int radius = width - circleWidth / 2;
        paint.setStrokeWidth(circleWidth);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);

        //background circle
        paint.setColor(Color.BLACK);
        // 255 times 0.3 truncates to an alpha of 76.
        paint.setAlpha(((int) (255 * 0.3)));
        canvas.drawCircle(width, width, radius, paint);
        //progress arc
        arcBounds .set(width - radius, width - radius, width + radius, width + radius);

        // first progress
        paint.setColor(firstColor);
        paint.setAlpha(255);
        // The start angle of -90 puts the arc's origin at the top, and a positive sweep runs
        // clockwise.
        canvas.drawArc(arcBounds , -90f, progress, false, paint);
    }

    /**
     * start progress animation
     */
    public void startAnimation() {
        // Resumes stepping toward the existing target in the current direction.
        animating = true;
    }

    /**
     * Targets add up: two calls of 30 starting from 0 give a target of 60.
     */
    public void addProgress(int progress) {
        this.targetProgress += progress;
        increasing = true;
        animating = true;
        postInvalidate();
    }

    /**
     * Polls every 200 ms until no animation is running, so that a decrease does not mix with an
     * increase still in progress. It then lowers the target once and exits.
     */
    public void animateDecrease(final int progress) {
        new Thread() {
            public void run() {
                try {
                    while (running) {
                        if (animating) sleep(200);
                        else {
                            targetProgress = targetProgress - progress;
                            increasing = false;
                            animating = true;
                            postInvalidate();
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Setting both values to the same number leaves the stepping thread nothing to animate.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        this.targetProgress = progress;
        postInvalidate();
    }

    /**
     * 获取当前进度
     *
     * @return
     */
    public int getNowProgress() {
        return progress;
    }

    /**
     * 获取最大进度
     *
     * @return
     */
    public int getMaxProgress() {
        return FULL_CIRCLE_DEGREES;
    }

    public void reset() {
        animating = false;
        progress = 0;
        targetProgress = 0;
        postInvalidate();
    }

    /**
     * Ends the stepping thread and any waiting `animateDecrease` thread; nothing restarts them.
     */
    public void stop() {
        running = false;
    }

}
