/*
 * Draws a shower of falling coin bitmaps. Each size change rebuilds 15 coins, each with a random
 * image, position, sideways drift and scale. start(true) schedules the first frame after 200ms.
 * Each onDraw moves every coin by its offsets, sends coins that passed the bottom back above, and
 * posts the next frame, so the animation advances once per drawn frame. When isRun is false or the
 * list is empty, onDraw recycles the bitmaps, clears the list and notifies the listener. After
 * that, the list stays empty until structureBitMapList runs again.
 */
package com.cmcm.stimulate.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cmcm.ad.stimulate.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 金币雨
 *
 */

public class GoldRainView extends View {

    private List<ItemRain> mItemRains;
    private Paint mPaint;
    private Matrix mMatrix;
    private Random mRandom;

    private static final int COIN_NUMBER = 15;
    /**
     * Downward movement in pixels per drawn frame.
     */
    private static final int mFallenSpeed = 50; // 下落的数度
    private boolean isRun;

    public GoldRainView(Context context) {
        super(context);
    }

    public GoldRainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoldRainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called from structureBitMapList, so each rebuild gets a new paint, matrix, random source and
     * list. Until the first rebuild, mItemRains is null, which onDraw checks for.
     */
    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
        mMatrix = new Matrix();
        mRandom = new Random();
        mItemRains = new ArrayList<>();
    }

    public void structureBitMapList() {
        init();
        int[] resIds = createBitmapResArr();
        mItemRains.clear();
        for (int i = 0; i < resIds.length; i++) {
            ItemRain itemRain = new ItemRain();
            itemRain.bitmap = BitmapFactory.decodeResource(getResources(), resIds[i]);
            // Substituting 1 for a zero width keeps nextInt from throwing; the coin then starts at
            // x = 0.
            itemRain.x = mRandom.nextInt(getWidth() > 0 ? getWidth() : 1);
            // Sets the start height between −h + 201 and 200. For example, with h = 1000, y falls
            // between −799 and 200, so most coins start above the view.
            itemRain.y = -mRandom.nextInt(getHeight() > 0 ? getHeight() : 1) + 200;
            // Gives a drift of −2 to 3px per frame.
            itemRain.offsetX = mRandom.nextInt(6) - 2;
            itemRain.offsetY = mFallenSpeed;
            // Gives a scale of 0.80 to 1.19.
            itemRain.scale = ((80 + mRandom.nextInt(40)) / 100f);
            mItemRains.add(itemRain);
        }
    }

    private int[] createBitmapResArr() {
        int[] imagResArr = new int[]{R.drawable.gold_icon1, R.drawable.gold_icon2, R.drawable.gold_icon3,
                R.drawable.gold_icon4, R.drawable.gold_icon5, R.drawable.gold_icon6, R.drawable.gold_icon7};
        int[] resIds = new int[COIN_NUMBER];
        for (int i = 0; i < COIN_NUMBER; i++) {
            // Images are picked with repetition, so the same image can appear on several coins.
            int position = mRandom.nextInt(imagResArr.length);
            resIds[i] = imagResArr[position];
        }
        return resIds;
    }

    /**
     * start(false) also schedules a draw, and that draw releases the bitmaps.
     */
    public void start(boolean run) {
        isRun = run;
        postInvalidateDelayed(200);
    }

    public void stop() {
        isRun = false;
    }

    /**
     * 金币释放监听
     */
    public interface OnRainReleaseListener {
        void onRelease();
    }

    private OnRainReleaseListener onRainReleaseListener;

    public void setOnRainReleaseListener(OnRainReleaseListener onRainReleaseListener) {
        this.onRainReleaseListener = onRainReleaseListener;
    }

    /**
     * 回收所有的Bitmap
     */
    private void release() {
        if (mItemRains != null && !mItemRains.isEmpty()) {
            for (ItemRain itemRain : mItemRains) {
                // The recycle check prevents recycling a bitmap twice.
                if (!itemRain.bitmap.isRecycled()) {
                    itemRain.bitmap.recycle();
                }
            }
            mItemRains.clear();
        }

        // The listener is called on every release, including ones where nothing was left to
        // recycle.
        if (onRainReleaseListener != null) {
            onRainReleaseListener.onRelease();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        structureBitMapList();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isRun || mItemRains == null || mItemRains.isEmpty()) {
            release();
            return;
        }

        for (int i = 0; i < mItemRains.size(); i++) {
            ItemRain itemRain = mItemRains.get(i);
            mMatrix.reset();
            mMatrix.setScale(itemRain.scale, itemRain.scale);
            // X is never wrapped, so a drifting coin can leave the view sideways.
            itemRain.x += itemRain.offsetX;
            itemRain.y += itemRain.offsetY;

            // Only y is reset; the coin keeps its current x and drift.
            if (itemRain.y > getHeight()) {
                itemRain.y = -mRandom.nextInt(getHeight() > 0 ? getHeight() : 1) + 200;
            }
            mMatrix.postTranslate(itemRain.x, itemRain.y);
            canvas.drawBitmap(itemRain.bitmap, mMatrix, mPaint);
        }
        // Requests the next frame; the loop continues until isRun becomes false.
        postInvalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    class ItemRain {
        public int x;
        public int y;
        public Bitmap bitmap; // 图片
        public float scale; // 缩放比
        private int offsetX; // X方向偏移量
        private int offsetY; // Y方向偏移量
    }

}
