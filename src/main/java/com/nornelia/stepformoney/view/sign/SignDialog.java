/*
 * Shows a full-screen, non-cancelable check-in dialog with one CoinLayout per TodaySignVo, a
 * signed-day counter, an optional ad, an optional fortune entry and an optional calendar reminder
 * switch. The constructor drives all setup: initSwitch reads the ad flag, then initViews inflates
 * the layout, wires the controls, builds the coins, sets the content view, configures the reminder
 * switch and shows the dialog. Coin clicks post the coin's date to the sign-in endpoint, either
 * directly or after a reward video, and the OkHttp callbacks hop back to the UI thread with
 * runOnUiThread before touching views. Results appear through showToast, which fades in a banner
 * and can replace this dialog with a SevenDayRewardDialog. The counters mDays, mCurrentIndex and
 * mSignedDays are shared by the coin logic and by every DailyCheckinReport submission.
 */
package com.nornelia.stepformoney.view.sign;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nornelia.stepformoney.PreferenceStore;
import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.model.SignResponseVo;
import com.nornelia.stepformoney.model.TodaySignVo;
import com.nornelia.stepformoney.report.DailyCheckinReport;
import com.nornelia.stepformoney.utils.Logger;
import com.nornelia.stepformoney.utils.net.ApiClient;
import com.nornelia.stepformoney.view.CoinLayout;
import com.nornelia.stepformoney.view.SevenDayRewardDialog;
import com.nornelia.stepformoney.view.boldtextview.SmallBoldTextView;
import com.cmcm.ad.AdSdkImpl;
import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.callback.AdFetchListener;
import com.cmcm.ad.fetch.callback.ErrorCode;
import com.cmcm.ad.fetch.view.AdView2;
import com.cmcm.stepformoney.business.fortune.FortuneActivity;
import com.cmcm.stimulate.ad.ui.engine.AdUiEngine;
import com.cmcm.stimulate.ad.ui.task.AdUiTask;
import com.cmcm.stimulate.ad.ui.task.IAdUiTask;
import com.cmcm.stimulate.turntable.Utils.InterstitialAdUtil;
import com.cmcm.stimulate.util.BackEventHelper;
import com.google.gson.Gson;
import com.telbenex.keyboard.RemoteConfig;
import com.telbenex.keyboard.oem.OemConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 *
 * Desc: Sign in today
 *
 **/

public class SignDialog extends Dialog {
    /**
     * Host activity, used for inflation, resources, permission requests, runOnUiThread and as the
     * context for the dialogs and activities opened from here.
     */
    private Activity mActivity;
    /**
     * Coins are added in list order, so child i matches mData index i, which signCoinAt relies on
     * when it looks a coin up by position.
     */
    private LinearLayout mCoinsLayout;  // Container for coin layouts

    private RelativeLayout mToastErrorLayout;
    private TextView mToastErrorText;

    private LinearLayout mToastSuccessLayout;
    private TextView mToastSuccessText;
    private TextView mCoinNumText;

    private TextView mDayNumText;
    private ImageView mDayIcon;

    /**
     * Created in initViews on the thread that builds the dialog; delayed banner hiding and coin
     * re-enabling run through it.
     */
    private Handler mHandler;
    /**
     * Passed unchanged as the first argument of every DailyCheckinReport submission.
     */
    private byte mEntryType;
    /**
     * Created in loadAd whether or not ads are enabled, so makeupSign can always play a video.
     */
    private RewardVideoPlayer mPlayer;

    /**
     * Read from OemConfig in the constructor; decides whether initCalendarReminder builds the
     * switch and which show type show() reports.
     */
    private boolean mHasCalendarView;
    private CalendarReminderManager mCalendarManager;

    private ArrayList<TodaySignVo> mData;
    /**
     * Banner text for signCoinAt; the makeup text below is handed to onSignReady after a
     * successful makeup sign-in.
     */
    private final String toastMessageSignSuccess = "签到成功";
    private final String toastMessageSignAgainSuccess = "补签成功";
    private static final int DELAY1 = 1;
    /**
     * signToday passes DELAY2 * TOAST_TIME, that is 2 * 1500 = 3000 ms, to onMakeupReady.
     */
    private static final int DELAY2 = 2;
    private static final int DELAY3 = 3;
    private LinearLayout mAdLayout;
    private RelativeLayout mAdViewLayout;
    private NativeAd mNativeAd;
    /**
     * Set from OemConfig.isInviteCodeWinEnabled in initSwitch; when false, loadAd hides the ad
     * block and requests nothing.
     */
    private boolean mOpenAd = false;
    private CalendarReminderSwitchButton mButton;
    private TextView remindView;
    /**
     * Records which step is waiting for calendar permission: 1 reinstalls reminders on open, 2
     * enables them and 3 disables them. The permission callback dispatches on this value.
     */
    private int mAction;
    /**
     * Stored reminder preference, read in initCalendarReminder before show() runs, so the show
     * report uses the stored value.
     */
    private boolean mIsChecked;
    /**
     * Number of coins whose isVideoMakeupEnabled was true when built. It drops by one on a makeup
     * reply of 0 or -12 and is sent with every report.
     */
    private int mDays = 0;
    /**
     * One past the last item with status 2, or 1 when there is none. For statuses [3, 2, 0] the
     * loop sets it to 1 + 1 = 2.
     */
    private int mCurrentIndex;
    /**
     * Delay in ms before a banner is hidden and any follow-up dialog opens.
     */
    private static final int TOAST_TIME = 1500;
    /**
     * Passed to every CoinLayout built in addCoinViews.
     */
    private String mSource;
    /**
     * Spacer that initCalendarReminder hides when the reminder block is shown.
     */
    private View mSignTodoBlank;
    private ScrollView mScrollView;
    /**
     * Inflated root, kept so initCalendarReminder can look up the reminder views after
     * setContentView.
     */
    private View mContentView;

    /**
     * Invoked only after the close button's back-event flow finishes and the dialog is dismissed.
     * It is not called when an ad click or the reward dialog closes this one.
     */
    public interface OnDialogCloseListener{
        void onClose();
    }
    private OnDialogCloseListener mOnDialogCloseListener;

    /**
     * All setup happens here, not in onCreate. initSwitch must run before initViews because loadAd
     * reads mOpenAd. The dialog shows itself at the end of construction, so a close listener set
     * afterwards still catches close clicks.
     */
    public SignDialog(Activity context, ArrayList<TodaySignVo> data, String source, byte entryType) {
        super(context, R.style.dialog_full_screen);
        mActivity = context;
        mHasCalendarView = OemConfig.isCheckinButtonEnabled();
        this.mData = data;
        mSource = source;
        mEntryType = entryType;
        //not cancelable by touching outside or by the back key
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initSwitch();
        initViews();
    }

    /**
     * Copies the OEM ad switch into mOpenAd before any view is built.
     */
    private void initSwitch() {
        mOpenAd = OemConfig.isInviteCodeWinEnabled();
    }

    /**
     * Marks the coin at currentPosition as signed from outside the dialog. getChildAt returns null
     * for an out-of-range position, and then nothing happens. The coin's own value is shown in the
     * success banner, and when showDialog is true the message opens a SevenDayRewardDialog after
     * TOAST_TIME.
     */
    public void signCoinAt(int currentPosition, String message, boolean showDialog) {
        CoinLayout currLayout = (CoinLayout) mCoinsLayout.getChildAt(currentPosition);
        Logger.logMessage("签到相关---index=" + currentPosition);
        if (currLayout != null && currLayout.getLayoutData() != null) {
            currLayout.onMakeupReady(toastMessageSignSuccess, mToastSuccessText, mToastSuccessLayout, null, 5000);
            showToast(toastMessageSignSuccess, currLayout.getLayoutData().getValue(), TOAST_TIME, message, true, showDialog);
        }
    }

    /**
     * Dismisses first, which also submits the close report, and then shows the reward dialog with
     * the given message.
     */
    private void makeDialog(String loughtMessage) {
        dismiss();
        SevenDayRewardDialog reclaimRewardDialog = new SevenDayRewardDialog(mActivity, loughtMessage);
        reclaimRewardDialog.show();
    }

    /**
     * Nothing to do here because the content view is already set during construction.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * With a null activity, nothing is inflated, set or shown.
     */
    private void initViews() {
        if (mActivity == null) {
            return;
        }

        // Inflated with a null parent, so the root's XML layout params are not applied. setWindow
        // makes the window MATCH_PARENT instead.
        mContentView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_sign_today, null);
        mScrollView = (ScrollView) mContentView.findViewById(R.id.sv_sign_today_main);
        mCoinsLayout = (LinearLayout) mContentView.findViewById(R.id.sign_today_layout_coins);
        mSignTodoBlank = mContentView.findViewById(R.id.v_sign_today_blank);

        mToastSuccessLayout = (LinearLayout) mContentView.findViewById(R.id.sign_today_toast_success);
        mToastErrorLayout = (RelativeLayout) mContentView.findViewById(R.id.sign_today_toast_error);

        mToastSuccessText = (TextView) mContentView.findViewById(R.id.sign_today_tv_toast_success);
        mCoinNumText = (TextView) mContentView.findViewById(R.id.tv_today_coin_num);
        mToastErrorText = (TextView) mContentView.findViewById(R.id.sign_today_tv_toast_error);
        mDayNumText = (TextView) mContentView.findViewById(R.id.tv_sign_today_daynum);
        mDayIcon = (ImageView) mContentView.findViewById(R.id.sign_today_iv_icon);
        mAdLayout = (LinearLayout) mContentView.findViewById(R.id.ll_dialog_sign_ad_main);
        mAdViewLayout = (RelativeLayout) mContentView.findViewById(R.id.rl_dialog_sign_ad_container);

        // Closing goes through BackEventHelper first; the dismiss and listener call happen only
        // once onEventFinish fires.
        mContentView.findViewById(R.id.iv_sign_today_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackEventHelper.handleBackShowAdEvent(mActivity, "backevent_scene_today_sign", new BackEventHelper.BackShowAdEventCallback() {
                    @Override
                    public void onEventFinish() {
                        dismiss();
                        if (mOnDialogCloseListener != null) {
                            mOnDialogCloseListener.onClose();
                        }
                    }
                });
            }
        });

        final TextView fortuneTv = (TextView) mContentView.findViewById(R.id.tv_sign_today_fortune);
        boolean fortuneEnabled = RemoteConfig.isFortuneTellingEnabled();
        fortuneTv.setVisibility(fortuneEnabled ? View.VISIBLE : View.GONE);
        // Glide refuses loads for a destroyed activity, so the image load and click handler are
        // set up only while the activity is alive and the remote flag is on.
        if (fortuneEnabled && mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
            // Loads the remote icon as a bitmap. On failure the bundled drawable is decoded
            // instead, so either branch sets an icon.
            Glide.with(mActivity).asBitmap().load(RemoteConfig.getFortuneRegImageUrl()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> imgAnimation) {
                    showFortuneIcon(fortuneTv, resource);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.home_sign_today_fortune);
                    showFortuneIcon(fortuneTv, bitmap);
                }
            });
            // Reports event code 9 with the current counters, then opens FortuneActivity with the
            // remote URL and title.
            fortuneTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Report metrics
                    new DailyCheckinReport().submit(mEntryType, (byte) 9,
                            mDays, mCurrentIndex, 99);
                    FortuneActivity.launch(mActivity, RemoteConfig.getFortuneRegJumpUrl(), RemoteConfig.getFortuneRegTitle());
                }
            });
        }

        // postDelayed runnables run on the thread that created this handler, the same one that
        // builds the views.
        mHandler = new Handler();

        // Both banners start hidden; showToast fades them in and hides them again after its delay.
        mToastSuccessLayout.setVisibility(View.GONE);
        mToastErrorLayout.setVisibility(View.GONE);

        // Runs before addCoinViews, so mPlayer exists before any coin can be clicked.
        loadAd();

        // Coins are built before show(), so the show report already carries mDays and
        // mCurrentIndex. The reminder views are looked up after setContentView and before show(),
        // so mIsChecked is read by then.
        addCoinViews(mData, mSource);
        updateSignedDays();
        setContentView(mContentView);
        initCalendarReminder();
        show();
        // Runs after show(), so its TOP gravity replaces the CENTER gravity that show() sets on
        // this first display.
        setWindow();
    }

    /**
     * Makes the window full screen with a transparent background and no decor padding, so the
     * inflated layout covers the whole screen.
     */
    private void setWindow() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.TOP;
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Counts items with status 2 or 3. For statuses [3, 3, 2, 0, 0, 0, 0] it shows 3. With null
     * data the text is left unchanged. Later sign-ins increment mSignedDays directly instead of
     * recounting.
     */
    private void updateSignedDays() {
        if (mData != null) {
            mSignedDays = 0;
            for (TodaySignVo signVo : mData) {
                if (signVo.getStatus() == 2 || signVo.getStatus() == 3) {
                    mSignedDays += 1;
                }
            }
            mDayNumText.setText("" + mSignedDays);
        }
    }


    /**
     * Shows the native ad block and requests an ad only when mOpenAd is true; otherwise the block
     * is hidden.
     */
    private void loadAd() {
        mPlayer = new RewardVideoPlayer();
        if (mOpenAd) {
            mAdLayout.setVisibility(View.VISIBLE);
            // The ad returned here, if any, is shown right below. The listener ignores fetches
            // once mNativeAd is set, so a returned ad is not replaced by a later fetch.
            mNativeAd = AdServiceLocator.getSdk().loadAd("3529169", new AdFetchListener() {
                @Override
                public void onAdFetchSuccess(List<NativeAd> adList) {
                    if (mNativeAd != null) {
                        return;
                    }
                    if (adList != null && adList.size() > 0) {
                        mNativeAd = adList.get(0);
                        showAd(mNativeAd);
                    }
                }

                @Override
                public void onAdFetchFail(ErrorCode errorCode) {
                    if (errorCode != null) {
                        Logger.logMessage("onAdFetchFail=\t" + errorCode.getCode());
                    }
                }
            }, false);
            if (mNativeAd != null) {
                showAd(mNativeAd);
            }
            // Also requests an interstitial for the position supplied by InterstitialAdUtil, with
            // no callback.
            AdSdkImpl.getInstance().showAd(InterstitialAdUtil.getPosid(308), null);
        } else {
            mAdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing unless the OEM flag enabled the calendar view; otherwise the reminder block and
     * the spacer keep their layout visibility.
     */
    private void initCalendarReminder() {
        if (mHasCalendarView) {
            mCalendarManager = CalendarReminderManager.getInstance();
            mContentView.findViewById(R.id.calendar_reminder_layout).setVisibility(View.VISIBLE);
            mSignTodoBlank.setVisibility(View.GONE);
            remindView = (SmallBoldTextView) mContentView.findViewById(R.id.sign_today_tv_remind);
            mButton = (CalendarReminderSwitchButton) mContentView.findViewById(R.id.sign_today_switch);
            mIsChecked = PreferenceStore.isUserOpenCalendarReminder(mActivity);
            mButton.setChecked(mIsChecked);
            // If the stored preference is on but permission is missing, it requests permission
            // with mAction 1 so the callback reinstalls the reminders. With permission, the
            // reminders are refreshed right away without a result callback.
            if (mIsChecked) {
                if (!mCalendarManager.hasCalendarPermission(mActivity)) {
                    mAction = 1;
                    mCalendarManager.requestCalendarPermission(mActivity, 100);
                } else {
                    mCalendarManager.setReminders(mActivity, null);
                }
            }
            // Converts the 24-hour reminder hour into a period label and display hour. The buckets
            // are up to 6, up to 12, up to 18 and later, and the last two subtract 12. For
            // example, 20 gives the evening label and "8", while 12 stays "12" in the second
            // bucket.
            int hour = mCalendarManager.getReminderHour();
            String period = "";
            if (hour <= 6) {
                period = "凌晨";
            } else if (hour <= 12) {
                period = "上午";
            } else if (hour <= 18) {
                period = "下午";
                hour -= 12;
            } else {
                period = "晚上";
                hour -= 12;
            }
            remindView.setText(mActivity.getResources().getString(R.string.dialog_today_sign_remind, period, String.valueOf(hour)));

            // Registered on the shared manager instance. A result of 1 is treated as granted and
            // resumes the step stored in mAction. Any other result re-enables the switch and shows
            // a toast.
            mCalendarManager.setPermissionCallback(new CalendarReminderManager.PermissionCallback() {
                @Override
                public void onPermissionResult(int permission) {
                    if (permission == 1) {
                        switch (mAction) {
                            case 1:
                                mCalendarManager.setReminders(mActivity, null);
                                break;
                            case 2:
                                enableReminder();
                                break;
                            case 3:
                                disableReminder();
                                break;
                            default:
                                break;
                        }
                    } else {
                        mButton.setEnabled(true);
                        Toast.makeText(mActivity, "请到设置中开启日历权限", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // The switch is disabled until a result callback re-enables it. Its checked state
            // before the change picks the direction: checked leads to disable with report 6,
            // unchecked leads to enable with report 5.
            mButton.setTouchListener(new CalendarReminderSwitchButton.OnTouchUpListener() {
                @Override
                public void onTouchUp() {
                    mButton.setEnabled(false);
                    if (mButton.isChecked()) {
                        //Report metrics
                        new DailyCheckinReport().submit(mEntryType, (byte) 6,
                                mDays, mCurrentIndex, 99);
                        disableReminder();
                    } else {
                        //Report metrics
                        new DailyCheckinReport().submit(mEntryType, (byte) 5,
                                mDays, mCurrentIndex, 99);
                        enableReminder();
                    }
                }
            });
        }
    }

    /**
     * Without permission, it requests permission with mAction 2, so the permission callback calls
     * this method again. With permission, a result of 1 saves the preference, reports 7 and checks
     * the switch; any other result shows a toast. The switch is re-enabled in both cases.
     */
    private void enableReminder() {
        if (!mCalendarManager.hasCalendarPermission(mActivity)) {
            mCalendarManager.requestCalendarPermission(mActivity, 100);
            mAction = 2;
        } else {
            mCalendarManager.setReminders(mActivity, new CalendarReminderManager.ResultCallback() {
                @Override
                public void onResult(int errorCode) {
                    if (errorCode == 1) {
                        PreferenceStore.setUserOpenCalendarReminder(mActivity, true);
                        //Report metrics
                        new DailyCheckinReport().submit(mEntryType, (byte) 7,
                                mDays, mCurrentIndex, 99);
                        mButton.setChecked(true);
                    } else {
                        Toast.makeText(mActivity, "签到提醒开启失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                    mButton.setEnabled(true);
                }
            });
        }
    }

    /**
     * Mirrors enableReminder. A missing permission sets mAction 3, and a result of 1 unchecks the
     * switch, clears the preference and reports 8.
     */
    private void disableReminder() {
        if (!mCalendarManager.hasCalendarPermission(mActivity)) {
            mAction = 3;
            mCalendarManager.requestCalendarPermission(mActivity, 100);
        } else {
            mCalendarManager.clearReminders(mActivity, new CalendarReminderManager.ResultCallback() {
                @Override
                public void onResult(int errorCode) {
                    if (errorCode == 1) {
                        mButton.setChecked(false);
                        PreferenceStore.setUserOpenCalendarReminder(mActivity, false);
                        //Report metrics
                        new DailyCheckinReport().submit(mEntryType, (byte) 8,
                                mDays, mCurrentIndex, 99);
                    } else {
                        Toast.makeText(mActivity, "签到提醒关闭失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                    mButton.setEnabled(true);
                }
            });
        }
    }

    /**
     * Does nothing for a null container or a null or empty list, leaving mCurrentIndex and mDays
     * at their earlier values. Each coin gets equal weight so the row is split evenly.
     */
    private void addCoinViews(ArrayList<TodaySignVo> todaySignVoArrayList, final String source) {
        if (mCoinsLayout != null && todaySignVoArrayList != null && !todaySignVoArrayList.isEmpty()) {
            mCurrentIndex = -1;
            for (int i = 0; i < todaySignVoArrayList.size(); i++) {
                TodaySignVo todaySignVo = todaySignVoArrayList.get(i);
                if (todaySignVo.getStatus() == 2) {
                    mCurrentIndex = i + 1;
                }
                final CoinLayout coinLayout = new CoinLayout(mActivity, todaySignVo, i, source);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.weight = 1f;
                lp.gravity = Gravity.CENTER;
                // Only an index of 1 from CoinLayout starts a request, with isReclaim choosing
                // makeup or today's sign-in. Every click disables the coin, and the request
                // callbacks or timers re-enable it.
                coinLayout.setClickListener(new CoinLayout.OnCoinClickListener() {
                    @Override
                    public void onCoinClick(CoinLayout coinLayout, int index, boolean isReclaim) {
                        switch (index) {
                            case 1:
                                if (isReclaim) {
                                    makeupSign(coinLayout);
                                } else {
                                    signToday(coinLayout);
                                }
                                break;
                            default:
                                break;
                        }
                        coinLayout.setClickable(false);
                        coinLayout.setCanClick(false);
                    }
                });
                coinLayout.setLayoutParams(lp);
                mCoinsLayout.addView(coinLayout);
                if (coinLayout.isVideoMakeupEnabled()) {
                    mDays++;
                }
            }
            if (mCurrentIndex == -1) {
                mCurrentIndex = 1;
            }
            mCoinsLayout.invalidate();
        }
    }
    boolean isRequesting = false;
    /**
     * Reports 3 and plays a reward video; the sign-in request is posted when the video closes. The
     * 3-second timer at the end re-enables the coin independently of the video callbacks.
     */
    private void makeupSign(final CoinLayout coinLayout) {
        //Report metrics
        new DailyCheckinReport().submit(mEntryType, (byte) 3,
                mDays, mCurrentIndex, 99);
        mPlayer.playRewardVideo(mActivity, 0, new RewardVideoPlayer.VideoAdCallback() {
            @Override
            public void onShow() {
                isRequesting = false;
            }

            @Override
            public void onClick() {

            }

            @Override
            public void onClose() {
                // Sends the coin's date as the "day" parameter to the same endpoint that signToday
                // uses.
                String day = coinLayout.getLayoutData().getDate();
                Map<String, String> params = new HashMap<>();
                params.put("day", day);
                ApiClient.getInstance().post3("/3/api/sign_in/sign_in", mActivity, true, params, true, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // OkHttp calls back off the main thread, so every view update is posted
                        // with runOnUiThread.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                coinLayout.setClickable(true);
                                coinLayout.setCanClick(true);
                                showToast("补签失败,请求异常", "", TOAST_TIME, "0", false, false);
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read once. A non-2xx status or an empty body leads to the
                        // server-data error banner.
                        final String jsonData = response.body().string();
                        if (response.isSuccessful() && !jsonData.isEmpty()) {
                            final SignResponseVo vo = new Gson().fromJson(jsonData, SignResponseVo.class);
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A code of 0 uses up one makeup day: mDays drops, report 4 is
                                    // sent, and mSignedDays rises. It calls showToast with
                                    // isSuccess false, so the error banner layout shows the text,
                                    // and vo.isFinished() decides whether the reward dialog
                                    // follows. A code of -12 also drops mDays and marks the coin
                                    // signed.
                                    if (vo.getCode() == 0) {
                                        mDays--;
                                        //Report metrics
                                        new DailyCheckinReport().submit(mEntryType, (byte) 4,
                                                mDays, mCurrentIndex, 99);
                                        showToast("补签成功", "", TOAST_TIME, vo.getBonus(), false, vo.isFinished());
                                        coinLayout.onSignReady(toastMessageSignAgainSuccess, mToastSuccessText, mToastSuccessLayout, null);
                                        mSignedDays++;
                                        mDayNumText.setText("" + mSignedDays);
                                    } else if (vo.getCode() == -12) {
                                        mDays--;
                                        coinLayout.markSigned();
                                        showToast("今天已补签过，请明天签到", "", TOAST_TIME, "0", false, false);
                                    } else {
                                        showToast(vo.getMsg(), "", TOAST_TIME, "0", false, false);
                                    }
                                    coinLayout.setClickable(true);
                                    coinLayout.setCanClick(true);
                                }
                            });
                        } else {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("补签失败,服务器数据错误", "", TOAST_TIME, "0", false, false);
                                    coinLayout.setClickable(true);
                                    coinLayout.setCanClick(true);
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onComplete() {
                isRequesting= true;
            }

            @Override
            public void onError(int i, String s) {
                isRequesting= false;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("补签失败,视频播放错误", "", TOAST_TIME, "0", false, false);
                        coinLayout.setClickable(true);
                        coinLayout.setCanClick(true);
                    }
                });

            }
        });
        // Re-enables the coin 3000 ms after the video is requested, whatever the video or request
        // state is.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                coinLayout.setClickable(true);
                coinLayout.setCanClick(true);
            }
        }, 3000L);

    }


    /**
     * Number shown in mDayNumText. updateSignedDays sets it, and each successful sign-in or makeup
     * adds one.
     */
    private int mSignedDays;

    /**
     * Posts the coin's date to the sign-in endpoint without a video; every outcome re-enables the
     * coin on the UI thread.
     */
    private void signToday(final CoinLayout coinLayout) {
        String day = coinLayout.getLayoutData().getDate();
        Map<String, String> params = new HashMap<>();
        params.put("day", day);
        ApiClient.getInstance().post3("/3/api/sign_in/sign_in", mActivity, true, params, true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        coinLayout.setClickable(true);
                        coinLayout.setCanClick(true);
                        showToast("签到失败,请重试", "", TOAST_TIME, "0", false, false);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String jsonData = response.body().string();
                if (response.isSuccessful() && !jsonData.isEmpty()) {
                    final SignResponseVo vo = new Gson().fromJson(jsonData, SignResponseVo.class);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A code of 0 builds the coin message, keeps it on the coin for 3000
                            // ms, shows the success banner with the coin amount and increments the
                            // day count. A code of -12 switches the coin to its makeup state; any
                            // other code shows the server message.
                            if (vo.getCode() == 0) {
                                String message = "今日已领金币" + "+" + vo.getCoin();
                                coinLayout.onMakeupReady(message, mToastSuccessText, mToastSuccessLayout, null, DELAY2 * TOAST_TIME);
                                showToast("签到成功", vo.getCoin(), TOAST_TIME, vo.getBonus(), true, vo.isFinished());
                                mSignedDays++;
                                mDayNumText.setText("" + mSignedDays);
                            } else if (vo.getCode() == -12) {
                                coinLayout.setMakeupStatus();
                                showToast("今天已签到过，请明天签到", "", TOAST_TIME, "0", false, false);
                            } else {
                                showToast(vo.getMsg(), "", TOAST_TIME, "0", false, false);
                            }
                            coinLayout.setClickable(true);
                            coinLayout.setCanClick(true);
                        }
                    });
                } else {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            coinLayout.setClickable(true);
                            coinLayout.setCanClick(true);
                            showToast("签到失败,请重试", "", TOAST_TIME, "0", false, false);
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows the dialog only while the activity is alive and the dialog is not already showing, so
     * repeated calls do not submit duplicate show reports.
     */
    @Override
    public void show() {
        if (mActivity != null && !isShowing() && !mActivity.isFinishing()) {
            super.show();
            // remind status: 1 enabled, 2 disabled, 3 no calendar reminder
            int dialogShowType = mHasCalendarView ? (mIsChecked ? 1 : 2) : 3;
            //Report metrics
            new DailyCheckinReport().submit(mEntryType, (byte) 1,
                    mDays, mCurrentIndex, dialogShowType);
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
        }
    }


    /**
     * Submits report 2 on every call, showing or not, so the close flow, ad clicks and makeDialog
     * each submit it.
     */
    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
        //Report metrics
        new DailyCheckinReport().submit(mEntryType, (byte) 2,
                mDays, mCurrentIndex, 99);
    }

    /**
     * isSuccess picks the success banner, which has a "+numContent" line, or the error banner.
     * After duration ms, the banner is hidden, and when reclaim is true, message opens the reward
     * dialog.
     */
    private void showToast(String text, String numContent, int duration, final String message, boolean isSuccess, final boolean reclaim) {
        if (isSuccess) {
            mToastSuccessText.setText(text);
            mCoinNumText.setText("+" + numContent);
            // Visibility is switched on at animation start, so the banner appears at alpha 0 and
            // fades in over 500 ms.
            ObjectAnimator anim = ObjectAnimator.ofFloat(mToastSuccessLayout, "alpha", 0.0f, 1.0f);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    mToastSuccessLayout.setVisibility(View.VISIBLE);
                }
            });
            anim.setDuration(500);
            anim.start();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The banner is hidden and its text cleared only if it is still visible when
                    // the delay ends.
                    if (mToastSuccessLayout.getVisibility() == View.VISIBLE) {
                        mToastSuccessLayout.setVisibility(View.GONE);
                        mToastSuccessText.setText("");
                    }
                    // Runs after the banner delay, and makeDialog dismisses this dialog before the
                    // reward dialog opens.
                    if (reclaim) {
                        makeDialog(message);
                    }
                }
            }, duration);
        } else {
            mToastErrorText.setText(text);
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(mToastErrorLayout, "alpha", 0.0f, 1.0f);
            anim1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    mToastErrorLayout.setVisibility(View.VISIBLE);
                }
            });
            anim1.setDuration(500);
            anim1.start();
            // Same delayed hide and optional reward dialog as the success branch, applied to the
            // error banner.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mToastErrorLayout.getVisibility() == View.VISIBLE) {
                        mToastErrorLayout.setVisibility(View.GONE);
                        mToastErrorText.setText("");
                    }
                    if (reclaim) {
                        makeDialog(message);
                    }
                }
            }, duration);
        }
    }

    /**
     * Hands the ad to AdUiEngine to render into mAdViewLayout. The ad block is hidden when no view
     * is produced, and an ad click dismisses the dialog.
     */
    private void showAd(NativeAd nativeAd) {
        new AdUiEngine().exec(new AdUiTask.Builder()
                .context(getContext())
                .ad(nativeAd)
                .container(mAdViewLayout)
                .from("today_sign")
                .uiType(1)
                .showStrategy(1)
                .uiVersion(1)
                .callback(new IAdUiTask.AdCallback() {
                    @Override
                    public void onAdShow(String position, NativeAd ad, AdView2 adView2) {
                        mAdLayout.setVisibility(adView2.getView() == null ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onAdClick(String position, NativeAd ad) {
                        SignDialog.this.dismiss();
                    }

                }).build());
    }

    /**
     * setCompoundDrawables uses the drawable's bounds as given, so they are set to the intrinsic
     * size first. The icon is placed above the remote description text.
     */
    private void showFortuneIcon(TextView fortuneTv, Bitmap bitmap) {
        fortuneTv.setText(RemoteConfig.getFortuneRegDesc());
        BitmapDrawable bitmapDrawable = new BitmapDrawable(mActivity.getResources(), bitmap);
        bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());
        fortuneTv.setCompoundDrawables(null, bitmapDrawable, null, null);
    }

    /**
     * Stores the listener that only the close button's flow invokes.
     */
    public void setOnDialogCloseListener(OnDialogCloseListener onDialogCloseListener) {
        this.mOnDialogCloseListener = onDialogCloseListener;
    }
}
