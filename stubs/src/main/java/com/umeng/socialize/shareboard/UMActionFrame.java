// Stand-in for the Umeng share SDK's share-board frame: a title, one row of item buttons and a cancel button,
// coloured from the ShareBoardConfig; a click hands the item to the config's listener.
package com.umeng.socialize.shareboard;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.List;

class UMActionFrame extends LinearLayout {
    private PopupWindow.OnDismissListener dismissListener;

    UMActionFrame(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM);
    }

    void setItems(List<ShareItem> items, final ShareBoardConfig config) {
        removeAllViews();
        setBackgroundColor(config.backgroundColor);
        if (config.hasTitle) {
            TextView title = new TextView(getContext());
            title.setText(config.title);
            title.setTextColor(config.titleColor);
            addView(title);
        }
        LinearLayout row = new LinearLayout(getContext());
        if (items != null) {
            for (final ShareItem item : items) {
                TextView button = new TextView(getContext());
                button.setText(item.label);
                button.setTextColor(config.itemTextColor);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareBoardlistener listener = config.getListener();
                        if (listener != null) {
                            listener.onItemClick(item, item.shareMedia);
                        }
                    }
                });
                row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        }
        addView(row);
        if (config.hasCancel) {
            TextView cancel = new TextView(getContext());
            cancel.setText(config.cancelText);
            cancel.setTextColor(config.cancelTextColor);
            cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                }
            });
            addView(cancel);
        }
    }

    void setDismissListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
    }
}
