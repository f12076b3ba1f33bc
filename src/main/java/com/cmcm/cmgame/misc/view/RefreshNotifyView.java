/*
 * Shows an icon above a text label, stacked vertically and centered, with both views built in the
 * constructor and filled by the two setters from resource ids. A click anywhere on the view calls
 * the registered refresh callback only when refresh is enabled and a listener is set. Both are
 * plain fields read at click time, so they can be set in any order.
 */
package com.cmcm.cmgame.misc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 网络错误提示：图标、文字，启用刷新时点击回调刷新
 */
public class RefreshNotifyView extends LinearLayout {

    public interface OnRefreshClickListener {
        void onRefresh();
    }

    private final ImageView imageView;
    private final TextView textView;
    private boolean refreshEnabled;
    private OnRefreshClickListener listener;

    public RefreshNotifyView(Context context) {
        this(context, null);
    }

    public RefreshNotifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        textView = new TextView(context);
        addView(imageView);
        addView(textView);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing by default, because refreshEnabled starts false until
                // setRefreshEnabled(true) is called.
                if (refreshEnabled && listener != null) {
                    listener.onRefresh();
                }
            }
        });
    }

    public void setRefreshText(int resId) {
        textView.setText(resId);
    }

    public void setRefreshImage(int resId) {
        imageView.setImageResource(resId);
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    /**
     * Passing null removes the callback, after which clicks do nothing.
     */
    public void setOnRefreshClick(OnRefreshClickListener listener) {
        this.listener = listener;
    }
}
