/*
 * Manages the floating overlay windows that guide a user through a permission screen: a large tips
 * panel, a small draggable button it collapses into, and a top step bar that numbers the steps and
 * highlights the current one. The shared instance builds the small window at construction, and in
 * basic mode also the step bar. The large panel is built separately by buildBigWindow, and its
 * layout depends on the guide config and the device mode. show and hide open and close the windows
 * together, and show posts a 30-second auto-hide on the large panel's container. Clicks swap the
 * large and small windows through switchGuideMode, and a GuideTipsBinder runs the guide item
 * animation while the large panel is up.
 */
package com.alterel.security.accessibilitysuper.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.security.accessibilitysuper.R;
import com.alterel.security.accessibilitysuper.common.AppContextHolder;
import com.alterel.security.accessibilitysuper.modle.TextBundle;
import com.alterel.security.accessibilitysuper.report.ReportManager;
import com.alterel.security.accessibilitysuper.ui.view.CompatToast;
import com.alterel.security.accessibilitysuper.ui.widget.ToggleButton;
import com.alterel.security.accessibilitysuper.ui.widget.ToggleButtonOne;
import com.alterel.security.accessibilitysuper.util.DensityUtils;
import com.alterel.security.accessibilitysuper.util.SystemUtils2;
import com.alterel.security.accessibilitysuper.util.permission.RomPermissionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限引导悬浮窗管理器<br>
 *
 */
public class PermissionGuideManager {
    /**
     * Guide modes compared against deviceType; MODE_BASIC uses the centered full-screen panel and
     * the blue bracket highlight, MODE_ALT the top-anchored panel and the white or yellow
     * variants.
     */
    private static final int MODE_BASIC = 0;
    private static final int MODE_ALT = 1;
    private static final int VENDOR_EMUI8 = 3;

    /**
     * Delay in milliseconds (30 s) after show before autoHideTask closes every guide window.
     */
    private static final int AUTO_HIDE_DELAY_MS = 30000;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance to another thread.
     */
    private static volatile PermissionGuideManager instance = null;

    private Context context;

    private RelativeLayout bigContainer;
    private RelativeLayout smallContainer;
    private RelativeLayout hintContainer;

    /**
     * Set by the small window's touch listener and read by its click listener, so a tap that ended
     * a drag does not also expand the large panel.
     */
    private boolean dragged;

    private CompatToast operTipsWindow;
    private CompatToast smallWindow;

    private ImageView dismissOperTipsIcon;
    private ImageView dismissSmallIcon;

    // 向导
    private LinearLayout stepBar;
    private CompatToast stepWindow;

    /**
     * currentStep is 1-based, so step 2 highlights the second child of stepBar; stepCount decides
     * how many numbered cells the bar holds.
     */
    private int currentStep = 1, stepCount = 3;

    /**
     * Created lazily by bindGuideItems and reused; show, hide and switchGuideMode start and stop
     * it only when it exists.
     */
    private GuideTipsBinder tipsBinder;

    // 指南
    private TextBundle guideConfig;
    /**
     * Set once the Huawei Android O layout has been inflated into the large panel.
     */
    private boolean emuiLayoutShown = false;

    // 机型类型
    private int deviceType = VENDOR_EMUI8;

    /**
     * Posted on bigContainer by show and removed by hide, so one hide cancels any pending
     * auto-hide, even if show ran several times.
     */
    private Runnable autoHideTask = new Runnable() {

        @Override
        public void run() {
            hide();
        }
    };

    public PermissionGuideManager(Context context) {
        this.context = context;
        init();
    }

    /**
     * Builds the instance on first use from the application context held by AppContextHolder, so
     * it does not hold on to an Activity.
     */
    public static PermissionGuideManager getInstance() {
        if (instance == null) {
            synchronized (PermissionGuideManager.class) {
                if (instance == null) {
                    instance = new PermissionGuideManager(AppContextHolder.getInstance().getAppContext());
                }
            }
        }
        return instance;
    }

    /**
     * When a guide config is set, bindOperTips looks up views inside bigContainer, so
     * buildBigWindow must have run before show. The small window is cancelled because the guide
     * always reopens in the expanded state.
     */
    public void show() {
        if (null != operTipsWindow) {
            operTipsWindow.show();
        }

        if (null != guideConfig) {
            bindOperTips();
        }

        if (null != stepWindow) {
            updateStepHighlight();
        }

        if (tipsBinder != null) {
            tipsBinder.start();
        }

        if (null != smallWindow) {
            smallWindow.cancel();
        }

        if (null != stepWindow) {
            stepWindow.show();
        }

        // The auto-hide timer piggybacks on bigContainer's message queue, so without a built large
        // panel no timer is scheduled.
        if (null != autoHideTask && null != bigContainer) {
            bigContainer.postDelayed(autoHideTask, AUTO_HIDE_DELAY_MS);
        }

        ReportManager.getInstance().reportPageInfo((byte) 19);
    }

    /**
     * Closes every window and stops the tip animation; the click on the small window's dismiss
     * icon also lands here.
     */
    public void hide() {
        if (null != operTipsWindow) {
            operTipsWindow.cancel();
        }

        if (tipsBinder != null) {
            tipsBinder.stop();
        }

        if (null != smallWindow) {
            smallWindow.cancel();
        }

        if (null != stepWindow) {
            stepWindow.cancel();
        }

        // removeCallbacks drops every pending post of autoHideTask, so a later timer cannot hide a
        // guide that was reopened.
        if (null != autoHideTask && null != bigContainer) {
            bigContainer.removeCallbacks(autoHideTask);
        }
    }

    public void showStepWindow() {
        if (null != stepWindow) {
            stepWindow.show();
        }
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
        if (null != stepBar) {
            adjustStepCount();
        }
    }

    /**
     * Ignored when no step window exists, so currentStep keeps its old value on non-basic devices.
     */
    public void setCurrentStep(int currentStep) {
        if (null != stepWindow) {
            this.currentStep = currentStep;
            updateStepHighlight();
        }
    }

    public void setGuideConfig(TextBundle config) {
        this.guideConfig = config;
    }

    /**
     * resetDeviceType must run first, because both window builders choose their layout and
     * position from deviceType.
     */
    private void init() {
        resetDeviceType();

        buildSmallWindow();
        if (deviceType == MODE_BASIC) {
            buildStepWindow();
        }
    }

    /**
     * Always sets the mode to MODE_BASIC, which replaces the initial VENDOR_EMUI8 value before any
     * window is built.
     */
    private void resetDeviceType() {
        try {
            deviceType = MODE_BASIC;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MODE_ALT collapses the large panel into the small button; any other value expands it again,
     * building the large panel first if needed. Each direction reports its own page code.
     */
    private void switchGuideMode(int destMode) {
        //显示指南条
        if (destMode == MODE_ALT) {
            if (smallContainer == null) {
                buildSmallWindow();
            }
            smallWindow.show();
            operTipsWindow.cancel();
            // The binder is stopped through a 5 ms post on bigContainer rather than directly, so
            // it stops only after the panel cancel has been handled.
            bigContainer.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (tipsBinder != null) {
                        tipsBinder.stop();
                    }
                }

            }, 5L);
            ReportManager.getInstance().reportPageInfo((byte) 21);
        }
        //显示指南
        else {
            if (bigContainer == null) {
                buildBigWindow();
            }
            operTipsWindow.show();
            smallWindow.cancel();

            if (tipsBinder != null) {
                tipsBinder.start();
            }
            ReportManager.getInstance().reportPageInfo((byte) 19);
        }
    }

    /**
     * Reuses an existing smallContainer but creates a new CompatToast on each call. The listeners
     * are attached again to whatever layout is inflated into it.
     */
    private void buildSmallWindow() {
        if (smallContainer == null) {
            smallContainer = new RelativeLayout(context);
        }
        smallWindow = new CompatToast(context, smallContainer);
        smallWindow.setDuration(0);
        smallWindow.setWindowFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        smallWindow.setMargin(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The vertical offset is measured up from the bottom edge because of BOTTOM gravity. In
        // basic mode the button sits 250 px above the bottom. In alternate mode, on a 1920 px
        // display, the offset is 1920 - 250 = 1670, which lifts it near the top.
        if (deviceType == MODE_ALT) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int height = wm.getDefaultDisplay().getHeight();
            smallWindow.setGravity(Gravity.RIGHT | Gravity.BOTTOM, 0, height - 250);
        } else {
            smallWindow.setGravity(Gravity.RIGHT | Gravity.BOTTOM, 0, 250);
        }
        // Only basic mode uses the plain small layout; every other mode uses the _2 variant.
        if (deviceType != MODE_BASIC) {
            LayoutInflater.from(context).inflate(R.layout.accessibility_super_permissin_guide_small_view_2, smallContainer);
        } else {
            LayoutInflater.from(context).inflate(R.layout.accessibility_super_permissin_guide_small_view, smallContainer);
        }

        // A real tap expands the large panel again; the dragged check keeps a finished drag from
        // counting as a tap.
        smallContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!dragged) {
                    switchGuideMode(MODE_BASIC);
                    ReportManager.getInstance()
                            .reportPageInfo((byte) 22);
                }
            }
        });

        dismissSmallIcon = (ImageView) smallContainer.findViewById(R.id.dismiss_small_guide_tips);
        dismissSmallIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hide();
                ReportManager.getInstance().reportPageInfo((byte) 23);
            }
        });

        // The drag handler is not installed on MIUI V8, so there the small button stays where its
        // gravity placed it.
        if (!RomPermissionUtil.isMiuiV8()) {
            //用户拖拽小悬浮球的时候进来
            smallContainer.setOnTouchListener(new View.OnTouchListener() {
                // downX/downY move forward after every applied move, so dx/dy are per-event steps;
                // lastX/lastY stay at the touch-down point, so tdx/tdy measure the whole distance
                // from where the touch began.
                int downX = 0;
                int downY = 0;

                int lastX = 0;
                int lastY = 0;

                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

                WindowManager.LayoutParams lp;

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            dragged = false;
                            lastX = downX = (int) event.getRawX();
                            lastY = downY = (int) event.getRawY();
                            break;

                        case MotionEvent.ACTION_UP:
                            break;

                        case MotionEvent.ACTION_MOVE:
                            int x = (int) event.getRawX();
                            int y = (int) event.getRawY();

                            // Example: a touch going down at x=500 and then moving to x=540 gives
                            // dx=40 for the window step and tdx=40 toward the drag threshold.
                            int dx = x - downX;
                            int dy = y - downY;
                            int tdx = x - lastX;
                            int tdy = y - lastY;

                            // The squared distance is compared with the squared slop value. With
                            // a slop of 24, a move has to exceed 24 px to count as a drag.
                            int slop = ViewConfiguration.get(context).getScaledTouchSlop();
                            if ((tdx * tdx) + (tdy * tdy) > slop * slop) {
                                dragged = true;
                            }

                            try {
                                lp = smallWindow.getLayoutParams();
                                if (lp != null) {
                                    // With RIGHT|BOTTOM gravity, lp.x and lp.y are offsets from
                                    // the right and bottom edges. Subtracting the finger step
                                    // makes the window follow the finger: moving 40 px right turns
                                    // x=100 into 60.
                                    lp.x = lp.x - dx;
                                    lp.y = lp.y - dy;

                                    // Clamp keeps the button fully on screen: each offset stays
                                    // between 0 and the display size minus the view's own size.
                                    if (lp.x < 0) {
                                        lp.x = 0;
                                    }

                                    if (lp.y < 0) {
                                        lp.y = 0;
                                    }

                                    if (lp.x > windowManager.getDefaultDisplay().getWidth() - v.getWidth()) {
                                        lp.x = windowManager.getDefaultDisplay().getWidth() - v.getWidth();
                                    }

                                    if (lp.y > windowManager.getDefaultDisplay().getHeight() - v.getHeight()) {
                                        lp.y = windowManager.getDefaultDisplay().getHeight() - v.getHeight();
                                    }

                                    // downX/downY are updated only after the window moved, so a
                                    // failed update is not counted as movement on the next event.
                                    windowManager.updateViewLayout(v, lp);
                                    downX = x;
                                    downY = y;

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }

                    // Returning false leaves the event unconsumed, so the view still delivers the
                    // click that the onClick listener filters with dragged.
                    return false;
                }
            });
        }
    }

    // 建立大悬浮球
    public void buildBigWindow() {
        if (bigContainer == null) {
            bigContainer = new RelativeLayout(context);
        }
        // Each call creates a fresh CompatToast around the same container, which is cleared below
        // so repeated builds do not stack layouts.
        operTipsWindow = new CompatToast(context, bigContainer);
        operTipsWindow.setDuration(0);
        operTipsWindow.setWindowFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        bigContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchGuideMode(MODE_ALT);
            }
        });

        bigContainer.removeAllViews();

        // The Huawei Android O layout is chosen only when the config reports a count of 3 and the
        // ROM check passes; bindGuideItems and bindOperTips test the same condition, so the three
        // must stay in step.
        if (null != guideConfig && 3 == guideConfig.getCount() && RomPermissionUtil.isHuaweiAndroidO()) {

            operTipsWindow.setGravity(Gravity.CENTER, 0, 0);
            operTipsWindow.setMargin(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            LayoutInflater.from(context).inflate(R.layout.accessibility_super_permissin_guide_big_emiui26_view, bigContainer);
            // 绑定向导项
            bindGuideItems();

            emuiLayoutShown = true;

            dismissOperTipsIcon = (ImageView) bigContainer.findViewById(R.id.dismiss_oper_tips);
            dismissOperTipsIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switchGuideMode(MODE_ALT);
                    ReportManager.getInstance().reportPageInfo((byte) 20);
                }
            });
        } else {
            if (deviceType == MODE_BASIC) {
                operTipsWindow.setGravity(Gravity.CENTER, 0, 0);
                operTipsWindow.setMargin(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

                LayoutInflater.from(context).inflate(R.layout.accessibility_super_permissin_guide_big_view, bigContainer);
                // 绑定向导项
                bindGuideItems();
            } else if (deviceType == MODE_ALT) {
                int statusBarHeight = SystemUtils2.getStatusBarHeight(context);
                // A status bar height of 0 from SystemUtils2 falls back to 20 so the panel still
                // clears the top edge.
                if (statusBarHeight == 0) {
                    statusBarHeight = 20;
                }

                operTipsWindow.setGravity(Gravity.TOP, 0, statusBarHeight);
                operTipsWindow.setMargin(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);

                LayoutInflater.from(context).inflate(R.layout.accessibility_super_permissin_guide_big_view_2, bigContainer);
            } else if (deviceType == 2) {
                int navigationBarHeight = SystemUtils2.getNavigationBarHeight(context);
                operTipsWindow.setGravity(Gravity.BOTTOM, 0, navigationBarHeight);
                operTipsWindow.setMargin(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);

                LayoutInflater.from(context).inflate(R.layout.accessibility_super_permissin_guide_big_view_3, bigContainer);
            }

            // Both the dismiss icon and the container click collapse the panel into the small
            // button instead of hiding the guide.
            dismissOperTipsIcon = (ImageView) bigContainer.findViewById(R.id.dismiss_oper_tips);
            dismissOperTipsIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switchGuideMode(MODE_ALT);
                    ReportManager.getInstance().reportPageInfo((byte) 20);
                }
            });
        }
    }

    // 向导条（步骤提示）
    private void buildStepWindow() {
        // The bar is created once; later count changes go through adjustStepCount rather than a
        // rebuild.
        if (stepBar == null) {
            stepBar = new LinearLayout(context);
            stepBar.setOrientation(LinearLayout.HORIZONTAL);
            stepBar.setPadding(DensityUtils.dipToPx(5.0F), 0, DensityUtils.dipToPx(5.0F), 0);
            stepBar.setGravity(Gravity.CENTER_VERTICAL);
            stepBar.setBackgroundResource(R.drawable.accessibility_super_step_guide_bg);
        }
        stepWindow = new CompatToast(context, stepBar);
        stepWindow.setDuration(0);

        int statusBarHeight = SystemUtils2.getStatusBarHeight(context);
        if (statusBarHeight == 0) {
            statusBarHeight = 20;
        }

        stepWindow.setGravity(Gravity.TOP, 0, statusBarHeight);
        stepWindow.setMargin(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Each step is a 34 dp square TextView labeled 1 to stepCount; with the default of 3 the
        // bar shows 1, 2 and 3.
        for (int i = 0; i < stepCount; ++i) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    DensityUtils.dipToPx(34.0F), DensityUtils.dipToPx(34.0F));
            TextView tv = new TextView(context);
            stepBar.addView(tv, lp);

            tv.setText(String.valueOf("" + (i + 1)));
            tv.setTextColor(context.getResources().getColor(R.color.step_text_color));
            tv.setTextSize(14);
            tv.setGravity(Gravity.CENTER);
        }
    }

    /**
     * 绑定向导项<br>
     */
    private void bindGuideItems() {
        // Must run after a large layout has been inflated, because every view it binds is looked
        // up inside bigContainer.
        if (tipsBinder == null) {
            tipsBinder = new GuideTipsBinder(context);
        }

        // The checker list holds every child of guide_tips_items followed by the finger view, so
        // the finger is both the last list entry and a separate argument. If the layout has no
        // items container, nothing is bound.
        List<View> checker = new ArrayList<View>();
        final ViewGroup items = (ViewGroup) bigContainer.findViewById(R.id.guide_tips_items);

        if (items != null) {
            View finger = bigContainer.findViewById(R.id.finger);
            for (int i = 0; i < items.getChildCount(); ++i) {
                checker.add(items.getChildAt(i));
            }

            checker.add(finger);
            if (null != guideConfig && 3 == guideConfig.getCount() && RomPermissionUtil.isHuaweiAndroidO()) {
                LinearLayout mToggleLayoutOne = (LinearLayout) bigContainer.findViewById(R.id.guide_tips_items_one);

                ToggleButton toggleOne = (ToggleButton) bigContainer.findViewById(R.id.togglebutton_aotustart_one);
                ToggleButtonOne mToggleButton = (ToggleButtonOne) bigContainer.findViewById(R.id.toggle_view);
                ToggleButton toggleTwo = (ToggleButton) bigContainer.findViewById(R.id.togglebutton_aotustart_tow);
                ToggleButton toggleThree = (ToggleButton) bigContainer.findViewById(R.id.togglebutton_aotustart_three);

                tipsBinder.bindWithToggleGroup(checker, finger, mToggleButton, mToggleLayoutOne, toggleOne, toggleTwo, toggleThree);

            } else {
                ToggleButton mToggleButton = (ToggleButton) bigContainer.findViewById(R.id.toggle_view);
                // A count of 15 selects the locker variant, which also needs the locker image
                // view; any other count uses the plain binding.
                if (null != guideConfig && 15 == guideConfig.getCount()) {
                    ImageView lockerView = (ImageView) bigContainer.findViewById(R.id.locker_view);
                    tipsBinder.bindWithLocker(checker, finger, mToggleButton, lockerView);
                } else {
                    tipsBinder.bind(checker, finger, mToggleButton);
                }
            }
        }
    }

    /**
     * stepBar is non-null whenever this runs, since both callers require stepWindow, and
     * buildStepWindow creates stepBar first.
     */
    private void updateStepHighlight() {
        for (int i = 0; i < stepBar.getChildCount(); ++i) {
            TextView tv = (TextView) stepBar.getChildAt(i);
            // Only the cell at index currentStep - 1 gets the highlight background and white text;
            // if currentStep is outside 1..childCount, no cell is highlighted.
            if (i + 1 != currentStep) {
                tv.setBackgroundResource(0);
                tv.setTextColor(context.getResources().getColor(R.color.step_text_color));
            } else {
                tv.setBackgroundResource(R.drawable.accessibility_super_guide_text_bg);
                tv.setTextColor(context.getResources().getColor(R.color.new_style_white_FFFFFFFF));
            }
        }
    }

    /**
     * Grows the bar by appending numbered cells that continue from the current count, or trims
     * cells from the end.
     */
    private void adjustStepCount() {
        if (stepBar.getChildCount() < stepCount) {
            for (int i = stepBar.getChildCount(); i < stepCount; ++i) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        DensityUtils.dipToPx(34.0F), DensityUtils.dipToPx(34.0F));
                TextView tv = new TextView(context);
                stepBar.addView(tv, lp);

                tv.setText(String.valueOf("" + (i + 1)));
                tv.setTextColor(context.getResources().getColor(R.color.step_text_color));
                tv.setTextSize(14);
                tv.setGravity(Gravity.CENTER);
            }
        } else {
            // Removes the surplus from index stepCount onward: with 5 cells and stepCount 3, cells
            // 4 and 5 go; when the counts are equal, nothing is removed.
            stepBar.removeViews(stepCount, stepBar.getChildCount() - stepCount);
        }
    }

    /**
     * Fills the large panel's text from the guide labels: one label uses the single-text style,
     * two or more use a list of numbered rows.
     */
    private void bindOperTips() {
        List<CharSequence> tips = guideConfig.getLabels();

        TextView tipsStyleOne = (TextView) bigContainer.findViewById(R.id.oper_step_tips_style_one);

        LinearLayout tipsStyleTwo = (LinearLayout) bigContainer.findViewById(R.id.oper_step_tips_style_two);
        // 华为Android O 机型 文字内容直接写死
        if (3 == guideConfig.getCount() && RomPermissionUtil.isHuaweiAndroidO()) {
            // This clears the list returned by getLabels and fills it with the two fixed strings,
            // so in this case the config's own labels are not shown.
            tips.clear();
            tips.add(context.getString(R.string.accessibility_super_emui8_guide_text_one));
            tips.add(context.getString(R.string.accessibility_super_emui8_guide_text_tow));
        }

        // 单条向导样式
        if (tips.size() == 1) {
            // With no labels, neither branch runs and both tip views keep their previous
            // visibility.
            tipsStyleOne.setText(Html.fromHtml(highlightBrackets(tips.get(0).toString())));
            tipsStyleOne.setVisibility(View.VISIBLE);
            tipsStyleTwo.setVisibility(View.GONE);
        }
        // 多条向导样式
        else if (tips.size() >= 2) {
            tipsStyleOne.setVisibility(View.GONE);
            tipsStyleTwo.setVisibility(View.VISIBLE);

            // The row count is matched to the labels: 2 rows and 4 labels inflate 2 more, while 5
            // rows and 3 labels remove the last 2.
            if (tipsStyleTwo.getChildCount() < tips.size()) {
                for (int i = tipsStyleTwo.getChildCount(); i < tips.size(); ++i) {
                    LayoutInflater.from(context).inflate(R.layout.accessibility_super_guide_tips_item, tipsStyleTwo);
                }
            } else {
                tipsStyleTwo.removeViews(tips.size(), tipsStyleTwo.getChildCount() - tips.size());
            }

            for (int i = 0; i < tipsStyleTwo.getChildCount(); ++i) {
                RelativeLayout tipsItem = (RelativeLayout) tipsStyleTwo.getChildAt(i);

                TextView stepNumberView = (TextView) tipsItem.findViewById(R.id.step_one_number);
                stepNumberView.setText(String.valueOf("" + (i + 1)));

                // Basic mode uses the default badge with white text and grey tip text; other modes
                // use the white badge with dark digits and white tip text.
                if (deviceType == MODE_BASIC) {
                    stepNumberView.setBackgroundResource(R.drawable.accessibility_super_guide_text_bg);
                    stepNumberView.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    stepNumberView.setBackgroundResource(R.drawable.accessibility_super_guide_text_bg_white);
                    stepNumberView.setTextColor(Color.parseColor("#333333"));
                }

                TextView stepTipsView = (TextView) tipsItem.findViewById(R.id.oper_step_tips_one);

                if (deviceType == MODE_BASIC) {
                    stepTipsView.setTextColor(Color.parseColor("#5A5A5A"));
                } else {
                    stepTipsView.setTextColor(Color.parseColor("#FFFFFF"));
                }

                stepTipsView.setText(Html.fromHtml(highlightBrackets(tips.get(i).toString())));
            }
        }

        // A count of 15 binds the guide items again so the locker variant is applied after the
        // labels are set.
        if (guideConfig.getCount() == 15) {
            bindGuideItems();
        }
    }

    /**
     * Replaces each full-width 【 and 】 with the left and right string resources for the mode, blue
     * for basic and yellow otherwise. Callers pass the result to Html.fromHtml, so those resources
     * are read as HTML.
     */
    private String highlightBrackets(String text) {
        if (deviceType == MODE_BASIC) {
            return text.replace("【",
                    context.getResources().getString(R.string.accessibility_super_blue_left))
                    .replace("】",
                            context.getResources().getString(R.string.accessibility_super_blue_right));
        } else {
            return text.replace("【",
                    context.getResources().getString(R.string.accessibility_super_yellow_left))
                    .replace("】",
                            context.getResources().getString(R.string.accessibility_super_yellow_right));
        }
    }
}
