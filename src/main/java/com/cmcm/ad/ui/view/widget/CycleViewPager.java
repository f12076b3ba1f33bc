/*
 * Carousel of image pages built around a ViewPager, with dot indicators, an animated swipe hint
 * and optional timed auto-advance. When cycling is on, setDataAt builds one page per ImageInfo
 * plus a copy of the last item in front and a copy of the first at the end. onPageSelected maps
 * landings on those copies to the matching real pages, and onPageScrollStateChanged jumps there
 * without animation once scrolling stops. Auto-advance loops between autoScrollTask and the
 * handler, which moves on a page and reposts the task. setCycle must precede setData, because
 * pages are built from the flag but it is read live on selection.
 */
package com.cmcm.ad.ui.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.ad.R;
import com.cmcm.ad.ui.bitmapcache.ImageLoaderManager;
import com.cmcm.ad.ui.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class CycleViewPager extends FrameLayout implements ViewPager.OnPageChangeListener {
    private static final String TAG = "CycleViewPager";

    private ViewPager viewPager;
    private RelativeLayout viewPagerBox;
    private TextView textView;
    private ImageView guideArrow;
    private AnimationSet guideAnimation;
    /**
     * With cycling, this holds n + 2 views for n items; otherwise it holds n.
     */
    private List<View> pageViews = new ArrayList<>();
    private List<ImageInfo> items;
    /**
     * One dot per real item; copies get none.
     */
    private ImageView[] indicators;
    private LinearLayout indicatorContainer;
    private PageAdapter adapter;

    private int MSG_SCROLL = 100;
    private int MSG_CHECK = 101;

    private Context context;

    private Handler handler;

    private int normalIndicatorRes;
    private int selectedIndicatorRes;

    // 是否是由用户滑动的
    private boolean userScrolling = false;
    // 是否循环
    private boolean cycleEnabled = true;
    // 是否定时轮播
    private boolean wheelEnabled = true;
    // 定时轮播的周期
    private int delay = 3000;
    // 滚动的位置
    private int currentPosition = 0;

    /**
     * Time of the last page move, automatic or by the user; autoScrollTask compares against it so
     * that a recent move postpones the next advance.
     */
    private long lastScrollTime = 0;

    // Whether auto-scroll has been started through setWheel
    private boolean wheelStarted = false;

    private ItemClickListener itemClickListener;

    // 是否显示引导动画
    private boolean showGuide = true;

    public CycleViewPager(Context context){
        this(context, null);
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CycleViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_result_page_cycle_view, this, true);
        viewPager = (ViewPager) findViewById(R.id.custom_cycle_view_pager);
        viewPagerBox = (RelativeLayout) findViewById(R.id.view_pager_box);
        guideArrow = (ImageView) findViewById(R.id.iv_guide_arrow);
        indicatorContainer = (LinearLayout) findViewById(R.id.cycle_indicator);
        // Handler() binds to the constructing thread's looper, so messages and posted tasks run on
        // that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what == MSG_SCROLL && pageViews.size() > 0) {
                    if(!userScrolling) {
                        // The next page wraps modulo the page count. For example, with 3 items
                        // cycling gives 5 pages, so from page 3 it moves to page 4, a copy of the
                        // first item that onPageSelected maps back to page 1.
                        int nextPage = (currentPosition + 1) % (pageViews.size());
                        viewPager.setCurrentItem(nextPage, true);
                    }
                    // The timestamp is updated even when a drag skipped the move.
                    lastScrollTime = System.currentTimeMillis();
                    // Removing before posting keeps at most one pending task from this path.
                    handler.removeCallbacks(autoScrollTask);
                    handler.postDelayed(autoScrollTask, delay);
                }else if(msg.what == MSG_CHECK && pageViews.size() > 0) {
                    handler.removeCallbacks(autoScrollTask);
                    handler.postDelayed(autoScrollTask, delay);
                }
            }
        };
    }

    //设置分页指示灯图片
    public void setIndicatorRes(int selectedRes, int normalRes) {
        // The resources are applied whenever setIndicator runs; setDataAt runs it once.
        this.selectedIndicatorRes = selectedRes;
        this.normalIndicatorRes = normalRes;
    }

    /**
     * 填充ViewPager的数据适配器
     *
     * @param imageInfos 数据
     * @param listener 事件监听
     */
    public void setData(List<ImageInfo> imageInfos, ItemClickListener listener) {
    	setDataAt(imageInfos, listener, 0);
    }
    
    
    public void setDataAt(List<ImageInfo> imageInfos, ItemClickListener listener, int pos) {
    	// Null or empty input hides the view and leaves the existing pages untouched. Data shows it again.
    	if (imageInfos == null || imageInfos.size() == 0) {
            this.setVisibility(GONE);
            return;
        }

        this.pageViews.clear();
        this.items = imageInfos;
        // For example, items A, B and C become pages C, A, B, C, A.
        if (this.cycleEnabled) {
            // 0~n n+1
            // n 0 1~n n+1
            this.pageViews.add(createPageView(this.context, this.items.get(this.items.size() - 1)));
            for (int i = 0; i < this.items.size(); i++) {
                this.pageViews.add(createPageView(this.context, this.items.get(i)));
            }
            this.pageViews.add(createPageView(this.context, this.items.get(0)));
        } else {
            // 0 1~n
            for (int i = 0; i < this.items.size(); i++) {
                this.pageViews.add(createPageView(this.context, this.items.get(i)));
            }
        }

        if (pageViews == null || pageViews.size() == 0) {
            this.setVisibility(GONE);
            return;
        }

        this.setVisibility(VISIBLE);
        this.itemClickListener = listener;

        // 设置小圆点
        int indicatorCount = this.pageViews.size();
        this.indicators = new ImageView[indicatorCount];
        if (this.cycleEnabled) {
            // The two copy pages get no dot, leaving one dot per item.
            this.indicators = new ImageView[indicatorCount - 2];
        }
        this.indicatorContainer.removeAllViews();
        for (int i = 0; i < this.indicators.length; i++) {
            this.indicators[i] = new ImageView(this.context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in raw pixels.
            params.setMargins(10, 0, 10, 0);
            this.indicators[i].setLayoutParams(params);
            this.indicatorContainer.addView(this.indicators[i]);
        }
        this.adapter = new PageAdapter();
        this.setIndicator(0);
        this.viewPager.setOffscreenPageLimit(3);
        this.viewPager.setPageMargin(20);
        this.viewPager.setOnPageChangeListener(this);
        this.viewPager.setAdapter(adapter);

        // Touches on the surrounding box are fed to the pager, so swipes outside its own bounds,
        // such as on its right margin, still scroll it.
        this.viewPagerBox.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });
        // 设置当前显示项
        if (pos < 0 || pos >= pageViews.size()) {
        	pos = 0;
        }
        // Out-of-range values fall back to 0. With cycling, item i sits at page i + 1, so pos 0
        // opens page 1.
        int currentPos = this.cycleEnabled ? (pos + 1) : pos;
        this.viewPager.setCurrentItem(currentPos);
        
        if (showGuide) {
            startGuideAnimation();
        }
    }

    private void startGuideAnimation() {
        // The arrow slides 100 px left from its start while fading from 1 to 0.1, and restarts
        // endlessly.
        Animation label = new TranslateAnimation(0.1f, -100, 0.1f, 0.1f);
        label.setRepeatCount(Animation.INFINITE);
        label.setRepeatMode(Animation.RESTART);
        label.setInterpolator(new AccelerateDecelerateInterpolator());

        Animation alpha = new AlphaAnimation(1, 0.1f);
        alpha.setRepeatCount(Animation.INFINITE);
        alpha.setRepeatMode(Animation.RESTART);
        alpha.setInterpolator(new AccelerateDecelerateInterpolator());

        // The duration set on the set applies to both animations.
        guideAnimation = new AnimationSet(true);
        guideAnimation.addAnimation(label);
        guideAnimation.addAnimation(alpha);
        guideAnimation.setDuration(1500);

        guideArrow.setVisibility(VISIBLE);
        guideArrow.startAnimation(guideAnimation);
    }

    private void stopGuideAnimation() {
        // The hint is stopped only if it has started; otherwise the arrow is left as is.
        if(guideAnimation != null && guideAnimation.hasStarted() && guideArrow != null) {
            guideAnimation.cancel();
            guideArrow.clearAnimation();
            guideArrow.setVisibility(GONE);
        }
    }


    /**
     * 创建一个分页
     */
    public View createPageView(Context context, final ImageInfo imageInfo){
        // Returns null for a null ImageInfo. Each call also resets the pager's layout params to
        // 209 dp tall when there is URL text or 165 dp when there is not, with a 54 dp right
        // margin. The last page built therefore decides the height; with cycling that page is the
        // copy of item 0.
        View pageView = null;
        if(imageInfo != null){
            pageView = LayoutInflater.from(context).inflate(R.layout.layout_result_page_polling_ad_detail_view, null);
            ImageView imageView = (ImageView) pageView.findViewById(R.id.polling_iv_pic);
            TextView textView = (TextView) pageView.findViewById(R.id.polling_tv_text);
            if(!TextUtils.isEmpty(imageInfo.getImagePath())) {
                ImageLoaderManager.getInstance().displayImage(imageView, imageInfo.getImagePath());
            }
            if (!TextUtils.isEmpty(imageInfo.getUrl())) {
                if (viewPager != null) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(this.context, 209));
                    lp.setMargins(0, 0, ScreenUtils.dpToPx(this.context, 54), 0);
                    viewPager.setLayoutParams(lp);
                }
                textView.setVisibility(VISIBLE);
                textView.setText(imageInfo.getUrl());
            } else {
                if (viewPager != null) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(this.context, 165));
                    lp.setMargins(0, 0, ScreenUtils.dpToPx(this.context, 54), 0);
                    viewPager.setLayoutParams(lp);
                }
                textView.setVisibility(GONE);
            }
        }
        return pageView;
    }

    /**
     * 切换指示灯的选中项
     */
    private void setIndicator(int index) {
        // The catch covers indicators still null before setData and bad resource ids, logging
        // instead of throwing.
        try {
            for (int i = 0; i < this.indicators.length; i++) {
                this.indicators[i].setBackgroundResource(this.normalIndicatorRes);
            }
            // Only the upper bound is checked.
            if (this.indicators.length > index) {
                this.indicators[index].setBackgroundResource(this.selectedIndicatorRes);
            }
        } catch (Exception e) {
            Log.i(TAG, "指示器路径不正确");
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    //选中某一个page的时候回调
    @Override
    public void onPageSelected(int position) {
        // For example, with 3 items max is 4. Landing on page 0 maps to page 3 and page 4 maps to
        // page 1, and subtracting 1 gives the dot index. Reaching page 2 means the user has
        // reached the second item, so the hint is stopped for good.
        int max = this.pageViews.size()-1;
        // 无限循环处理
        this.currentPosition = position;
        if (this.cycleEnabled) {
            if (position == 0) {
                position = max -1;
                this.currentPosition = position;
            } else if (position == max) {
                position = 1;
                this.currentPosition = position;
            } else if (position == 2 && showGuide) {
                stopGuideAnimation();
                showGuide = false;
            }
            position -= 1;
        }
        this.setIndicator(position);
    }

    //用户滑动状态发生变化时回调
    @Override
    public void onPageScrollStateChanged(int state) {
        // 1 is dragging, 0 is idle and 2 is settling. While dragging, the handler skips automatic
        // moves.
        if (state == 1) {
            this.userScrolling = true;
        } else {
            if (state == 0) {
                this.lastScrollTime = System.currentTimeMillis();
                // When scrolling stops, the pager jumps without animation to the mapped page, so
                // the move from a copy to its identical real page is not visible.
                this.viewPager.setCurrentItem(this.currentPosition, false);
            }
            this.userScrolling = false;
        }
    }

    /**
     * Nothing happens if either argument is null.
     */
    public static void setTextSafely(TextView view, String text) {
        if (text != null && view != null) {
            view.setText(text);
        }
    }

    public static void setIntText(TextView view, int text) {
        if (view != null) {
            setTextSafely(view, "" + text);
        }
    }

    /**
     * 设置是否循环
     * @param cycle true循环
     */
    public void setCycle(boolean cycle) {
        this.cycleEnabled = cycle;
    }

    public boolean isCycle() {
        return this.cycleEnabled;
    }

    /**
     * 设置是否轮播
     * @param wheel true轮播
     */
    public void setWheel(boolean wheel) {
        // Setting false posts nothing and makes the next run of the task return without reposting,
        // ending the loop.
        this.wheelEnabled = wheel;
        // 如果是轮播, 开始
        if (this.wheelEnabled) {
            wheelStarted = true;
            handler.postDelayed(autoScrollTask, delay);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removes every callback, so reattaching restarts auto-advance if it was started
        // and is still enabled.
        if (wheelStarted && wheelEnabled) {
            handler.removeCallbacks(autoScrollTask);
            handler.postDelayed(autoScrollTask, delay);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // This prevents scroll messages and tasks from running after the view leaves the window.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * Because getItemPosition returns POSITION_NONE, this rebuilds every page from the current
     * pageViews.
     */
    public void notifyDataChanged() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    public boolean isWheel() {
        return this.wheelEnabled;
    }

    // 延迟时间
    public void setDelay(int delay) {
        // Takes effect at the next scheduling, and it also shifts the recent-scroll threshold in
        // autoScrollTask.
        this.delay = delay;
    }

    /**
     * 触摸图片时点击事件
     *
     */
    public interface ItemClickListener {
        void onItemClick(ImageInfo imageInfo, int position, View imageView);
    }

    final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (context == null || !wheelEnabled) {
                return;
            }

            // For example, with a delay of 3000, a move more than 2500 ms ago triggers a scroll;
            // anything more recent triggers only a recheck after another full delay.
            if (System.currentTimeMillis() - lastScrollTime > delay - 500) {
                handler.sendEmptyMessage(MSG_SCROLL);
            }else {
                handler.sendEmptyMessage(MSG_CHECK);
            }
        }
    };

    /**
     * Serves the prebuilt views in pageViews instead of creating new ones.
     */
    private class PageAdapter extends PagerAdapter{

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return this.addPageView(container, position);
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        public View addPageView(ViewGroup container, int position) {
            // The same View instances are added back each time the pager instantiates their
            // position.
            View view = CycleViewPager.this.pageViews.get(position);
            if(CycleViewPager.this.itemClickListener!=null){
                // The listener is replaced on every instantiation. It reports currentPosition, the
                // selected page, rather than the page that was clicked.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With cycling, the item is looked up at the page index less one, skipping
                        // the leading copy; the position reported is the page index.
                        int itemIndex = CycleViewPager.this.cycleEnabled ? CycleViewPager.this.currentPosition - 1 : CycleViewPager.this.currentPosition;
                        CycleViewPager.this.itemClickListener.onItemClick(CycleViewPager.this.items.get(itemIndex), CycleViewPager.this.currentPosition, view);
                    }
                });
            }
            container.addView(view);
            return  view;
        }

        @Override
        public int getItemPosition(Object object) {
            // This forces the pager to destroy and re-create every page whenever the data changes.
            return POSITION_NONE;
        }
    }
}
