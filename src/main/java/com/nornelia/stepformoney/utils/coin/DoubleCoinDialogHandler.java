/*
 * Listens to the multiply-coin dialog and sends one quzouzou_double_coin report for each dialog
 * event. Each report carries the stored multiplier and the coin value parsed as a short. The
 * handler then answers the ResultCallback with whether the user ended up on the rewarded path.
 * Only onClickMultiply starts a reward video, through AdRewardHelper. Giving up and the end of the
 * countdown answer false at once, and showing the dialog only reports.
 */
package com.nornelia.stepformoney.utils.coin;

import android.app.Activity;

import com.nornelia.stepformoney.utils.AdRewardHelper;
import com.nornelia.stepformoney.utils.CoinRewardHelper;
import com.cmcm.stimulate.dialog.listener.MultiEarnCoinDialogListener;
import com.cmcm.stimulate.report.quzouzou_double_coin;
import com.cmcm.stimulate.video.TTVideoAdListener;

/**
 * Reports each action of the multiply-coin dialog and plays a reward video when the user
 * chooses to multiply.
 */
public class DoubleCoinDialogHandler implements MultiEarnCoinDialogListener {
  /**
   * Every handler parses this with Short.parseShort, so it must be a decimal integer from -32768
   * to 32767. A value such as "40000", or null, throws NumberFormatException before any report or
   * callback happens.
   */
  private String coinValue;
  private byte coinTimes;
  private int adType;
  private CoinRewardHelper.ResultCallback<Boolean> callback;
  private Activity activity;

  public DoubleCoinDialogHandler(Activity activity, String coinValue, byte coinTimes
      , int adType, CoinRewardHelper.ResultCallback<Boolean> callback) {
    this.activity = activity;
    this.adType = adType;
    this.coinValue = coinValue;
    this.coinTimes = coinTimes;
    this.callback = callback;
  }

  @Override public void onClickMultiply() {
    // Action codes by event are show 1, multiply 2, give up 3 and countdown end 4. This method
    // does not answer the callback itself; the video listener below does.
    new quzouzou_double_coin().setAction((byte) 2).setCoinTimes(coinTimes).setCoinValue(Short.parseShort(coinValue)).syncReport();
    new AdRewardHelper().playRewardVideo(activity, adType, false, new TTVideoAdListener() {
      @Override public void onVideoAdShow() {

      }

      @Override public void onVideoComplete() {

      }

      @Override public void onError(int code, String message) {
        if (null != callback) {
          callback.onResult(false);
        }

      }

      // Only the closing of the video answers the callback with true, and an error answers it
      // with false. Show, click and completion leave it unanswered.
      @Override public void onVideoAdClose() {
        if (null != callback) {
          callback.onResult(true);
        }
      }

      @Override public void onVideoAdClick() {

      }

      @Override public void onAction(Object... objects) {

      }
    });
  }

  @Override public void onClickGiveup() {
    new quzouzou_double_coin().setAction((byte) 3).setCoinTimes(coinTimes).setCoinValue(Short.parseShort(coinValue)).syncReport();
    if (null != callback) {
      callback.onResult(false);
    }
  }

  @Override public void onCountDownEnd() {
    new quzouzou_double_coin().setAction((byte) 4).setCoinTimes(coinTimes).setCoinValue(Short.parseShort(coinValue)).syncReport();
    if (null != callback) {
      callback.onResult(false);
    }
  }

  @Override public void onDialogShow() {
    new quzouzou_double_coin().setAction((byte) 1).setCoinTimes(coinTimes).setCoinValue(Short.parseShort(coinValue)).syncReport();
  }
}
