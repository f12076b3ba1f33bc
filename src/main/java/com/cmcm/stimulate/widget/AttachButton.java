/*
 * A view the user can drag inside its parent; when released after a drag, it bounces to the nearer
 * left or right edge. ACTION_DOWN caches the parent's size and window top. ACTION_MOVE shifts the
 * view by the raw pointer delta, clamped to the parent. ACTION_UP snaps the view to an edge and
 * saves the positions through PlayGameSPHelper. Once a move counts as a drag, the superclass
 * receives a cancel instead of the real event, so a drag does not end in a click. The styleable
 * flags customIsDrag and customIsAttach, both true by default, switch dragging and snapping on or
 * off.
 */
package com.cmcm.stimulate.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.util.PlayGameSPHelper;
import com.telbenex.keyboard.utils.DimenUtils;

/*
  * 能向两边滑动的按钮布局
  */
public class AttachButton extends View {

    private boolean customIsAttach;//控件自动贴边
    private boolean customIsDrag;//控件是否可以拖动

    private float mLastRawX;
    private float mLastRawY;
    private Context mContext;

    private final static int TOP_WINDOW_MARIGN = 54;
    private final static int BOTTOM_WINDOW_MARGIN = 80;
    private final static int ANIM_DURATION = 100;

    /**
     * Becomes true after a single move step of 2px or more. It is reset only on ACTION_DOWN, so it
     * stays true until the next press.
     */
    private boolean isDrug = false;

    /**
     * Parent geometry is captured on each ACTION_DOWN and stays 0 until the first press.
     */
    private int mRootMeasuredWidth = 0;
    private int mRootMeasuredHeight = 0;
    private int mRootTopY = 0;

    public AttachButton(Context context) {
        this(context, null);
    }

    public AttachButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttachButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initAttrs(context, attrs);
    }


    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.AttachButton);
        customIsAttach = typedArray.getBoolean(R.styleable.AttachButton_customIsAttach, true);
        customIsDrag = typedArray.getBoolean(R.styleable.AttachButton_customIsDrag, true);
        typedArray.recycle();
    }


    /**
     * Always reports the event as consumed, whatever super returns, so this view keeps receiving
     * the MOVE and UP events of the gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        super.dispatchTouchEvent(event);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(customIsDrag) {
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isDrug = false;
                    mLastRawX = rawX;
                    mLastRawY = rawY;

                    //获取父布局的 宽/高 信息
                    ViewGroup parent = (ViewGroup) getParent();
                    // Without a parent, the values cached on the previous press are kept.
                    if (parent != null) {
                        int parentLocation[] = new int[2];
                        parent.getLocationInWindow(parentLocation);

                        mRootMeasuredHeight = parent.getMeasuredHeight();
                        mRootMeasuredWidth = parent.getMeasuredWidth();
                        mRootTopY = parentLocation[1];
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // A pointer outside the parent's box is ignored, and mLastRawX/Y are not
                    // updated. The next in-bounds move therefore applies the whole accumulated
                    // delta in one step.
                    if (rawX < 0 || rawX > mRootMeasuredWidth || rawY < mRootTopY || rawY > (mRootMeasuredHeight + mRootTopY)) {
                        break;
                    }

                    float dx = rawX - mLastRawX;
                    float dy = rawY - mLastRawY;

                    if (!isDrug) {
                        // The threshold is measured per event from the previous point, not from
                        // the down point. For example, dx = 1 and dy = 1 gives 1.41 < 2, so the
                        // step is not yet a drag, but the view still moves by it.
                        if (Math.sqrt(dx * dx + dy * dy) < 2) {
                            isDrug = false;
                        } else {
                            isDrug = true;
                        }
                    }

                    float x = getX();
                    float y = getY();

                    float left = x + dx;
                    float top = y + dy;
                    float right = mRootMeasuredWidth - getWidth();
                    float bottom = mRootMeasuredHeight - getHeight();
                    // Clamps left to the range 0 to (parent width − view width). For example, with
                    // a 1080px parent and a 150px view, a left of 1000 becomes 930.
                    left = left < 0 ? 0 : left > right ? right : left;

                    if (top < 0) {
                        top = 0;
                    } else if (top > bottom) {
                        top = bottom;
                    }

                    setX(left);
                    setY(top);

                    mLastRawX = rawX;
                    mLastRawY = rawY;
                    break;

                case MotionEvent.ACTION_UP:
                    if (customIsAttach && isDrug) {
                        // The side is chosen from the last raw pointer X, not the view's centre,
                        // using integer half-width. In a 1080px parent, a pointer at 540 snaps the
                        // view to the left.
                        if (mLastRawX <= mRootMeasuredWidth / 2) {
                            animate().setInterpolator(new BounceInterpolator()).setDuration(500).x(0).start();
                            PlayGameSPHelper.setMoveViewXPosition(mContext,0);
                        } else {
                            animate().setInterpolator(new BounceInterpolator()).setDuration(500).x(mRootMeasuredWidth - getWidth()).start();
                            // The target X is saved right away, before the 500ms animation
                            // finishes.
                            PlayGameSPHelper.setMoveViewXPosition(mContext,mRootMeasuredWidth - getWidth());
                        }
                    }
                    //保存改变后Y位置
                    PlayGameSPHelper.setMoveViewYPosition(mContext,mLastRawY);
                    break;
            }
        }

        if (isDrug) {
            // Sends a copy of the event, marked ACTION_CANCEL, to super, so the view leaves its
            // pressed state and no click fires. The copy is then recycled.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 修改位置
     *
     * @param left left
     * @param top  top
     */
    public void setPosition(float left, float top) {
        // Top is moved up by 54dp, then clamped to the range 0 to (display height − 80dp); left is
        // not clamped. For example, at a display height of 1920px and density 3: a top of 100
        // gives −62 and is clamped to 0, and the maximum top is 1680.
        top = top - DimenUtils.dipToPx(TOP_WINDOW_MARIGN);
        top = top < 0 ? 0 : (top > DimenUtils.getDisplayHeight() - DimenUtils.dipToPx(BOTTOM_WINDOW_MARGIN)) ? DimenUtils.getDisplayHeight() - DimenUtils.dipToPx(BOTTOM_WINDOW_MARGIN) : top;
        animate().setDuration(ANIM_DURATION).x(left).start();
        animate().setDuration(ANIM_DURATION).y(top).start();
    }

}
