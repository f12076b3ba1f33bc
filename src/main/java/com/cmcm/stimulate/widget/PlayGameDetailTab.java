/*
 * A horizontal row of tab titles kept in sync with a ViewPager. setTabData builds one weighted
 * title per name, marks the title at mCurrIndex as selected, and listens for page changes. Tapping
 * a title goes through clickListener to switchTo with fromUser true, which also sends a page-show
 * report for three known tab names. A swipe calls switchTo with fromUser false, so no report is
 * sent. Only the two-argument constructor sets mContext and tabViews.
 */
package com.cmcm.stimulate.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.report.ReportHelper;

import java.util.ArrayList;
import java.util.List;

/*
  * 包含ViewPage和Title
  */
public class PlayGameDetailTab extends LinearLayout {

    private Context mContext;
    private int mCurrIndex = 0;
    private List<PlayGameDetailTabTitle> tabViews;
    private List<String> tabNames;
    private ViewPager viewPager;


    public PlayGameDetailTab(Context context) {
        super(context);
    }

    public PlayGameDetailTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        tabViews = new ArrayList<>();
    }

    /**
     * Each call adds another page-change listener to the pager. tabNames must have more than
     * mCurrIndex entries, or the final get throws IndexOutOfBoundsException.
     */
    public void setTabData(List<String> tabNames, ViewPager viewPager) {
        this.tabNames = tabNames;
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switchTo(position, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if (tabNames != null) {
            removeAllViews();
            tabViews.clear();
            for (int i = 0; i < tabNames.size(); i++) {
                PlayGameDetailTabTitle gameDetailTabTitle = new PlayGameDetailTabTitle(mContext, tabNames.get(i), i, clickListener);
                tabViews.add(gameDetailTabTitle);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // With WRAP_CONTENT and weight 1, the titles split the leftover width equally.
                layoutParams.weight = 1;
                gameDetailTabTitle.getView().setLayoutParams(layoutParams);
                addView(gameDetailTabTitle.getView());
            }
            tabViews.get(mCurrIndex).setSelectViewStatus();
        }

    }

    /**
     * 更新viewpage的位置以及title状态
     *
     * @param position viewpage位置
     */
    private void switchTo(int position, boolean fromUser) {
        mCurrIndex = position;
        // When called from onPageSelected, the pager is already on this item, so setCurrentItem
        // does not select it again and the two calls do not loop.
        viewPager.setCurrentItem(mCurrIndex);
        // Resetting every title before selecting the current one leaves exactly one title marked
        // as selected.
        for (PlayGameDetailTabTitle title : tabViews) {
            title.setResetViewStatus();
        }
        tabViews.get(mCurrIndex).setSelectViewStatus();
        if (fromUser) {
            // Identifies the tab by comparing its name with string resources; a name matching none
            // of the three sends no report.
            if (mContext.getResources().getString(R.string.play_high_reword).equals(tabNames.get(mCurrIndex))) {
                ReportHelper.reportPageShowAction((byte) 2, (byte) 9, "");
            } else if (mContext.getResources().getString(R.string.play_pay_reword).equals(tabNames.get(mCurrIndex))) {
                ReportHelper.reportPageShowAction((byte) 2, (byte) 10, "");
            } else if (mContext.getResources().getString(R.string.play_random_tasks).equals(tabNames.get(mCurrIndex))) {
                ReportHelper.reportPageShowAction((byte) 2, (byte) 11, "");
            }
        }
    }

    private IPlayGameDetailTabTitleClickListener clickListener = new IPlayGameDetailTabTitleClickListener() {
        @Override
        public void onClick(int position) {
            // Taps made before setTabData has set the pager are ignored.
            if (viewPager != null) {
                switchTo(position, true);
            }
        }
    };
}
