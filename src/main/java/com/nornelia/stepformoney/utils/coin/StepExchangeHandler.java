/*
 * Reacts to the step-exchange dialog by reporting each event through
 * ReportHelper.reportStepConvertLimit. Every report uses 1 as the first code and a second code
 * that depends on the event. Watching the video plays a reward ad through RewardVideoAdHelper,
 * then answers the ResultWrap with success(1) when the ad closes or success(0) on an ad error.
 * Giving up and closing answer 0 at once, while showing and back only report.
 */
package com.nornelia.stepformoney.utils.coin;

import android.app.Activity;

import com.nornelia.stepformoney.utils.MethodChannelUtil;
import com.cmcm.ad.loader.reward.api.RewardShowListener;
import com.cmcm.stimulate.dialog.listener.StepExchangeDialogListener;
import com.cmcm.stimulate.report.ReportHelper;
import com.cmcm.stimulate.video.RewardVideoAdHelper;

public class StepExchangeHandler implements StepExchangeDialogListener {
  /**
   * This field is null-checked at every use, even though the constructor marks its argument
   * NotNull.
   */
  private MethodChannelUtil.ResultWrap callback;
  private Activity activity;
  private int rewardScene;

  public StepExchangeHandler(Activity activity, int rewardScene,
      @org.jetbrains.annotations.NotNull MethodChannelUtil.ResultWrap callback) {
    this.activity = activity;
    this.callback = callback;
    this.rewardScene = rewardScene;
  }

  @Override public void onDialogShow() {
    ReportHelper.reportStepConvertLimit((byte) 1, (byte) 1);
  }

  @Override public void onWatchVideo() {
    ReportHelper.reportStepConvertLimit((byte) 1, (byte) 2);
    RewardVideoAdHelper.getInstance().playADVideo(activity, 10,
        rewardScene, true, new RewardShowListener() {
          @Override public void onAdShow() {

          }

          @Override public void onAdError(int code, String message) {
            if (null != callback) {
              callback.success(0);
            }
          }

          @Override public void onAdVideoBarClick() {

          }

          @Override public void onAdClose() {
            if (null != callback) {
              callback.success(1);
            }
          }

          @Override public void onVideoComplete() {

          }
        });
  }

  @Override public void onGiveUp() {
    ReportHelper.reportStepConvertLimit((byte) 1, (byte) 3);
    if (null != callback) {
      callback.success(0);
    }
  }

  @Override public void onClose() {
    ReportHelper.reportStepConvertLimit((byte) 1, (byte) 5);
    if (null != callback) {
      callback.success(0);
    }
  }

  /**
   * Back reports code 4 without answering the callback, unlike close, which reports 5 and answers
   * 0.
   */
  @Override public void onBack() {
    ReportHelper.reportStepConvertLimit((byte) 1, (byte) 4);
  }
}
