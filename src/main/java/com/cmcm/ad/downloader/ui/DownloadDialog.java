package com.cmcm.ad.downloader.ui;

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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cmcm.ad.R;

import java.util.ArrayList;

/**
 * A Dialog whose content, buttons, list and key handling all go through a DownloadAlertController.
 * Every setter below only forwards to that controller.
 */
public class DownloadDialog extends Dialog implements DialogInterface {
	private String title;
	private DownloadAlertController alertController;

	protected DownloadDialog(final Context context) {
		this(context, R.style.AliDialog);
	}

	protected DownloadDialog(final Context context, final int theme) {
		super(context, theme);
		// getWindow() is called only after the Dialog constructor has returned, so the controller
		// always receives this dialog's own window.
		this.alertController = new DownloadAlertController(context, this,
				getWindow());
	}

	/**
	 * This constructor always uses R.style.AliDialog. Callers that need another theme must use the
	 * two-argument constructor.
	 */
	protected DownloadDialog(final Context context, final boolean cancelable,
			final OnCancelListener cancelListener) {
		super(context, R.style.AliDialog);
		this.setCancelable(cancelable);
		this.setOnCancelListener(cancelListener);
		this.alertController = new DownloadAlertController(context, this,
				getWindow());
	}

	public Button getButton(final int whichButton) {
		return this.alertController.getButton(whichButton);
	}

	public ListView getListView() {
		return this.alertController.getListView();
	}

	@Override
	public void setTitle(final CharSequence title) {
		super.setTitle(title);
		this.alertController.setTitle(title);
		// title must not be null, because toString() is called on it after the base and controller
		// titles are set.
		this.title = title.toString();
	}

	public void setView(final View view) {
		this.alertController.setCustomView(view);
	}

	public void setMessage(final CharSequence message) {
		this.alertController.setMessage(message);
	}

	public void setCustomTitle(final View customTitleView) {
		this.alertController.setCustomTitle(customTitleView);
	}

	public View getView() {
		return this.alertController.getCustomView();
	}

	public void setViewSpacing(final View view, final int viewSpacingLeft,
			final int viewSpacingTop, final int viewSpacingRight,
			final int viewSpacingBottom) {
		this.alertController.setViewWithPadding(view, viewSpacingLeft,
				viewSpacingTop, viewSpacingRight, viewSpacingBottom);
	}

	public void setInverseBackgroundForced(final boolean forceInverseBackground) {
		this.alertController
				.setNegativeButtonTextNormal(forceInverseBackground);
	}

	public void setButtonMessage(final int whichButton, final CharSequence text,
			final Message msg) {
		// Each button call gives the controller exactly one of listener or Message. Here the
		// listener is null; setButton passes a null Message instead.
		this.alertController.setButton(whichButton, text, null, msg);
	}

	public void setButton(final int whichButton, final CharSequence text,
			final OnClickListener listener) {
		this.alertController.setButton(whichButton, text, listener, null);
	}

	/**
	 * The six deprecated methods below only fix whichButton to one of the DialogInterface BUTTON_*
	 * constants and delegate.
	 */
	@Deprecated
	public void setPositiveButton(final CharSequence text, final Message msg) {
		this.setButtonMessage(DialogInterface.BUTTON_POSITIVE, text, msg);
	}

	@Deprecated
	public void setNegativeButton(final CharSequence text, final Message msg) {
		this.setButtonMessage(DialogInterface.BUTTON_NEGATIVE, text, msg);
	}

	@Deprecated
	public void setNeutralButton(final CharSequence text, final Message msg) {
		this.setButtonMessage(DialogInterface.BUTTON_NEUTRAL, text, msg);
	}

	@Deprecated
	public void setPositiveButtonListener(final CharSequence text,
			final OnClickListener listener) {
		this.setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
	}

	@Deprecated
	public void setNegativeButtonListener(final CharSequence text,
			final OnClickListener listener) {
		this.setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
	}

	@Deprecated
	public void setNeutralButtonListener(final CharSequence text,
			final OnClickListener listener) {
		this.setButton(DialogInterface.BUTTON_NEUTRAL, text, listener);
	}

	public void setFullScreenForced(final boolean alwaysShowCheckBox) {
		this.alertController.setAlwaysShowList(alwaysShowCheckBox);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must follow super.onCreate. Because onCreate runs on the first show, every setter
		// and Builder.apply call made before show() is already in the controller when the window
		// is set up.
		this.alertController.setupWindow();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// The controller gets each key first. When it reports the key as consumed, Dialog's own
		// handling, such as back-key cancel, is skipped for that event.
		return this.alertController.dispatchKeyDown(keyCode, event) ? true
				: super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		// Same order as onKeyDown: the controller first, then Dialog's default handling only when
		// the controller does not consume the key.
		return this.alertController.dispatchKeyUp(keyCode, event) ? true
				: super.onKeyUp(keyCode, event);
	}

	/**
	 * Collects settings in AlertParams and copies them into a new dialog only in create(). Setters
	 * overwrite earlier values, so for each field the last call wins.
	 */
	public static class Builder {
		private final DownloadAlertController.AlertParams params;
		/**
		 * Theme resource ID used for the created dialog.
		 */
		private int theme;

		public Builder(final Context context) {
			this(context, R.style.AliDialog);
		}

		public Builder(final Context context, final int theme) {
			this.params = new DownloadAlertController.AlertParams(context);
			this.theme = theme;
		}

		/**
		 * Set the title using the given resource id.
		 * 
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setTitle(final int titleId) {
			// This resolves the text immediately through the Builder's context, so the title uses
			// the resources in effect at this call.
			this.params.title = this.params.context.getText(titleId);
			return this;
		}

		/**
		 * Set the title displayed in the {@link Dialog}.
		 * 
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setTitle(final CharSequence title) {
			this.params.title = title;
			return this;
		}

		public Builder setSubtitle(final CharSequence subtitle) {
			this.params.subtitle = subtitle;
			return this;
		}

		public Builder setShowTitle(final boolean showTitle) {
			this.params.showTitle = showTitle;
			return this;
		}

		public Builder setShowSubtitle(final boolean showSubtitle) {
			this.params.showSubtitle = showSubtitle;
			return this;
		}

		public Builder setTitleCentered(final boolean titleCentered) {
			this.params.titleCentered = titleCentered;
			return this;
		}

		public Builder setTitleSingleLine(final boolean titleSingleLine) {
			this.params.titleSingleLine = titleSingleLine;
			return this;
		}

		/**
		 * Adds a view to the list of extra views, creating the list on first
		 * use.
		 * 
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder addView(final View view) {
			// The list stays null until the first addView, so code reading extraViews must allow
			// null. The same view added twice is stored twice.
			if (this.params.extraViews == null) {
				this.params.extraViews = new ArrayList<>();
			}
			this.params.extraViews.add(view);
			return this;
		}

		/**
		 * Set the title using the custom view {@code customTitleView}.
		 * 
		 * @param customTitleView
		 *            The custom view to use as the title.
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setCustomView(final View customTitleView) {
			this.params.customTitle = customTitleView;
			return this;
		}

		/**
		 * Set the message using the given resource id.
		 * 
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setSummary(final int messageId) {
			this.params.message = this.params.context.getText(messageId);
			return this;
		}

		public Builder setSummary(final CharSequence message) {
			this.params.message = message;
			return this;
		}

		/**
		 * Set the resource id of the {@link Drawable} to be used in the title.
		 * 
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setIconId(final int iconId) {
			this.params.icon = this.params.context.getResources().getDrawable(iconId);
			return this;
		}

		/**
		 * Set the {@link Drawable} to be used in the title.
		 * 
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setIcon(final Drawable icon) {
			this.params.icon = icon;
			return this;
		}

		/**
		 * Set a listener to be invoked when the positive button of the dialog
		 * is pressed.
		 * 
		 * @param textId
		 *            The resource id of the text to display in the positive
		 *            button
		 * @param listener
		 *            The {@link DialogInterface.OnClickListener} to use.
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setPositiveButton(final int textId,
				final OnClickListener listener) {
			this.params.positiveButtonText = this.params.context
					.getText(textId);
			// Passing a null listener still sets the button text. The listener field is
			// overwritten in either case.
			this.params.positiveButtonListener = listener;
			return this;
		}

		/**
		 * Set a listener to be invoked when the positive button of the dialog
		 * is pressed.
		 * 
		 * @param text
		 *            The text to display in the positive button
		 * @param listener
		 *            The {@link DialogInterface.OnClickListener} to use.
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setPositiveButton(final CharSequence text,
				final OnClickListener listener) {
			this.params.positiveButtonText = text;
			this.params.positiveButtonListener = listener;
			return this;
		}

		public Builder setPositiveDismiss(final boolean positiveDismiss) {
			this.params.positiveDismiss = positiveDismiss;
			return this;
		}

		/**
		 * Set a listener to be invoked when the negative button of the dialog
		 * is pressed.
		 * 
		 * @param textId
		 *            The resource id of the text to display in the negative
		 *            button
		 * @param listener
		 *            The {@link DialogInterface.OnClickListener} to use.
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setNegativeButton(final int textId,
				final OnClickListener listener) {
			this.params.negativeButtonText = this.params.context
					.getText(textId);
			this.params.negativeButtonListener = listener;
			return this;
		}

		public Builder setNegativeDismiss(final boolean negativeDismiss) {
			this.params.negativeDismiss = negativeDismiss;
			return this;
		}

		/**
		 * Set a listener to be invoked when the negative button of the dialog
		 * is pressed.
		 * 
		 * @param text
		 *            The text to display in the negative button
		 * @param listener
		 *            The {@link DialogInterface.OnClickListener} to use.
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setNegativeButton(final CharSequence text,
				final OnClickListener listener) {
			this.params.negativeButtonText = text;
			this.params.negativeButtonListener = listener;
			return this;
		}

		/**
		 * Set a listener to be invoked when the neutral button of the dialog is
		 * pressed.
		 * 
		 * @param textId
		 *            The resource id of the text to display in the neutral
		 *            button
		 * @param listener
		 *            The {@link DialogInterface.OnClickListener} to use.
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setNeutralButton(final int textId,
				final OnClickListener listener) {
			this.params.neutralButtonText = this.params.context.getText(textId);
			this.params.neutralButtonListener = listener;
			return this;
		}

		public Builder setNeutralDismiss(final boolean neutralDismiss) {
			this.params.neutralDismiss = neutralDismiss;
			return this;
		}

		/**
		 * Set a listener to be invoked when the neutral button of the dialog is
		 * pressed.
		 * 
		 * @param text
		 *            The text to display in the neutral button
		 * @param listener
		 *            The {@link DialogInterface.OnClickListener} to use.
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setNeutralButton(final CharSequence text,
				final OnClickListener listener) {
			this.params.neutralButtonText = text;
			this.params.neutralButtonListener = listener;
			return this;
		}

		/**
		 * Sets whether the dialog is cancelable or not.
		 * 
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setCancelable(final boolean cancelable) {
			this.params.cancelable = cancelable;
			return this;
		}

		/**
		 * Sets the callback that will be called if the dialog is canceled.
		 * 
		 * @see #setCancelable(boolean)
		 * 
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setOnCancelListener(final OnCancelListener onCancelListener) {
			this.params.cancelListener = onCancelListener;
			return this;
		}

		/**
		 * Sets the callback that will be called if a key is dispatched to the
		 * dialog.
		 * 
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setOnKeyListener(final OnKeyListener onKeyListener) {
			this.params.keyListener = onKeyListener;
			return this;
		}

		/**
		 * Set the items in the dialog as the specified items. Attach a listener
		 * to be notified of selections.
		 * 
		 * @param itemsId
		 *            the resource id of an array i.e. R.array.foo
		 * @param listener
		 *            notified of item selection
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setItems(final int itemsId, final OnClickListener listener) {
			// Resource-based setters read the text when called, not in create(). An unknown id
			// throws Resources.NotFoundException at this point.
			this.params.items = this.params.context.getResources()
					.getTextArray(itemsId);
			// setItems, setAdapter, setCursor and both single-choice setters all write
			// itemClickListener, so the last of them replaces the others' listener.
			this.params.itemClickListener = listener;
			return this;
		}

		/**
		 * Set the items in the dialog as the specified items. Attach a listener
		 * to be notified of selections.
		 * 
		 * @param items
		 *            the strings to add that represent items in the list.
		 * @param listener
		 *            the listener to notify of item selection
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setItems(final CharSequence[] items,
				final OnClickListener listener) {
			this.params.items = items;
			this.params.itemClickListener = listener;
			return this;
		}

		/**
		 * Set the dialog to display the given adapter. Attach a listener to be
		 * notified of selections.
		 * 
		 * @param adapter
		 *            The {@link ListAdapter} to supply the list of items
		 * @param listener
		 *            notified of item selection
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setAdapter(final ListAdapter adapter,
				final OnClickListener listener) {
			this.params.adapter = adapter;
			this.params.itemClickListener = listener;
			return this;
		}

		/**
		 * Set the dialog to display the items of the cursor as the items list.
		 * Attach a listener to be notified of selections.
		 * 
		 * @param cursor
		 *            the cursor to retrieve the items from.
		 * @param listener
		 *            notified of item selection
		 * @param labelColumn
		 *            the column name on the cursor containing the string to
		 *            display in the label.
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setCursor(final Cursor cursor,
				final OnClickListener listener, final String labelColumn) {
			this.params.cursor = cursor;
			this.params.labelColumn = labelColumn;
			this.params.itemClickListener = listener;
			return this;
		}

		/**
		 * Set the dialog to display a list of items as multiple choice items.
		 * Attach a listener for selections.
		 * 
		 * @param itemsId
		 *            the resource id of an array i.e. R.array.foo
		 * @param checkedItems
		 *            the current selection state of the items in the list
		 * @param listener
		 *            notified of selection
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setMultiChoiceItems(final int itemsId,
				final boolean[] checkedItems,
				final OnMultiChoiceClickListener listener) {
			this.params.items = this.params.context.getResources()
					.getTextArray(itemsId);
			this.params.multiChoiceListener = listener;
			// checkedItems is stored as the same array reference. It is expected to have one entry
			// per item.
			this.params.checkedItems = checkedItems;
			// isMultiChoice is never set back to false in this Builder. A later setItems or
			// setAdapter call keeps the list in multi-choice mode.
			this.params.isMultiChoice = true;
			return this;
		}

		/**
		 * Set the dialog to display a list of items as multiple choice items.
		 * Attach a listener for selections.
		 * 
		 * @param items
		 *            the strings to add that represent items in the list.
		 * @param checkedItems
		 *            the current selection state of the items in the list
		 * @param listener
		 *            notified of selection
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setMultiChoiceItems(final CharSequence[] items,
				final boolean[] checkedItems,
				final OnMultiChoiceClickListener listener) {
			this.params.items = items;
			this.params.multiChoiceListener = listener;
			this.params.checkedItems = checkedItems;
			this.params.isMultiChoice = true;
			return this;
		}

		/**
		 * Set the dialog to display a list of items as a multiple choice list.
		 * Attach a listener to be notified of selections.
		 * 
		 * @param cursor
		 *            the cursor to retrieve the items from.
		 * @param checkedColumn
		 *            the column name on the cursor holding whether this
		 *            selection item is checked.
		 * @param labelColumn
		 *            the column name on the cursor containing the string to
		 *            display in the label.
		 * @param listener
		 *            notified of selection
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setMultiChoiceCursor(final Cursor cursor,
				final String checkedColumn, final String labelColumn,
				final OnMultiChoiceClickListener listener) {
			// Cursor setters keep the cursor itself, not its rows. It must still be open when the
			// dialog builds its list.
			this.params.cursor = cursor;
			this.params.multiChoiceListener = listener;
			this.params.valueColumn = checkedColumn;
			this.params.labelColumn = labelColumn;
			this.params.isMultiChoice = true;
			return this;
		}

		/**
		 * Set the dialog to display a list of items as a single choice list.
		 * Attach a listener to be notified of selections.
		 * 
		 * @param itemsId
		 *            the resource id of an array i.e. R.array.foo
		 * @param checkedItem
		 *            specifies which item is checked.
		 * @param listener
		 *            notified of selection
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setSingleChoiceItems(final int itemsId,
				final int checkedItem, final OnClickListener listener) {
			this.params.items = this.params.context.getResources()
					.getTextArray(itemsId);
			this.params.itemClickListener = listener;
			this.params.checkedItem = checkedItem;
			// isSingleChoice is also never cleared here. It can end up true together with
			// isMultiChoice if both kinds of setter are called.
			this.params.isSingleChoice = true;
			return this;
		}

		/**
		 * Set the dialog to display a list of items as a single choice list.
		 * Attach a listener to be notified of selections.
		 * 
		 * @param cursor
		 *            the cursor to retrieve the items from.
		 * @param checkedItem
		 *            specifies which item is checked.
		 * @param listener
		 *            notified of selection
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setSingleChoiceCursor(final Cursor cursor,
				final int checkedItem, final String labelColumn,
				final OnClickListener listener) {
			this.params.cursor = cursor;
			this.params.itemClickListener = listener;
			this.params.checkedItem = checkedItem;
			this.params.labelColumn = labelColumn;
			this.params.isSingleChoice = true;
			return this;
		}

		/**
		 * Set the dialog to display a list of items as a single choice list.
		 * Attach a listener to be notified of selections.
		 * 
		 * @param items
		 *            the strings to add that represent items in the list.
		 * @param checkedItem
		 *            specifies which item is checked.
		 * @param listener
		 *            notified of selection
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setSingleChoiceItems(final CharSequence[] items,
				final int checkedItem, final OnClickListener listener) {
			this.params.items = items;
			this.params.itemClickListener = listener;
			this.params.checkedItem = checkedItem;
			this.params.isSingleChoice = true;
			return this;
		}

		/**
		 * Set the dialog to display a list of items as a single choice list.
		 * Attach a listener to be notified of selections.
		 * 
		 * @param adapter
		 *            The {@link ListAdapter} to supply the list of items
		 * @param checkedItem
		 *            specifies which item is checked.
		 * @param listener
		 *            notified of selection
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setSingleChoiceAdapter(final ListAdapter adapter,
				final int checkedItem, final OnClickListener listener) {
			this.params.adapter = adapter;
			this.params.itemClickListener = listener;
			this.params.checkedItem = checkedItem;
			this.params.isSingleChoice = true;
			return this;
		}

		/**
		 * Sets a listener to be called when an item in the list is selected.
		 * 
		 * @param listener
		 *            The listener to be called when an item is selected.
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 * */
		public Builder setOnItemSelectedListener(
				final AdapterView.OnItemSelectedListener listener) {
			this.params.itemSelectedListener = listener;
			return this;
		}

		/**
		 * Set a custom view to be the contents of the Dialog, without custom
		 * padding.
		 * 
		 * @param view
		 *            The view to use as the contents of the Dialog.
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setView(final View view) {
			this.params.customView = view;
			// setView, setViewWithFlag and setViewWithTransparentParent all turn padding off. A
			// later setViewWithPadding turns it back on, and the last of these calls decides the
			// padding.
			this.params.useViewPadding = false;
			return this;
		}

		public Builder setRemovePadding(final boolean removePadding) {
			this.params.removePadding = removePadding;
			return this;
		}

		public Builder setViewWithFlag(final View view, final boolean unique) {
			this.params.customView = view;
			this.params.useViewPadding = false;
			// Passing false clears adjustable. Passing true leaves whatever value adjustable
			// already had, because it is never set to true here.
			if (!unique) {
				this.params.adjustable = false;
			}
			return this;
		}

		public Builder setViewWithTransparentParent(final View view,
				final boolean transparentParent) {
			this.params.customView = view;
			this.params.useViewPadding = false;
			// This sets the same field as setTransparentParent, so whichever of the two is called
			// last wins.
			this.params.transparentParent = transparentParent;
			return this;
		}

		public Builder setTransparentParent(final boolean transparentParent) {
			this.params.transparentParent = transparentParent;
			return this;
		}

		public Builder setMatchParentWidth(final boolean matchParentWidth) {
			this.params.matchParentWidth = matchParentWidth;
			return this;
		}

		/**
		 * Set a custom view to be the contents of the Dialog, with the given
		 * padding.
		 * 
		 * @param view
		 *            The view to use as the contents of the Dialog.
		 * @param viewPaddingLeft
		 *            Padding to be applied to the left of the view.
		 * @param viewPaddingTop
		 *            Padding to be applied to the top of the view.
		 * @param viewPaddingRight
		 *            Padding to be applied to the right of the view.
		 * @param viewPaddingBottom
		 *            Padding to be applied to the bottom of the view.
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setViewWithPadding(final View view,
				final int viewPaddingLeft, final int viewPaddingTop,
				final int viewPaddingRight, final int viewPaddingBottom) {
			this.params.customView = view;
			// Padding values are stored as given with no range check. For example, (view, 8, 0, 8,
			// 0) keeps 8 on the left and right and 0 on the top and bottom.
			this.params.useViewPadding = true;
			this.params.viewPaddingLeft = viewPaddingLeft;
			this.params.viewPaddingTop = viewPaddingTop;
			this.params.viewPaddingRight = viewPaddingRight;
			this.params.viewPaddingBottom = viewPaddingBottom;
			return this;
		}

		public Builder setAlwaysShowList(final boolean alwaysShow) {
			this.params.alwaysShowList = alwaysShow;
			return this;
		}

		public Builder setRecycleOnMeasure(final boolean recycleOnMeasure) {
			this.params.recycleOnMeasure = recycleOnMeasure;
			return this;
		}

		public Builder setUseAlternateLayout(final boolean useAlternateLayout) {
			this.params.useAlternateLayout = useAlternateLayout;
			return this;
		}

		public Builder setLimitWindowHeight(final boolean limitWindowHeight) {
			this.params.limitWindowHeight = limitWindowHeight;
			return this;
		}

		/**
		 * Creates a {@link DownloadDialog} with the arguments supplied to this
		 * builder.
		 * <p>
		 * Calling this method does not display the dialog. If no additional
		 * processing is needed, {@link #showDialog(Activity)} may be called
		 * instead to both create and display the dialog.
		 */
		public DownloadDialog create() {
			// A create() call that follows later setter calls uses the theme and params as they
			// are at that moment. Dialogs created earlier are not changed.
			final int theme = this.theme;
			if ((this.params.negativeButtonListener == null)
					&& (this.params.positiveButtonListener != null)) {
			}
			final DownloadDialog dialog = new DownloadDialog(
					this.params.context, theme);
			// Params are applied before setCancelable and the listeners are set, and before any
			// show, so onCreate sees the full configuration.
			this.params.apply(dialog.alertController);
			dialog.setCancelable(this.params.cancelable);
			// This always runs, so a Builder with no cancel listener clears any listener on the
			// new dialog. The key listener, by contrast, is set only when one was given.
			dialog.setOnCancelListener(this.params.cancelListener);
			if (this.params.keyListener != null) {
				dialog.setOnKeyListener(this.params.keyListener);
			}
			return dialog;
		}

		/**
		 * Creates a {@link DownloadDialog} with the arguments supplied to this
		 * builder and {@link Dialog#show()}'s the dialog.
		 */
		public DownloadDialog showDialog(final Activity activity) {
			// The dialog is always created and returned, but it is shown only for a non-null
			// activity that is not finishing. Callers must not assume the returned dialog is
			// visible.
			final DownloadDialog dialog = this.create();
			if ((activity != null) && (!activity.isFinishing())) {
				dialog.show();
			}
			return dialog;
		}

		/**
		 * Same visibility rule as showDialog(Activity), with the touch-outside setting applied
		 * before show().
		 */
		public DownloadDialog showDialog(final Activity activity, final boolean hasKeyListener) {
			final DownloadDialog dialog = this.create();
			// The boolean controls only whether touching outside the dialog cancels it. It does
			// not install a key listener.
			dialog.setCanceledOnTouchOutside(hasKeyListener);
			if ((activity != null) && (!activity.isFinishing())) {
				dialog.show();
			}
			return dialog;
		}

		public DownloadDialog showDialog(final Context applicationContext,
				final boolean hasKeyListener, final int flag) {
			final DownloadDialog dialog = this.create();
			dialog.setCanceledOnTouchOutside(hasKeyListener);
			final Window window = dialog.getWindow();
			// The window type must be set before show() for it to take effect on the added window.
			// The type is set even when the context is null and nothing is shown.
			window.setType(flag);
			// This context is used only as a null check. The dialog itself was built with the
			// Builder's context.
			if (applicationContext != null) {
				dialog.show();
			}
			return dialog;
		}
	}

	/**
	 * Exceptions from super.show() are printed and swallowed, so callers never see a failure to
	 * show. The early return also skips adjustWindowHeight, which then runs only after a
	 * successful show.
	 */
	@Override
	public void show() {
		try {
			super.show();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		// This runs after super.show(), so onCreate and setupWindow have already run on the first
		// show.
		this.alertController.adjustWindowHeight();
	}
}
