package com.nornelia.stepformoney.utils;

import android.app.Activity;
import android.content.Context;

import com.nornelia.stepformoney.PreferenceStore;
import com.nornelia.stepformoney.utils.coin.DoubleCoinDialogHandler;
import com.cmcm.stepformoney.business.config.ConfigReader;
import com.cmcm.stimulate.dialog.common.MultiplicityEarnCoinDialogManager;

/**
 * Shows the multiplied-coin dialog when the configured conditions are met.
 */
public class CoinRewardHelper {

    /**
     * Callback interface for reward dialog results.
     *
     * @param <T> the result value type
     */
    public interface ResultCallback<T> {
        void onResult(T result);
    }

    /**
     * Shows the multiplied-coin dialog if the feature is enabled, the configured
     * time window has passed and the gold-get count matches one of the
     * configured levels.
     *
     * @param activity    the host activity
     * @param source      passed on to the dialog handler
     * @param coins       the base coin amount
     * @param requestType passed on to the dialog handler
     * @param callback    invoked with false if the dialog is not shown
     */
    public void showMultipleEarnDialog(
            Activity activity,
            String source,
            int coins,
            int requestType,
            ResultCallback<Boolean> callback) {

        // The dialog is offered only once the new-user time window has passed.
        boolean enabled = ConfigReader.isDoubleCoinEnabled()
                && !TimeWindowChecker.isWithinMinutes(activity, ConfigReader.getNewUserWindowMinutes());

        // A zero or negative coin amount never shows the dialog.
        if (enabled && coins > 0) {
            // Levels must be ascending integers with no spaces. With "1,3,5", a count of 3 shows
            // the dialog and a count of 4 does not. A blank or non-numeric entry makes parseInt
            // throw NumberFormatException.
            String[] levels = ConfigReader.getDoubleCoinFrequency().split(",");
            int actualLoginCount = PreferenceStore.getMainGoldGetCount(activity);
            for (String levelStr : levels) {
                int level = Integer.parseInt(levelStr);
                if (level > actualLoginCount) {
                    // Levels are ascending, so no later entry can match.
                    break;
                }
                if (level == actualLoginCount) {
                    int multiplier = ConfigReader.getDoubleCoinTime();
                    MultiplicityEarnCoinDialogManager.getInstance().showMultipDialog(
                            activity, coins, multiplier,
                            new DoubleCoinDialogHandler(activity, source, (byte) coins, requestType, callback));
                    // The callback is not called here; it is handed to the dialog handler.
                    return;
                }
            }
            callback.onResult(false);
            return;
        }
        callback.onResult(false);
    }

    /**
     * Increments the main gold-get counter once the configured time window has passed.
     */
    public static void incrementLevel(Context context) {
        boolean windowExpired = !TimeWindowChecker.isWithinMinutes(context,
                ConfigReader.getNewUserWindowMinutes());
        if (windowExpired) {
            int current = PreferenceStore.getMainGoldGetCount(context);
            // The read and write are separate calls, so concurrent callers can lose an increment.
            PreferenceStore.setMainGoldGetCount(context, current + 1);
        }
    }
}
