/*
 * Builds a header view that reports the result of turning steps into coins, and picks one of three
 * layouts from the coins obtained and the active value. The constructor stores its inputs and
 * works out displayState. It then calls initViews, which inflates the layout, finds the views and
 * wires the buttons; loadAd, which may fetch a native ad; and bindContent, which fills in the
 * numbers and applies the layout for the chosen state. Ads arrive either straight from the load
 * call or later through a callback, and are drawn on the UI thread. In the failed layout, a tip
 * bubble is hidden by messageHandler after a delay or by a tap on the root.
 */
package com.nornelia.stepformoney.exchangecoin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornelia.activevalue.ActiveValueHelper;
import com.nornelia.activevalue.ui.activity.ActiveValueSystemActivity;
import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.task.channel.TaskConstants;
import com.nornelia.stepformoney.utils.ActionDispatcher;
import com.nornelia.stepformoney.utils.LocationFormatter;
import com.nornelia.stepformoney.utils.Logger;
import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.callback.AdFetchListener;
import com.cmcm.ad.fetch.callback.ErrorCode;
import com.cmcm.ad.fetch.view.AdView2;
import com.cmcm.cn.loginsdk.login2.DensityUtils;
import com.cmcm.stepformoney.business.adslots.RewardAdLoader;
import com.cmcm.stimulate.sleepearn.SleepEarnActivity;
import com.cmcm.stimulate.turntable.Utils.InterstitialAdUtil;
import com.cmcm.stimulate.widget.ad.AdStepExchangeView;
import com.telbenex.keyboard.commonutils.ThreadManager;
import com.telbenex.keyboard.utils.NumberFormatUtils;

import java.util.List;

/**
 * Header view showing the result of a step-to-coin exchange.
 */
public class CoinResultView {

    /**
     * Used only as the tag for the debug log written at the end of the constructor.
     */
    private static final String   TAG                 = CoinResultView.class.getSimpleName();
    private        Context        context;
    private LinearLayout         adRootView;
    private LinearLayout headerTitleContainer;
    // view
    private RelativeLayout        rootView;
    private RelativeLayout        coinHeaderLayout;

    private LinearLayout          tipImageLayout;
    private ImageView tipTriangleImage;
    private TextView    tipContentText;

    // text view
    private TextView obtainCoinText;
    private TextView totalCoinText;
    private TextView exchangeMoneyText;
    private TextView headerTitle1Text;
    private TextView headerTitle2Text;
    private TextView exchangeSuccessText;

    private TextView              activeValueInfoText;
    private RelativeLayout        activeValueInfoLayout;
    // image view
    private ImageView activeValueTipImage;
    private ImageView             prohibitExchangeBg;
    // button
    private TextView              activeValueJumpButton;
    // container view
    private LinearLayout totalCoinNumContainer;
    private TextView              startSleepEarnButton;
    /**
     * The three values of displayState that the constructor picks between; bindContent switches on
     * them to choose the layout.
     */
    public static final int STATE_SUCCESS             = 0;
    public static final int STATE_NO_STEPS            = 1;
    public static final int STATE_FAILED              = 2;

    // data
    private int                   totalCoin;
    /**
     * Zero forces STATE_NO_STEPS whatever the active value is; otherwise it is just shown as text.
     */
    private int                   obtainedCoin;
    private int                   activeValueSource;
    /**
     * Compared with 10 to choose between failure and success, and with 100 to decide whether the
     * success text adds the reduced-ratio note.
     */
    private int                   activeValue;
    private int                   addition;

    /**
     * Gates both things: making the ad container visible in initViews and starting the fetch in
     * loadAd.
     */
    private boolean               showAd;
    private int                   displayState;
    /**
     * Set either by the return value of the SDK load call or by the first item of a later fetch
     * callback; once it is non-null, later callbacks skip rendering.
     */
    private NativeAd              adData;

    /**
     * Passed through InterstitialAdUtil.getPosid both for the fetch and for the follow-up load in
     * renderAd, so both use the same slot.
     */
    private int                   adPosId             = 304;

    /**
     * Message code handled by messageHandler; only the tip hide uses it.
     */
    private static final int      MSG_HIDE_TIP        = 16;
    /**
     * Delay in milliseconds (5 seconds) before a shown tip bubble is hidden again.
     */
    private static final int      TIP_DELAY_MS        = 5000;

    private TextView sleepDescText;

    public CoinResultView(
            Context context,
            int totalCoin,
            int obtainedCoin,
            int activeValueSource,
            boolean showAd,
            int activeValue,
            int addition) {
        this.totalCoin = totalCoin;
        this.obtainedCoin = obtainedCoin;
        this.activeValueSource = activeValueSource;
        this.showAd = showAd;
        this.context = context;
        this.activeValue = activeValue;
        this.addition = addition;
        // The zero-coin check comes first: obtainedCoin 0 with activeValue 500 still gives
        // STATE_NO_STEPS. obtainedCoin 30 with activeValue 9 gives STATE_FAILED, and with
        // activeValue 10 it gives STATE_SUCCESS.
        displayState = obtainedCoin == 0 ? STATE_NO_STEPS : activeValue < 10 ? STATE_FAILED : STATE_SUCCESS;
        // initViews must run first because loadAd, bindContent and renderAd all use the view
        // fields it assigns; a null view would fail in any of them.
        initViews();
        loadAd();
        bindContent();
        Logger.logDebug(
                "obtainCoin=" + obtainedCoin + "" + " activeValue=" + activeValue + " addition=" + addition, TAG);
    }

    /**
     * Coin and money texts are set in every state before the branch. Success and failure both
     * report task "26", and report task "184" only while TaskConstants.openCount is 0. The
     * no-steps state reports nothing.
     */
    private void bindContent() {
        obtainCoinText.setText(String.valueOf(obtainedCoin));
        totalCoinText.setText(String.valueOf(totalCoin));
        // The money figure is formatted from totalCoin, not obtainedCoin, together with
        // activeValueSource.
        exchangeMoneyText.setText(NumberFormatUtils.formatYuanRatio(totalCoin, true, activeValueSource));
        switch (displayState) {
            case STATE_SUCCESS:
                showExchangeSuccess();
                ActiveValueHelper.reportTask(context,"26");
                if (TaskConstants.openCount == 0 ){
                    ActiveValueHelper.reportTask(context,"184");
                }
                break;
            case STATE_FAILED:
                showExchangeFailed();
                ActiveValueHelper.reportTask(context,"26");
                if (TaskConstants.openCount == 0 ){
                    ActiveValueHelper.reportTask(context,"184");
                }
                break;
            case STATE_NO_STEPS:
                showNoExchangeableSteps();
                break;
            default:
                break;
        }
    }

    /**
     * Only makes the success views visible and hides the info layout; views that the other states
     * hide are left at their layout defaults.
     */
    private void showExchangeSuccess() {
        coinHeaderLayout.setVisibility(View.VISIBLE);
        activeValueJumpButton.setVisibility(View.VISIBLE);
        activeValueInfoLayout.setVisibility(View.GONE);
        totalCoinNumContainer.setVisibility(View.VISIBLE);

        SpannableStringBuilder activeValueBuilder = new SpannableStringBuilder();
        // The text is the "current active value" label followed by the styled number.
        activeValueBuilder.append("当前活跃值 ");
        SpannableString activeValue = new SpannableString(String.valueOf(this.activeValue));
        ForegroundColorSpan activeValueColorSpan = new ForegroundColorSpan(
                ContextCompat.getColor(context, R.color.white));
        // Each span covers the whole number and is put on the SpannableString before it is
        // appended, so the label prefix stays unstyled.
        activeValue.setSpan(activeValueColorSpan, 0, activeValue.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        StyleSpan activeValueStyleSpan = new StyleSpan(Typeface.BOLD);
        activeValue.setSpan(activeValueStyleSpan, 0, activeValue.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The size is 13 in dp units because the second argument is true.
        AbsoluteSizeSpan activeValueSizeSpan = new AbsoluteSizeSpan(13, true);
        activeValue.setSpan(activeValueSizeSpan, 0, activeValue.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        activeValueBuilder.append(activeValue);
        // For example, 45 gets the "step-to-coin ratio reduced" note and 100 does not. Values
        // below 10 never reach this method, because they select STATE_FAILED.
        if (this.activeValue >= 10 && this.activeValue < 100) {
            activeValueBuilder.append(" 步数兑换金币比例降低");
        }

        exchangeSuccessText.setVisibility(View.VISIBLE);
        exchangeSuccessText.setText(activeValueBuilder);
    }

    /**
     * Hides the coin header and obtained count, keeps the total container INVISIBLE so it still
     * takes up space, and shows the blocking background, info text and jump button. It then pushes
     * the title down 65.67dp, the info layout down 9.33dp and the ad area down 40dp.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showExchangeFailed() {
        coinHeaderLayout.setVisibility(View.GONE);
        headerTitle2Text.setVisibility(View.GONE);
        obtainCoinText.setVisibility(View.GONE);

        totalCoinNumContainer.setVisibility(View.INVISIBLE);
        prohibitExchangeBg.setVisibility(View.VISIBLE);
        activeValueJumpButton.setVisibility(View.VISIBLE);
        activeValueInfoText.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) headerTitleContainer.getLayoutParams();
        rl.topMargin = DensityUtils.dpToPx(context, 65.67f);
        exchangeSuccessText.setVisibility(View.GONE);
        activeValueInfoLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) activeValueInfoLayout.getLayoutParams();
        relativeLayout.topMargin = DensityUtils.dpToPx(context, 9.33f);
        activeValueInfoLayout.setLayoutParams(relativeLayout);
        // rl was changed in place earlier; setting it back here makes the new top margin take
        // effect.
        headerTitleContainer.setLayoutParams(rl);
        // Title reads "step exchange failed"; the info line below repeats the active value with an
        // "exchange failed" suffix.
        headerTitle1Text.setText("步数兑换失败");

        SpannableStringBuilder infoBuilder = new SpannableStringBuilder();
        infoBuilder.append("当前活跃值 ");
        SpannableString activeValue = new SpannableString(String.valueOf(this.activeValue));
        ForegroundColorSpan activeValueColorSpan = new ForegroundColorSpan(
                ContextCompat.getColor(context, R.color.white));
        activeValue.setSpan(activeValueColorSpan, 0, activeValue.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        StyleSpan activeValueStyleSpan = new StyleSpan(Typeface.BOLD);
        activeValue.setSpan(activeValueStyleSpan, 0, activeValue.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan activeValueSizeSpan = new AbsoluteSizeSpan(13, true);
        activeValue.setSpan(activeValueSizeSpan, 0, activeValue.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        infoBuilder.append(activeValue);
        infoBuilder.append(" 步数兑换功能失败 ");
        activeValueInfoText.setText(infoBuilder);
        tipImageLayout.setVisibility(View.VISIBLE);
        activeValueTipImage.setVisibility(View.VISIBLE);

        // The GONE check means a tap while the bubble is already showing neither restarts nor
        // stacks the delayed hide message.
        activeValueTipImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tipTriangleImage.getVisibility() == View.GONE) {
                    tipTriangleImage.setVisibility(View.VISIBLE);
                    tipContentText.setVisibility(View.VISIBLE);
                    messageHandler.sendEmptyMessageDelayed(MSG_HIDE_TIP, TIP_DELAY_MS);
                }
            }
        });
        // A tap on the root cancels any pending hide message and hides the bubble at once, so the
        // delayed message cannot fire later on a bubble that was already dismissed.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageHandler.removeMessages(MSG_HIDE_TIP);
                tipTriangleImage.setVisibility(View.GONE);
                tipContentText.setVisibility(View.GONE);
            }
        });
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adRootView.getLayoutParams();
        layoutParams.topMargin = DensityUtils.dpToPx(context, 40);
        adRootView.setLayoutParams(layoutParams);
    }

    /**
     * Hides the coin and active-value views along with the jump button. Instead it shows the "no
     * exchangeable steps for now" title and a line suggesting the sleep-to-earn feature, moves the
     * title down 23dp and moves the ad area down 40dp.
     */
    private void showNoExchangeableSteps() {
        coinHeaderLayout.setVisibility(View.GONE);
        headerTitle2Text.setVisibility(View.GONE);
        obtainCoinText.setVisibility(View.GONE);

        totalCoinNumContainer.setVisibility(View.INVISIBLE);
        activeValueJumpButton.setVisibility(View.GONE);
        activeValueInfoLayout.setVisibility(View.GONE);
        headerTitle1Text.setText("暂时没有可兑换的步数");
        sleepDescText.setVisibility(View.VISIBLE);
        sleepDescText.setText("去试试睡觉赚钱吧");
        exchangeSuccessText.setVisibility(View.GONE);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) headerTitleContainer.getLayoutParams();
        rl.topMargin = DensityUtils.dpToPx(context, 23);
        headerTitleContainer.setLayoutParams(rl);
        // 广告view居上
        RelativeLayout.LayoutParams adLp = (RelativeLayout.LayoutParams) adRootView.getLayoutParams();
        adLp.topMargin = DensityUtils.dpToPx(context, 40);
        adRootView.setLayoutParams(adLp);

    }

    /**
     * Created by a field initializer, so it exists before the constructor body attaches the click
     * listeners. The no-argument Handler binds to the looper of the thread that builds this
     * object.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_TIP:
                    tipTriangleImage.setVisibility(View.GONE);
                    tipContentText.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Does nothing unless showAd is set. A non-null return value is drawn straight away. The
     * callback draws only when adData is still null, taking the first list item, and fetch
     * failures are ignored, which leaves the container as initViews set it.
     */
    private void loadAd() {
        if (showAd) {
            adData = AdServiceLocator.getSdk().loadAd(
                    InterstitialAdUtil.getPosid(adPosId),
                    new AdFetchListener() {
                        @Override
                        public void onAdFetchSuccess(List<NativeAd> list) {
                            if (adData == null && list != null && list.size() > 0) {
                                adData = list.get(0);
                                renderAd(adData);
                            }
                        }

                        @Override
                        public void onAdFetchFail(ErrorCode errorCode) {

                        }
                    },
                    false
            );
            if (adData != null) {
                renderAd(adData);
            }
        }
    }
    /**
     * Wraps the ad in an AdStepExchangeView with an opaque white background and appends it to
     * adRootView. The container's visibility follows whether the wrapper produced a view. After
     * that, a load is requested through RewardAdLoader for the same position id.
     */
    private void renderAd(final NativeAd ad) {
        // thread type 0: run on the UI thread
        ThreadManager.post(
                0,
                new Runnable() {
                    @Override
                    public void run() {
                        AdView2 adView = new AdStepExchangeView(context);
                        adView.bindData(ad);
                        adView.getView().setBackgroundColor(0xFFFFFFFF);
                        adView.show();
                        View view = adView.getView();
                        adRootView.addView(view);
                        adRootView.setVisibility(view == null ? View.GONE : View.VISIBLE);
                        RewardAdLoader.loadAdForSlot(InterstitialAdUtil.getPosid(adPosId));
                    }
                }
        );
    }

    /**
     * The layout is inflated with no parent; the caller attaches it through getView. Every view
     * field is assigned here.
     */
    private void initViews() {
        Typeface typeface = LocationFormatter.loadRobotoTypeface(context);
        rootView = (RelativeLayout) View.inflate(context, R.layout.activity_coin_result_header_sleep, null);
        obtainCoinText = (TextView) rootView.findViewById(R.id.coin_result_obtain_coin);
        totalCoinText = (TextView) rootView.findViewById(R.id.coin_result_total_coin);
        exchangeMoneyText = (TextView) rootView.findViewById(R.id.coin_result_exchange_money);
        adRootView = (LinearLayout) rootView.findViewById(R.id.coin_result_ad_root_view);
        coinHeaderLayout = (RelativeLayout) rootView.findViewById(R.id.coin_result_coin_header);
        headerTitle1Text = (TextView) rootView.findViewById(R.id.tv_coin_result_header_title1);
        headerTitle2Text = (TextView) rootView.findViewById(R.id.tv_coin_result_header_title2);
        totalCoinNumContainer = (LinearLayout) rootView.findViewById(R.id.ll_result_total_coin_num_container);
        headerTitleContainer = (LinearLayout) rootView.findViewById(R.id.ll_coin_result_header_title_container);
        activeValueInfoText = (TextView) rootView.findViewById(R.id.coin_result_active_value_info);
        activeValueTipImage = (ImageView) rootView.findViewById(R.id.coin_result_active_value_info_tip_img);
        prohibitExchangeBg = (ImageView) rootView.findViewById(R.id.coin_result_prohibit_exchange_step_bg);
        tipImageLayout = (LinearLayout) rootView.findViewById(R.id.coin_result_active_value_tip_img_layout);
        tipTriangleImage = (ImageView) rootView.findViewById(R.id.coin_result_active_value_info_tip_img_triangle);
        tipContentText = (TextView) rootView.findViewById(R.id.coin_result_active_value_info_tip_content);
        activeValueJumpButton = (TextView) rootView.findViewById(R.id.coin_result_active_value_jump_btn);
        activeValueInfoLayout = (RelativeLayout) rootView.findViewById(R.id.coin_result_active_value_info_layout);
        startSleepEarnButton = (TextView) rootView.findViewById(R.id.btn_start_sleep_earn_coin);
        exchangeSuccessText = (TextView) rootView.findViewById(R.id.coin_result_active_value_info_exchange_suc);
        sleepDescText = (TextView) rootView.findViewById(R.id.tv_sleep_text_des);
        //点击去睡觉赚钱
        startSleepEarnButton.setOnClickListener(view -> {
            ActionDispatcher.reportExchangeEvent(0, 8, activeValue);
            SleepEarnActivity.startAct(context, (byte) 3);
        });

        // Reports code 7, then opens the active-value screen with the source, value and addition
        // this view was built with.
        activeValueJumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionDispatcher.reportExchangeEvent(0, 7, activeValue);
                ActiveValueSystemActivity.start(context, activeValueSource, activeValue, addition, (byte) 2);
            }
        });

        // The loaded typeface is applied only to the three numeric texts, and only when loading
        // returned one.
        if (typeface != null) {
            obtainCoinText.setTypeface(typeface);
            totalCoinText.setTypeface(typeface);
            exchangeMoneyText.setTypeface(typeface);
        }

        // With showAd false the container keeps whatever visibility the layout declares.
        if (showAd) {
            adRootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the root inflated in initViews. It is fully bound when the constructor returns, but
     * an ad can still be added to it later.
     */
    public View getView() {
        return rootView;
    }


}
