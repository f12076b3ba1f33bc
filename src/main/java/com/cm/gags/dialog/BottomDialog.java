/*
 * A bottom-anchored confirm/cancel dialog whose body and button labels come from the caller. Its
 * own onCancel is the listener actually registered with the Dialog, while setOnCancelListener only
 * stores the caller's listener. As a result, touch-outside cancels, back presses and the cancel
 * button all reach that listener through onCancel. ActionCallback reports confirm, cancel and the
 * back key separately.
 */
package com.cm.gags.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.onews.sdk.R;

public class BottomDialog extends BaseDialog2 implements View.OnClickListener, DialogInterface.OnCancelListener {

	private static final int ANIMATION_DURATION = 300;
	public static interface ActionCallback {
		/** 点击确定后的操作 */
		void onConfirm();
		/** 点击取消后的操作 */
		void onCancelClicked();
		/** 点击物理返回键 */
		void onDismiss();
	}

	private LinearLayout contentLayout;
	private TextView okButton;

	private View.OnClickListener positiveListener;
	private OnCancelListener cancelListener;
	private ActionCallback listener;

	/**
	 * Static, so one value is shared by every BottomDialog; it is set when the OK button runs a
	 * positive listener.
	 */
	public static boolean confirmed = false;

	public BottomDialog(Context context) {
		super(context);
		setCanceledOnTouchOutside(true);
		initViews();
	}

	@Override
	public void applyLayoutParams(WindowManager.LayoutParams lp) {
		lp.dimAmount = 0.2F;
		lp.gravity = Gravity.BOTTOM;
	}

	private void initViews() {
		getWindow().setWindowAnimations(R.style.smartDialogAnimation);
		// Goes through BaseDialog2.setContentView, so the layout is wrapped using the full-size
		// params from createLayoutParams.
		setContentView(R.layout.bottom_style_dialog);
		contentLayout = (LinearLayout) findViewById(R.id.content);
		okButton = (TextView) findViewById(R.id.dialog_ok_btn);
		okButton.setOnClickListener(this);
		okButton.getPaint().setFakeBoldText(true);
		TextView cancelButton = (TextView) findViewById(R.id.dialog_cancel_btn);
		cancelButton.getPaint().setFakeBoldText(true);
		// super is called because this class's setOnCancelListener only stores the listener and
		// never registers it.
		super.setOnCancelListener(this);
	}

	@Override
	public void setOnCancelListener(OnCancelListener listener) {
		cancelListener = listener;
	}

	public void setActionCallback(ActionCallback listener) {
		this.listener = listener;
	}

	/**
	 * okText and cancelText are string resource ids. A null contentView hides the content area,
	 * and a null positiveListener keeps the earlier one. The cancel button is shown and wired to
	 * onClick only when cancelText is positive.
	 */
	public void setContentAndButtons(View contentView, int okText, int cancelText, View.OnClickListener positiveListener) {
		if (contentView != null) {
			contentLayout.removeAllViews();
			contentLayout.addView(contentView);
		} else {
			contentLayout.setVisibility(View.GONE);
		}
		okButton.setText(contentLayout.getResources().getString(okText));
		if (positiveListener != null) {
			this.positiveListener = positiveListener;
		}
		if (cancelText > 0) {
			TextView button = (TextView) findViewById(R.id.dialog_cancel_btn);
			button.setText(cancelText);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(this);
		}
	}

	public void setPositiveListener(View.OnClickListener positiveListener) {
		this.positiveListener = positiveListener;
	}

	@Override
	public FrameLayout.LayoutParams createLayoutParams() {
		return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.dialog_ok_btn) {
			if (positiveListener != null) {
				positiveListener.onClick(v);
				// confirmed is set only when a positive listener exists; the callback's onConfirm
				// runs after dismiss.
				confirmed = true;
			}
			dismiss();
			if (listener != null) {
				listener.onConfirm();
			}
		} else if (id == R.id.dialog_cancel_btn) {
			// dismiss does not fire the cancel listener, so onCancel is called directly to notify
			// cancelListener.
			this.onCancel(this);
			this.dismiss();
			if (listener != null) {
				listener.onCancelClicked();
			}
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (cancelListener != null) {
			cancelListener.onCancel(dialog);
		}
	}

	@Override
	public void onBackPressed() {
		// onDismiss fires before super.onBackPressed, which cancels a cancelable dialog and so
		// also reaches onCancel.
		if (listener != null) {
			listener.onDismiss();
		}
		super.onBackPressed();
	}
}
