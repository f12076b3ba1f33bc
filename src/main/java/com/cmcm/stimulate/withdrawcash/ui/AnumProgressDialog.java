/*
 * Cancelable spinner progress dialog in the Holo light theme, optionally with a message from a
 * string resource. setToShow(false) makes show do nothing; show and dismiss both swallow any
 * exception, and dismiss acts only while the dialog is showing.
 */
package com.cmcm.stimulate.withdrawcash.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.StringRes;

public class AnumProgressDialog extends ProgressDialog{

	/**
	 * Defaults to true, so show works unless a caller turns it off.
	 */
	private boolean mIsToShow = true;

	public AnumProgressDialog(Context context) {
		super(context, THEME_HOLO_LIGHT);
		this.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.setCancelable(true);
	}
	
	public AnumProgressDialog(Context context, @StringRes int message) {
		super(context, THEME_HOLO_LIGHT);
		this.setMessage(context.getResources().getString(message));
		this.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.setCancelable(true);
	}

	public void setToShow(boolean isToShow) {
		mIsToShow = isToShow;
	}

	@Override
	public void show() {
		try {
			if (mIsToShow) {
				super.show();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void dismiss() {
		try {
			if (isShowing()) {
				super.dismiss();
			}
		} catch (Exception e) {
		}
	}

}
