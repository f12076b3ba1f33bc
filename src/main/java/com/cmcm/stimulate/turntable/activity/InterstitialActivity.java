/*
 * Shows one interstitial native ad full screen with a close control and an optional timed
 * auto-close. A static starter packs the source code (from), auto-close flag, delay and scene into
 * intent extras. onCreate reads them in init, sets up the close controls and countdown, reports
 * the open, and then initData loads the ad synchronously and hands it to an AdUiEngine task. The
 * source code chooses the report category, the close-button style, the UI label and version given
 * to the ad task, and the event logs for clicks and shows. A missing ad notifies the shared
 * InterstitialAdHelper fail listener and closes the screen. A shown ad may schedule the auto-close
 * through the main-thread handler, and finish drops that handler's pending messages.
 */
package com.cmcm.stimulate.turntable.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.ad.data.core2.AdLog;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.callback.ErrorCode;
import com.cmcm.ad.fetch.callback.AdFetchListener;
import com.cmcm.ad.fetch.view.AdView2;
import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.ad.ui.engine.AdUiEngine;
import com.cmcm.stimulate.ad.ui.task.AdUiTask;
import com.cmcm.stimulate.ad.ui.task.IAdUiTask;
import com.cmcm.stimulate.report.ReportHelper;
import com.cmcm.stimulate.report.quzouzou_tast_cutter_ad;
import com.cmcm.stimulate.report.quzouzou_tast_wheel_ad_display;
import com.cmcm.stimulate.turntable.Utils.InterstitialAdHelper;
import com.cmcm.stimulate.turntable.Utils.InterstitialAdUtil;
import com.telbenex.keyboard.RemoteConfig;

import java.util.List;

public class InterstitialActivity extends Activity implements View.OnClickListener{

    public static final int FUCTION_TYPE_INTERSTITIAL = 1;

    public static final int INTERSTITIAL_TYPE_FOUR = 4;

    public static final int INTERSTITIAL_TYPE_THREE = 3;

    public static final String KEY_INTERSTITIAL_STYLE = "style";

    public static final String SECTION_INTERSTITIAL_VIEW = "cm_interstitial_style";

    protected static final String DELAY_TIME = "delay_time";

    protected static final String FROM = "from";

    protected static final String IS_JUMP = "is_jump";

    protected static final String SENSE = "sense";

    protected static final String STATE = "state";

    protected static final String UUID = "uuid";

    public static final String ACTION_ACTIVITY_CLOSE = "ACTION_ACTIVITY_CLOSE";

    private static final int ACTION_AUTO_JUMP = 1;

    /**
     * Three seconds: both the close countdown length and the lower bound for the auto-close delay.
     */
    private static final int TIME_DELAY = 0;

    private static final int TIME_INTERVAL = 100;

    private static final int WAIT_TIME = 3000;

    private Activity mActivity;
    private NativeAd mAd;
    private RelativeLayout mAdLayout;
    private ImageView mCloseImg;
    private FrameLayout mCloseLayout;
    private ImageView mOldCloseImg;
    private View mRootView;
    private TextView mTimeemaining;

    private ImageView mIvCloseSaveMoney;
    private TextView mSaveMoneyRemind;
    private FrameLayout mSaveMoneyCloseLayout;


    private int mFrom = 0;
    private boolean bAutoJump = false;
    /**
     * Default delay when the extra is absent; startDelayAutoJump raises any smaller value to
     * WAIT_TIME.
     */
    private long mDelayTime = WAIT_TIME;
    private int mSense = 0;
    private int mState = 0;
    private String mUuid = "";

    /**
     * Bound to the main looper so autoJump, and with it finish, runs on the UI thread when the
     * delayed message arrives.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case ACTION_AUTO_JUMP:
                autoJump();
                break;
            default:
                break;

            }
        }
    };
    /**
     * Counts WAIT_TIME down in 100 ms ticks, writing the remaining seconds into both countdown
     * labels (normal and save-money), since either layout may be the visible one.
     */
    private CountDownTimer mCloseCountDownTimer = new CountDownTimer(
            WAIT_TIME, TIME_INTERVAL) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Rounds up to whole seconds: 2950 ms gives 2 + 1 = 3, and 950 ms gives 0 + 1 = 1, so
            // the label never shows 0 while counting.
            int seconds = (int) (millisUntilFinished / 1000) + 1;
            mTimeemaining.setText(String.valueOf(seconds));
            mSaveMoneyRemind.setText(String.valueOf(seconds));
        }

        @Override
        public void onFinish() {
            // Swaps both labels for their close images; hiding the labels also frees the back key,
            // because onKeyDown only blocks it while a label is shown.
            mTimeemaining.setVisibility(View.GONE);
            mCloseImg.setVisibility(View.VISIBLE);

            mSaveMoneyRemind.setVisibility(View.GONE);
            mIvCloseSaveMoney.setVisibility(View.VISIBLE);
            mCloseCountDownTimer.cancel();
        }
    };

    /**
     * Starts the given activity class from the SDK's application context; FLAG_ACTIVITY_NEW_TASK
     * is needed because that context is not an Activity. The extras are read back by
     * initIntentData under the same keys.
     */
    public static void startActivity(Class c, int from, boolean autoJump, long delayTime, int sense) {
        AdLog.info("devlog","start::::::::::");
        Intent intent = new Intent();
        intent.setClass(com.cmcm.ad.AdServiceLocator.getSdk().getAppInfo().getContext(), c);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(FROM, from);
        intent.putExtra(IS_JUMP, autoJump);
        intent.putExtra(DELAY_TIME, delayTime);
        intent.putExtra(SENSE, sense);
        com.cmcm.ad.AdServiceLocator.getSdk().getAppInfo().getContext().startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdLog.info("devlog","oncreate::::::::::");

        // Must come before setContentView, or Android throws when the window feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.interstitial_activity_layout);
        mActivity = this;
        init();
        // Reported before the ad is loaded, so the open is counted even when no ad exists and the
        // screen closes at once.
        report((byte)1);
        initData();


    }

    /**
     * Maps the source code to a report category (301→4, 306→2, 307→3, 308→1); any other source
     * sends nothing. The action codes used here are 1 when created, 2 on ad click, 3 on back or
     * close-image close, and 4 when no ad loads.
     */
    private void report(byte action) {
        switch (mFrom) {
        case 301:
            ReportHelper.reportInterstitialInfo((byte) 4, action);
            break;

        case 306:
            ReportHelper.reportInterstitialInfo((byte) 2, action);
            break;

        case 307:
            ReportHelper.reportInterstitialInfo((byte) 3, action);
            break;

        case 308:
            ReportHelper.reportInterstitialInfo((byte) 1, action);
            break;

        default:
            break;
        }
    }

    private void init() {
        Intent intent = getIntent();
        // Without launch data the screen is closed.
        if (intent == null) {
            finish();
        } else {
            // 初始化参数
            initIntentData(intent);
            mRootView = findViewById(R.id.interstitial_ad_root);
            mAdLayout = (RelativeLayout) findViewById(R.id.interstitial_ad_layout);
            mTimeemaining = (TextView) findViewById(R.id.interstitial_time_remaining);
            mCloseLayout = (FrameLayout) findViewById(R.id.interstitial_close_layout);
            mCloseImg = (ImageView) findViewById(R.id.interstitial_close_bg);
            mOldCloseImg = (ImageView) findViewById(R.id.interstitial_old_close_bg);

            mIvCloseSaveMoney = (ImageView) findViewById(R.id.interstitial_close_bg_save_money);
            mSaveMoneyCloseLayout = (FrameLayout) findViewById(R.id.interstitial_close_layout_save_money);
            mSaveMoneyRemind = (TextView)findViewById(R.id.interstitial_time_remaining_save_money);

            mOldCloseImg.setOnClickListener(this);
            mCloseImg.setOnClickListener(this);

            mIvCloseSaveMoney.setOnClickListener(this);

            // Source 309 uses its own close layout over a nearly opaque black background, in place
            // of the normal close layout.
            if (mFrom == 309) {
                mCloseLayout.setVisibility(View.GONE);
                mSaveMoneyCloseLayout.setVisibility(View.VISIBLE);
                mRootView.setBackgroundColor(Color.parseColor("#F5000000"));
            }
            handleCloseBtn();

        }
    }
    
    /**
     * For source 301 with the table-screen switch off, the older close image is shown at once and
     * no countdown runs; the normal close image then gets the border-less drawable for config
     * style 3 or 4, and otherwise the default one. Every other case starts the three-second
     * countdown.
     */
    private void handleCloseBtn() {
        if (mFrom == 301
                && !RemoteConfig.isTableScreenEnabled()) {
            mCloseLayout.setVisibility(View.GONE);
            mOldCloseImg.setVisibility(View.VISIBLE);
            // A missing config entry yields 0, which selects the default close drawable.
            int interstitialType = com.cmcm.ad.AdServiceLocator.getSdk().getAdConfig()
                    .getInt(
                            1,
                            SECTION_INTERSTITIAL_VIEW, KEY_INTERSTITIAL_STYLE,
                            0);
            if (interstitialType == INTERSTITIAL_TYPE_FOUR
                    || interstitialType == INTERSTITIAL_TYPE_THREE) {
                mCloseImg
                        .setBackgroundResource(R.drawable.no_border_close_btn);
            } else {
                mCloseImg.setBackgroundResource(R.drawable.default_interstitial_close);
            }
        } else {
            mCloseCountDownTimer.start();
        }
    }

    private void initData() {
        AdLog.info("devlog", "initData::::::::::::");

        // The load is synchronous: the return value is the ad and the listener does nothing, so
        // null means no ad is ready for this source's posid.
        mAd = com.cmcm.ad.AdServiceLocator.getSdk().loadAd(InterstitialAdUtil.getPosid(mFrom),
                new AdFetchListener() {

                    @Override
                    public void onAdFetchSuccess(List<NativeAd> list) {

                    }

                    @Override
                    public void onAdFetchFail(ErrorCode errorCode) {

                    }
                }, false);
        if (mAd == null) {
            // The fail listener is set by the web page activity; it lets the page retry and
            // preload again.
            if(InterstitialAdHelper.getInstance().getAdFailListener() != null) {
                InterstitialAdHelper.getInstance().getAdFailListener().failAd();
            }
            AdLog.info("devlog", "finish");
            report((byte) 4);
            finish();
        } else{
            AdUiEngine engine = new AdUiEngine();
            engine.exec(
                new AdUiTask.Builder().context(this).container(mAdLayout)
                    .ad(mAd)
                    .from(mFrom == 301 ? "turntable" :
                            mFrom == 113 ? "knife_game" :
                                    mFrom == 309 ? "new_save_money" :
                                        null)
                    .uiVersion(mFrom == 301
                            && !RemoteConfig.isTableScreenEnabled()|| mFrom == 309 ?
                            1 : 2)
                    .uiType(IAdUiTask.AdUiType.INTERSTITIAL)
                    .showStrategy(IAdUiTask.AdUiShowStrategy.RATIO)
                    .callback(new IAdUiTask.AdCallback() {
                            @Override
                            public void onAdClick(String posid, NativeAd ad) {
                                report((byte)2);
                                if (mFrom == 301) {
                                    new quzouzou_tast_wheel_ad_display().setAction(quzouzou_tast_wheel_ad_display.WHEEL_CLICK_AD).setSource(
                                            (byte) mAd.getAdSourceType()).syncReport();
                                } else if(mFrom == 113){
                                    new quzouzou_tast_cutter_ad().setAction(quzouzou_tast_cutter_ad.KNIFE_CLICK_AD).setAdype(quzouzou_tast_cutter_ad.BIGCARD).syncReport();
                                }
                            }

                            @Override
                            public void onAdShow(String posid, NativeAd ad, AdView2 view) {
                                if (mFrom == 301) {
                                    new quzouzou_tast_wheel_ad_display().setAction(quzouzou_tast_wheel_ad_display.WHEEL_SHOW_AD).setSource(
                                            (byte) mAd.getAdSourceType()).syncReport();
                                } else if(mFrom == 113){
                                    new quzouzou_tast_cutter_ad().setAction(quzouzou_tast_cutter_ad.KNIFE_SHOW_AD).setAdype(quzouzou_tast_cutter_ad.BIGCARD).syncReport();
                                }
                                // The auto-close is scheduled only after the ad is actually
                                // displayed, so its delay counts from the show, not from the
                                // launch.
                                if (bAutoJump) {
                                    startDelayAutoJump();
                                }

                                InterstitialAdUtil.setState(mFrom);

                            }

                    }).build());

        }

    }

    private void startDelayAutoJump() {
        // Clamps the delay to at least three seconds: 1000 becomes 3000, while 5000 stays 5000.
        if (mDelayTime < WAIT_TIME) {
            mDelayTime = WAIT_TIME;
        }
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(ACTION_AUTO_JUMP, mDelayTime);
        }
    }

    private void autoJump() {
        // Skips a second finish if the user already closed the screen.
        if (!isFinishing()) {
            finish();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // On relaunch of a running instance the extras are re-read and a fresh ad is loaded, but
        // the views, close-button style and countdown set up by init are kept and not restarted.
        if (intent == null) {
            finish();
        } else {
            initIntentData(intent);
            initData();
        }
    }

    private void initIntentData(Intent intent) {
        mFrom = intent.getIntExtra(FROM, 0);
        bAutoJump = intent.getBooleanExtra(IS_JUMP, false);
        mDelayTime = intent.getLongExtra(DELAY_TIME, WAIT_TIME);
        mSense = intent.getIntExtra(SENSE, 0);
        // getStringExtra returns null when no UUID extra was sent, replacing the empty default.
        mUuid = intent.getStringExtra(UUID);
        mState = intent.getIntExtra(STATE, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void finish() {
        // Removing pending handler messages first stops a scheduled auto-close from arriving after
        // the screen has closed.
        clear();
        super.finish();

    }

    private void clear() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back press counts as a close (action 3) like the normal close image.
        report((byte) 3);
        finish();
    }

    @Override
    protected void onDestroy() {

        if(mCloseCountDownTimer != null){
            mCloseCountDownTimer.cancel();
        }

        // Releases the helper's turntable-related state once this screen is gone.
        InterstitialAdHelper.getInstance().clearFromTurntable();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Consumes the back key while either countdown label is visible, so the user must wait out
        // the three seconds before leaving.
        if(keyCode == KeyEvent.KEYCODE_BACK && (mTimeemaining.isShown() || mSaveMoneyRemind.isShown())){
            return true;
        }

        return super.onKeyDown(keyCode,event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the normal close image reports a close; the old-style and save-money close images
        // just finish.
        if (id == R.id.interstitial_close_bg) {
            report((byte) 3);
            finish();
        } else if (id == R.id.interstitial_old_close_bg) {
            finish();
        } else if (id == R.id.interstitial_close_bg_save_money) {
            finish();
        }
    }
}
