/*
 * Compound view with an image, a message and a button, filled from XML attributes at construction
 * and changeable through null-checked setters, with button clicks forwarded to an
 * OnRefreshClickListener.
 */
package com.cmcm.ad.ui.widget;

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

import com.cmcm.ad.R;

/**
 * 刷新页面组件
 */
public class RefreshNotifyView extends LinearLayout {
	/**
	 * 0 means no image attribute was given, so the layout's own image is kept.
	 */
	private int refreshImageRes = 0;

	private ImageView refreshImageView;
	private TextView refreshTextView;
	private Button refreshButton;
	
	private String refreshText;
	private String refreshBtnText;

	public RefreshNotifyView(Context context) {
		// Chains to the three-argument constructor, which does all the setup.
		this(context, null);
	}

	public RefreshNotifyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RefreshNotifyView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Attributes are read before inflating because initViews applies the stored values.
		readAttributes(context, attrs);
		initViews(context);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RefreshNotifyView);
		refreshImageRes = a.getResourceId(
				R.styleable.RefreshNotifyView_refresh_image, refreshImageRes);
		refreshText = a.getString(R.styleable.RefreshNotifyView_refresh_text);
		refreshBtnText = a.getString(R.styleable.RefreshNotifyView_refresh_btn_text);
		// Recycled once its values are copied into fields; the TypedArray must not be used after
		// this.
		a.recycle();
	}

	private void initViews(Context context) {
		View root = LayoutInflater.from(context).inflate(R.layout.refresh_notify_view, this);
		refreshImageView = (ImageView) root.findViewById(R.id.refresh_notify_image);
		refreshTextView = (TextView) root.findViewById(R.id.refresh_notify_text);
		refreshButton = (Button) root.findViewById(R.id.refresh_notify_btn);
		
		// Only supplied values override the layout defaults; an empty string counts as missing.
		if(refreshImageRes != 0) {
			refreshImageView.setImageResource(refreshImageRes);
		}
		
		if(!TextUtils.isEmpty(refreshText)) {
			refreshTextView.setText(refreshText);
		}
		
		if(!TextUtils.isEmpty(refreshBtnText)) {
			refreshButton.setText(refreshBtnText);
		}
	}
	
	public void setRefreshImage(int resId) {
		if(refreshImageView != null) {
			refreshImageView.setImageResource(resId);
		}
	}
	
	public void setRefreshText(int resId) {
		if(refreshTextView != null) {
			refreshTextView.setText(resId);
		}
	}
	
	public void setRefreshText(String text) {
		if(refreshTextView != null) {
			refreshTextView.setText(text);
		}
	}
	
	public void setRefreshBtnText(int resId) {
		if(refreshButton != null) {
			refreshButton.setText(resId);
		}
	}
	
	public void setRefreshBtnText(String text) {
		if(refreshButton != null) {
			refreshButton.setText(text);
		}
	}
	
	public void setRefreshBtnVisible(boolean visible) {
		// INVISIBLE keeps the button's space in the layout, unlike GONE.
		int visibility = visible ? View.VISIBLE : View.INVISIBLE;
		if(refreshButton != null) {
			refreshButton.setVisibility(visibility);
		}
	}
	
	/**
	 * Each call replaces the button's previous click listener; a null listener makes clicks do
	 * nothing.
	 */
	public void setOnRefreshClick(final OnRefreshClickListener listener) {
		if(refreshButton != null) {
			refreshButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null) {
						listener.onRefresh();
					}
				}
			});
		}
	}
	
	/**
	 * 刷新按钮点击
	 */
    public static interface OnRefreshClickListener {
        public void onRefresh();
    }
}
