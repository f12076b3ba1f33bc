package com.cmcm.onews.ui.indicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The news channel tabs over the ViewPager: one text tab per page title. A tap on a tab selects its
 * page; the selected tab is drawn bold and scrolled into view.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements PageIndicator {

    public interface OnTabChangeListener {
        void onTabChanged(int position);
    }

    public interface OnTabTextClickListener {
        void onTabTextClick(int position);
    }

    public interface OnTabScrolledListener {
        void onTabScrolled(int pos, String title);
    }

    public interface OnOverScrolledListener {
        void onOverScrolled(int position);
    }

    private static final int COLOR_NORMAL = Color.parseColor("#FF666666");
    private static final int COLOR_SELECTED = Color.parseColor("#FF222222");

    private final LinearLayout tabsContainer;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener outerListener;
    private OnTabTextClickListener tabTextClickListener;
    private OnTabScrolledListener tabScrolledListener;
    private OnOverScrolledListener overScrolledListener;
    private OnTabChangeListener tabChangeListener;
    private boolean showPageChangedAnim;
    private int selected;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setViewPager(ViewPager view) {
        setViewPager(view, view.getCurrentItem());
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        pager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (pager != null) {
            pager.setCurrentItem(item, showPageChangedAnim);
        }
        selectTab(item);
    }

    @Override
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabTextClickListener != null) {
                        tabTextClickListener.onTabTextClick(position);
                    }
                    setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        selectTab(Math.min(selected, Math.max(0, count - 1)));
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        outerListener = listener;
    }

    /** Marks tab index as the selected one and scrolls it into view. */
    public void selectTab(int index) {
        selected = index;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
            tab.getPaint().setFakeBoldText(i == index);
        }
        View tab = tabsContainer.getChildAt(index);
        if (tab != null) {
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
    }

    public int getSelectedPosition() {
        return selected;
    }

    public void setIsShowViewPagerChangedAnim(boolean show) {
        showPageChangedAnim = show;
    }

    public void setTabTextClickListener(OnTabTextClickListener listener) {
        tabTextClickListener = listener;
    }

    public void setTabScrolledTabListener(OnTabScrolledListener listener) {
        tabScrolledListener = listener;
    }

    public void setOnOverScrolledListener(OnOverScrolledListener listener) {
        overScrolledListener = listener;
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        tabChangeListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (overScrolledListener != null && adapter != null && position == adapter.getCount() - 1 && positionOffsetPixels == 0) {
            overScrolledListener.onOverScrolled(position);
        }
        if (outerListener != null) {
            outerListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        if (tabScrolledListener != null) {
            CharSequence title = pager.getAdapter().getPageTitle(position);
            tabScrolledListener.onTabScrolled(position, title == null ? "" : title.toString());
        }
        if (tabChangeListener != null) {
            tabChangeListener.onTabChanged(position);
        }
        if (outerListener != null) {
            outerListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (outerListener != null) {
            outerListener.onPageScrollStateChanged(state);
        }
    }
}
