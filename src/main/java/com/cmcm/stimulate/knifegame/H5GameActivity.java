/*
 * Hosts an HTML5 game in a full-screen WebView and turns the game's end score into a coin reward.
 * The page calls the GameJSInterface bridge for three things: to start a session, which stores a
 * server-issued uuid; to ask for an interstitial or reward-video ad; and to report its final
 * score. The score is kept in mScoreValue and claimed by whichever runs first: a delayed check
 * while the window has focus, or onResume. Each path resets it to zero before sending.
 * requestReward sends the capped score with the uuid, and on success buildRoot's popup is shown
 * over a dimming mask view.
 */
package com.cmcm.stimulate.knifegame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.ad.AdSdkImpl;
import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.dialog.common.TypeEarnDialogManager;
import com.cmcm.stimulate.knifegame.aes.TaskEncode;
import com.cmcm.stimulate.knifegame.base.DataSource;
import com.cmcm.stimulate.knifegame.entity.KnifeGameAddCoinBean;
import com.cmcm.stimulate.knifegame.entity.KnifeGameStartBean;
import com.cmcm.stimulate.knifegame.model.KnifeGameAddCoinModel;
import com.cmcm.stimulate.knifegame.model.KnifeGameStartModel;
import com.cmcm.stimulate.report.quzouzou_tast_cutter_goldcoin;
import com.cmcm.stimulate.service.WebBussinessAIDLUtil;
import com.google.gson.JsonObject;
import com.telbenex.common.http.model.ApiResponse;
import com.telbenex.keyboard.ColorHelper;
import com.telbenex.keyboard.DeviceInfoHelper;
import com.telbenex.keyboard.utils.NumberFormatUtils;
import com.telbenex.keyboard.commonutils.ClickThrottle;
import com.telbenex.keyboard.commonutils.DisplayUtils;
import com.telbenex.keyboard.commonutils.DisplayUtils2;
import com.telbenex.keyboard.commonutils.KeyboardLogger;
import com.telbenex.keyboard.commonutils.ScreenUtils;
import com.telbenex.keyboard.commonutils.ThreadUtil;
import com.telbenex.keyboard.view.CustomTextView;
import com.telbenex.keyboard.view.KWebView;
import com.telbenex.keyboard.view.ProgressWebView;
import com.telbenex.keyboard.view.ToastUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class H5GameActivity extends Activity implements KWebView.WebViewUiCallback
{
	
	/**
	 * Name under which the bridge is exposed to page script. It is also the log tag, and onDestroy
	 * uses it to remove the bridge.
	 */
	public static final String JS_INTERFACE="GameJSInterface";
	
	/**
	 * Fallback page that setupWebView loads when the intent carries no "url" extra.
	 */
	public static final String DEBUG_URL = "http://203.0.113.10:1337/games/Knife-Hit-Online/index_kb_game.html";

	/**
	 * Step values that showAdvertisement accepts from the page.
	 */
	public static final int AD_TYPE_FULLSCREEN = 0;
	public static final int AD_TYPE_REWARD = 1;
	
	private FrameLayout mContentView = null;
	private ProgressWebView mWebView = null;
	/**
	 * Dimming overlay placed above the WebView. It is shown under the reward popup and hidden
	 * again by the popup's dismiss listener.
	 */
	private View mMaskView = null;
	private PopupWindow mPopupWindow;
	
	/**
	 * Arrow view from the current popup layout. Its measured height offsets the mask's top margin
	 * and the close button's top padding.
	 */
	private View mPopNeedleIcon;
	private AtomicInteger mTaskId = new AtomicInteger(0);
	/**
	 * Score after the 300 cap, from the most recent reward request.
	 */
	private AtomicInteger mLastScore = new AtomicInteger(0);
	/**
	 * Pending end-of-game score, where 0 means nothing to claim. It is written on the WebView's
	 * bridge thread and read from other threads, hence the atomic.
	 */
	private AtomicInteger mScoreValue = new AtomicInteger(0);
	
	/**
	 * Session id from the start request. It is null until that request succeeds, is cleared on a
	 * start error, and is passed as is to the add-coin request.
	 */
	private String uuid = null;
	private int reportState = 0;
	private CommonLoadingDialog mLoadingDialog;
	
	private ImageView mImageClose;
	private static final int MSG_SHOW_VIDEO = 0 ;
	
	/**
	 * Built with no looper argument, so it binds to the thread that creates the activity, which is
	 * the main thread. showAdvertisement posts here because bridge calls arrive off the main
	 * thread.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case MSG_SHOW_VIDEO:
					showADVideo();
					break;
			}
		}
	};
	
	/**播放激励视频**/
	private void showADVideo()
	{
		// The "exchangeRate" extra defaults to 0 when absent. It is passed on with the fixed first
		// argument 3.
		Intent intent = getIntent();
		if(null != intent)
		{
			int exchangeRate = intent.getIntExtra("exchangeRate", 0);
			WebBussinessAIDLUtil.getInstance().playRewardVideo(3,exchangeRate,H5GameActivity.this);
		}
	}
	
	private class GameJSInterface{
		
		@JavascriptInterface
		public void onGameStart(){
			try {
				// Any exception from the report or the model setup is caught and printed, so it
				// does not propagate back into the bridge call.
				new quzouzou_tast_cutter_goldcoin().setAction(quzouzou_tast_cutter_goldcoin.STARTGAME).syncReport();
				KnifeGameStartModel model = new KnifeGameStartModel(getApplicationContext(),getIntent().getIntExtra("tid",0));
				model.knifeGameStart(new DataSource.OnLoadDataResultCallback<ApiResponse<KnifeGameStartBean>>() {
					@Override
					public void onLoadSuccess(final ApiResponse<KnifeGameStartBean> result, boolean isCache) {
						// A null response or body keeps any earlier uuid; only the error callback
						// clears it.
						if(result != null && result.data != null){
							uuid = result.data.uuid;
						}
					}

					@Override
					public void onLoadError(final int errorCode) {
						uuid = null;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**显示添舞的广告,步骤响应 0自动展示插屏全找模式，1，展示激励视频**/
		@JavascriptInterface
		public void showAdvertisement(int step){
			
			// Step 0 shows an interstitial and then preloads the next ad. Step 1 hands the reward
			// video to the main thread through mHandler. Any other value is ignored.
			switch (step){
				case H5GameActivity.AD_TYPE_FULLSCREEN:
					WebBussinessAIDLUtil.getInstance().showInterstitialActivity(113, false, 0L, 1, H5GameActivity.this);
					WebBussinessAIDLUtil.getInstance().preLoadAD("3529170", H5GameActivity.this);
					break;
				case H5GameActivity.AD_TYPE_REWARD:
					mHandler.sendEmptyMessage(MSG_SHOW_VIDEO);
					break;
			}
		}
		
		@JavascriptInterface
		public void onGameEnd(int score){
			// The score is stored before the delay so that onResume can claim it if an ad or
			// another window takes focus first. After 500 ms the runnable claims it only if the
			// window still has focus and the value is still positive. Example: score 120 with
			// focus kept resets the value to 0 and calls requestReward(120). With focus lost, 120
			// stays until onResume sends it.
			mScoreValue.set(score);
			ThreadUtil.getHandler(0).postDelayed(new Runnable() {
				@Override
				public void run() {
					int currentScore = mScoreValue.get();
					if(currentScore > 0 && hasWindowFocus()){
						mScoreValue.set(0);
						requestReward(currentScore);
					}
				}
			}, 500);
		}

		@JavascriptInterface
		public String getShumeiId(){
			return DeviceInfoHelper.getUserId();
		}
	}

	/**
	 * The tid must parse as an int; otherwise Integer.parseInt throws NumberFormatException before
	 * anything opens.
	 */
	public static void openH5GameActivity(Context context,String tid,String url,int exchangeRate){
		openH5GameActivity(context,Integer.parseInt(tid),url,exchangeRate);
	}
	
	public static void openH5GameActivity(Context context,int tid,String url,int exchangeRate){
		// When ClickThrottle.tryAcquire returns false the call does nothing.
		// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen.
		if(ClickThrottle.tryAcquire()){
			Intent intent = new Intent();
			intent.putExtra("tid",tid);
			intent.putExtra("url",url);
			intent.putExtra("exchangeRate",exchangeRate);
			intent.setClass(context,H5GameActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	/**
	 * Shows the loading dialog, caps the score, sends it with the tid and the current uuid, and
	 * handles the result in the callbacks below.
	 */
	private void requestReward(int score){
		// Start time used for the elapsed seconds reported when the request succeeds.
		final long startLoading = System.currentTimeMillis();
		showLoading();

		// scores of 300 or more are sent as 300
		if(score >=300){
			score = 300;
		}
		mLastScore.set(score);
		KnifeGameAddCoinModel model = new KnifeGameAddCoinModel(AdSdkImpl.getInstance().getAppContext().getApplicationContext(),getIntent().getIntExtra("tid",0),uuid,score);
		model.knifeGameAddCoin(new DataSource.OnLoadDataResultCallback<ApiResponse<KnifeGameAddCoinBean>>() {
			@Override
			public void onLoadSuccess(ApiResponse<KnifeGameAddCoinBean> result, boolean isCache) {
				hideLoading();
				long stopLoading = System.currentTimeMillis();
				
				//苹果刀加币接口成功时间
				new quzouzou_tast_cutter_goldcoin().
						setTimes(String.valueOf(getShowLoadingTime(startLoading,stopLoading))).
						syncReport();

				// A null response or body counts as a failure and shows the failure toast.
				if(result == null || result.data == null){
					ToastUtils.showToastById(R.string.ad_earned_cash_failed, Toast.LENGTH_SHORT);
					return;
				}
				// Code 0 shows the popup and reports the coin and stage. Code -18 returns
				// silently. Code -20 opens the error dialog with the exchange rate. Any other code
				// shows nothing beyond hiding the loading dialog.
				if(result.data.code == 0) {
					KnifeGameAddCoinBean data = result.data;
					showRewardSuccessPop(data.coin, data.next_stage_score, data.next_stage_coin, data.stage);

					new quzouzou_tast_cutter_goldcoin().
							setAction(quzouzou_tast_cutter_goldcoin.ENDGAME).
							setMoney(String.valueOf(data.coin)).
							setValue((byte) data.stage).
							syncReport();

				}else if(result.data.code == -18){
					return;
				}else if(result.data.code == -20){
					int exchangeRate = getIntent().getIntExtra("exchangeRate",0);
					TypeEarnDialogManager.getInstance().showErrorDialog(H5GameActivity.this, -1, result.data.code, "", false, exchangeRate, (byte) -1, null);
				}

			}

			@Override
			public void onLoadError(int errorCode) {
				hideLoading();
				ToastUtils.showToastById(R.string.ad_earned_cash_failed, Toast.LENGTH_SHORT);
			}
		});
	}
	/**
	 * Whole seconds, truncated: a start of 1000 and a stop of 3999 give 2.
	 */
	public long getShowLoadingTime(long startTime,long stopTime){
		return  (stopTime-startTime)/1000;
	}
	
	/**奖励成功弹框**/
	private void showRewardSuccessPop(final int coin, int nextStageScore, int nextStageCoin, int stage){
		// The reward callback can arrive after the activity has begun closing; in that case no
		// popup is shown.
		if(isFinishing() || isDestroyed()) {
			return;
		}
		// buildRoot returns null when there is nothing to show, and then no popup appears.
		FrameLayout popupView = buildRoot(coin,nextStageScore,nextStageCoin);
		if(null != popupView){
			// The popup is created once and reused. It has a transparent background, outside
			// touches do not dismiss it, and dismissing it hides the mask.
			if(null == mPopupWindow){
				mPopupWindow = new PopupWindow();
				mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
				mPopupWindow.setTouchable(true);
				mPopupWindow.setOutsideTouchable(false);
				mPopupWindow.setFocusable(false);
				mPopupWindow.setSplitTouchEnabled(true);
				mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						if(null != mMaskView && mMaskView.getVisibility() == View.VISIBLE){
							mMaskView.setVisibility(View.INVISIBLE);
						}
					}
				});
			}
			// Dismissing a popup that is already showing also fires the listener that hides the
			// mask; the steps further below show the mask again.
			if(mPopupWindow.isShowing())
			{
				mPopupWindow.dismiss();
			}
			mPopupWindow.setContentView(popupView);
			// The popup is first shown at 0,0, then measured and moved. (1 << 30) - 1 is the
			// largest size a MeasureSpec can hold, so AT_MOST acts as unbounded. The popup is
			// centred horizontally with its top at mid-height. Example: content 1080 wide and
			// popup 800 wide give x = 140.
			mPopupWindow.showAtLocation(mContentView,Gravity.NO_GRAVITY,0,0);
			View contentView = mPopupWindow.getContentView();
			contentView.measure(View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST),View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST));
			int cWidth = contentView.getMeasuredWidth();
			int x = (mContentView.getWidth() - cWidth) /2;
			int y = mContentView.getHeight()/2;
			mPopupWindow.update(x,y,contentView.getMeasuredWidth(),contentView.getMeasuredHeight());
			// The mask fills the parent from the bottom, so a top margin of half the height plus
			// the arrow height makes the dim area start just below the popup's arrow.
			if(null != mMaskView && mMaskView.getVisibility() != View.VISIBLE){
				if(null != mPopNeedleIcon){
					if(mMaskView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
						ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mMaskView.getLayoutParams();
						lp.topMargin = (mContentView.getHeight() / 2 + mPopNeedleIcon.getMeasuredHeight());
						mMaskView.setLayoutParams(lp);
					}
					mMaskView.setVisibility(View.VISIBLE);
				}
				// The close button's top padding is the arrow's measured height plus 10dp. Both
				// layout-direction branches use the same 10dp sides.
				if(null != mImageClose){
					if (Build.VERSION.SDK_INT >= 17) {
						if (mImageClose.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
							mImageClose.setPadding(DisplayUtils.dpToPx(10),mPopNeedleIcon.getMeasuredHeight() + DisplayUtils.dpToPx(10),DisplayUtils.dpToPx(10),DisplayUtils.dpToPx(10));
						} else {
							mImageClose.setPaddingRelative(DisplayUtils.dpToPx(10),mPopNeedleIcon.getMeasuredHeight() + DisplayUtils.dpToPx(10),DisplayUtils.dpToPx(10),DisplayUtils.dpToPx(10));
						}
					} else {
						mImageClose.setPadding(DisplayUtils.dpToPx(10),mPopNeedleIcon.getMeasuredHeight() + DisplayUtils.dpToPx(10),DisplayUtils.dpToPx(10),DisplayUtils.dpToPx(10));
					}
				}
				
				
			}

		}
		
	}
	
	/**
	 * Returns null unless coin is nonzero or both next-stage values are nonzero. It inflates the
	 * popup layout into a new FrameLayout and adds up to two text rows to pop_content. A negative
	 * coin passes the first check but adds no row. It also replaces mPopNeedleIcon and
	 * mImageClose, which showRewardSuccessPop then measures and pads.
	 */
	@Nullable
	private FrameLayout buildRoot(int coin, int nextStageScore, int nextStageCoin) {
		
		FrameLayout root = null;
		if(coin != 0 || (nextStageScore != 0 && nextStageCoin != 0)){
			root = new FrameLayout(this);
			View view = LayoutInflater.from(this).inflate(R.layout.layout_h5_game_pop,root,true);
			LinearLayout containerBuildContent = (LinearLayout) view.findViewById(R.id.pop_content);
			mPopNeedleIcon= view.findViewById(R.id.jian);
			View bottom = view.findViewById(R.id.bottom);
			ViewCompat.setBackground(bottom, DisplayUtils2.createRoundRectDrawable(this,Color.parseColor("#313651"),0,0,DisplayUtils.dpToPx(8)));
			mImageClose = (ImageView)view.findViewById(R.id.image_close);
			mImageClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(null != mPopupWindow && mPopupWindow.isShowing()){
						mPopupWindow.dismiss();
					}
				}
			});

			int itemLeftMargin = DisplayUtils.dpToPx(10);
			Drawable coin16 = ContextCompat.getDrawable(this, R.drawable.icon_coin);
			coin16.setBounds(0, 0, DisplayUtils.dpToPx(16), DisplayUtils.dpToPx(16));
			// Records that the coin row exists, so the next-stage row gets a 5dp gap and uses the
			// template meant to follow a gain.
			boolean hasTopMargin = false;
			if(coin > 0){ //此次加币
				hasTopMargin = true;
				TextView tvFirstTime = new CustomTextView(this); //此次获得金币
				tvFirstTime.setTextColor(Color.WHITE);
				// Rows are limited to 80% of the content width.
				tvFirstTime.setMaxWidth((int) (mContentView.getWidth() * 0.8f));
				// applyDimension turns 5dp into pixels, and setTextSize(float) then reads that
				// number as sp.
				tvFirstTime.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,getResources().getDisplayMetrics()));
				if (Build.VERSION.SDK_INT >= 17) {
					if (tvFirstTime.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
						tvFirstTime.setPadding(DisplayUtils.dpToPx(10),0,DisplayUtils.dpToPx(10),0);
					} else {
						tvFirstTime.setPaddingRelative(DisplayUtils.dpToPx(10),0,DisplayUtils.dpToPx(10),0);
					}
				} else {
					tvFirstTime.setPadding(DisplayUtils.dpToPx(10),0,DisplayUtils.dpToPx(10),0);
				}
				tvFirstTime.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
				LinearLayout.LayoutParams tvFirstTimeLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(60));
				tvFirstTimeLP.leftMargin = itemLeftMargin;
				tvFirstTimeLP.rightMargin = itemLeftMargin;
				if (Build.VERSION.SDK_INT >= 17) {
					tvFirstTimeLP.setMarginStart(itemLeftMargin);
					tvFirstTimeLP.setMarginEnd(itemLeftMargin);
				}
				containerBuildContent.addView(tvFirstTime, tvFirstTimeLP);

				String strGainCoin = NumberFormatUtils.formatThousands(coin);
				String strScore = NumberFormatUtils.formatRatio(coin,getIntent().getIntExtra("exchangeRate",0));
				// The row stays without text or background if either formatted string is empty.
				if(!TextUtils.isEmpty(strGainCoin) && !TextUtils.isEmpty(strScore)){
					String phrase = getString(R.string.h5_game_get_bonus_one_step, strGainCoin, strScore);
					// The formatted phrase must contain a bracketed tag, since otherwise indexOf
					// returns -1 and substring throws. Text up to and including the first colon is
					// coloured, the tag is replaced by the coin icon, and the ratio text gets its
					// own colour. A phrase with no colon gives an empty coloured prefix.
					String textPrefix = phrase.substring(0, phrase.indexOf(":") + 1);
					String textCoinIcon = phrase.substring(phrase.indexOf("["), phrase.indexOf("]") + 1);
					SpannableString spanString = new SpannableString(phrase);
					ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#3ACACE"));
					spanString.setSpan(span, 0, textPrefix.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					ImageSpan spanImg = getCenterImageSpan(coin16);
					spanString.setSpan(spanImg, phrase.indexOf(textCoinIcon), phrase.indexOf(textCoinIcon) + textCoinIcon.length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					ForegroundColorSpan span3 = new ForegroundColorSpan(Color.parseColor("#ECCF08"));
					spanString.setSpan(span3, phrase.indexOf(strScore),
							phrase.indexOf(strScore) + strScore.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					tvFirstTime.setText(spanString);
					ViewCompat.setBackground(tvFirstTime,DisplayUtils2.createRoundRectDrawable(this,Color.parseColor("#212640"),0,0,DisplayUtils.dpToPx(5)));

				}
			}
			// The next-stage row is added only when both its values are positive.
			if(nextStageScore > 0 && nextStageCoin > 0){
				TextView mTvTenTime = new CustomTextView(this);
				mTvTenTime.setMaxWidth((int) (mContentView.getWidth() * 0.8f));
				if (Build.VERSION.SDK_INT >= 17) {
					if (mTvTenTime.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
						mTvTenTime.setPadding(DisplayUtils.dpToPx(10),0,DisplayUtils.dpToPx(10),0);
					} else {
						mTvTenTime.setPaddingRelative(DisplayUtils.dpToPx(10),0,DisplayUtils.dpToPx(10),0);
					}
				} else {
					mTvTenTime.setPadding(DisplayUtils.dpToPx(10),0,DisplayUtils.dpToPx(10),0);
				}
				mTvTenTime.setTextColor(Color.WHITE);
				mTvTenTime.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,getResources().getDisplayMetrics()));
				mTvTenTime.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
				LinearLayout.LayoutParams mTvTenTimeLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(60));
				mTvTenTimeLP.leftMargin = itemLeftMargin;
				mTvTenTimeLP.rightMargin = itemLeftMargin;
				if (Build.VERSION.SDK_INT >= 17) {
					mTvTenTimeLP.setMarginStart(itemLeftMargin);
					mTvTenTimeLP.setMarginEnd(itemLeftMargin);
				}
				Drawable iconCommand = ContextCompat.getDrawable(this, R.drawable.icon_h5_game_tip);
				iconCommand.setBounds(0, 0, DisplayUtils.dpToPx(13), DisplayUtils.dpToPx(13));
				
				String strNextScore = NumberFormatUtils.formatThousands(nextStageScore);
				String strNextCoin = NumberFormatUtils.formatThousands(nextStageCoin);
				String command;
				if(hasTopMargin){
					mTvTenTimeLP.topMargin = DisplayUtils.dpToPx(5);
					command = getString(R.string.h5_game_more_scores_second, strNextScore, strNextCoin);
				}else{
					command = getString(R.string.h5_game_no_get_bonus, strNextScore, strNextCoin);
				}
				// "[icon1]" and "[icon2]" are 7 characters long, hence +7. Both tags must appear
				// in the chosen template or substring throws.
				String strMaskTag1 = command.substring(command.indexOf("[icon1]"), command.indexOf("[icon1]")+7);
				String strMaskTag2 = command.substring(command.indexOf("[icon2]"), command.indexOf("[icon2]")+7);
				SpannableString strText = new SpannableString(command);
				ImageSpan spanCommand = getCenterImageSpan(iconCommand);
				// The tip icon span covers indices 0 to 7, so the template is expected to begin
				// with "[icon1]".
				strText.setSpan(spanCommand, 0, strMaskTag1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#3ACACE"));
				strText.setSpan(span2, command.indexOf(strNextScore),
						command.indexOf(strNextScore) + strNextScore.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				ImageSpan spanCoin = getCenterImageSpan(coin16);
				strText.setSpan(spanCoin, command.indexOf(strMaskTag2), command.indexOf(strMaskTag2) + strMaskTag2.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				mTvTenTime.setText(strText);
				containerBuildContent.addView(mTvTenTime,mTvTenTimeLP);

			}
		}
		return root;
	}

	/**
	 * Returns an ImageSpan that centres the drawable vertically against the surrounding text. The
	 * drawable's bounds must already be set from 0,0, because getSize returns rect.right as the
	 * width.
	 */
	private ImageSpan getCenterImageSpan(Drawable d) {
		ImageSpan centerImageSpan = new ImageSpan(d) {
			@Override
			public int getSize(Paint paint, CharSequence text, int start, int end,
					Paint.FontMetricsInt fm) {

				Drawable d = getDrawable();
				Rect rect = d.getBounds();
				if (fm != null) {
					Paint.FontMetricsInt fmfont = paint.getFontMetricsInt();
					int fontHeight = fmfont.bottom - fmfont.top;
					int drHeight = rect.bottom - rect.top;
					// The line is reported as tall as the drawable, split around the text's
					// middle. Example: font height 40 and drawable 16 give top = 8 - 10 = -2 and
					// bottom = 18, so ascent = -18 and descent = -2, a span of 16.
					int top = drHeight / 2 - fontHeight / 4;
					int bottom = drHeight / 2 + fontHeight / 4;
					fm.ascent = -bottom;
					fm.top = -bottom;
					fm.bottom = top;
					fm.descent = top;
				}
				return rect.right;
			}

			@Override
			public void draw(Canvas canvas, CharSequence text, int start, int end,
					float x, int top, int y, int bottom, Paint paint) {

				Drawable b = getDrawable();
				// Free space is the line height minus the drawable height, and half of it goes
				// above. Example: top 0, bottom 40 and a 16px icon give drHeight 24 and transY 12,
				// so the icon spans 12 to 28.
				int drHeight = bottom - top - b.getBounds().bottom;

				canvas.save();
				int transY = top + drHeight/2;
				canvas.translate(x, transY);
				b.draw(canvas);
				canvas.restore();
			}
		};
		return centerImageSpan;
	}
	
	/**
	 * Copies each entry into a JSON object as a string property, encrypts the JSON text with
	 * TaskEncode, URL-encodes the result as UTF-8, and returns it as the single "data" entry. A
	 * null or empty map encrypts "{}". The plain JSON is logged at debug level.
	 */
	private Map<String, String> composeJsonObject(final Map<String, String> params) throws Exception {
		JsonObject jsonObject = new JsonObject();
		if(params!=null && params.size()>0){
			Set<Entry<String, String>> entrys = params.entrySet();	
			Iterator<Entry<String, String>> it  = entrys.iterator();
			while(it.hasNext()){
				Entry<String, String> entry = it.next();
				jsonObject.addProperty(entry.getKey(), entry.getValue());
			}
		}
		final Map<String, String> newParams = new HashMap<String, String>();
		newParams.put("data", URLEncoder.encode(TaskEncode.encrypt(jsonObject.toString()),"utf-8"));
		KeyboardLogger.debug(JS_INTERFACE,"data : "+jsonObject.toString());
		return newParams;
	}

	private void showLoading(){
		// On the main looper the dialog is shown at once; from any other thread the work is posted
		// to ThreadUtil.getHandler(0).
		if(Looper.myLooper() != Looper.getMainLooper()){
			ThreadUtil.getHandler(0).post(new Runnable() {
				@Override
				public void run() {
					showLoadingInternal();
				}
			});
		}else{
			showLoadingInternal();
		}
	}
	
	private void showLoadingInternal(){
		// The dialog is created lazily and reused. If it is already showing, it is dismissed and
		// then shown again.
		if(mLoadingDialog == null){
			mLoadingDialog = new CommonLoadingDialog(this);
		}
		if(mLoadingDialog.isShowing()){
			mLoadingDialog.dismiss();
		}
		mLoadingDialog.show();
	}
	
	private void hideLoading(){
		if(mLoadingDialog != null && mLoadingDialog.isShowing()){
			mLoadingDialog.dismiss();
		}
	}


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// Window flags are applied before super.onCreate and before any content view is set.
		transparentNavigationBarAndStatusBar(H5GameActivity.this);
		super.onCreate(savedInstanceState);
		setupViews();
	}

	/**
	 * On 4.4 the status and navigation bars become translucent; on 5.0 and later the window draws
	 * the bar backgrounds and lays out without limits. The navigation bar is then hidden when the
	 * device has one, the status bar is hidden on 4.1 and later, and immersive sticky mode on 4.4
	 * and later with a navigation bar makes swiped-in bars hide again.
	 */
	public static void transparentNavigationBarAndStatusBar(Activity activity) {
		int flags;
		//4.4
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {
			flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		} else {
			flags = 0;
		}
		activity.getWindow().addFlags(flags);
		boolean hasNavigationBar = ScreenUtils.getNavigationBarHeight(activity) != 0;
		int systemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
		if (hasNavigationBar) {
			systemUiVisibility = systemUiVisibility | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hide nav bar
		}
		// hide the status bar
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			systemUiVisibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasNavigationBar) {
			systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}
		activity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
	}
	
	private void setupViews(){
		Intent intent = getIntent();
		if(intent != null){
			Bundle bundle = intent.getExtras();
			// When either extra is missing the activity finishes, and the return skips the rest of
			// the view setup.
			if(bundle != null && bundle.containsKey("tid") && bundle.containsKey("url")){
				int taskId = bundle.getInt("tid");
				mTaskId.set(taskId);
			}else{
				finish();
				return;
			}
		}else{
			finish();
			return;
		}
		mContentView = new FrameLayout(this);
		mContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		// Touches are not split between children, so a multi-touch gesture goes to a single child.
		mContentView.setMotionEventSplittingEnabled(false);
		
		mWebView = new ProgressWebView(getApplicationContext());
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setDisplayZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		mWebView.setWebViewUiCallback(this);
		mContentView.addView(mWebView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		
		mMaskView = new View(this);
		mMaskView.setVisibility(View.INVISIBLE);
		int maskColor = ColorHelper.withAlpha(Color.parseColor("#0D0521"), 0.6f);
		ViewCompat.setBackground(mMaskView,new ColorDrawable(maskColor));
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		// Full size with bottom gravity, so the top margin set later shrinks the mask from the
		// top.
		flp.gravity = Gravity.BOTTOM;
		mContentView.addView(mMaskView,flp);
		
		setContentView(mContentView);
		// setupWebView runs after the content view is set, and it adds the bridge before loadUrl
		// so the first page load can see it.
		setupWebView();
	}
	
	private void setupWebView(){
		mWebView.addJavascriptInterface(new GameJSInterface(), JS_INTERFACE);
		// The "url" extra is used when present; a null extra falls back to the debug page.
		String url = DEBUG_URL;
		if(getIntent()!=null){
			url = getIntent().getStringExtra("url");
		}
		if(url == null){
			url = DEBUG_URL;
		}
		mWebView.loadUrl(url);
	}
	
	@Override
	protected void onDestroy()
	{
		// Clears the UI callback, removes the bridge, stops loading, destroys the WebView and
		// drops the reference. It then dismisses the loading dialog and any popup still showing.
		super.onDestroy();
		if(mContentView != null){
			mContentView.removeAllViews();
		}
		if(mWebView != null){
			mWebView.setWebViewUiCallback(null);
			mWebView.release();
			mWebView.removeJavascriptInterface(JS_INTERFACE);
			mWebView.stopLoading();
			mWebView.destroy();
			mWebView = null;
		}
		hideLoading();
		if(mPopupWindow != null && mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		mWebView.onResume();
		if (mWebView != null)
		{
			mWebView.resumeTimers();
		}
		
		// Claims a score left pending while focus was elsewhere, for example while a reward video
		// played, and resets it before sending.
		int score = mScoreValue.get();
		if(score > 0){
			mScoreValue.set(0);
			requestReward(score);
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		mWebView.onPause();
	}

	@Override
	public void onHideLoading(boolean isLoadSuccess) {
	}
	@Override
	public void onStartLoading(String url) {
	}
	@Override
	public void onReceivedTitle(String title) {}
	@Override
	public void onFinish() {}
	@Override
	public void onProgressChanged(int progress) {
		// Load progress is only logged, at error level.
		KeyboardLogger.error(JS_INTERFACE,"--progress:"+progress);
	}
	@Override
	public void onShowCloseBtn() {}
	@Override
	public void onHideCloseBtn() {}
	@Override
	public void onLoadError() {
		ToastUtils.showToastById(R.string.network_error_wait_retry, Toast.LENGTH_SHORT);
	}
	@Override
	public boolean onShouldOverrideUrlLoading(String url) {
		// Returns false for every url.
		return false;
	}

	@Override
	public void onBackPressed() {
		// Back first closes a popup that is showing; only when no popup is showing does it leave
		// the screen.
		if(mPopupWindow != null && mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the popup is shown, the activity window swallows every touch, so the game cannot
		// be tapped. The popup is a separate window and still gets its own touches.
		if(mPopupWindow != null && mPopupWindow.isShowing()){
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}
}
