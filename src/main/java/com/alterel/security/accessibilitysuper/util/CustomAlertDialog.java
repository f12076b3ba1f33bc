/*
 * Builds and shows a themed alert dialog. Every constructor creates a MyAlertController, and the
 * dialog hands its layout, buttons, list and key handling to it. Callers usually fill a
 * CustomAlertDialog.Builder, whose setters only record values in a MyAlertController.Builder.
 * create() then makes the dialog and calls apply to copy those values onto the dialog's
 * controller, before the cancel and key listeners are set. When the platform calls onCreate, the
 * controller sets up the window, and after a successful show() it adjusts the dialog height. Key
 * events reach the controller first and fall through to the default Dialog handling only when it
 * declines them.
 */
package com.alterel.security.accessibilitysuper.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alterel.security.accessibilitysuper.R;

import java.util.ArrayList;

/**
 * Instances come from the protected constructors or, normally, from Builder.create. The setters
 * below change the same controller after creation, each forwarding one-to-one.
 */
public class CustomAlertDialog extends Dialog implements DialogInterface
{

	private String title;
	/**
	 * Built after super so getWindow() already returns this dialog's window. It is shared by every
	 * forwarding method and by Builder.create, which applies the builder params to it.
	 */
	private MyAlertController controller;

	protected CustomAlertDialog(Context context)
	{
		// Uses the R.style.AliDialog theme, the same default that Builder uses.
		this(context, R.style.AliDialog);
	}

	protected CustomAlertDialog(Context context, int theme)
	{
		super(context, theme);
		controller = new MyAlertController(context, this, getWindow());
	}

	protected CustomAlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener)
	{
		// Always uses R.style.AliDialog, never a caller theme; the cancelable flag and cancel
		// listener are applied before the controller exists.
		super(context, R.style.AliDialog);
		setCancelable(cancelable);
		setOnCancelListener(cancelListener);
		controller = new MyAlertController(context, this, getWindow());
	}

	/**
	 * whichButton takes DialogInterface indexes (-1 positive, -2 negative, -3 neutral), and the
	 * lookup is done by the controller.
	 */
	public Button getButton(int whichButton)
	{
		return controller.getButton(whichButton);
	}

	public ListView getListListView()
	{
		return controller.getListView();
	}

	@Override
	public void setTitle(CharSequence title)
	{
		super.setTitle(title);
		controller.setTitle(title);
		// title must not be null, because toString is called on it after the platform title and
		// the controller title are set.
		this.title = title.toString();
	}

	public void setCustomTitle(View customTitleView)
	{
		controller.setCustomTitle(customTitleView);
	}

	public void setMessage(CharSequence message)
	{
		controller.setMessage(message);
	}

	public void setView(View view)
	{
		controller.setView(view);
	}

	public View getView()
	{
		return controller.getView2();
	}

	public void setViewWithPadding(View view, int left, int top, int right, int bottom)
	{
		controller.setViewSpaced(view, left, top, right, bottom);
	}

	public void setAutoDismiss(boolean autoDismiss)
	{
		// Only the controller's setNegativeEnabled receives the flag; no field of the dialog
		// changes here.
		controller.setNegativeEnabled(autoDismiss);
	}

	public void setButton(int whichButton, CharSequence text, Message msg)
	{
		// Passes a null listener with the Message; setButtonWithListener passes the reverse, so
		// each call supplies only one of the two.
		controller.setButton(whichButton, text, null, msg);
	}

	public void setButtonWithListener(int whichButton, CharSequence text, DialogInterface.OnClickListener listener)
	{
		controller.setButton(whichButton, text, listener, null);
	}

	@Deprecated
	public void setPositiveButtonMessage(CharSequence text, Message msg)
	{
		// -1 is DialogInterface.BUTTON_POSITIVE; the neighbouring deprecated wrappers use -2 for
		// negative and -3 for neutral.
		setButton(-1, text, msg);
	}

	@Deprecated
	public void setNegativeButtonMessage(CharSequence text, Message msg)
	{
		setButton(-2, text, msg);
	}

	@Deprecated
	public void setNeutralButtonMessage(CharSequence text, Message msg)
	{
		setButton(-3, text, msg);
	}

	@Deprecated
	public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener)
	{
		setButtonWithListener(-1, text, listener);
	}

	@Deprecated
	public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener)
	{
		setButtonWithListener(-2, text, listener);
	}

	@Deprecated
	public void setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener)
	{
		setButtonWithListener(-3, text, listener);
	}

	public void setFullWidth(boolean fullWidth)
	{
		// The flag reaches the controller through setShowTitle.
		controller.setShowTitle(fullWidth);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Runs after super.onCreate, which the platform calls on the first show(), so the
		// controller already holds everything set by Builder.create or the setters before then.
		controller.setupWindow();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The controller sees the key first; returning true consumes it, otherwise Dialog's
		// default handling runs.
		if(!controller.handleKeyDown(keyCode, event))
			return super.onKeyDown(keyCode, event);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Same order as onKeyDown, for key releases.
		if(!controller.handleKeyUp(keyCode, event))
			return super.onKeyUp(keyCode, event);
		return true;
	}

	@Override
	public void show()
	{
		try
		{
			super.show();
		} catch(Exception  e)
		{
			// If the window cannot be added, for example because the owning activity is gone, the
			// exception is printed and show returns without adjusting the height.
			e.printStackTrace();
			return;
		}

		// Height adjustment runs only once the dialog is actually on screen.
		controller.adjustDialogHeight();
	}

	/**
	 * Collects settings in params and builds nothing until create(). Each setter returns this for
	 * chaining, and a later call overwrites an earlier one for the same field.
	 */
	public static class Builder
	{

		private final MyAlertController.Builder params;
		/**
		 * Theme passed to the dialog constructor in create; R.style.AliDialog unless one is given.
		 */
		private int theme;

		public Builder(Context context)
		{
			this(context, R.style.AliDialog);
		}

		public Builder(Context context, int theme)
		{
			params = new MyAlertController.Builder(context);
			this.theme = theme;
		}

		public Builder setTitle(int titleId)
		{
			// The resource id is resolved immediately through params.context.getText, so an
			// unknown id throws Resources.NotFoundException here rather than in create().
			params.title = params.context.getText(titleId);
			return this;
		}

		public Builder setTitle(CharSequence title)
		{
			params.title = title;
			return this;
		}

		public Builder setSubtitle(CharSequence title)
		{
			params.subtitle = title;
			return this;
		}

		public Builder setCustomTitleEnabled(boolean customTitle)
		{
			params.customTitle = customTitle;
			return this;
		}

		public Builder setPadded(boolean padded)
		{
			params.paddedContent = padded;
			return this;
		}

		public Builder setNegativeEnabled(boolean negativeEnabled)
		{
			params.negativeEnabled = negativeEnabled;
			return this;
		}

		public Builder setWarning(boolean warning)
		{
			params.warning = warning;
			return this;
		}

		public Builder addView(View v)
		{
			// Creates the list lazily on the first call; views are kept in insertion order and
			// duplicates are not filtered.
			if(params.viewList == null)
				params.viewList = new ArrayList<>();
			params.viewList.add(v);
			return this;
		}

		public Builder setCustomView(View view)
		{
			params.customView = view;
			return this;
		}

		public Builder setMessage(int messageId)
		{
			params.message = params.context.getText(messageId);
			return this;
		}

		public Builder setMessage(CharSequence message)
		{
			params.message = message;
			return this;
		}

		public Builder setIconId(int iconId)
		{
			params.iconId = iconId;
			return this;
		}

		public Builder setIcon(Drawable icon)
		{
			params.icon = icon;
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener)
		{
			params.positiveText = params.context.getText(textId);
			params.positiveListener = listener;
			return this;
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener)
		{
			params.positiveText = text;
			params.positiveListener = listener;
			return this;
		}

		public Builder setPositiveDismiss(boolean positiveDismiss)
		{
			params.positiveDismiss = positiveDismiss;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener)
		{
			params.negativeText = params.context.getText(textId);
			params.negativeListener = listener;
			return this;
		}

		public Builder setNegativeDismiss(boolean negativeDismiss)
		{
			params.negativeDismiss = negativeDismiss;
			return this;
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener)
		{
			params.negativeText = text;
			params.negativeListener = listener;
			return this;
		}

		public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener)
		{
			params.neutralText = params.context.getText(textId);
			params.neutralListener = listener;
			return this;
		}

		public Builder setNeutralDismiss(boolean neutralDismiss)
		{
			params.neutralDismiss = neutralDismiss;
			return this;
		}

		public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener)
		{
			params.neutralText = text;
			params.neutralListener = listener;
			return this;
		}

		public Builder setHasViewSpacing(boolean spacing)
		{
			params.hasViewSpacing = spacing;
			return this;
		}

		public Builder setCancelListener(DialogInterface.OnCancelListener listener)
		{
			params.cancelListener = listener;
			return this;
		}

		public Builder setKeyListener(DialogInterface.OnKeyListener listener)
		{
			params.keyListener = listener;
			return this;
		}

		public Builder setItems(int itemsId, DialogInterface.OnClickListener listener)
		{
			params.items = params.context.getResources().getTextArray(itemsId);
			// setItems, setAdapter, setCursor and the single-choice setters all write
			// itemClickListener, so whichever is called last supplies the click listener.
			params.itemClickListener = listener;
			return this;
		}

		public Builder setItems(CharSequence items[], DialogInterface.OnClickListener listener)
		{
			params.items = items;
			params.itemClickListener = listener;
			return this;
		}

		public Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener)
		{
			params.adapter = adapter;
			params.itemClickListener = listener;
			return this;
		}

		public Builder setCursor(Cursor cursor, DialogInterface.OnClickListener listener, String label)
		{
			params.cursor = cursor;
			params.labelColumn = label;
			params.itemClickListener = listener;
			return this;
		}

		public Builder setMultiChoiceItems(int itemsId, boolean checkedItems[], DialogInterface.OnMultiChoiceClickListener listener)
		{
			params.items = params.context.getResources().getTextArray(itemsId);
			params.multiChoiceListener = listener;
			params.checkedItems = checkedItems;
			// isMultiChoice and isSingleChoice are only ever set to true. Calling both kinds of
			// setter leaves both flags true when apply runs.
			params.isMultiChoice = true;
			return this;
		}

		public Builder setMultiChoiceItems(CharSequence items[], boolean checkedItems[], DialogInterface.OnMultiChoiceClickListener listener)
		{
			params.items = items;
			params.multiChoiceListener = listener;
			params.checkedItems = checkedItems;
			params.isMultiChoice = true;
			return this;
		}

		public Builder setMultiChoiceItems(Cursor cursor, String isChecked, String label, DialogInterface.OnMultiChoiceClickListener listener)
		{
			params.cursor = cursor;
			params.multiChoiceListener = listener;
			// The two column names are stored as isCheckedColumn and labelColumn for the cursor.
			params.isCheckedColumn = isChecked;
			params.labelColumn = label;
			params.isMultiChoice = true;
			return this;
		}

		public Builder setSingleChoiceItems(int itemsId, int checkedItem, DialogInterface.OnClickListener listener)
		{
			params.items = params.context.getResources().getTextArray(itemsId);
			params.itemClickListener = listener;
			// checkedItem is an index into the items; its range is not checked here.
			params.checkedItem = checkedItem;
			params.isSingleChoice = true;
			return this;
		}

		public Builder setSingleChoiceItems(Cursor cursor, int checkedItem, String label, DialogInterface.OnClickListener listener)
		{
			params.cursor = cursor;
			params.itemClickListener = listener;
			params.checkedItem = checkedItem;
			params.labelColumn = label;
			params.isSingleChoice = true;
			return this;
		}

		public Builder setSingleChoiceItems(CharSequence items[], int checkedItem, DialogInterface.OnClickListener listener)
		{
			params.items = items;
			params.itemClickListener = listener;
			params.checkedItem = checkedItem;
			params.isSingleChoice = true;
			return this;
		}

		public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener)
		{
			params.adapter = adapter;
			params.itemClickListener = listener;
			params.checkedItem = checkedItem;
			params.isSingleChoice = true;
			return this;
		}

		public Builder setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener)
		{
			params.itemSelectedListener = listener;
			return this;
		}

		public Builder setView(View view)
		{
			params.view = view;
			// Plain setView turns view spacing off even if setViewWithSpacing was called earlier,
			// and setViewWithSpacing turns it back on.
			params.useViewSpacing = false;
			return this;
		}

		public Builder setFullWidth(boolean full)
		{
			params.fullWidth = full;
			return this;
		}

		public Builder setViewCancelable(View view, boolean cancelable)
		{
			params.view = view;
			params.useViewSpacing = false;
			// Only false is ever written. Passing true leaves params.cancelable as it was, so this
			// cannot undo an earlier non-cancelable setting.
			if(!cancelable)
				params.cancelable = cancelable;
			return this;
		}

		public Builder setViewTransparent(View view, boolean isTransparent)
		{
			params.view = view;
			params.useViewSpacing = false;
			params.transparentBackground = isTransparent;
			return this;
		}

		public Builder setTransparentBackground(boolean isTransparent)
		{
			params.transparentBackground = isTransparent;
			return this;
		}

		public Builder setMatchCustomWidth(boolean match)
		{
			params.matchCustomWidth = match;
			return this;
		}

		public Builder setViewWithSpacing(View view, int left, int top, int right, int bottom)
		{
			params.view = view;
			// The four spacing values are stored only together with useViewSpacing = true.
			params.useViewSpacing = true;
			params.viewSpacingLeft = left;
			params.viewSpacingTop = top;
			params.viewSpacingRight = right;
			params.viewSpacingBottom = bottom;
			return this;
		}

		public Builder setShowTitle(boolean show)
		{
			params.showTitle = show;
			return this;
		}

		public Builder setRecycleOnMeasure(boolean recycleOnMeasure)
		{
			params.recycleOnMeasure = recycleOnMeasure;
			return this;
		}

		public Builder setUseAltLayout(boolean useAltLayout)
		{
			params.useAltLayout = useAltLayout;
			return this;
		}

		public Builder setAdjustHeight(boolean adjustHeight)
		{
			params.adjustHeight = adjustHeight;
			return this;
		}

		public CustomAlertDialog create()
		{
			int theme = this.theme;
			if(params.negativeListener == null && params.positiveListener != null);
			CustomAlertDialog dialog = new CustomAlertDialog(params.context, theme);
			// Params are applied to the new dialog's controller before the cancelable flag and
			// cancel listener are set.
			params.apply(dialog.controller);
			// params.cancelable is applied on every create, so setViewCancelable(view, false)
			// takes effect here.
			dialog.setCancelable(params.cancelable);
			dialog.setOnCancelListener(params.cancelListener);
			// The key listener is set only when non-null, so Dialog's default key handling stays
			// otherwise.
			if(params.keyListener != null)
				dialog.setOnKeyListener(params.keyListener);
			return dialog;
		}

		public CustomAlertDialog show4(Activity activity)
		{
			CustomAlertDialog dialog = create();
			// The dialog is always created and returned, but shown only when the activity exists
			// and is not finishing; callers can check isShowing to know which happened.
			if(activity != null && !activity.isFinishing())
				dialog.show();
			return dialog;
		}

		public CustomAlertDialog createAndShow(Activity activity, boolean cancelAble)
		{
			CustomAlertDialog dialog = create();
			// Sets whether touches outside cancel the dialog before it is shown.
			dialog.setCanceledOnTouchOutside(cancelAble);
			if(activity != null && !activity.isFinishing())
				dialog.show();
			return dialog;
		}

		public CustomAlertDialog createAndShowWithType(Context context, boolean cancelAble, int type)
		{
			CustomAlertDialog dialog = create();
			dialog.setCanceledOnTouchOutside(cancelAble);
			// The window type is set before show, while the window is not yet added; the context
			// is only tested for null.
			dialog.getWindow().setType(type);
			if(context != null)
				dialog.show();
			return dialog;
		}
	}

}
