/*
 * Builds the header view shown above the coin exchange result list. The constructor picks one of
 * three display states from the coins obtained and the active value. It then inflates the layout,
 * starts an ad load when the OEM flag is set, fills in the numbers and rearranges the layout for
 * the chosen state. In the failure state a tip bubble opens when the tip icon is clicked, and a
 * delayed handler message closes it after five seconds. Callers take the finished layout from
 * getView and attach it themselves.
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
import com.cmcm.stimulate.turntable.Utils.InterstitialAdUtil;
import com.cmcm.stimulate.widget.ad.AdStepExchangeView;
import com.telbenex.keyboard.commonutils.ThreadUtil;
import com.telbenex.keyboard.utils.NumberFormatUtils;

import java.util.List;

public class ActiveValueHeader {
    /**
     * Message code that the handler treats as a request to hide the tip triangle and tip text.
     */
    private static final int MSG_HIDE_TIP = 16;
    private static final int TIP_DELAY_MS = 5 * 1000;//延迟关闭引导
    public static final int STATE_SUCCESS = 0; //步数兑换成功
    public static final int STATE_NO_STEPS = 1; //暂时没有可兑换步数
    public static final int STATE_FAILURE = 2;//步数兑换失败
    private static final String TAG = ActiveValueHeader.class.getSimpleName();
    private Context context;
    private RelativeLayout headerView;
    private TextView obtainCoinText;// 获得金币数
    private TextView totalCoinText;// 金币总数
    private TextView exchangeMoneyText;// 兑换金额
    private LinearLayout adRoot;// 广告
    /**
     * Raw ad position id. InterstitialAdUtil.getPosid maps it both for the native ad load and for
     * the reward ad preload in showAd.
     */
    private int posId = 304;
    private int obtainCoin;
    private int totalCoin;
    /**
     * Passed to formatYuanRatio to turn totalCoin into a money amount, and forwarded to the active
     * value screen by the jump button.
     */
    private int exchangeRate;
    /**
     * When true, initViews reveals the ad container and loadAd requests an ad; when false no ad is
     * requested at all.
     */
    private boolean mOemActive;
    private int activeValue;
    private int activeAddition;

    private RelativeLayout coinHeader;
    private TextView titleText1;
    private TextView titleText2;
    private LinearLayout totalCoinContainer;
    private LinearLayout titleContainer;
    private ImageView prohibitBg;
    private TextView activeInfoText;
    private ImageView activeTipIcon;
    private TextView jumpButton;
    private LinearLayout tipIconLayout;
    private ImageView tipTriangle;
    private TextView tipContent;
    private RelativeLayout activeInfoLayout;

    /**
     * 显示状态
     */
    private int displayState;
    /**
     * The ad currently shown. Once it is set, later fetch results are ignored, so only one ad view
     * is added to adRoot.
     */
    private NativeAd adData;
    /**
     * Built with the no-argument constructor, so it is bound to the constructing thread's looper.
     * It only reacts to MSG_HIDE_TIP, which the tip icon posts with a delay and a header click
     * removes.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_TIP:
                    tipTriangle.setVisibility(View.GONE);
                    tipContent.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Zero coins obtained always means no steps, whatever the active value; otherwise an active
     * value below 10 means failure. For example, obtainCoin 50 with activeValue 8 gives
     * STATE_FAILURE, while obtainCoin 0 with activeValue 8 gives STATE_NO_STEPS.
     */
    public ActiveValueHeader(Context context, int totalCoin, int obtainCoin, int exchangeRate, boolean oemActive, int activeValue, int activeAddition) {
        this.obtainCoin = obtainCoin;
        this.totalCoin = totalCoin;
        this.exchangeRate = exchangeRate;
        this.mOemActive = oemActive;
        this.context = context;
        this.activeValue = activeValue;
        this.activeAddition = activeAddition;
        if (obtainCoin == 0) {
            displayState = STATE_NO_STEPS;
        } else if (activeValue < 10) {
            displayState = STATE_FAILURE;
        } else {
            displayState = STATE_SUCCESS;
        }
        // initViews must run first: loadAd may call showAd, which adds to adRoot, and bindState
        // writes to the text views that initViews looks up.
        initViews();
        loadAd();
        bindState();
        Logger.logInfo(TAG, "obtainCoin=" + obtainCoin + " activeValue=" + activeValue + " addition=" + activeAddition);
    }

    /**
     * Sets the three number fields in every state, including no-steps, which then hides or blanks
     * some of them. The money text comes from totalCoin and exchangeRate.
     */
    private void bindState() {
        obtainCoinText.setText(String.valueOf(obtainCoin));
        totalCoinText.setText(String.valueOf(totalCoin));
        exchangeMoneyText.setText(NumberFormatUtils.formatYuanRatio(totalCoin, true, exchangeRate));
        // Success and failure both report task 26, and also task 184 while TaskConstants.openCount
        // is zero; the no-steps state reports nothing.
        switch (displayState) {
            case STATE_SUCCESS:
                showSuccess();
                ActiveValueHelper.reportTask(context, "26");
                if (TaskConstants.openCount == 0) {
                    ActiveValueHelper.reportTask(context, "184");
                }
                break;
            case STATE_NO_STEPS:
                showNoSteps();
                break;
            case STATE_FAILURE:
                showFailure();
                ActiveValueHelper.reportTask(context, "26");
                if (TaskConstants.openCount == 0) {
                    ActiveValueHelper.reportTask(context, "184");
                }
                break;
        }
    }

    /**
     * 兑换步数成功：显示当前活跃值
     */
    private void showSuccess() {
        // Reveals the jump button and the info line. The active value is appended after the label
        // as a white, bold, 13 dip span.
        jumpButton.setVisibility(View.VISIBLE);
        activeInfoText.setVisibility(View.VISIBLE);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("当前活跃值 ");
        SpannableString spannableString = new SpannableString(String.valueOf(activeValue));
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.white)), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(13, true), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString);
        // In this state the info block's top margin is reset to 6 dip.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activeInfoLayout.getLayoutParams();
        layoutParams.topMargin = DensityUtils.dpToPx(context, 6);
        activeInfoLayout.setLayoutParams(layoutParams);
        // Success already implies an active value of at least 10, so the upper bound decides the
        // extra notice: 60 gets the lowered-ratio text, 150 does not.
        if (activeValue >= 10 && activeValue < 100) {
            spannableStringBuilder.append(" 步数兑换金币比例降低");
        }
        activeInfoText.setText(spannableStringBuilder);
    }

    /**
     * 兑换步数失败：活跃值过低
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showFailure() {
        // Hides the coin header, second title, obtained count and total container, and shows the
        // prohibit background. It then moves the title, info block and jump button down by fixed
        // dip margins.
        coinHeader.setVisibility(View.GONE);
        titleText2.setVisibility(View.GONE);
        obtainCoinText.setVisibility(View.GONE);
        totalCoinContainer.setVisibility(View.GONE);
        prohibitBg.setVisibility(View.VISIBLE);
        jumpButton.setVisibility(View.VISIBLE);
        activeInfoText.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
        titleParams.topMargin = DensityUtils.dpToPx(context, 65.67f);
        RelativeLayout.LayoutParams activeParams = (RelativeLayout.LayoutParams) activeInfoLayout.getLayoutParams();
        activeParams.topMargin = DensityUtils.dpToPx(context, 9.33f);
        RelativeLayout.LayoutParams jumpButtonParams = (RelativeLayout.LayoutParams) jumpButton.getLayoutParams();
        jumpButtonParams.topMargin = DensityUtils.dpToPx(context, 48.33f);
        // The layout params are edited in place; each setLayoutParams call applies the new margin
        // to its view.
        jumpButton.setLayoutParams(jumpButtonParams);
        activeInfoLayout.setLayoutParams(activeParams);
        titleContainer.setLayoutParams(titleParams);
        titleText1.setText("步数兑换失败");
        // The info line uses the same white bold span as the success state, followed by the
        // failure text instead of the ratio notice.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("当前活跃值 ");
        SpannableString spannableString = new SpannableString(String.valueOf(activeValue));
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.white)), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(13, true), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString);
        spannableStringBuilder.append(" 步数兑换功能失败 ");
        activeInfoText.setText(spannableStringBuilder);
        tipIconLayout.setVisibility(View.VISIBLE);
        activeTipIcon.setVisibility(View.VISIBLE);
        //点击活跃值信息出提示语
        activeTipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the tip only while it is hidden, so repeated taps while it shows do not
                // queue extra hide messages. The delayed message closes it after TIP_DELAY_MS.
                if (tipTriangle.getVisibility() == View.GONE) {
                    tipTriangle.setVisibility(View.VISIBLE);
                    tipContent.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(MSG_HIDE_TIP, TIP_DELAY_MS);
                }
            }
        });
        // A tap anywhere on the header closes the tip at once and removes the pending hide message
        // so it cannot fire later.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeMessages(MSG_HIDE_TIP);
                tipTriangle.setVisibility(View.GONE);
                tipContent.setVisibility(View.GONE);
            }
        });

        // In the failure state the ad container sits 40 dip below its anchor.
        RelativeLayout.LayoutParams adLayoutParams = (RelativeLayout.LayoutParams) adRoot.getLayoutParams();
        adLayoutParams.topMargin = DensityUtils.dpToPx(context, 40);
        adRoot.setLayoutParams(adLayoutParams);
    }

    /**
     * 没有可兑换步数
     */
    private void showNoSteps() {
        // Hides the coin figures, jump button and info line. totalCoinContainer is made INVISIBLE
        // rather than GONE, so it keeps its space, while the two-line title and a 74 dip ad margin
        // arrange the rest.
        coinHeader.setVisibility(View.GONE);
        titleText2.setVisibility(View.GONE);
        obtainCoinText.setVisibility(View.GONE);
        totalCoinContainer.setVisibility(View.INVISIBLE);
        jumpButton.setVisibility(View.GONE);
        activeInfoText.setVisibility(View.GONE);
        titleText1.setText("暂时没有可兑换的步数\n多走走，兑换更多金币");
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
        titleParams.topMargin = DensityUtils.dpToPx(context, 23);
        titleContainer.setLayoutParams(titleParams);

        RelativeLayout.LayoutParams adLayoutParams = (RelativeLayout.LayoutParams) adRoot.getLayoutParams();
        adLayoutParams.topMargin = DensityUtils.dpToPx(context, 74);
        adRoot.setLayoutParams(adLayoutParams);
    }

    private void loadAd() {
        // Nothing is requested unless the OEM flag is set, so adRoot stays as initViews left it.
        if (mOemActive) {
            // The SDK call can yield an ad as its return value or later through the listener; both
            // paths end in showAd.
            adData = AdServiceLocator.getSdk().loadAd(InterstitialAdUtil.getPosid(posId), new AdFetchListener() {
                @Override
                public void onAdFetchSuccess(List<NativeAd> adList) {
                    // Skips this result if an ad was already assigned, so a returned ad and a
                    // callback ad are never both shown.
                    if (adData != null) {
                        return;
                    }
                    // A null or empty list leaves the container without an ad; only the first
                    // element is ever used.
                    if (adList == null || adList.size() <= 0) {
                        return;
                    }

                    adData = adList.get(0);

                    showAd(adData);
                }

                @Override
                public void onAdFetchFail(ErrorCode code) {

                }
            }, false);


            // An ad returned directly is shown without waiting for the listener.
            if (adData != null) {
                showAd(adData);
                return;
            }

        }
    }

    private void showAd(final NativeAd ad) {
        // Hands the work to ThreadUtil with a zero first argument. The task builds an
        // AdStepExchangeView with a white background, binds the ad, adds its view to adRoot and
        // sets the container's visibility from that view.
        ThreadUtil.execute(0, new Runnable() {
            @Override
            public void run() {
                AdView2 adView2 = new AdStepExchangeView(context);
                adView2.bindData(ad);
                adView2.getView().setBackgroundColor(0xffffffff);
                adView2.show();

                View view = adView2.getView();
                adRoot.addView(view);

                adRoot.setVisibility(view == null ? View.GONE : View.VISIBLE);
                // After the native ad is placed, a reward ad is preloaded for the same mapped
                // slot.
                RewardAdLoader.loadAdForSlot(InterstitialAdUtil.getPosid(posId));
            }
        });
    }

    /**
     * 初始化
     */
    private void initViews() {
        // The Roboto typeface may fail to load; the three number fields switch to it only when it
        // is non-null.
        Typeface typeface = LocationFormatter.loadRobotoTypeface(context);
        // Inflated without a parent, so the layout stays detached until a caller attaches getView,
        // here as a list header.
        headerView = (RelativeLayout) View.inflate(context, R.layout.activity_coin_result_header, null);
        obtainCoinText = (TextView) headerView.findViewById(R.id.coin_result_obtain_coin);
        totalCoinText = (TextView) headerView.findViewById(R.id.coin_result_total_coin);
        exchangeMoneyText = (TextView) headerView.findViewById(R.id.coin_result_exchange_money);
        adRoot = (LinearLayout) headerView.findViewById(R.id.coin_result_ad_root_view);
        coinHeader = (RelativeLayout) headerView.findViewById(R.id.coin_result_coin_header);
        titleText1 = (TextView) headerView.findViewById(R.id.tv_coin_result_header_title1);
        titleText2 = (TextView) headerView.findViewById(R.id.tv_coin_result_header_title2);
        totalCoinContainer = (LinearLayout) headerView.findViewById(R.id.ll_result_total_coin_num_container);
        titleContainer = (LinearLayout) headerView.findViewById(R.id.ll_coin_result_header_title_container);
        activeInfoText = (TextView) headerView.findViewById(R.id.coin_result_active_value_info);
        activeTipIcon = (ImageView) headerView.findViewById(R.id.coin_result_active_value_info_tip_img);
        prohibitBg = (ImageView) headerView.findViewById(R.id.coin_result_prohibit_exchange_step_bg);
        tipIconLayout = (LinearLayout) headerView.findViewById(R.id.coin_result_active_value_tip_img_layout);
        tipTriangle = (ImageView) headerView.findViewById(R.id.coin_result_active_value_info_tip_img_triangle);
        tipContent = (TextView) headerView.findViewById(R.id.coin_result_active_value_info_tip_content);
        jumpButton = (TextView) headerView.findViewById(R.id.coin_result_active_value_jump_btn);
        activeInfoLayout = (RelativeLayout) headerView.findViewById(R.id.coin_result_active_value_info_layout);
        // Reports an exchange event carrying the active value, then opens the active value screen
        // with the rate, value and addition.
        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionDispatcher.reportExchangeEvent(0, 7, activeValue);
                ActiveValueSystemActivity.start(context, exchangeRate, activeValue, activeAddition, (byte) 2);
            }
        });
        if (typeface != null) {
            obtainCoinText.setTypeface(typeface);
            totalCoinText.setTypeface(typeface);
            exchangeMoneyText.setTypeface(typeface);
        }
        // With the OEM flag set, the ad container is made visible before any ad arrives.
        if (mOemActive) {
            adRoot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the inflated root, the same instance on every call.
     */
    public View getView() {
        return headerView;
    }
}
