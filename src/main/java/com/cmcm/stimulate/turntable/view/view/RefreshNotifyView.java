/*
 * Shows a refresh prompt of an image, a message and a button, inflated into this LinearLayout from
 * refresh_notify_view. The constructor reads optional image, text and button-text attributes
 * first, then inflates the layout and applies only the attributes that were set, so the layout's
 * own content stays otherwise. Public setters change each part later, and callers control the
 * button's visibility and click callback.
 */
package com.cmcm.stimulate.turntable.view.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;

public class RefreshNotifyView extends LinearLayout {

    /**
     * A value of 0 means no image attribute. It is also the default passed to getResourceId, so
     * the image is left untouched.
     */
    private int mRefreshImageId = 0;
    private String mRefreshDefaultText;
    private String mRefreshBtnDefaultText;

    private ImageView mRefreshImage;
    private TextView mRefreshText;
    private Button mRefreshBtn;


    public RefreshNotifyView(Context context) {
        this(context, null);
    }

    public RefreshNotifyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshNotifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The order matters: init must fill the fields before initView applies them.
        init(context, attrs);
        initView(context);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RefreshNotifyView);
        mRefreshImageId = typedArray.getResourceId(R.styleable.RefreshNotifyView_refresh_image, mRefreshImageId);
        mRefreshDefaultText = typedArray.getString(R.styleable.RefreshNotifyView_refresh_text);
        mRefreshBtnDefaultText = typedArray.getString(R.styleable.RefreshNotifyView_refresh_btn_text);
        typedArray.recycle();
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the children to this view and returns it, so
        // findViewById searches this view's own children.
        View view = layoutInflater.inflate(R.layout.refresh_notify_view, this);
        mRefreshImage = (ImageView) view.findViewById(R.id.refresh_notify_image);
        mRefreshText = (TextView) view.findViewById(R.id.refresh_notify_text);
        mRefreshBtn = (Button) view.findViewById(R.id.refresh_notify_btn);

        if (mRefreshImageId != 0) {
            mRefreshImage.setImageResource(mRefreshImageId);
        }
        // Empty or missing strings are skipped, so the text from the layout stays in place.
        if (!TextUtils.isEmpty(mRefreshDefaultText)) {
            mRefreshText.setText(mRefreshDefaultText);
        }
        if (!TextUtils.isEmpty(mRefreshBtnDefaultText)) {
            mRefreshBtn.setText(mRefreshBtnDefaultText);
        }
    }

    public void setRefreshImage(int resourceId) {
        if (mRefreshImage != null) {
            mRefreshImage.setImageResource(resourceId);
        }
    }

    /**
     * 显示刷新文案
     */
    public void setRefreshText(int resourceId) {
        if (mRefreshText != null) {
            mRefreshText.setText(resourceId);
        }
    }

    /**
     * 显示刷新文案
     */
    public void setRefreshText(String refreshText) {
        if (mRefreshText != null) {
            mRefreshText.setText(refreshText);
        }
    }

    /**
     * 显示刷新按钮文案
     */
    public void setRefreshBtnText(int resourceId) {
        if (mRefreshBtn != null) {
            mRefreshBtn.setText(resourceId);
        }
    }

    /**
     * 显示刷新按钮文案
     */
    public void setRefreshBtnText(String refreshBtnText) {
        if (mRefreshBtn != null) {
            mRefreshBtn.setText(refreshBtnText);
        }
    }

    /**
     * @param isClickEnable true 刷新按钮可见  false 刷新按钮不可见
     */
    public void changeRefreshBtnStatus(boolean isClickEnable) {
        // INVISIBLE rather than GONE keeps the button's space, so the text and image do not shift
        // when it is hidden.
        int visible = isClickEnable ? VISIBLE : INVISIBLE;
        if (mRefreshBtn != null) {
            mRefreshBtn.setVisibility(visible);
        }
    }

    /**
     * 设置刷新按钮点击事件监听
     */
    public void setOnRefreshClick(final OnRefreshClick onRefreshClick) {
        if (mRefreshBtn != null) {
            // Each call replaces the previous listener. A null callback still installs a listener,
            // so the button stays clickable but does nothing.
            mRefreshBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRefreshClick != null) {
                        onRefreshClick.onClick();
                    }
                }
            });
        }
    }

    public interface OnRefreshClick {
        void onClick();
    }
}
