/*
 * Builds and wires a custom alert dialog inside a caller-supplied Window. AlertParams collects
 * builder-style settings, and its apply method copies them onto a DownloadAlertController,
 * creating a RecycleListView and its adapter when items, a cursor or an adapter are given.
 * setupWindow must run after those setters: it inflates the dialog layout, sizes the window, then
 * looks up the title, message, list, custom view and button panels and fills them from the stored
 * fields. A button click copies that button's stored Message and posts it, then posts a dismiss
 * request to a DialogButtonHandler unless that button's dismiss flag is false. Setters called
 * after setup update the views already found, where a reference to them exists.
 */
package com.cmcm.ad.downloader.ui;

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

import com.cmcm.ad.R;
import com.cmcm.ad.ui.util.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Holds the dialog's content as fields that setters fill before setupWindow and that the setup
 * methods read when binding views. The view fields stay null until setupWindow has found them in
 * the inflated layout.
 */
public class DownloadAlertController {

    /**
     * ListView whose recycling on measure can be switched through a flag.
     */
    public static class RecycleListView extends ListView {
        /**
         * Copied from AlertParams.recycleOnMeasure in createListView; it is package-visible so
         * that assignment can reach it directly.
         */
        boolean recycleOnMeasure = true;

        public RecycleListView(Context context) {
            super(context);
        }

        public RecycleListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public RecycleListView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        /**
         * Returns the flag set by createListView, which is true unless the params turned it off.
         */
        protected boolean getRecycleOnMeasure() {
            return recycleOnMeasure;
        }
    }

    /**
     * Empty Handler subclass used as the base of the anonymous resize handler in
     * adjustWindowHeight.
     */
    private static class LayoutHandler extends Handler {

    }

    /**
     * Used for resources and dp conversions, and checked for being an Activity in
     * adjustWindowHeight.
     */
    private final Context context;
    /**
     * Passed to button and item listeners, and the object dismissed on a button click.
     */
    private final DialogInterface dialog;
    /**
     * The window that receives the inflated layout; every view lookup in the setup methods goes
     * through it.
     */
    private final Window window;

    private CharSequence title;

    private CharSequence subtitle;

    private CharSequence message;

    private ListView listView;

    private View customView;

    private boolean alwaysShowList;

    /**
     * True only when padding came through setViewWithPadding. setCustomView resets it, so stale
     * padding values are not applied to a new view.
     */
    private boolean hasCustomPadding = false;

    private int customPaddingLeft;

    private int customPaddingTop;

    private int customPaddingRight;

    private int customPaddingBottom;

    /**
     * When true the negative button uses the normal text color, otherwise the disabled color.
     */
    private boolean negativeButtonTextNormal;

    private boolean positiveButtonWarning;

    private Button positiveButton;

    private CharSequence positiveButtonText;

    /**
     * The positive button's click message, sent as a copy on each click. setButton builds it from
     * a listener when none is given.
     */
    private Message positiveMessage;

    /**
     * When false, a positive click sends only the listener message and does not post the dismiss
     * message.
     */
    private boolean positiveDismiss = true;

    private Button negativeButton;

    private CharSequence negativeButtonText;

    private Message negativeMessage;

    private boolean negativeDismiss = true;

    private Button neutralButton;

    private CharSequence neutralButtonText;

    private Message neutralMessage;

    private boolean neutralDismiss = true;

    /**
     * The vertical scroll view chosen by useAlternateLayout. It also receives the key events
     * forwarded by dispatchKeyDown and dispatchKeyUp.
     */
    private ScrollView scrollView;

    private HorizontalScrollView horizontalScrollView;

    private Drawable icon;

    private TextView titleView;

    private TextView subtitleView;

    private View customTitleView;

    private TextView messageView;

    private ListAdapter listAdapter;

    /**
     * Position to check and select in setupContentPanels. Only values above -1 are applied, so -1
     * means none.
     */
    private int checkedItem = -1;

    private boolean adjustable = true;

    /**
     * When true, the parent panel background becomes transparent, but only in the branch where a
     * custom view exists.
     */
    private boolean transparentParent = false;

    /**
     * When true, the custom view frame's padding and the parent panel's side margins are set to
     * zero.
     */
    private boolean removePadding;

    private View firstLogo;

    private View secondLogo;

    private boolean useLogoTitle;

    private boolean useDefaultPadding;

    /**
     * When false, the custom view is added with wrap-content width instead of match-parent.
     */
    private boolean matchParentWidth = true;

    /**
     * Selects scrollView2, message2 and the horizontal scroll view instead of scrollView and
     * message.
     */
    private boolean useAlternateLayout = false;

    private LinearLayout topPanel;

    /**
     * Target of the button click and dismiss messages.
     */
    private Handler handler;

    /**
     * Read only by adjustWindowHeight, which does nothing while this is false.
     */
    public boolean limitWindowHeight = false;

    public DownloadAlertController(Context context, DialogInterface di, Window window) {
        this.context = context;
        this.dialog = di;
        this.window = window;

        // Created here so that the Messages built in setButton already target this handler. The
        // handler holds the dialog only through a weak reference.
        handler = new DialogButtonHandler(di);

    }

    /**
     * Delivers button click messages to their listeners and dismisses the dialog.
     */
    private static final class DialogButtonHandler extends Handler {
        /**
         * Dismiss request code. It cannot clash with the button codes, because DialogInterface
         * defines those as negative constants.
         */
        private static final int MSG_DISMISS_DIALOG = 1;

        /**
         * Weak, so a queued message does not keep the dialog alive. Once the referent is cleared,
         * click messages are dropped.
         */
        private WeakReference<DialogInterface> dialogRef;

        public DialogButtonHandler(DialogInterface dialog) {
            dialogRef = new WeakReference<DialogInterface>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages without an obj carry no listener or dialog, so they are ignored.
            if (msg == null || msg.obj == null) {
                return;
            }
            switch (msg.what) {
            case DialogInterface.BUTTON_POSITIVE:
            case DialogInterface.BUTTON_NEGATIVE:
            case DialogInterface.BUTTON_NEUTRAL:
                // For button codes, obj is the OnClickListener placed there by setButton, and the
                // button code is passed on as the which argument.
                if (dialogRef != null) {
                    DialogInterface dialog = dialogRef.get();
                    if (dialog != null) {
                        ((DialogInterface.OnClickListener) msg.obj).onClick(dialog, msg.what);
                    }
                }
                break;

            // Here obj is the dialog itself, supplied by buttonClickListener.
            case MSG_DISMISS_DIALOG:
                ((DialogInterface) msg.obj).dismiss();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Returns true if v or any descendant reports itself as a text editor. It searches depth-first
     * from the last child to the first and stops at the first match. Example: a LinearLayout
     * holding a TextView and then an EditText returns true as soon as the EditText, its last
     * child, is checked.
     */
    static boolean hasTextEditor(View v) {
        boolean flag = false;
        if (!v.onCheckIsTextEditor()) {
            if (v instanceof ViewGroup) {
                final ViewGroup vg = (ViewGroup) v;
                int i = vg.getChildCount();
                // Walks the children from index count-1 down to 0. An empty group ends at once and
                // yields false.
                do {
                    if (i <= 0) {
                        break;
                    }
                    i--;
                    if (hasTextEditor(vg.getChildAt(i))) {
                        flag = true;
                        break;
                    }
                } while (true);
            } else {
                flag = false;
            }
        } else {
            return true;
        }

        return flag;
    }

    /**
     * requestFeature only works before content is set, so this must run before the dialog content
     * is shown. It inflates the layout and then calls setupContentPanels, so every setter that
     * only stores a field must be called first.
     */
    public void setupWindow() {
        Window window = this.window;
        window.requestFeature(Window.FEATURE_NO_TITLE);

        // When the custom view has no text editor, FLAG_ALT_FOCUSABLE_IM is set so the window does
        // not take part in input method interaction. When an editor is present the flag stays off,
        // so typing can reach it.
        if (null == customView || !hasTextEditor(customView)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        window.setWindowAnimations(R.style.DialogAnimation);
        window.setContentView(R.layout.accessibility_super_my_alert_dialog);

        DisplayMetrics dis = new DisplayMetrics();
        this.window.getWindowManager().getDefaultDisplay().getMetrics(dis);
        float density = dis.density;
        int currentHeight = dis.heightPixels;
        int currentWidth = dis.widthPixels;
        WindowManager.LayoutParams params = this.window.getAttributes();

        // Screens wider than 240 and taller than 320 pixels get a fixed width of 315 dp; for
        // example, density 2.0 gives 630 px. Smaller screens use their full pixel width.
        if (currentWidth > 240 && currentHeight > 320) {
            params.width = (int) (315f * density);
        } else {
            params.width = currentWidth;
        }

        params.gravity = Gravity.CENTER;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // A failure in setAttributes is swallowed, and the window keeps its earlier attributes.
        try {
            this.window.setAttributes(params);
        } catch (Exception e) {
        }

        window.setBackgroundDrawableResource(R.drawable.accessibility_super_trans_piece);
        // A failure while filling the panels is printed and swallowed. The dialog still shows
        // whatever was set up before the exception.
        try {
            setupContentPanels();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the title for setupTitle and, if setup has already found the title view, updates it
     * at once.
     */
    public void setTitle(CharSequence exp) {
        title = exp;
        if (titleView != null) {
            titleView.setText(exp);
        }
    }

    public void setCustomTitle(View customTitleView) {
        this.customTitleView = customTitleView;
    }

    /**
     * Stores the message for setupScrollView, or updates the message view directly once setup has
     * found it.
     */
    public void setMessage(CharSequence exp) {
        this.message = exp;
        if (messageView != null) {
            messageView.setText(exp);
        }
    }

    /**
     * Unlike setTitle, this also makes an existing subtitle view visible. Before setup only the
     * value is stored, and setupTitle shows it only when a title is present too.
     */
    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
        if (subtitleView != null) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitle);
        }

    }

    /**
     * Switches the header between a logo style and a plain text style. Each view is touched only
     * if already found, so before setup only the flag is stored, and setupTitle replays it later.
     */
    public void setUseLogoTitle(boolean useLogoTitle) {
        this.useLogoTitle = useLogoTitle;
        if (useLogoTitle) {
            if (topPanel != null) {
                topPanel.setBackgroundResource(R.drawable.accessibility_super_dialog_title_bg);
            }
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
            if (subtitleView != null) {
                subtitleView.setVisibility(View.GONE);
            }
            // These two logo image views are visible only when use logo title
            if (firstLogo != null) {
                firstLogo.setVisibility(View.VISIBLE);
            }
            if (secondLogo != null) {
                secondLogo.setVisibility(View.VISIBLE);
            }
        } else {
            if (topPanel != null) {
                topPanel.setBackgroundDrawable(null);
            }
            if (titleView != null) {
                titleView.setVisibility(View.VISIBLE);
            }
            if (subtitleView != null) {
                subtitleView.setVisibility(View.VISIBLE);
            }
            if (firstLogo != null) {
                firstLogo.setVisibility(View.GONE);
            }
            if (secondLogo != null) {
                secondLogo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces the custom view and drops any padding set by an earlier setViewWithPadding.
     */
    public void setCustomView(View v) {
        customView = v;
        hasCustomPadding = false;
    }

    public View getCustomView() {
        return customView;
    }

    public void setRemovePadding(boolean removePadding) {
        this.removePadding = removePadding;
    }

    public void setUseDefaultPadding(boolean useDefaultPadding) {
        this.useDefaultPadding = useDefaultPadding;
    }

    public void setNegativeButtonTextNormal(boolean negativeButtonTextNormal) {
        this.negativeButtonTextNormal = negativeButtonTextNormal;
    }

    public void setPositiveButtonWarning(boolean positiveButtonWarning) {
        this.positiveButtonWarning = positiveButtonWarning;

        if (positiveButton != null) {
            int res = this.positiveButtonWarning ? R.drawable.accessibility_super_dialog_right_button_warning_bg
                    : R.drawable.accessibility_super_dialog_right_button_bg_new;
            positiveButton.setBackgroundResource(res);
        }
    }

    /**
     * Sets a custom view with explicit padding. setupContentPanels applies this padding after
     * removePadding zeroes the frame, so these values win over removePadding. They do not win over
     * useDefaultPadding.
     */
    public void setViewWithPadding(View exp, int lPadding, int tPadding, int rPadding,
            int bPadding) {
        customView = exp;
        hasCustomPadding = true;
        customPaddingLeft = lPadding;
        customPaddingTop = tPadding;
        customPaddingRight = rPadding;
        customPaddingBottom = bPadding;
    }

    /**
     * Stores the text and click Message for one button. When no Message is passed but a listener
     * is, a Message with what=whichButton and obj=listener is built on the DialogButtonHandler.
     * Codes other than the three DialogInterface buttons throw. With both Message and listener
     * null, a click only dismisses.
     */
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener,
            Message msg) {
        if (msg == null && listener != null) {
            msg = handler.obtainMessage(whichButton, listener);
        }

        switch (whichButton) {

        case DialogInterface.BUTTON_POSITIVE:
            positiveButtonText = text;
            positiveMessage = msg;
            break;

        case DialogInterface.BUTTON_NEGATIVE:
            negativeButtonText = text;
            negativeMessage = msg;
            break;

        case DialogInterface.BUTTON_NEUTRAL:
            neutralButtonText = text;
            neutralMessage = msg;
            break;

        default:
            throw new IllegalArgumentException("Button does not exist");
        }
    }

    public void setAlwaysShowList(boolean alwaysShowList) {
        this.alwaysShowList = alwaysShowList;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Returns null until setupButtons has run, and for any unknown code.
     */
    public Button getButton(int whichButton) {
        switch (whichButton) {
        case DialogInterface.BUTTON_POSITIVE:
            return positiveButton;
        case DialogInterface.BUTTON_NEGATIVE:
            return negativeButton;
        case DialogInterface.BUTTON_NEUTRAL:
            return neutralButton;

        default:
            return null;
        }
    }

    /**
     * Lets the message scroll view handle key events. Returns false when setup has not run or the
     * scroll view does not consume the event.
     */
    public boolean dispatchKeyDown(int keycode, KeyEvent event) {

        return scrollView != null && scrollView.executeKeyEvent(event);
    }

    public boolean dispatchKeyUp(int keyCode, KeyEvent event) {
        return scrollView != null && scrollView.executeKeyEvent(event);
    }

    /**
     * Caps the dialog window at 60% of the screen height, only when limitWindowHeight is set and
     * the context is an Activity. The resize is posted as a message, so it runs after the current
     * message finishes. Example: a 1920 px screen gives a cap of 1152 px. A 1500 px panel is then
     * set to 1152 px, while a 900 px panel keeps its measured height.
     */
    public void adjustWindowHeight() {
        if (!limitWindowHeight || !(context instanceof Activity)) {
            return;

        }
        WindowManager wm = ((Activity) context).getWindowManager();
        Display display = null;
        int screenHeight = 0;
        if (wm != null && (display = wm.getDefaultDisplay()) != null) {
            screenHeight = display.getHeight();
        }

        if (screenHeight > 0) {
            if (dialog != null && dialog instanceof Dialog) {
                Window window = ((Dialog) dialog).getWindow();
                int height = (int) (6.0f * screenHeight / 10);
                Handler handler = new LayoutHandler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.obj == null) {
                            return;
                        }
                        Window window = (Window) msg.obj;
                        View parentPanel = window.findViewById(R.id.parentPanel);
                        if (parentPanel != null) {
                            int oldHeight = parentPanel.getHeight();
                            // arg1 carries the cap. The window width is set to the panel's current
                            // width in both branches.
                            if (oldHeight > msg.arg1) {
                                window.setLayout(parentPanel.getWidth(), msg.arg1);
                            } else {
                                window.setLayout(parentPanel.getWidth(),
                                        parentPanel.getMeasuredHeight());
                            }

                        }
                    }
                };
                handler.sendMessage(handler.obtainMessage(0, height, 0, window));
            }
        }
    }

    /**
     * Order matters here. The scroll view step runs first because it may swap the message area for
     * the list view. Buttons and title follow, then the custom view and padding, and the adapter
     * is bound last.
     */
    private void setupContentPanels() {
        LinearLayout contentPanel = (LinearLayout) window.findViewById(R.id.contentPanel);
        setupScrollView(contentPanel);

        setupButtons();
        setupTitle();

        if (customView != null) {
            FrameLayout custom = (FrameLayout) window.findViewById(R.id.customPanel);
            custom.setVisibility(View.VISIBLE);

            if (transparentParent) {
                window.findViewById(R.id.parentPanel)
                        .setBackgroundColor(
                                window.getContext().getResources()
                                        .getColor(android.R.color.transparent));
            }

            LinearLayout customViewFrame = (LinearLayout) window.findViewById(R.id.custom_view);

            LinearLayout parentPanel = (LinearLayout) window.findViewById(R.id.parentPanel);
            FrameLayout.LayoutParams mainParams = (FrameLayout.LayoutParams) parentPanel
                    .getLayoutParams();
            // Zeroing padding happens before the custom padding below, so setViewWithPadding
            // values override it.
            if (removePadding) {
                customViewFrame.setPadding(0, 0, 0, 0);
                mainParams.leftMargin = 0;
                mainParams.rightMargin = 0;
                parentPanel.setLayoutParams(mainParams);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (!matchParentWidth) {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            lp.gravity = Gravity.CENTER;
            customViewFrame.addView(customView, lp);

            if (hasCustomPadding) {
                customViewFrame.setPadding(customPaddingLeft, customPaddingTop, customPaddingRight,
                        customPaddingBottom);
            }

            // With both a custom view and a list, the custom panel's weight drops to zero, so it
            // takes no share of the spare height.
            if (listView != null) {
                ((LinearLayout.LayoutParams) custom.getLayoutParams()).weight = 0;
            }
        } else {
            window.findViewById(R.id.customPanel).setVisibility(View.GONE);
        }

        // 18 dp on the sides and 16 dp at the bottom go to both the custom frame and the content
        // panel. Because this runs last, it overrides the padding set above.
        if (useDefaultPadding) {
            int padding = ScreenUtils.dpToPx(context, 18);
            int bottomPadding = ScreenUtils.dpToPx(context, 16);
            window.findViewById(R.id.custom_view).setPadding(padding, 0, padding, bottomPadding);
            window.findViewById(R.id.contentPanel).setPadding(padding, 0, padding, bottomPadding);
        }

        // Binding happens here, after setupScrollView has placed the list view, so the adapter set
        // by createListView only reaches the list once setup runs.
        if (listView != null) {
            if (listAdapter != null) {
                listView.setAdapter(listAdapter);
                if (checkedItem > -1) {
                    listView.setItemChecked(checkedItem, true);
                    listView.setSelection(checkedItem);
                }
            }
        }
    }

    /**
     * Returns whether a header is shown. A custom title replaces the template. Otherwise an empty
     * or null title hides the whole top panel, and the subtitle and logo views are only looked up
     * when a title exists, so they stay null without one.
     */
    private boolean setupTitle() {
        boolean hasTitle = true;
        topPanel = ((LinearLayout) window.findViewById(R.id.topPanel));
        if (customTitleView != null) {
            topPanel.addView(customTitleView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            window.findViewById(R.id.title_template).setVisibility(View.GONE);
        } else {
            hasTitle = !TextUtils.isEmpty(title);

            if (hasTitle) {
                titleView = (TextView) window.findViewById(R.id.alertTitle);

                titleView.setText(title);

                if (!TextUtils.isEmpty(subtitle)) {
                    subtitleView = (TextView) window.findViewById(R.id.alertTitle2);
                    subtitleView.setVisibility(View.VISIBLE);
                    subtitleView.setText(subtitle);
                }

                firstLogo = window.findViewById(R.id.logo1);
                secondLogo = window.findViewById(R.id.logo2);

                // Replays the stored logo flag now that the title, subtitle and logo views exist.
                setUseLogoTitle(useLogoTitle);
            } else {
                window.findViewById(R.id.title_template).setVisibility(View.GONE);
                topPanel.setVisibility(View.GONE);
            }
        }
        return hasTitle;

    }

    /**
     * Shows one of two scroll views and caps its height after each layout. With a message it fills
     * the message view. Without one it removes the message views and puts the list view, if any,
     * in their place, or hides the content panel when there is no list.
     */
    private void setupScrollView(LinearLayout contentPanel) {
        if (useAlternateLayout) {
            window.findViewById(R.id.scrollView).setVisibility(View.GONE);
            window.findViewById(R.id.scrollView2).setVisibility(View.VISIBLE);
        } else {
            window.findViewById(R.id.scrollView2).setVisibility(View.GONE);
            window.findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
        }

        scrollView = (ScrollView) window.findViewById(useAlternateLayout ? R.id.scrollView2
                : R.id.scrollView);
        scrollView.setFocusable(false);
        // Runs on every global layout and limits the scroll view to 60% of the display height
        // minus 140 dp. Example: on a 2000 px display where 140 dp converts to 280 px, the cap is
        // 1200 - 280 = 920 px. A 1500 px child is shown 920 px tall, and a 600 px child keeps 600
        // px.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        View child = scrollView.getChildAt(0);
                        if (child != null) {
                            int currentHeight = child.getHeight();
                            int height = (int) (ScreenUtils.getDisplayHeight(context) * 0.6f - ScreenUtils
                                    .dpToPx(context, 140));

                            if (currentHeight > height) {
                                currentHeight = height;
                            }
                            ScreenUtils.setViewSize(scrollView, -3, currentHeight);
                        }
                    }
                });
        horizontalScrollView = (HorizontalScrollView) window
                .findViewById(R.id.horizontalScrollView);
        horizontalScrollView.setFocusable(false);

        messageView = (TextView) window.findViewById(useAlternateLayout ? R.id.message2
                : R.id.message);
        if (messageView != null) {
            // With a message present, the surrounding scroll view's background is removed.
            if (message != null) {
                messageView.setText(message);
                if (useAlternateLayout) {
                    window.findViewById(R.id.horizontalScrollView).setBackgroundDrawable(null);
                } else {
                    window.findViewById(R.id.scrollView).setBackgroundDrawable(null);
                }
            } else {

                messageView.setVisibility(View.GONE);
                if (useAlternateLayout) {
                    // In the alternate layout the message sits in the horizontal scroll view
                    // inside scrollView2, so both levels are detached.
                    horizontalScrollView.removeView(messageView);
                    scrollView.removeView(horizontalScrollView);
                } else {
                    scrollView.removeView(messageView);
                }

                if (listView != null) {
                    if (useAlternateLayout) {
                        // The list takes over the removed scroll view's background. The content
                        // panel then gets zero height with weight 1, so it fills the space left by
                        // the title and buttons.
                        listView.setBackgroundDrawable(horizontalScrollView.getBackground());
                    } else {
                        listView.setBackgroundDrawable(scrollView.getBackground());
                    }
                    contentPanel.removeView(window
                            .findViewById(useAlternateLayout ? R.id.scrollView2 : R.id.scrollView));
                    contentPanel.addView(listView, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    contentPanel.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
                } else {
                    contentPanel.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows each button only when its text is non-empty and records the shown buttons as bits 1, 2
     * and 4. Returns whether any button is shown. Example: only a negative button gives 2, so it
     * is centered and stretched. Positive and negative together give 3, and both keep their
     * layout.
     */
    private boolean setupButtons() {
        int BIT_BUTTON_POSITIVE = 1;
        int BIT_BUTTON_NEGATIVE = 2;
        int BIT_BUTTON_NEUTRAL = 4;
        int whichButtons = 0;
        positiveButton = (Button) window.findViewById(R.id.button1);
        // Listeners are attached even to buttons that end up hidden, so any visible button routes
        // through buttonClickListener.
        positiveButton.setOnClickListener(buttonClickListener);

        if (TextUtils.isEmpty(positiveButtonText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setText(positiveButtonText);
            positiveButton.setVisibility(View.VISIBLE);

            int res = positiveButtonWarning ? R.drawable.accessibility_super_dialog_right_button_warning_bg
                    : R.drawable.accessibility_super_dialog_right_button_bg_new;
            positiveButton.setBackgroundResource(res);
            whichButtons = whichButtons | BIT_BUTTON_POSITIVE;
        }

        negativeButton = (Button) window.findViewById(R.id.button2);
        negativeButton.setOnClickListener(buttonClickListener);

        if (TextUtils.isEmpty(negativeButtonText)) {
            negativeButton.setVisibility(View.GONE);
            // The divider next to a hidden button is hidden with it.
            window.findViewById(R.id.btn2_solid_split_line).setVisibility(View.GONE);
        } else {
            negativeButton.setText(negativeButtonText);
            negativeButton.setVisibility(View.VISIBLE);

            int textColor = negativeButtonTextNormal ? R.color.dialog_text_normal : R.color.dialog_text_disable;
            negativeButton.setTextColor(context.getResources().getColor(textColor));
            whichButtons = whichButtons | BIT_BUTTON_NEGATIVE;
        }

        neutralButton = (Button) window.findViewById(R.id.button3);
        neutralButton.setOnClickListener(buttonClickListener);
        if (TextUtils.isEmpty(neutralButtonText)) {
            neutralButton.setVisibility(View.GONE);
            window.findViewById(R.id.btn3_solid_split_line).setVisibility(View.GONE);
        } else {
            neutralButton.setText(neutralButtonText);
            neutralButton.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | BIT_BUTTON_NEUTRAL;
        }

        // Exactly one visible button is centered at full width. Two or three keep the layout's
        // arrangement.
        if (whichButtons == BIT_BUTTON_POSITIVE) {
            centerButton(positiveButton);
        } else if (whichButtons == BIT_BUTTON_NEGATIVE) {
            centerButton(negativeButton);
        } else if (whichButtons == BIT_BUTTON_NEUTRAL) {
            centerButton(neutralButton);
        }

        View buttonPanel = window.findViewById(R.id.buttonPanel);
        // With no buttons, the panel and its bottom divider are hidden.
        if (whichButtons == 0) {
            buttonPanel.setVisibility(View.GONE);

            View bottomLinePanel = window.findViewById(R.id.bottom_solid_split_line);
            bottomLinePanel.setVisibility(View.GONE);
        }

        return whichButtons != 0;
    }

    /**
     * The cast requires the button's parent to be a LinearLayout. Both dividers are hidden because
     * a single button needs no separator.
     */
    private void centerButton(Button button) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        button.setLayoutParams(params);

        // hide divider line
        window.findViewById(R.id.btn2_solid_split_line).setVisibility(View.GONE);
        window.findViewById(R.id.btn3_solid_split_line).setVisibility(View.GONE);
    }

    /**
     * Sends a copy of the clicked button's stored Message, so the stored one stays reusable for
     * later clicks. It then posts a dismiss unless that button's flag is false. When the Message
     * came from setButton, both messages go to the same handler, so the listener runs before the
     * dismiss.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Message msg = null;
            boolean dismiss = true;
            if (v == positiveButton) {
                msg = positiveMessage != null ? Message.obtain(positiveMessage) : null;
                dismiss = positiveDismiss;
            } else if (v == negativeButton) {
                msg = negativeMessage != null ? Message.obtain(negativeMessage) : null;
                dismiss = negativeDismiss;
            } else if (v == neutralButton) {
                msg = neutralMessage != null ? Message.obtain(neutralMessage) : null;
                dismiss = neutralDismiss;
            }
            if (msg != null) {
                msg.sendToTarget();
            }
            if (dismiss) {
                handler.obtainMessage(DialogButtonHandler.MSG_DISMISS_DIALOG, dialog)
                        .sendToTarget();
            }
        }
    };

    /**
     * Builder-side settings that apply copies onto a controller. Most fields left at their
     * defaults skip their setter.
     */
    public static class AlertParams {
        public final Context context;
        public final LayoutInflater inflater;
        public Drawable icon;

        public CharSequence title;

        public CharSequence subtitle;

        public View customTitle;

        public CharSequence message;

        public boolean useLogoTitle;

        public CharSequence positiveButtonText;

        public DialogInterface.OnClickListener positiveButtonListener;

        public CharSequence negativeButtonText;

        public DialogInterface.OnClickListener negativeButtonListener;

        public CharSequence neutralButtonText;

        public DialogInterface.OnClickListener neutralButtonListener;

        public int selectedPosition = 0;

        public boolean positiveDismiss = true;

        public boolean removePadding;

        public boolean negativeButtonTextNormal = true;

        public boolean positiveButtonWarning;

        public boolean neutralDismiss = true;

        public DialogInterface.OnCancelListener cancelListener;

        public DialogInterface.OnKeyListener keyListener;

        public boolean negativeDismiss = true;

        public View customView;

        public boolean useViewPadding = false;

        public int viewPaddingLeft;

        public int viewPaddingTop;

        public int viewPaddingRight;

        public int viewPaddingBottom;

        public boolean hasCustomPadding;

        public boolean useDefaultPadding;

        public CharSequence[] items;

        public Cursor cursor;

        public ListAdapter adapter;

        public DialogInterface.OnClickListener itemClickListener;

        public String labelColumn;

        public String valueColumn;

        public boolean showTitle = true;

        public boolean showSubtitle = true;

        public boolean titleCentered;

        public boolean titleSingleLine;

        public java.util.List<View> extraViews;

        public boolean cancelable = true;

        public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;

        public boolean[] checkedItems;

        public boolean isMultiChoice;

        public boolean isSingleChoice;

        public boolean alwaysShowList;

        public AdapterView.OnItemSelectedListener itemSelectedListener;

        public int checkedItem = -1;

        public boolean recycleOnMeasure = true;

        public boolean adjustable = true;

        public boolean transparentParent = false;

        public boolean matchParentWidth = true;

        public boolean useAlternateLayout = false;

        public boolean limitWindowHeight = false;

        public List<View> viewList;

        /**
         * hasCustomPadding starts true here. The inflater is kept for createListView.
         */
        public AlertParams(Context context) {
            this.context = context;
            this.hasCustomPadding = true;
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Must run before setupWindow, since setup reads what these setters store. A custom title
         * takes precedence, and title, subtitle and the logo flag are then not passed. Each
         * button's dismiss flag is copied only if that button has text.
         */
        public void apply(DownloadAlertController dialog) {
            if (customTitle != null) {
                dialog.setCustomTitle(customTitle);
            } else {
                if (title != null) {
                    dialog.setTitle(title);
                }
                if (subtitle != null) {
                    dialog.setSubtitle(subtitle);
                }
                dialog.setUseLogoTitle(useLogoTitle);
            }

            dialog.setUseDefaultPadding(useDefaultPadding);
            dialog.setNegativeButtonTextNormal(negativeButtonTextNormal);
            dialog.setPositiveButtonWarning(positiveButtonWarning);

            if (message != null) {
                dialog.setMessage(message);
            }

            if (positiveButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText,
                        positiveButtonListener, null);
                dialog.positiveDismiss = (positiveDismiss);
            }
            if (negativeButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText,
                        negativeButtonListener, null);
                dialog.negativeDismiss = (negativeDismiss);
            }

            if (neutralButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralButtonText,
                        neutralButtonListener, null);
                dialog.neutralDismiss = (neutralDismiss);
            }

            if (alwaysShowList) {
                dialog.setAlwaysShowList(true);
            }

            // A list is built when any of items, a cursor or an adapter is set.
            if (items != null || cursor != null || adapter != null) {
                createListView(dialog);
            }

            if (customView != null) {
                if (useViewPadding) {
                    dialog.setViewWithPadding(customView, viewPaddingLeft, viewPaddingTop,
                            viewPaddingRight, viewPaddingBottom);
                } else {
                    dialog.setCustomView(customView);
                }
                dialog.setRemovePadding(removePadding);
            }

            // apply only turns this flag off; a default of true leaves the controller's value as
            // it is.
            if (!adjustable) {
                dialog.adjustable = false;
            }

            dialog.transparentParent = transparentParent;

            dialog.matchParentWidth = matchParentWidth;

            dialog.useAlternateLayout = useAlternateLayout;

            dialog.limitWindowHeight = limitWindowHeight;
        }

        /**
         * Lets the caller adjust the list view after the adapter is chosen. It runs before
         * listeners and choice mode are set, and before the adapter is bound during setup.
         */
        public interface ListViewPreparer {

            public void prepareListView(ListView listView);
        }

        public ListViewPreparer listViewPreparer;

        /**
         * Inflates a RecycleListView, picks an adapter and hands both to the controller, which
         * binds the adapter in setupContentPanels. Multi-choice uses an array or cursor adapter
         * with checkable rows. Otherwise, when no cursor is given, a caller adapter is preferred
         * over items.
         */
        private void createListView(final DownloadAlertController dialog) {
            // The layout's root must be a RecycleListView or the cast fails.
            final RecycleListView listView = (RecycleListView) inflater.inflate(
                    R.layout.accessibility_super_select_dialog, null);

            ListAdapter adapter;
            if (isMultiChoice) {
                if (cursor == null) {
                    adapter = new ArrayAdapter<CharSequence>(context,
                            R.layout.accessibility_super_select_dialog_multichoice,
                            R.id.text1, items) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            // Checked state is read from checkedItems each time a row is drawn, so
                            // the array must be at least as long as items. Rows are only ever
                            // checked here, not unchecked.
                            if (checkedItems != null) {
                                boolean isItemChecked = checkedItems[position];
                                if (isItemChecked) {
                                    listView.setItemChecked(position, true);
                                }
                            }
                            return view;
                        }
                    };
                } else {
                    adapter = new CursorAdapter(context, cursor, false) {
                        private final int labelIndex;

                        private final int valueIndex;

                        {
                            final Cursor cursor = getCursor();
                            // The column lookups throw if labelColumn or valueColumn is missing
                            // from the cursor.
                            labelIndex = cursor.getColumnIndexOrThrow(labelColumn);
                            valueIndex = cursor.getColumnIndexOrThrow(valueColumn);
                        }

                        @Override
                        public void bindView(View view, Context context, Cursor cursor) {
                            CheckedTextView text = (CheckedTextView) view
                                    .findViewById(android.R.id.text1);
                            text.setText(cursor.getString(labelIndex));
                            // A value column equal to 1 checks the row; any other value unchecks
                            // it.
                            listView.setItemChecked(cursor.getPosition(),
                                    cursor.getInt(valueIndex) == 1);
                        }

                        @Override
                        public View newView(Context context, Cursor cursor, ViewGroup parent) {
                            return inflater.inflate(
                                    R.layout.accessibility_super_select_dialog_multichoice,
                                    parent, false);
                        }
                    };
                }

            } else {
                int layout = isSingleChoice ? R.layout.accessibility_super_select_dialog_singlechoice
                        : R.layout.accessibility_super_select_dialog_item;

                if (cursor == null) {
                    // Without a cursor, a caller-supplied adapter wins over items.
                    adapter = (this.adapter != null) ? this.adapter : new ArrayAdapter<CharSequence>(context,
                            layout, R.id.text1, items);
                } else {
                    // Cursor rows show labelColumn in text1 of the chosen row layout.
                    adapter = new SimpleCursorAdapter(context, layout, cursor,
                            new String[] {
                                labelColumn
                            }, new int[] {
                                android.R.id.text1
                            });
                }
            }

            if (this.listViewPreparer != null) {
                this.listViewPreparer.prepareListView(listView);
            }

            dialog.listAdapter = adapter;
            dialog.checkedItem = checkedItem;

            // A plain item listener takes priority over the multi-choice listener. After it runs,
            // the dialog is dismissed unless the list is single-choice.
            if (itemClickListener != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView parent, View v, int position, long id) {
                        itemClickListener.onClick(dialog.dialog, position);
                        if (!isSingleChoice) {
                            dialog.dialog.dismiss();
                        }
                    }
                });
            } else if (multiChoiceListener != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView parent, View v, int position, long id) {
                        if (checkedItems != null) {
                            // checkedItems is kept in step with the list's own checked state
                            // before the listener runs.
                            checkedItems[position] = listView.isItemChecked(position);
                        }
                        multiChoiceListener.onClick(dialog.dialog, position,
                                listView.isItemChecked(position));
                    }
                });
            }

            if (itemSelectedListener != null) {
                listView.setOnItemSelectedListener(itemSelectedListener);
            }

            // Single-choice wins if both flags are set. Without either flag the list keeps its
            // default choice mode.
            if (isSingleChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            } else if (isMultiChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            }

            listView.recycleOnMeasure = recycleOnMeasure;
            // Stored on the controller so that setupScrollView can place the list when there is no
            // message.
            dialog.listView = listView;
        }
    }
}
