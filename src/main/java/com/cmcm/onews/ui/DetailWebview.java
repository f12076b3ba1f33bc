/*
 * A WebView for a news detail page that turns scrolls, touches and horizontal flings into listener
 * calls while still letting WebView handle every event itself. onScrollChanged compares successive
 * vertical offsets, and onTouchEvent measures the finger's drag between press and release. A
 * GestureDetector fed from onTouchEvent reports swipes. The view also carries the ONews item shown
 * and a page-ready flag for other code to read.
 */
package com.cmcm.onews.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.cmcm.onews.model.ONews;

public class DetailWebview extends WebView {
	private ONews news;
	private boolean pageReady;
	public Long timeStamp;
    private OnDetailWebviewTouchListener touchListener;
    private String TAG = "DetailWebview";
    private Context context;
    /**
     * These count consecutive scroll events in one direction, and a move in either direction
     * resets the other's count.
     */
    private int downScrollCount = 0;
    private int upScrollCount = 0;
    /**
     * The offset taken at the first event of a run, against which later offsets in that run are
     * measured.
     */
    private int lastScrollY = 0;
    /**
     * The Y position of the last ACTION_DOWN, compared with the ACTION_UP position to detect a
     * downward drag.
     */
    private float touchDownY = 0;
    private float screenWidth = 0;

    final int DIRECTION_NONE = 0;
    final int DIRECTION_DOWN = 1;
    final int DIRECTION_UP = -1;
    int scrollDirection=DIRECTION_NONE;

    private GestureDetector gestureDetector;
    private GestureDetector.OnGestureListener gestureListener;
    private int swipeCount = 0;
    private int lastSwipeX=0;

    private boolean needReSetTitle = true;
    public boolean isNeedReSetTitle() {
        return needReSetTitle;
    }

    public void setNeedReSetTitle(boolean needReSetTitle) {
        this.needReSetTitle = needReSetTitle;
    }

    public void setOnDetailWebviewTouchListener(OnDetailWebviewTouchListener listener) {
        touchListener = listener;
    }
    public DetailWebview(Context context) {
        this(context,null);
    }
    public DetailWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                    float distanceX, float distanceY) {

                return true;
            }
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                                   float velocityX, float velocityY) {
                boolean result = false;
                float x1 = e1.getX();
                float x2 = e2.getX();

                float y1 = e1.getY();
                float y2 = e2.getY();
                float dx = Math.abs(x1 - x2);
                // a horizontal fling over 15% of the screen width counts as a swipe
                if (touchListener != null && dx > screenWidth * 15/100 && Math.abs(velocityX) > 100) {
                    // Only a mostly horizontal fling fires a swipe. With a 1080 px wide screen the
                    // threshold is 162 px, so dx 200 with dy 80 passes (200 ≥ 160) and fires
                    // onSwipeLeft when the fling started on the right. With dy 120 it fails (200 <
                    // 240).
                    if (dx >= Math.abs(y1-y2) * 2.0f) {
                        if (x1 > x2) {
                            touchListener.onSwipeLeft();
                        } else {
                            touchListener.onSwipeRight();
                        }
                    }
                    // result becomes true once the size and speed checks pass, even when the
                    // vertical part blocked the swipe.
                    result = true;
                }
                return result;
            }

        };
        this.gestureDetector = new GestureDetector(getContext(), this.gestureListener);
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        setHorizontalScrollBarEnabled(false);
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    }
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        //direction
        if(t < oldt){
            upScrollCount++;
            downScrollCount = 0;
            if(upScrollCount < 2){
                lastScrollY = t;
            }else if((lastScrollY - t)  > 10){
                if (touchListener != null) {
                    touchListener.onScrollDown();
                }
                upScrollCount = 0;
            }
        }else{
            upScrollCount = 0;
            downScrollCount++;
            if(downScrollCount < 2){
                lastScrollY = t;
            }else if((t - lastScrollY ) > 120){
                if (touchListener != null) {
                    touchListener.onScrollUp();
                }
                downScrollCount = 0;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownY = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (touchListener != null) {
                touchListener.onTouchMove();
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float up = event.getY();

            // A drag of more than 100 px downward on screen between press and release also fires
            // onScrollDown, so one gesture can trigger it both here and from onScrollChanged.
            if (touchListener != null && up - touchDownY > 100 ) {
                touchListener.onScrollDown();
            }

        }
        // Every event goes to the detector and then to WebView, so flings are detected without
        // blocking page scrolling.
        this.gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
    public interface OnDetailWebviewTouchListener{

        void onTouchMove();

        void onTouchEnd();

        void onScrollUp();

        void onScrollDown();

        void onSwipeLeft();

        void onSwipeRight();
    }
    /**
     * Precondition: setONews has been called, since these three accessors dereference news
     * directly.
     */
    public String getArticle() {
		return news.body();
	}

	public String getShareUrl() {
		return news.url();
	}

	public String getOrignalNewsUrl() {
		return news.originalurl();
	}
	
	public void setONews(ONews news) {
		this.news = news;
	}
	
	public ONews getONews() {
		return news;
	}
	
	public void setPageReady(boolean ready) {
		pageReady = ready;
	}

	public boolean isPageReady() {
		return pageReady;
	}


    /**
     * Returns false for a null or empty body.
     */
    public boolean hasArticle() {
        return news.body() != null && !"".equals(news.body());
    }

}
