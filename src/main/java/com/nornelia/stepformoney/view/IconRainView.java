/*
 * Animates a rain of bitmap icons falling from above the view's top edge. startRain rebuilds the
 * item list with 20 randomly chosen icons, each with a random position, sideways drift and scale.
 * start sets the running flag and end listener and requests a draw. While running, onDraw moves
 * every item one step per frame and re-posts invalidation, which forms the animation loop. Once
 * running is false or no items exist, the next draw recycles the bitmaps and fires the end
 * listener once; stop only clears the flag and leaves that ending to the next frame.
 */
package com.nornelia.stepformoney.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.model.ItemRain;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class IconRainView extends View {


    /**
     * drawable ids of the falling icons
     */
    private int[] rainIcons;

    /*rain item data*/
    private List<ItemRain> rainItems;

    /*res*/
    private Paint paint;
    /**
     * Shared by startRain and onDraw for the start and respawn positions.
     */
    private Random random;

    private Matrix matrix;

    /**
     * onDraw keeps animating only while this is true; stop clears it and start sets it.
     */
    private boolean running;

    /**
     * Called once when the rain ends, then cleared in recycleBitmaps.
     */
    private OnRainEndListener endListener;

    /**
     * Callback fired after the bitmaps are recycled and the item list is cleared.
     */
    interface OnRainEndListener {
        void onRainEnd();
    }


    public IconRainView(Context context) {
        super(context);
    }

    public IconRainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconRainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Gives fresh drawing objects and a new empty item list on every startRain, so items from an
     * earlier call are not carried over.
     */
    private void initResources() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        matrix = new Matrix();
        random = new Random();

        rainItems = new ArrayList<>();
    }


    /**
     * Builds one item per picked icon, 20 in all. Random.nextInt needs a positive bound, so a size
     * of 0 before layout falls back to 1 and the coordinate becomes 0. Scale is 80 to 119 over
     * 100, giving 0.80 to 1.19.
     */
    public void startRain() {
        initResources();
        rainIcons = pickIcons();
        for (int x : rainIcons) {
            ItemRain item = new ItemRain();
            item.bitmap = BitmapFactory.decodeResource(getResources(), x);
            item.x = random.nextInt(getWidth() > 0 ? getWidth() : 1);
            // Starts above or just inside the top: with height 1000 the value is -999 + 200 = -799
            // up to 0 + 200 = 200.
            item.y = -random.nextInt(getHeight() > 0 ? getHeight() : 1) + 200;
            // Sideways drift per frame of -2 to 3 px, so slightly more items move right than left.
            item.offsetX = random.nextInt(6) - 2;
            // Every item falls 27 px per frame, regardless of scale.
            item.offsetY = 27;
            // scale 0.8 ~ 1.2

            item.scale = (float) (80 + random.nextInt(40)) / 100f;
            rainItems.add(item);
        }
    }

    /**
     * Draws 20 icons from the nine drawables with replacement, so the same icon can repeat.
     */
    private int[] pickIcons() {
        int[] icons = new int[]{
                R.drawable.ic_gold0,
                R.drawable.ic_gold1,
                R.drawable.ic_gold2,
                R.drawable.ic_gold3,
                R.drawable.ic_gold4,
                R.drawable.ic_gold5,
                R.drawable.ic_gold6,
                R.drawable.ic_gold7,
                R.drawable.ic_gold8,
        };
        int[] result = new int[20];
        for (int i = 0;
             i < result.length;
             i++) {
            result[i] = icons[random.nextInt(icons.length)];
        }
        return result;
    }

    /**
     * The posted draw starts the frame loop. If running is false, that first draw ends the rain at
     * once and fires the listener.
     */
    public void start(boolean running, OnRainEndListener listener) {
        this.running = running;
        this.endListener = listener;
        postInvalidate();
    }

    /**
     * Does not invalidate; the frame already scheduled by onDraw sees running as false and ends
     * the rain.
     */
    public void stop(OnRainEndListener listener) {
        this.running = false;
        this.endListener = listener;
    }

    private void recycleBitmaps() {
        if (null != rainItems && !rainItems.isEmpty()) {
            for (ItemRain item : rainItems) {
                if (!item.bitmap.isRecycled()) {
                    item.bitmap.recycle();
                }
            }
            rainItems.clear();
        }
        // The listener field is cleared before the call, so later draws that land in this branch
        // do not notify it again.
        if (endListener != null) {
            OnRainEndListener listener = endListener;
            endListener = null;
            listener.onRainEnd();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each frame, every item is scaled about the origin first and then moved to its new
        // position.
        if (running && null != rainItems && !rainItems.isEmpty()) {
            for (int i = 0;
                 i < rainItems.size();
                 i++) {
                ItemRain item = rainItems.get(i);
                matrix.reset();
                matrix.setScale(item.scale, item.scale);
                item.x += item.offsetX;
                item.y += item.offsetY;
                // Only the vertical position resets; x keeps drifting, so an item can leave
                // through a side.
                if (item.y > getHeight()) {
                    item.y = -random.nextInt(getHeight() > 0 ? getHeight() : 1) + 200; //这个玩意儿到初始位置之后应该是随机的
                }
                matrix.postTranslate(item.x, item.y);
                canvas.drawBitmap(item.bitmap, matrix, paint);
            }
            // Schedules the next frame. This is what keeps the animation going.
            postInvalidate();
        } else {
            recycleBitmaps();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Rebuilds the items on every focus change, gained or lost.
        startRain();
    }

}
