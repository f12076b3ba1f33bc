/*
 * A hold-to-confirm button. It inflates its own layout and draws a circular progress ring over its
 * children while a press is held. A one-second linear animation from 0 to 100 drives the ring, and
 * reaching 100 calls the finish listener about 50 ms later. dispatchTouchEvent starts the
 * animation on a down inside the inner button layout. It cancels on up, on cancel, or when the
 * touch moves more than 20 px. It consumes every event itself without passing any to its children.
 */
package com.nornelia.stepformoney.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.nornelia.stepformoney.run.R;
import com.telbenex.keyboard.commonutils.DisplayUtils;

public class LongPressToFinishButton extends RelativeLayout {

    /**
     * Movement limit in pixels, compared on each axis separately against the down point.
     */
    private static final int THRESHOLD = 20;

    private Paint bgPaint;
    private Paint progressPaint;
    int strokeWidth;

    /**
     * The ring is drawn only while this is true.
     */
    private boolean pressing;
    private final int duration = 1000;
    private ValueAnimator progressAnimator;
    private OnFinishListener finishListener;

    RelativeLayout buttonLayout;

    private int downX, downY;

    private boolean moved = false;

    /**
     * Animated value from 0 to 100 that sets the ring's sweep.
     */
    private int progress = 0;

    public LongPressToFinishButton(Context context) {
        super(context);
        initView();
    }

    public LongPressToFinishButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LongPressToFinishButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        final View view = ((LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.long_press_to_finish_button, this, true);
        buttonLayout = (RelativeLayout) view.findViewById(R.id.button_layout);

        // Ring thickness of 3 dp. Also used to inset the ring so the stroke stays inside the view.
        strokeWidth = DisplayUtils.dpToPx(3.0f);
        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setColor(Color.parseColor("#24FFFFFF"));
        bgPaint.setAntiAlias(true);
        bgPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.parseColor("#FE5678"));
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(strokeWidth);

        progressAnimator = ValueAnimator.ofInt(0, 100);
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (int) animation.getAnimatedValue();
                postInvalidate();
                // The update carrying 100 comes at the end of a full hold. The 50 ms delay lets
                // the full ring show before it is hidden and the listener runs.
                if (progress == 100) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pressing = false;
                            postInvalidate();
                            if (finishListener != null) {
                                finishListener.onFinish();
                            }
                        }
                    }, 50);
                }
            }
        });
        // ValueAnimator also calls onAnimationEnd after cancel, so a released press hides the ring
        // here too.
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                pressing = false;
                postInvalidate();
            }
        });

    }

    public void setOnFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Radius and centre come only from the width, so the ring assumes a square view. For
        // example, width 90 and stroke 9 give radius 45 and roundR 45 - 4 = 41.
        int radius = this.getWidth() / 2;
        int roundR = radius - strokeWidth / 2;

        canvas.save();

        RectF rectF = new RectF(radius - roundR, radius - roundR, radius + roundR, radius + roundR);

        if (pressing) {
            // Integer sweep: progress 50 gives 180 degrees. -90 starts the arc at the top and runs
            // clockwise.
            canvas.drawArc(rectF, -90, progress * 360 / 100, false, progressPaint);
        }
        canvas.restore();
    }

    private void startAnimation() {
        if (progressAnimator != null) {
            progressAnimator.start();
        }
    }

    private void cancelPress() {
        pressing = false;
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }

        // Reset so that the next press starts the ring from empty.
        progress = 0;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a down inside the inner button's left, top, right and bottom edges starts a
                // press. Downs elsewhere are consumed and ignored.
                if (x >= buttonLayout.getLeft() && x <= buttonLayout.getRight()
                        && y >= buttonLayout.getTop() && y <= buttonLayout.getBottom()) {
                    downX = x;
                    downY = y;

                    moved = false;
                    pressing = true;
                    startAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // moved makes this cancel happen once per gesture, even as further moves arrive.
                if (!moved && (Math.abs(downX - x) > THRESHOLD || Math.abs(downY - y) > THRESHOLD)) {
                    moved = true;
                    cancelPress();
                }
                break;
            // Releasing before the second is over cancels the animation, so no finish is reported.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cancelPress();
                break;
            default:
                break;
        }

        // Returns true without calling super, so child views never receive touches and every later
        // event of the gesture comes here.
        return true;
    }

    public interface OnFinishListener {
        void onFinish();
    }

}
