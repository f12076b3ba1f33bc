/*
 * An AsyncImageView that clips its drawing to a rounded rectangle matching the view's size. Radii
 * come from XML attributes and can be changed with setters. A nonzero radius rounds all four
 * corners equally and overrides the per-corner values, which are kept in cornerRadii and used only
 * when radius is 0.
 */
package com.cmcm.ad.ui.bitmapcache;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.cmcm.ad.R;

public class RoundAsyncImageView extends AsyncImageView {

  private Path clipPath;
  private RectF rect;
  private float radius;
  private float leftTopRadius;
  private float rightTopRadius;
  private float rightBottomRadius;
  private float leftBottomRadius;
  /**
   * Eight values, an x and y radius per corner, in the order Path.addRoundRect expects: top-left,
   * top-right, bottom-right, bottom-left.
   */
  private float[] cornerRadii;

  private static final float defaultRadius = 0.0f;

  /**
   * The defaults set here are overwritten by readAttributes, which also falls back to 0 for any
   * attribute not given.
   */
  public RoundAsyncImageView(Context context, AttributeSet attrs, int defStyleAttr) {

    super(context, attrs, defStyleAttr);
    clipPath = new Path();
    rect = new RectF();

    radius = defaultRadius;
    leftTopRadius = defaultRadius;
    rightTopRadius = defaultRadius;
    leftBottomRadius = defaultRadius;
    rightBottomRadius = defaultRadius;

    cornerRadii = new float[8];
    readAttributes(attrs);
  }

  public RoundAsyncImageView(Context context) {
    this(context, null);
  }

  public RoundAsyncImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  private void readAttributes(AttributeSet attrs) {
    TypedArray a =
        getContext().obtainStyledAttributes(attrs, R.styleable.RoundAsyncImageView);
    // getDimension converts dimension attributes such as dp values into pixels.
    radius = a.getDimension(R.styleable.RoundAsyncImageView_ad_radius, defaultRadius);

    leftTopRadius = a.getDimension(R.styleable.RoundAsyncImageView_ad_leftTopRadius, defaultRadius);
    rightTopRadius =
        a.getDimension(R.styleable.RoundAsyncImageView_ad_rightTopRadius, defaultRadius);
    leftBottomRadius =
        a.getDimension(R.styleable.RoundAsyncImageView_ad_leftBottomRadius, defaultRadius);
    rightBottomRadius =
        a.getDimension(R.styleable.RoundAsyncImageView_ad_rightBottomRadius, defaultRadius);

    cornerRadii[0] = leftTopRadius;
    cornerRadii[1] = leftTopRadius;
    cornerRadii[2] = rightTopRadius;
    cornerRadii[3] = rightTopRadius;

    cornerRadii[4] = rightBottomRadius;
    cornerRadii[5] = rightBottomRadius;

    cornerRadii[6] = leftBottomRadius;
    cornerRadii[7] = leftBottomRadius;

    a.recycle();
  }

  /**
   * The setters only store values and do not invalidate, so a new shape shows on the next draw.
   */
  public void setRadius(float radius) {
    this.radius = radius;
  }

  public void setLeftTopRadius(float radius) {
    this.leftTopRadius = radius;

    cornerRadii[0] = radius;
    cornerRadii[1] = radius;
  }

  public void setRightTopRadius(float radius) {
    this.rightTopRadius = radius;

    cornerRadii[2] = radius;
    cornerRadii[3] = radius;
  }

  public void setRightBottomRadius(float radius) {
    this.rightBottomRadius = radius;

    cornerRadii[4] = radius;
    cornerRadii[5] = radius;
  }

  public void setLeftBottomRadius(float radius) {
    this.leftBottomRadius = radius;

    cornerRadii[6] = radius;
    cornerRadii[7] = radius;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Rebuilt on every size change so that the clip covers the whole view, from 0,0 to w,h.
    rect = new RectF(0, 0, w, h);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // With no drawable, nothing is drawn at all, not even by ImageView's own onDraw.
    if (getDrawable() == null || rect == null) {
      return;
    }

    clipPath.reset();
    // For example, radius 8 rounds every corner by 8 px whatever the corner values are; radius 0
    // with only leftTopRadius at 10 rounds just the top-left corner.
    if (radius != 0) {
      clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
    } else {
      clipPath.addRoundRect(rect, cornerRadii, Path.Direction.CW);
    }

    // Clipping before super.onDraw confines the image to the rounded shape.
    canvas.clipPath(clipPath);
    super.onDraw(canvas);
  }
}
