/*
 * A WebView subclass that forwards every scroll-position change to one optional listener after the
 * base class has handled it. The report activity uses it to notice when the reader reaches the
 * bottom of the page.
 */
package com.nornelia.stepformoney.health;

import android.content.Context;
import android.util.AttributeSet;

import com.cmcm.ad.webview.BaseWebView;

public class HealthReportWebView extends BaseWebView {

  /**
   * Holds at most one listener; while it is null, scroll changes are not forwarded.
   */
  public OnCustomScrollListener scrollListener;
  
  public HealthReportWebView(Context context) {
    super(context);
  }

  public HealthReportWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public HealthReportWebView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    if (scrollListener != null) {
      scrollListener.onCustomScroll(l, t, oldl, oldt);
    }
  }

  public interface OnCustomScrollListener {
    void onCustomScroll(int l, int t, int oldl, int oldt);
  }

  public void setOnCustomScroolChangeListener(OnCustomScrollListener listener){
    scrollListener = listener;
  }
}
