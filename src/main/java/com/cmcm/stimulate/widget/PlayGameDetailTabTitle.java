/*
 * Inflates a single tab header that holds a text label and a bottom indicator, and reports clicks
 * on it as the tab's fixed index to the listener given at construction. The owner switches the
 * look by calling setSelectViewStatus or setResetViewStatus; neither method changes any state
 * beyond the views. getView returns the root, which the caller must add to a parent.
 */
package com.cmcm.stimulate.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;

/**
 * 游戏详情页头部，tab标签
 */

public class PlayGameDetailTabTitle implements View.OnClickListener {

    private int position;
    private Context mContext;
    private View rootView;
    private TextView mContent;
    private View mBottomIndex;

    private IPlayGameDetailTabTitleClickListener clickListener;

    public PlayGameDetailTabTitle(Context context, String contentStr, int index, IPlayGameDetailTabTitleClickListener listener) {

        this.mContext = context;
        this.clickListener = listener;
        this.position = index;
        // The layout is inflated with no parent, so the layout params of its root are only applied
        // once the caller adds the view to a container.
        rootView = LayoutInflater.from(context).inflate(R.layout.play_game_detail_tab_title, null);
        mContent = (TextView) rootView.findViewById(R.id.play_game_detail_tab_title_content);
        mBottomIndex = rootView.findViewById(R.id.play_game_detail_tab_title_bottom_index);
        mContent.setText(contentStr);
        rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        if (clickListener != null) {
            // The index is fixed at construction, so the listener must map it back to its own tab
            // order.
            clickListener.onClick(position);
        }
    }

    public void setSelectViewStatus() {

        mBottomIndex.setVisibility(View.VISIBLE);
        mContent.setTextColor(mContext.getResources().getColor(R.color.color_2b2f37));
        // setTextSize(float) uses scaled pixels, so the selected label is 18sp against 13.33sp
        // when reset.
        mContent.setTextSize(18f);
        mContent.setTypeface(null, Typeface.BOLD);
    }

    public void setResetViewStatus() {

        mBottomIndex.setVisibility(View.GONE);
        mContent.setTextColor(mContext.getResources().getColor(R.color.color_2b2f37_70));
        mContent.setTextSize(13.33f);
        mContent.setTypeface(null, Typeface.NORMAL);
    }

    public View getView() {

        return rootView;
    }
}
