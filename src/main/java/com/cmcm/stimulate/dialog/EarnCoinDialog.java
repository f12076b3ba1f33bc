/*
 * Shows a non-cancelable reward popup with the coins just granted, the running total with an
 * optional money equivalent, and an optional bonus line. It offers close, more-task and
 * double-reward actions. The constructor takes the context and callback from the config. init then
 * binds the views, fills them from the same config, and asks the ad SDK to show an ad for the
 * config's source position. Each click reports to the callback, dismisses the dialog, and then
 * drops the callback. Each dismiss notifies the callback if it is still set, then sends a
 * task-refresh broadcast.
 */
package com.cmcm.stimulate.dialog;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.data.dataProvider.adlogic.util.NetworkUtils;
import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.dialog.base.BaseDialog;
import com.cmcm.stimulate.dialog.config.earncoin.IEarnCoinDialogConfig;
import com.cmcm.stimulate.dialog.listener.EarnCoinDialogCallback;
import com.cmcm.stimulate.turntable.Utils.InterstitialAdUtil;
import com.cmcm.stimulate.util.LogUtils;
import com.telbenex.keyboard.utils.NumberFormatUtils;
import com.telbenex.keyboard.view.HighlightTextView;

/**
 * 金币发放功能弹窗
 * */
public class EarnCoinDialog extends BaseDialog implements View.OnClickListener {
    private static final String TAG = "EarnCoinDialog";
    private Context mContext;
    private RelativeLayout mContentCoinsDoubleLayout;
    private TextView mContentCoinsDoubleActiveAddition;
    private ImageView mContentCloseImage;
    private HighlightTextView mContentMoreTask;
    private TextView mCoins;
    private TextView mContentCoinsText;
    private TextView mContentCoinsContentActiveText;
    private ImageView mContentBigCoinsLottie;
    private ImageView mContentCoinsBigBg;
    /**
     * Set once from the config. onClick clears it after handling a click, so any later dismiss no
     * longer reports onDialogDismiss.
     */
    private EarnCoinDialogCallback mCallback;

    private IEarnCoinDialogConfig mConfig;

    public EarnCoinDialog(IEarnCoinDialogConfig config) {
        super(config.getContext());
        mConfig = config;
        mCallback = mConfig.getCallback();
    }

    @Override
    protected String getBackgroundColor() {
        return "#cc000000";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.stimulate_dialog_earn_coin;
    }

    @Override
    public void init() {
        // Views must be bound before setData writes to them. The ad request comes last and needs
        // only the config.
        initView();
        setData(mConfig);
        preloadBigCardAd();
    }

    /**
     * 大卡广告预加载
     * */
    private void preloadBigCardAd(){
        // The position id comes from the config's source value, so different entry points can map
        // to different ad slots.
        String posId = InterstitialAdUtil.getPosid(mConfig.getFrom());
        LogUtils.i(TAG, "preloadBigCardAd posId=\t" + posId);
        // With a null listener, no success or failure result comes back to this dialog.
        AdServiceLocator.getSdk().showAd(posId, null/*listener*/);
    }

    private void setData(IEarnCoinDialogConfig config){
        int totalCoin = config.getTotalCoins();
        int coins = config.getCoins();
        int exchangeRate = config.getExchangeRate();

        // With cancel disabled, back-press and outside taps don't close the popup. It closes only
        // through its own buttons or a direct dismiss call.
        setCancelable(false);

        mContentCoinsText.setTextColor(ContextCompat
                .getColor(getContext(), R.color.white));
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append("恭喜获得 ");
        // The granted amount gets its own spans (highlight color, bold, 10px leading margin, 22dip
        // size) so it stands out between the two plain text pieces around it.
        SpannableString s = new SpannableString(String.valueOf(coins));
        s.setSpan(new ForegroundColorSpan(ContextCompat
                        .getColor(getContext(), R.color.color_ffdf4a)), 0,
                s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        s.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, s.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        s.setSpan(new LeadingMarginSpan.Standard(10), 0, s.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        s.setSpan(new AbsoluteSizeSpan(22, true), 0,
                s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.append(s);
        sb.append(" 金币");
        mContentCoinsText.setText(sb);

        /**
         * 金币总数
         * */
        SpannableStringBuilder sb2 = new SpannableStringBuilder();
        // The total is formatted by NumberFormatUtils before bold is applied to the whole string.
        SpannableString s2 = new SpannableString(
                NumberFormatUtils.addThousandsSeparator(String.valueOf(totalCoin)));
        s2.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, s2.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sb2.append(s2);
        // The money equivalent is appended only when the exchange rate is positive and the
        // formatted ratio is non-null. Otherwise the line shows the total alone.
        if(exchangeRate > 0) {
            //人民币金额计算
            String ratio = NumberFormatUtils.formatYuanRatio(totalCoin, true, exchangeRate);
            if(ratio != null) {
                //增加“=” 文字
                SpannableString s3 = new SpannableString(" = ");
                s3.setSpan(new AbsoluteSizeSpan(13, true), 0, s3.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                sb2.append(s3);

                //人民币金额+单位
                SpannableString s4 = new SpannableString(ratio);
                s4.setSpan(new ForegroundColorSpan(ContextCompat
                                .getColor(getContext(), R.color.color_ffdf4a)), 0,
                        s4.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                s4.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, s4.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                sb2.append(s4);
            }
        }

        mCoins.setText(sb2);


        /**
         * 更多赚钱按钮
         * */
        mContentMoreTask.setText(String.format(
                config.getContext().getString(R.string.type_earncoin_active_value),
                String.valueOf(config.getActiveValue())));


        /**
         * 双倍赚钱按钮
         * */
        int activeAddition = config.getActiveAddition();
        // A zero or negative bonus percentage takes the else branch, which hides both bonus texts.
        if(activeAddition > 0){
            SpannableStringBuilder sb3 = new SpannableStringBuilder();
            sb3.append("金币加成 ");
            SpannableString s3 = new SpannableString("+" + config.getActiveAddition() + "%");
            s3.setSpan(new ForegroundColorSpan(ContextCompat
                            .getColor(getContext(), R.color.white)), 0,
                    s3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            s3.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, s3.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            s3.setSpan(new AbsoluteSizeSpan(13, true), 0, s3.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sb3.append(s3);

            // Worked example: coins=100 and activeAddition=20 give f=0.2 and d=20.0, so
            // addCoins=(int)(20.0-4.0)=16. The cast truncates toward zero, and a result of 0
            // leaves out the extra-coins part. At activeAddition=100, d equals coins and addCoins
            // is 0.
            float f = activeAddition / 100f;
            float d = coins * f;
            int addCoins = (int) (d - (d * f));
            if(addCoins > 0){
                sb3.append(" 额外获得 ");
                SpannableString s4 = new SpannableString(addCoins + "金币");
                s4.setSpan(new ForegroundColorSpan(ContextCompat
                                .getColor(getContext(), R.color.white)), 0,
                        s4.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                s4.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, s4.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                s4.setSpan(new AbsoluteSizeSpan(13, true), 0, s4.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                sb3.append(s4);
            }

            mContentCoinsContentActiveText.setText(sb3);
            mContentCoinsContentActiveText.setVisibility(View.VISIBLE);
            mContentCoinsDoubleActiveAddition.setText(String.format(
                    config.getContext().getString(R.string.type_earncoin_active_addition),
                    String.valueOf(config.getActiveAddition())));
            // The addition label also depends on isShowDoubleBtn. The bonus text above shows
            // whenever the percentage is positive.
            mContentCoinsDoubleActiveAddition.setVisibility(config.isShowDoubleBtn() ? View.VISIBLE : View.GONE);
        }else {
            mContentCoinsContentActiveText.setVisibility(View.GONE);
            mContentCoinsDoubleActiveAddition.setVisibility(View.GONE);
        }

        // The double-reward button needs both isShowAD and isShowDoubleBtn; if either is false, it
        // is hidden.
        if(config.isShowAD()){
            mContentCoinsDoubleLayout.setVisibility(config.isShowDoubleBtn() ? View.VISIBLE : View.GONE);
        }else {
            mContentCoinsDoubleLayout.setVisibility(View.GONE);
        }

        mContentBigCoinsLottie.setVisibility(View.VISIBLE);
        mContentCoinsBigBg.setVisibility(View.VISIBLE);
        mContentMoreTask.setVisibility(config.isShowMoreTask() ? View.VISIBLE : View.GONE);
    }

    /**
     * Looks up every view that setData uses. Registers this dialog as click listener for the close
     * image, the more-task text and the double-reward layout, which are the three targets onClick
     * tells apart.
     */
    public void initView() {
        mContext = getContext();
        mContentBigCoinsLottie = (ImageView) findViewById(R.id.dialog_earncoin_big_star_bg);
        mContentCoinsBigBg = (ImageView) findViewById(R.id.dialog_earncoin_big_coins_bg);
        mContentMoreTask = (HighlightTextView) findViewById(R.id.dialog_earncoin_content_more);
        mContentMoreTask.setOnClickListener(this);
        mContentCoinsDoubleLayout = (RelativeLayout) findViewById(R.id.dialog_earncoin_content_double_layout);
        mContentCoinsDoubleLayout.setOnClickListener(this);
        mContentCoinsDoubleActiveAddition = (TextView) findViewById(R.id.dialog_earncoin_content_double_active_addition);
        mContentCoinsContentActiveText = (TextView) findViewById(R.id.dialog_earncoin_content_active_text);
        mCoins = (TextView) findViewById(R.id.dialog_earncoin_cmb_count);
        mContentCoinsText = (TextView) findViewById(R.id.dialog_earncoin_content_text);
        mContentCloseImage = (ImageView) findViewById(R.id.dialog_earncoin_content_close_image);
        mContentCloseImage.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        // The callback is told before the base dismiss removes the window.
        if (mCallback != null) {
            mCallback.onDialogDismiss();
        }
        // Exceptions from the base dismiss are swallowed, so the refresh broadcast below still
        // goes out.
        try {
            super.dismiss();
        } catch (Exception e) {

        }
        refreshNewUserTaskData();
    }

    private void refreshNewUserTaskData(){
        // Sends an implicit broadcast with a fixed action and a "from" extra. Receivers for that
        // action get it after each dismiss, including dismisses triggered by clicks.
        Intent intent = new Intent();
        intent.setAction("com.nornelia.stepformoney.task");
        intent.putExtra("from", "refreshNewUserTaskData");
        getContext().sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        // When isShowAD is set, close opens a BigCardAdDialog built from the same config instead
        // of reporting onClickCloseBtn. In both cases this dialog is then dismissed.
        if (v == mContentCloseImage) {
            if(mConfig != null && mConfig.isShowAD()){
                if(mConfig != null) {
                    new BigCardAdDialog(mConfig).show();
                }
            }else if (mCallback != null) {
                mCallback.onClickCloseBtn();
            }
            dismiss();
        } else if (v == mContentMoreTask) {
            if (mCallback != null) {
                mCallback.onClickMoreTaskBtn();
            }
            dismiss();
        } else if (v == mContentCoinsDoubleLayout) {
            // The callback fires and the dialog closes before the network check, so the offline
            // toast appears after the popup is gone. The early return also skips the callback
            // reset below.
            if (mCallback != null) {
                mCallback.onClickDoubleBtn();
            }
            dismiss();
            if(!NetworkUtils.isNetworkAvailable(getContext())) {
                // The toast uses the SDK's application context, not the dialog that has just been
                // dismissed.
                Toast.makeText(AdServiceLocator.getSdk().getAppInfo().getContext(),
                        R.string.network_error_wait_retry, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Clearing the callback stops later dismiss calls and clicks from reaching it.
        mCallback = null;
    }
}
