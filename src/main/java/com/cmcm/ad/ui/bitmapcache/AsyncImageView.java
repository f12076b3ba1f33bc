/*
 * An ImageView that fills itself from a URL through the shared ImageLoaderManager.
 */
package com.cmcm.ad.ui.bitmapcache;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AsyncImageView extends ImageView {

  public AsyncImageView(Context context) {
    this(context,null);
  }

  public AsyncImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {

    super(context, attrs, defStyle);

  }

  /**
   * Call this on the main thread, because displayImage hands the request straight to Volley's
   * ImageLoader.get.
   */
  public void loadImage(String url){
    ImageLoaderManager.getInstance().displayImage(this, url);
  }
}
