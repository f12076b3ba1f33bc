/*
 * A RelativeLayout that, once setIsAdaption(true) is called, derives one dimension from the other
 * using a width-to-height aspectRatio so the layout keeps a fixed shape; otherwise it measures
 * like a plain RelativeLayout.
 */
package com.cmcm.ad.ui.bitmapcache;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AdaptionRelativeLayout extends RelativeLayout {
  Boolean adaptionEnabled = false;
  /**
   * Width divided by height; a value of 0 turns off both branches in onMeasure.
   */
  private float aspectRatio = 1.91f;

  public AdaptionRelativeLayout(Context context) {
    super(context);
  }

  public AdaptionRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AdaptionRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    if (!adaptionEnabled) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    } else {
      int widthMode = MeasureSpec.getMode(widthMeasureSpec);
      int heightMode = MeasureSpec.getMode(heightMeasureSpec);
      int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
      int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
      // With no padding, an exact width of 382 gives a height of (int)(382 / 1.91 + 0.5) = 200; if
      // only the height is exact, 100 gives a width of 191; if neither is exact, the specs pass
      // through unchanged.
      if (widthMode == MeasureSpec.EXACTLY && aspectRatio != 0) {
        heightMeasureSpec =
            MeasureSpec.makeMeasureSpec((int) (width / aspectRatio + 0.5f), MeasureSpec.EXACTLY);
      } else if (heightMode == MeasureSpec.EXACTLY && aspectRatio != 0) {
        widthMeasureSpec =
            MeasureSpec.makeMeasureSpec((int) (height * aspectRatio + 0.5f), MeasureSpec.EXACTLY);
      }
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  public void setIsAdaption(boolean isAdaption) {
    this.adaptionEnabled = isAdaption;
  }
}
