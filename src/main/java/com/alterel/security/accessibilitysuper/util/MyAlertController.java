/*
 * Builds and runs a custom alert dialog on a supplied Window. The caller fills Builder's public
 * fields, then apply copies them into a controller. The controller's setupWindow inflates the
 * dialog layout, sizes the window and fills each panel from the stored fields. Button clicks
 * become Messages on a ButtonHandler, which calls the listener and then, in queue order, dismisses
 * the dialog. Most setters only store a value until setupWindow has looked up the matching views,
 * so settings must be applied before setupWindow for them to appear.
 */
package com.alterel.security.accessibilitysuper.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.alterel.security.accessibilitysuper.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class MyAlertController {
	/**
	 * Copied from Builder.adjustHeight by apply; adjustDialogHeight does nothing while this is
	 * false.
	 */
	public boolean limitDialogHeight = false;
	private ScrollView scrollView;
	private HorizontalScrollView horizontalScrollView;
	private TextView messageView;
	private boolean paddedContent;
	private boolean customTitle;
	private TextView alertTitle;

	/**
	 * Looked up only when both the title and the subtitle are non-empty, so it stays null in every
	 * other case.
	 */
	private TextView alertTitle2;
	private View logo1View;
	private View logo2View;

	private LinearLayout topPanel;
	private View customTitleView;
	private CharSequence title;
	private CharSequence subtitle;
	private CharSequence message;
	private Button button1;
	private Button button2;
	private Button button3;
	private CharSequence positiveText;
	private CharSequence negativeText;
	private CharSequence neutralText;
	/**
	 * Defaults to false here, while Builder defaults it to true; a controller that is not filled
	 * by apply shows a disabled negative button.
	 */
	private boolean negativeEnabled;
	private boolean warning;
	private View customView;
	private ListView listView;
	private ListAdapter adapter;
	private boolean showTitle;
	private Drawable icon;
	/**
	 * A template Message per button; each click sends a copy, so the stored one can be sent again
	 * on the next click.
	 */
	private Message positiveMessage;
	private Message negativeMessage;
	private Message neutralMessage;
	private final Context context;
	private final DialogInterface dialog;
	private final Window window;
	/**
	 * Every message built by setButton and every dismiss message is obtained from this handler, so
	 * clicks and dismisses run in one queue in the order they are sent.
	 */
	private Handler handler;
	private int viewSpacingLeft;
	private int viewSpacingTop;
	private int viewSpacingRight;
	private int viewSpacingBottom;
	/**
	 * Only setViewSpaced sets this to true and setView clears it, so whichever of the two is
	 * called last decides whether the spacing is applied.
	 */
	private boolean viewSpacingSet = false;
	private boolean positiveDismiss = true;
	private boolean negativeDismiss = true;
	private boolean neutralDismiss = true;
	private boolean fullWidth;
	/**
	 * -1 means no item is pre-checked; setupContent checks and scrolls to the item only when the
	 * index is 0 or more.
	 */
	private int checkedItem = -1;
	private boolean cancelable = true;
	private boolean transparentBackground = false;
	private boolean matchCustomWidth = true;
	private boolean useAltLayout = false;

	/**
	 * The handler is created with no Looper argument, so it binds to the calling thread's Looper;
	 * build the controller on the thread that shows the dialog.
	 */
	public MyAlertController(Context context, DialogInterface di, Window window) {
		this.context = context;
		this.dialog = di;
		this.window = window;
		this.handler = new ButtonHandler(di);
	}

	/**
	 * Depth-first search that visits children from last to first and stops at the first view that
	 * reports itself as a text editor; a leaf view that is not an editor returns false.
	 */
	static boolean hasTextEditor(View view) {
		if (view.onCheckIsTextEditor()) {
			return true;
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			int childCount = group.getChildCount();
			while (childCount > 0) {
				childCount--;
				if (hasTextEditor(group.getChildAt(childCount))) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Call after every setter or Builder.apply, because setupContent reads the stored fields once.
	 * The window feature is requested before setContentView, as Android requires.
	 */
	public void setupWindow() {
		this.window.requestFeature(1);
		// The flag is set only when there is no custom view, or the custom view holds no text
		// editor anywhere in its tree.
		if (this.customView == null || !hasTextEditor(this.customView)) {
			this.window.setFlags(131072, 131072);
		}
		window.setWindowAnimations(R.style.DialogAnimation);
		window.setContentView(R.layout.accessibility_super_my_alert_dialog);
		DisplayMetrics dm = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		WindowManager.LayoutParams p = window.getAttributes();
		// A screen larger than 240 by 320 px gets a fixed width of 315 dp. For example, density
		// 2.0 gives 630 px. Smaller screens use the full screen width.
		if (width > 240 && height > 320) {
			p.width = (int) (315f * density);
		} else {
			p.width = width;
		}
		p.gravity = Gravity.CENTER;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(p);
		window.setBackgroundDrawableResource(R.drawable.accessibility_super_trans_piece);
		// Any exception while filling the panels is printed and swallowed, so a layout missing one
		// of the looked-up ids leaves a partly filled dialog instead of a crash.
		try {
			setupContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Before setup this only stores the title. After setup the view is updated only if setupTitle
	 * looked it up, which happens only for a non-empty title.
	 */
	public void setTitle(CharSequence title) {
		this.title = title;
		if (this.alertTitle != null) {
			this.alertTitle.setText(title);
		}
	}

	public void setCustomTitle(View customTitleView) {
		this.customTitleView = customTitleView;
	}

	public void setMessage(CharSequence message) {
		this.message = message;
		if (this.messageView != null) {
			this.messageView.setText(message);
		}
	}

	/**
	 * Also makes the subtitle view visible when it already exists, even if it was hidden by
	 * setTitleStyle(true).
	 */
	public void setSubtitle(CharSequence subtitle) {
		this.subtitle = subtitle;
		if (this.alertTitle2 != null) {
			this.alertTitle2.setVisibility(View.VISIBLE);
			this.alertTitle2.setText(subtitle);
		}
	}

	/**
	 * true hides both text titles, shows the two logo views and gives the top panel its
	 * background. false reverses each of these. Views not yet looked up are skipped, and
	 * setupTitle calls this again with the stored flag once they exist.
	 */
	public void setTitleStyle(boolean customTitle) {
		this.customTitle = customTitle;
		if (customTitle) {
			if (null != this.topPanel) {
				this.topPanel.setBackgroundResource(R.drawable.accessibility_super_dialog_title_bg);
			}
			if (null != this.alertTitle) {
				this.alertTitle.setVisibility(View.GONE);
			}
			if (null != this.alertTitle2) {
				this.alertTitle2.setVisibility(View.GONE);
			}
			if (null != this.logo1View) {
				this.logo1View.setVisibility(View.VISIBLE);
			}
			if (null != this.logo2View) {
				this.logo2View.setVisibility(View.VISIBLE);
			}
		} else {
			if (null != this.topPanel) {
				this.topPanel.setBackgroundDrawable(null);
			}
			if (null != this.alertTitle) {
				this.alertTitle.setVisibility(View.VISIBLE);
			}
			if (null != this.alertTitle2) {
				this.alertTitle2.setVisibility(View.VISIBLE);
			}
			if (null != this.logo1View) {
				this.logo1View.setVisibility(View.GONE);
			}
			if (null != this.logo2View) {
				this.logo2View.setVisibility(View.GONE);
			}
		}
	}

	public void setView(View view) {
		this.customView = view;
		this.viewSpacingSet = false;
	}

	public View getView2() {
		return this.customView;
	}

	public void setFullWidth(boolean fullWidth) {
		this.fullWidth = fullWidth;
	}

	public void setPadded(boolean padded) {
		this.paddedContent = padded;
	}

	public void setNegativeEnabled(boolean negativeEnabled) {
		this.negativeEnabled = negativeEnabled;
	}

	/**
	 * After setup this swaps button1's background at once. Before setup only the flag is stored,
	 * and setupButtons chooses the background from it.
	 */
	public void setWarning(boolean warning) {
		this.warning = warning;
		if (null != this.button1) {
			int right = warning
					? R.drawable.accessibility_super_dialog_right_button_warning_bg
					: R.drawable.accessibility_super_dialog_right_button_bg;
			this.button1.setBackgroundResource(right);
		}
	}

	public void setViewSpaced(View view, int left, int top, int right,
			int bottom) {
		this.customView = view;
		this.viewSpacingSet = true;
		this.viewSpacingLeft = left;
		this.viewSpacingTop = top;
		this.viewSpacingRight = right;
		this.viewSpacingBottom = bottom;
	}

	/**
	 * An explicit msg takes priority. Otherwise a listener is wrapped in a message whose what is
	 * the button code and whose obj is the listener, which is the form ButtonHandler dispatches
	 * on. With both null the button still shows when its text is non-empty, and a click only
	 * dismisses.
	 */
	public void setButton(int whichButton, CharSequence text,
			DialogInterface.OnClickListener listener, Message msg) {
		Message message = msg;
		if (null == msg && null != listener) {
			message = this.handler.obtainMessage(whichButton, listener);
		}
		switch (whichButton) {
			// The three cases store the positive, negative and neutral text and message. Any other
			// code throws.
			case -1 : {
				this.positiveText = text;
				this.positiveMessage = message;
				return;
			}
			case -2 : {
				this.negativeText = text;
				this.negativeMessage = message;
				return;
			}
			case -3 : {
				this.neutralText = text;
				this.neutralMessage = message;
				return;
			}
			default :
				throw new IllegalArgumentException("Button does not exist");
		}
	}

	public void setShowTitle(boolean b) {
		this.showTitle = b;
	}

	public ListView getListView() {
		return this.listView;
	}

	/**
	 * Returns null before setupWindow has looked the buttons up, and for any code other than the
	 * three handled.
	 */
	public Button getButton(int whichButton) {
		Button button = null;
		switch (whichButton) {
			case -1 : {
				button = this.button1;
				break;
			}
			case -2 : {
				button = this.button2;
				break;
			}
			case -3 : {
				button = this.button3;
				break;
			}
		}
		return button;
	}

	/**
	 * Key events go to the scroll view so that keys can scroll a long message; returns false
	 * before setup, when there is no scroll view.
	 */
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		return this.scrollView != null && this.scrollView.executeKeyEvent(event);
	}

	public boolean handleKeyUp(int keyCode, KeyEvent event) {
		return this.scrollView != null && this.scrollView.executeKeyEvent(event);
	}

	/**
	 * Runs only for an Activity context, a Dialog instance and limitDialogHeight set. The height
	 * cap is handed to a handler message instead of applied inline, so parentPanel's height is
	 * read when the message is handled, after this call returns.
	 */
	public void adjustDialogHeight() {
		if (this.limitDialogHeight && (this.context instanceof Activity)) {
			int screenHeight = 0;

			// 取得屏幕高度
			WindowManager wm = ((Activity) this.context).getWindowManager();
			if (null != wm) {
				Display display = wm.getDefaultDisplay();
				if (null != display) {
					screenHeight = display.getHeight();
				}
			}

			if (screenHeight > 0 && null != this.dialog
					&& this.dialog instanceof Dialog) {
				Dialog d = (Dialog) this.dialog;
				Window w = d.getWindow();
				// Multiplying before dividing keeps the integer result exact enough. For example,
				// a 1920 px screen gives 1920*6/10 = 1152 px.
				int maxHeight = screenHeight * 6 / 10;

				Handler h = new LayoutHandler() {
					@Override
					public void handleMessage(Message m) {
						if (null != m.obj) {
							Window dialogWindow = (Window) m.obj;
							View v = dialogWindow
									.findViewById(R.id.parentPanel);
							if (null != v) {
								// A panel taller than the cap gets the capped height. Otherwise
								// the window takes the panel's measured height. The width always
								// stays at the panel's current width.
								if (v.getHeight() > m.arg1) {
									dialogWindow.setLayout(v.getWidth(), m.arg1);
								} else {
									dialogWindow.setLayout(v.getWidth(),
											v.getMeasuredHeight());
								}
							}
						}
					}
				};

				h.sendMessage(h.obtainMessage(0, maxHeight, 0, w));
			}
		}
	}

	/**
	 * Order matters here. setupScrollView may move listView into contentPanel, the buttons and
	 * title fill their own panels, and the adapter is attached last, once the list sits in its
	 * final parent.
	 */
	private void setupContent() {
		setupScrollView((LinearLayout) this.window
				.findViewById(R.id.contentPanel));
		setupButtons();
		setupTitle();
		if (this.customView != null) {
			FrameLayout customPanel = (FrameLayout) this.window
					.findViewById(R.id.customPanel);
			customPanel.setVisibility(View.VISIBLE);
			if (this.transparentBackground) {
				this.window.findViewById(R.id.parentPanel).setBackgroundColor(
						this.window.getContext().getResources()
								.getColor(android.R.color.transparent));
			}
			LinearLayout custom = (LinearLayout) this.window
					.findViewById(R.id.custom_view);
			LinearLayout parent = (LinearLayout) this.window
					.findViewById(R.id.parentPanel);
			FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) parent
					.getLayoutParams();
			// Full width removes the custom container's padding and the parent panel's side
			// margins.
			if (this.fullWidth) {
				custom.setPadding(0, 0, 0, 0);
				p.leftMargin = 0;
				p.rightMargin = 0;
				parent.setLayoutParams(p);
			}
			// The custom view fills its container in both directions, unless matchCustomWidth is
			// false, in which case its width wraps its content.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					-1, -1);
			if (!this.matchCustomWidth) {
				params.width = -2;
			}
			params.gravity = Gravity.CENTER;
			custom.addView(this.customView, params);
			// Explicit spacing is applied after the fullWidth reset, so it wins over fullWidth's
			// zero padding.
			if (this.viewSpacingSet) {
				custom.setPadding(this.viewSpacingLeft, this.viewSpacingTop,
						this.viewSpacingRight, this.viewSpacingBottom);
			}
			// With a list present, the custom panel's weight drops to zero so the list's panel
			// takes the spare height.
			if (null != this.listView) {
				((LinearLayout.LayoutParams) customPanel.getLayoutParams()).weight = 0.0f;
			}
		} else {
			this.window.findViewById(R.id.customPanel)
					.setVisibility(View.GONE);
		}

		// This runs after the custom view setup, so it overwrites any viewSpacing or fullWidth
		// padding on custom_view with 18 dp on each side and 16 dp at the bottom.
		if (this.paddedContent) {
			int paddingInPixels = DensityUtils.dipToPx(18f);
			int bottomInPixels = DensityUtils.dipToPx(16f);
			this.window
					.findViewById(R.id.custom_view)
					.setPadding(paddingInPixels, 0, paddingInPixels,
							bottomInPixels);
			this.window
					.findViewById(R.id.contentPanel)
					.setPadding(paddingInPixels, 0, paddingInPixels,
							bottomInPixels);
		}

		// Builder.createListView only stores the adapter. It is attached here, and the stored
		// checked item is restored and scrolled into view.
		if (this.listView != null && this.adapter != null) {
			this.listView.setAdapter(adapter);

			if (this.checkedItem > -1) {
				this.listView.setItemChecked(checkedItem, true);
				this.listView.setSelection(checkedItem);
			}
		}
	}

	/**
	 * A custom title view replaces the text template. Otherwise a non-empty title fills
	 * alertTitle, and an empty one hides the whole top panel. Returns whether any title area
	 * remains.
	 */
	private boolean setupTitle() {
		boolean hasTitle = true;
		this.topPanel = (LinearLayout) this.window.findViewById(R.id.topPanel);

		if (this.customTitleView != null) {
			// 用户设定的标题
			LinearLayout.LayoutParams packageLayout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			this.topPanel.addView(this.customTitleView, packageLayout);
			this.window.findViewById(R.id.title_template).setVisibility(View.GONE);
		} else {
			// TextUtils.isEmpty treats null and a zero-length title alike, so both hide the title.
			boolean hasTextTitle = (!TextUtils.isEmpty(this.title));
			if (hasTextTitle) {
				this.alertTitle = (TextView) this.window
						.findViewById(R.id.alertTitle);
				this.alertTitle.setText(this.title);
				if (!TextUtils.isEmpty(this.subtitle)) {
					this.alertTitle2 = (TextView) this.window
							.findViewById(R.id.alertTitle2);
					this.alertTitle2.setVisibility(View.VISIBLE);
					this.alertTitle2.setText(this.subtitle);
				}
				this.logo1View = this.window.findViewById(R.id.logo1);
				this.logo2View = this.window.findViewById(R.id.logo2);
				// Applied only after the title and logo views have been looked up, so the stored
				// style takes effect on real views.
				setTitleStyle(customTitle);
			} else {
				this.window.findViewById(R.id.title_template).setVisibility(
						View.GONE);
				this.topPanel.setVisibility(View.GONE);
				hasTitle = false;
			}
		}
		return hasTitle;
	}

	/**
	 * Exactly one of the two scroll views is shown, chosen by useAltLayout. The alternate one
	 * holds the message inside a horizontal scroll view.
	 */
	private void setupScrollView(LinearLayout contentPanel) {
		if (this.useAltLayout) {
			this.window.findViewById(R.id.scrollView).setVisibility(View.GONE);
			this.window.findViewById(R.id.scrollView2).setVisibility(
					View.VISIBLE);
		} else {
			this.window.findViewById(R.id.scrollView2).setVisibility(View.GONE);
			this.window.findViewById(R.id.scrollView).setVisibility(
					View.VISIBLE);
		}

		this.scrollView = (ScrollView) this.window
				.findViewById(this.useAltLayout
						? R.id.scrollView2
						: R.id.scrollView);
		this.scrollView.setFocusable(false);
		
		// The listener stays registered, so on every layout pass it caps the scroll view at 60% of
		// the screen height minus 140 dp. For example, a 2000 px screen at density 3 gives 1200 -
		// 420 = 780 px. Content 500 px tall keeps 500 px, while content 1000 px tall is held to
		// 780 px.
		this.scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				View layoutView = scrollView.getChildAt(0);
				if(layoutView !=null){
					int viewHeight = layoutView.getHeight();
					int maxHeight = (int) (0.6f*DensityUtils.getScreenHeight() - DensityUtils.dipToPx(140f));
					int layoutHeight = viewHeight<=maxHeight?viewHeight:maxHeight;
					DensityUtils.setViewSize(scrollView, -3, layoutHeight);
				}
			}
		});

		this.horizontalScrollView = (HorizontalScrollView) this.window
				.findViewById(R.id.horizontalScrollView);
		this.horizontalScrollView.setFocusable(false);

		this.messageView = (TextView) this.window
				.findViewById(this.useAltLayout
						? R.id.message2
						: R.id.message);
		if (this.messageView != null) {
			if (this.message != null) {
				this.messageView.setText(this.message);

				if (this.useAltLayout) {
					this.window.findViewById(R.id.horizontalScrollView)
							.setBackgroundDrawable(null);
				} else {
					this.window.findViewById(R.id.scrollView)
							.setBackgroundDrawable(null);
				}
			} else {
				// With no message, the message view is removed from its scroll parent. In the
				// alternate layout the horizontal scroll view is removed as well.
				this.messageView.setVisibility(View.GONE);
				if (this.useAltLayout) {
					this.horizontalScrollView.removeView(this.messageView);
					this.scrollView.removeView(this.horizontalScrollView);
				} else {
					this.scrollView.removeView(this.messageView);
				}
				// A list takes the scroll view's place and background in contentPanel.
				// contentPanel then gets zero height with weight 1, so it fills the remaining
				// space. Without a list the whole content panel is hidden.
				if (this.listView != null) {
					if (this.useAltLayout) {
						this.listView
								.setBackgroundDrawable(this.horizontalScrollView
										.getBackground());
					} else {
						this.listView
								.setBackgroundDrawable(this.scrollView
										.getBackground());
					}
					contentPanel
							.removeView(this.window.findViewById(this.useAltLayout
									? R.id.scrollView2
									: R.id.scrollView));
					contentPanel.addView(this.listView,
							new LinearLayout.LayoutParams(-1, -1));
					contentPanel
							.setLayoutParams(new LinearLayout.LayoutParams(-1,
									0, 1.0f));
				} else {
					contentPanel.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Each button with empty text is hidden together with its split line. A bit is set for each
	 * shown button, and the method returns true if any button shows. For example, only a positive
	 * button gives 1 and is styled as a single button, while positive plus neutral gives 5 and
	 * keeps the normal layout.
	 */
	private boolean setupButtons() {
		int BIT_BUTTON_POSITIVE = 1;
		int BIT_BUTTON_NEGATIVE = 2;
		int BIT_BUTTON_NEUTRAL = 4;
		int whichButtons = 0;
		this.button1 = (Button) window.findViewById(R.id.button1);

		this.button1.setOnClickListener(this.buttonClickListener);
		if (TextUtils.isEmpty(this.positiveText)) {
			this.button1.setVisibility(View.GONE);
		} else {
			this.button1.setText(this.positiveText);
			this.button1.setVisibility(View.VISIBLE);
			int idxleft = warning
					? R.drawable.accessibility_super_dialog_right_button_warning_bg
					: R.drawable.accessibility_super_dialog_right_button_bg_new;
			this.button1.setBackgroundResource(idxleft);
			whichButtons |= BIT_BUTTON_POSITIVE;
		}
		this.button2 = (Button) window.findViewById(R.id.button2);

		this.button2.setOnClickListener(this.buttonClickListener);
		if (TextUtils.isEmpty(this.negativeText)) {
			this.button2.setVisibility(View.GONE);
			this.window.findViewById(R.id.btn2_solid_split_line)
					.setVisibility(View.GONE);
		} else {
			this.button2.setText(this.negativeText);
			this.button2.setVisibility(View.VISIBLE);
			// A disabled negative button still shows, with the disabled text color, but ignores
			// clicks.
			int buttonTextColor;
			if (this.negativeEnabled) {
				buttonTextColor = R.color.dialog_text_normal;
			} else {
				buttonTextColor = R.color.dialog_text_disable;
			}
			this.button2.setTextColor(this.context.getResources().getColor(buttonTextColor));
			this.button2.setEnabled(this.negativeEnabled);
			whichButtons |= BIT_BUTTON_NEGATIVE;
		}
		this.button3 = (Button) this.window.findViewById(R.id.button3);

		this.button3.setOnClickListener(this.buttonClickListener);
		if (TextUtils.isEmpty(this.neutralText)) {
			this.button3.setVisibility(View.GONE);
			this.window.findViewById(R.id.btn3_solid_split_line)
					.setVisibility(View.GONE);
		} else {
			this.button3.setText(this.neutralText);
			this.button3.setVisibility(View.VISIBLE);
			whichButtons |= BIT_BUTTON_NEUTRAL;
		}
		if (whichButtons == BIT_BUTTON_POSITIVE) {
			styleSingleButton(this.button1);
		} else if (whichButtons == BIT_BUTTON_NEGATIVE) {
			styleSingleButton(this.button2);
		} else if (whichButtons == BIT_BUTTON_NEUTRAL) {
			styleSingleButton(this.button3);
		}
		View buttonPanel = this.window.findViewById(R.id.buttonPanel);
		// With no buttons at all, the button panel and the line above it are hidden.
		if (whichButtons == 0) {
			buttonPanel.setVisibility(View.GONE);
			this.window.findViewById(R.id.bottom_solid_split_line)
					.setVisibility(View.GONE);
		}
		return whichButtons != 0;
	}

	/**
	 * Stretches the only visible button across the panel and hides both split lines, since there
	 * is nothing left to separate.
	 */
	private void styleSingleButton(Button button) {
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) button
				.getLayoutParams();
		param.gravity = Gravity.CENTER_HORIZONTAL;
		param.width = LinearLayout.LayoutParams.MATCH_PARENT;
		button.setLayoutParams(param);
		this.window.findViewById(R.id.btn2_solid_split_line)
				.setVisibility(View.GONE);
		this.window.findViewById(R.id.btn3_solid_split_line)
				.setVisibility(View.GONE);
	}

	/**
	 * Turns button messages into listener calls. Messages with a null obj are ignored.
	 */
	private static final class ButtonHandler extends Handler {
		// Button clicks have Message.what as the BUTTON{1,2,3} constant
		private static final int MSG_DISMISS = 1;

		/**
		 * A weak reference does not keep the dialog reachable while messages are pending. If the
		 * dialog has been collected, click messages are dropped.
		 */
		private WeakReference<DialogInterface> dialogRef;

		public ButtonHandler(DialogInterface dialog) {
			this.dialogRef = new WeakReference<>(dialog);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg != null && msg.obj != null) {
				switch (msg.what) {
					case DialogInterface.BUTTON_POSITIVE :
					case DialogInterface.BUTTON_NEGATIVE :
					case DialogInterface.BUTTON_NEUTRAL : {
						DialogInterface dialog = null;
						if (null != dialogRef) {
							dialog = dialogRef.get();
							if (null != dialog) {
								((DialogInterface.OnClickListener) msg.obj)
										.onClick(dialog, msg.what);
							}
						}
						break;
					}
					// The dismiss message carries the dialog itself in obj, so it does not depend
					// on the weak reference.
					case MSG_DISMISS : {
						((DialogInterface) msg.obj).dismiss();
						break;
					}
					default :
						break;
				}
			}
		}
	}

	/**
	 * Empty subclass; adjustDialogHeight supplies handleMessage in an anonymous subclass.
	 */
	private static class LayoutHandler extends Handler {
	}

	/**
	 * ListView that carries the recycleOnMeasure flag copied from Builder in createListView.
	 */
	public static class RecycleListView extends ListView {
		boolean recycleOnMeasure = true;

		public RecycleListView(Context context) {
			super(context);
		}

		public RecycleListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public RecycleListView(Context context, AttributeSet attrs,
				int defStyle) {
			super(context, attrs, defStyle);
		}

		protected boolean isRecycleOnMeasure() {
			return this.recycleOnMeasure;
		}
	}

	/**
	 * Finds the clicked button by identity and sends a copy of its stored message, because a
	 * Message that has been sent is recycled and cannot be sent a second time. A view that matches
	 * no button gets no message and keeps the default dismiss of true.
	 */
	View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Message msg = null;
			boolean needToDismiss = true;
			if (v == button1) {
				msg = positiveMessage != null ? Message.obtain(positiveMessage) : null;
				needToDismiss = positiveDismiss;
			} else if (v == button2) {
				msg = negativeMessage != null ? Message.obtain(negativeMessage) : null;
				needToDismiss = negativeDismiss;
			} else if (v == button3) {
				msg = neutralMessage != null ? Message.obtain(neutralMessage) : null;
				needToDismiss = neutralDismiss;
			}
			if (msg != null) {
				msg.sendToTarget();
			}
			if (needToDismiss) {
				// The dismiss is queued on the same handler after the click message, so a listener
				// set through setButton runs before the dialog is dismissed. It is also sent when
				// the button has no message, if that button's dismiss flag is set.
				handler.obtainMessage(ButtonHandler.MSG_DISMISS, dialog)
						.sendToTarget();
			}
		}
	};

	/**
	 * Fields are public and set directly by the caller. apply then copies them into a controller
	 * before its setupWindow runs.
	 */
	public static class Builder {
		public final Context context_field;
		public final LayoutInflater inflater_field;

		public int iconId = 0;

		public Drawable icon;

		public CharSequence title;

		public CharSequence subtitle;

		public boolean customTitle;

		public View customView;

		public boolean paddedContent;

		public CharSequence message;

		public CharSequence positiveText;

		public DialogInterface.OnClickListener positiveListener;

		public boolean positiveDismiss = true;

		public CharSequence negativeText;

		public DialogInterface.OnClickListener negativeListener;

		public boolean negativeEnabled = true;

		public boolean warning = false;

		public boolean negativeDismiss = true;

		public CharSequence neutralText;

		public DialogInterface.OnClickListener neutralListener;

		public boolean neutralDismiss = true;

		public DialogInterface.OnKeyListener keyListener;

		public CharSequence[] items;

		public ListAdapter adapter;

		public DialogInterface.OnClickListener itemClickListener;

		public Cursor cursor;

		public String labelColumn;

		public String isCheckedColumn;

		public boolean isMultiChoice;

		public boolean isSingleChoice;

		public boolean[] checkedItems;

		public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;

		public DialogInterface.OnCancelListener cancelListener;

		public View view;

		public int viewSpacingLeft;

		public int viewSpacingRight;

		public int viewSpacingTop;

		public int viewSpacingBottom;

		public boolean hasViewSpacingDummy;

		public boolean fullWidth;

		public boolean showTitle;

		public AdapterView.OnItemSelectedListener itemSelectedListener;

		public boolean recycleOnMeasure = true;

		public int checkedItem = -1;

		public boolean cancelable = true;

		public boolean transparentBackground = false;

		public boolean matchCustomWidth = true;

		public boolean useAltLayout = false;

		public boolean adjustHeight = false;

		public List<View> viewList;

		public boolean useViewSpacing = false;

		public OnPrepareListViewListener onPrepareListView;

		/**
		 * The inflater is fetched once here and later inflates the list layout and the
		 * multi-choice cursor rows.
		 */
		public Builder(Context context) {
			this.context_field = context;
			this.hasViewSpacingDummy = true;
			this.inflater_field = ((LayoutInflater) context
					.getSystemService("layout_inflater"));
		}

		/**
		 * customView becomes the custom title, while view becomes the body. Title, subtitle and
		 * title style are applied only when there is no custom title. Each button and its dismiss
		 * flag are copied only when its text is non-null. A cancelable value of true is not
		 * copied, so the controller's default is left as it was.
		 */
		public void apply(MyAlertController dialog3) {
			if (this.customView != null) {
				dialog3.setCustomTitle(this.customView);
			} else {
				if (this.title != null) {
					dialog3.setTitle(this.title);
				}

				if (this.subtitle != null) {
					dialog3.setSubtitle(this.subtitle);
				}
				dialog3.setTitleStyle(this.customTitle);
			}
			dialog3.setPadded(this.paddedContent);
			dialog3.setNegativeEnabled(this.negativeEnabled);
			dialog3.setWarning(this.warning);
			if (this.message != null) {
				dialog3.setMessage(this.message);
			}

			if (this.positiveText != null) {
				dialog3.setButton(
						DialogInterface.BUTTON_POSITIVE,
						this.positiveText,
						this.positiveListener,
						null);
				dialog3.positiveDismiss = this.positiveDismiss;
			}

			if (this.negativeText != null) {
				dialog3.setButton(
						DialogInterface.BUTTON_NEGATIVE,
						this.negativeText,
						this.negativeListener,
						null);
				dialog3.negativeDismiss = this.negativeDismiss;
			}

			if (this.neutralText != null) {
				dialog3.setButton(
						DialogInterface.BUTTON_NEUTRAL,
						this.neutralText,
						this.neutralListener,
						null);
				dialog3.neutralDismiss = this.neutralDismiss;
			}

			if (this.showTitle) {
				dialog3.setShowTitle(true);
			}

			// Any one of an items array, a cursor or an adapter is enough to build the list.
			if ((this.items != null) || (this.cursor != null)
					|| (this.adapter != null)) {
				createListView(dialog3);
			}

			if (this.view != null) {
				if (this.useViewSpacing) {
					dialog3.setViewSpaced(this.view, this.viewSpacingLeft,
							this.viewSpacingTop, this.viewSpacingRight,
							this.viewSpacingBottom);
				} else {
					dialog3.setView(this.view);
				}
				dialog3.setFullWidth(this.fullWidth);
			}

			if (!this.cancelable)
				dialog3.cancelable = false;
			dialog3.transparentBackground = this.transparentBackground;
			dialog3.matchCustomWidth = this.matchCustomWidth;
			dialog3.useAltLayout = this.useAltLayout;
			dialog3.limitDialogHeight = this.adjustHeight;
		}

		/**
		 * The inflated layout's root must be a RecycleListView, because the result is cast to one.
		 * Multi-choice builds its adapter from the cursor if one is set, otherwise from items, and
		 * a supplied adapter is not used in that case. The other modes use the cursor, then the
		 * supplied adapter, then items.
		 */
		private void createListView(final MyAlertController dialog) {
			final RecycleListView listView = (RecycleListView) this.inflater_field
					.inflate(R.layout.accessibility_super_select_dialog, null);

			// Initialize adapter according to the parameter
			ListAdapter adapter;
			if (this.isMultiChoice) {
				if (this.cursor == null) {
					adapter = new ArrayAdapter<CharSequence>(this.context_field,
							R.layout.accessibility_super_select_dialog_multichoice,
							R.id.text1, this.items) {
						@Override
						public View getView(int position, View convertView,
								ViewGroup parent) {
							View view = super.getView(position, convertView,
									parent);
							// Each time a row is bound, its checked state is copied from
							// checkedItems into the list view.
							if ((Builder.this.checkedItems != null)
									&& (Builder.this.checkedItems[position])) {
								listView.setItemChecked(position, true);
							}
							return view;
						}
					};
				} else {
					adapter = new CursorAdapter(this.context_field, this.cursor,
							false) {
						private final int labelIndex;

						private final int checkedIndex;

						{
							Cursor cursor = getCursor();
							this.labelIndex = cursor
									.getColumnIndexOrThrow(Builder.this.labelColumn);
							this.checkedIndex = cursor
									.getColumnIndexOrThrow(Builder.this.isCheckedColumn);
						}

						@Override
						public void bindView(View view, Context context,
								Cursor cursor) {
							((CheckedTextView) view
									.findViewById(android.R.id.text1))
									.setText(cursor
											.getString(this.labelIndex));
							// A row counts as checked only when its checked column holds exactly
							// 1.
							listView.setItemChecked(cursor.getPosition(),
									cursor.getInt(this.checkedIndex) == 1);
						}

						@Override
						public View newView(Context context, Cursor cursor,
								ViewGroup parent) {
							return Builder.this.inflater_field
									.inflate(
											R.layout.accessibility_super_select_dialog_multichoice,
											parent, false);
						}
					};
				}
			} else {
				int layout = this.isSingleChoice
						? R.layout.accessibility_super_select_dialog_singlechoice
						: R.layout.accessibility_super_select_dialog_item;
				if (this.cursor == null) {
					adapter = (this.adapter != null) ? this.adapter
							: new ArrayAdapter<CharSequence>(
									this.context_field, layout,
									R.id.text1, this.items);
				} else {
					adapter = new SimpleCursorAdapter(this.context_field,
							layout, this.cursor, new String[]{this.labelColumn},
							new int[]{android.R.id.text1});
				}
			}

			// Called before the adapter is attached, because attaching happens later in
			// setupContent.
			if (this.onPrepareListView != null) {
				this.onPrepareListView.onPrepare(listView);
			}

			// Only handed over here; setupContent attaches the adapter and applies the checked
			// item.
			dialog.adapter = adapter;
			dialog.checkedItem = this.checkedItem;

			// itemClickListener takes precedence over multiChoiceListener. Unless single-choice,
			// the dialog is dismissed right after the callback, while a single-choice dialog stays
			// open.
			if (this.itemClickListener != null) {
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						Builder.this.itemClickListener
								.onClick(dialog.dialog, position);
						if (!Builder.this.isSingleChoice) {
							dialog.dialog.dismiss();
						}
					}
				});
			} else if (this.multiChoiceListener != null) {
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// Copies the new check state back into the caller's checkedItems array
						// before the listener runs, so the array matches the list.
						if (Builder.this.checkedItems != null) {
							Builder.this.checkedItems[position] = listView
									.isItemChecked(position);
						}
						Builder.this.multiChoiceListener.onClick(
								dialog.dialog,
								position,
								listView.isItemChecked(position));
					}
				});
			}

			if (this.itemSelectedListener != null) {
				listView.setOnItemSelectedListener(this.itemSelectedListener);
			}

			// The list's choice mode is set from isSingleChoice or isMultiChoice, with single
			// taking precedence. With neither set it stays at the layout's default.
			if (this.isSingleChoice) {
				listView.setChoiceMode(1);
			} else if (this.isMultiChoice) {
				listView.setChoiceMode(2);
			}
			listView.recycleOnMeasure = this.recycleOnMeasure;
			dialog.listView = listView;
		}

		/**
		 * Hook for adjusting the inflated list view before the adapter and listeners are attached.
		 */
		public static abstract interface OnPrepareListViewListener {
			public abstract void onPrepare(ListView view);
		}
	}
}
