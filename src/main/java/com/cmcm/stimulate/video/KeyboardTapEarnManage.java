/*
 * Shows the reward, completion and error dialogs of the earn-coin tasks. Two independent dialog
 * families are tracked: TypeEarnCoinDialog in mDialog and TypeEarnCoinDialog2 in mDialog2. Each
 * family is gated only by its own field, so one dialog of each can be on screen at once. Every
 * show method first needs an active Activity context, then builds and configures a dialog,
 * registers an internal dismiss callback that nulls the field, and calls show. The SDK context
 * captured at construction supplies the fallback error text, and without it neither error dialog
 * appears.
 */
package com.cmcm.stimulate.video;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.model.setting.AppInfo;
import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.dialog.TypeEarnCoinDialog2;
import com.cmcm.stimulate.dialog.bean.TypeEarnCoinDialogTaskBean;
import com.cmcm.stimulate.dialog.common.ErrorDialogListener2;
import com.cmcm.stimulate.util.ActivityUtils;

import java.util.List;

public class KeyboardTapEarnManage {

    public static final int BUINISS_TYPE_NEWS = 1;
    /**
     * 表示激励视频任务
     */
    public static final int BUINISS_TYPE_VIDEO_TASK = 2;

    /**
     * 表示开启双倍任务任务的业务
     */
    public static final int BUINISS_TYPE_RED_DOUBLE = 6;

    /**
     * 表示领取双倍金币业务
     */
    public static final int BUINISS_TYPE_DOUBLE_COIN = 7;

    /**
     * 运动交换
     */
    public static final int BUINISS_TYPE_EXCHANGE_STEP = 8;
    /**
     * 执行任务失败，任务不存在或失效
     */
    public static int ERROR_INVALID = 10003;

    private static final String TAG = KeyboardTapEarnManage.class.getSimpleName();
    private static final int POSTDELAYE_TIME_DEFAULT = 200;
    /**
     * Application context from the ad SDK, or null when the SDK reports no AppInfo; it is used for
     * resource strings and as a gate for both error dialogs.
     */
    private Context mContext;
    /**
     * Current dialog of the first family; it becomes null after its dismiss callback runs and is
     * replaced whenever a new one is built.
     */
    private TypeEarnCoinDialog mDialog;
    /**
     * Holds the same role for the second dialog family, tracked separately from mDialog.
     */
    private TypeEarnCoinDialog2 mDialog2;
    private int totalCoins;

    /**
     * Holder class creates the shared instance on the first getInstance call; the constructor
     * stays public, so other instances with their own dialog fields can still exist.
     */
    private static class SingletonInstance {
        private static final KeyboardTapEarnManage INSTANCE = new KeyboardTapEarnManage();
    }

    public static KeyboardTapEarnManage getInstance() {
        return SingletonInstance.INSTANCE;
    }


    public KeyboardTapEarnManage() {
        // Reads the SDK context once; if AppInfo is null here, mContext stays null for the life of
        // this instance.
        AppInfo appInfo = AdServiceLocator.getSdk().getAppInfo();
        if (appInfo != null) {
            mContext = appInfo.getContext();
        }
    }

    /**
     * Maps 10003 (ERROR_INVALID) to the invalid-task string and every other code, -20 included, to
     * the network-error string; returns an empty string when mContext is null.
     */
    private String getErrorMessage(int code) {
        if (mContext == null) {
            return "";
        }
        String result;
        if (ERROR_INVALID == code) {
            result = mContext.getResources().getString(R.string.earn_task_invalid);
        } else {
            result = mContext.getResources().getString(R.string.earn_task_network_error);
        }
        return result;
    }


    public void showErrorDialog(Context context, int errorCode, String errorReason, boolean canRetry,
                                ErrorDialogListener listener) {
        // Needs both the SDK context and a live Activity; otherwise the call does nothing and the
        // listener is never invoked.
        if (mContext != null && ActivityUtils.isActivityActive(context)) {
            // Unlike the other show methods, this one reuses any existing mDialog, whatever method
            // created it, and builds a new one only when the field is null.
            if (mDialog == null) {
                mDialog = new TypeEarnCoinDialog(context);
                mDialog.setInternalCallback(new TypeEarnCoinDialog.InternalCallback() {
                    @Override
                    public void onDismiss() {
                        mDialog = null;
                    }
                });
            }

            // Only -20 sets the network-error flag passed to the dialog.
            boolean isNetworkError = (-20 == errorCode);
            // If the held dialog is already showing, nothing is updated or shown.
            if (mDialog != null && !mDialog.isShowing()) {
                // A null or empty errorReason falls back to getErrorMessage, so code 10003 with
                // reason "" shows the invalid-task text.
                mDialog.showErrorDetails(TextUtils.isEmpty(errorReason) ?
                                getErrorMessage(errorCode) : errorReason,
                        canRetry, isNetworkError, listener);
                mDialog.show();
            }
        }
    }


    public void showEarnCoinDialog(final Context context, final int fromType,
                                   final boolean showEarnDouble, final int earnCoin,
                                   final int totalCoin, final int coinsBg, final boolean oemActive,
                                   final CoinDialogListener listener) {
        // Goes ahead only when no first-family dialog is showing; a held but hidden one is dropped
        // and replaced by a fresh instance.
        if (ActivityUtils.isActivityActive(context) && (mDialog == null || !mDialog.isShowing())) {
            mDialog = new TypeEarnCoinDialog(context,fromType);
            mDialog.setInternalCallback(new TypeEarnCoinDialog.InternalCallback() {
                @Override
                public void onDismiss() {
                    mDialog = null;
                }
            });
            // fromType goes both to the constructor and to setmDialogFrom.
            mDialog.setmDialogFrom(fromType);

            mDialog.setShowEarnDouble(showEarnDouble);
            mDialog.setCoinDialogListener(listener);
            mDialog.showCoinsViews(false);
            // Cancelable, so the back key can dismiss this reward dialog.
            mDialog.setCancelable(true);
            mDialog.setOemAvtive(oemActive);
            mDialog.showGetCoinsDetails(earnCoin, totalCoin, coinsBg);
            mDialog.show();
        }
    }

    /**
     * Matches showEarnCoinDialog except that it calls disableMoreTask.
     */
    public void showRedEarnCoinDialog(final Context context,final int fromType,
                                      final boolean showEarnDouble, final int earnCoin,
                                      int totalCoin, final int coinsBg, final boolean oemActive,
                                      final CoinDialogListener listener) {
        if (ActivityUtils.isActivityActive(context) &&
                (mDialog == null || !mDialog.isShowing())) {
            mDialog = new TypeEarnCoinDialog(context,fromType);
            mDialog.setmDialogFrom(fromType);

            mDialog.setInternalCallback(new TypeEarnCoinDialog.InternalCallback() {
                @Override
                public void onDismiss() {
                    mDialog = null;
                }
            });
            mDialog.setShowEarnDouble(showEarnDouble);
            mDialog.setCoinDialogListener(listener);
            mDialog.showCoinsViews(false);
            mDialog.setCancelable(true);
            mDialog.setOemAvtive(oemActive);
            // Turns off the more-task option that the plain reward dialog keeps.
            mDialog.disableMoreTask();
            mDialog.showGetCoinsDetails(earnCoin, totalCoin, coinsBg);
            mDialog.show();
        }
    }


    /**
     * Shows the completed-tasks view with no listener attached.
     */
    public void showCoinsCompleteDetails(Context context, int dialogFrom) {
        if (ActivityUtils.isActivityActive(context) &&
                (mDialog == null || !mDialog.isShowing())) {
            mDialog = new TypeEarnCoinDialog(context,dialogFrom);
            mDialog.setInternalCallback(new TypeEarnCoinDialog.InternalCallback() {
                @Override
                public void onDismiss() {
                    mDialog = null;
                }
            });
            mDialog.showCoinsViews(false);
            // Not cancelable, so the back key cannot close it.
            mDialog.setCancelable(false);
            mDialog.showCoinsCompleteDetails();
            mDialog.show();
        }
    }

    /**
     * Second-family error dialog; it needs mContext, a live Activity and no showing mDialog2, and
     * it always builds a new instance instead of reusing one.
     */
    public void showErrorDialog2(Context context, int dialogFrom, int errorCode,
                                 String errorReason, boolean canRetry,
                                 List<TypeEarnCoinDialogTaskBean.Task> data,
                                 ErrorDialogListener2 listener) {
        if (mContext != null && ActivityUtils.isActivityActive(context) &&
                (mDialog2 == null || !mDialog2.isShowing())) {

            mDialog2 = new TypeEarnCoinDialog2(context, dialogFrom);
            // As in showErrorDialog, only -20 counts as a network error.
            boolean isNetworkError = (-20 == errorCode);
            mDialog2.setInternalListener(new TypeEarnCoinDialog2.InternalCallback() {
                @Override
                public void onDismiss() {
                    mDialog2 = null;
                }
            });
            // The task list in data is passed straight through to the dialog.
            mDialog2.showErrorDetails(TextUtils.isEmpty(errorReason) ?
                            getErrorMessage(errorCode) : errorReason,
                    canRetry, isNetworkError, data, listener);
            mDialog2.show();
            // onDialogShow fires right after show returns, and only on this path; a null listener
            // is allowed.
            if (listener != null) {
                listener.onDialogShow();
            }
        }
    }

    /**
     * Mirrors showEarnCoinDialog for the second family; fromType reaches the dialog only through
     * its constructor.
     */
    public void showEarnCoinDialog2(final Context context, final int fromType,
                                    final boolean showEarnDouble, final int earnCoin,
                                    final int totalCoin, final int coinsBg,
                                    final boolean oemActive, final CoinDialogListener listener) {
        if (ActivityUtils.isActivityActive(context) &&
                (mDialog2 == null || !mDialog2.isShowing())) {
            mDialog2 = new TypeEarnCoinDialog2(context, fromType);
            mDialog2.setInternalListener(new TypeEarnCoinDialog2.InternalCallback() {
                @Override
                public void onDismiss() {
                    mDialog2 = null;
                }
            });
            mDialog2.setShowEarnDouble(showEarnDouble);
            mDialog2.setCoinDialogListener(listener);
            mDialog2.showCoinsViews(false);
            mDialog2.setCancelable(true);
            mDialog2.setOemAvtive(oemActive);
            mDialog2.showGetCoinsDetails(earnCoin, totalCoin, coinsBg);
            mDialog2.show();
        }
    }

    /**
     * Second-family counterpart of showCoinsCompleteDetails, likewise not cancelable and with no
     * listener.
     */
    public void showCoinsCompleteDetails2(Context context, int dialogFrom) {
        if (ActivityUtils.isActivityActive(context) && (mDialog2 == null || !mDialog2.isShowing())) {
            mDialog2 = new TypeEarnCoinDialog2(context, dialogFrom);
            mDialog2.setInternalListener(new TypeEarnCoinDialog2.InternalCallback() {
                @Override
                public void onDismiss() {
                    mDialog2 = null;
                }
            });

            mDialog2.showCoinsViews(false);
            mDialog2.setCancelable(false);
            mDialog2.showCoinsCompleteDetails();
            mDialog2.show();
        }
    }


    /**
     * Mirrors showRedEarnCoinDialog for the second family, including the disableMoreTask call.
     */
    public void showRedEarnCoinDialog2(final Context context, final int fromType,
                                       final boolean showEarnDouble, final int earnCoin,
                                       int totalCoin, final int coinsBg,
                                       final boolean oemActive, final CoinDialogListener listener) {
        if (ActivityUtils.isActivityActive(context) && (mDialog2 == null || !mDialog2.isShowing())) {
            mDialog2 = new TypeEarnCoinDialog2(context, fromType);
            mDialog2.setShowEarnDouble(showEarnDouble);
            mDialog2.setInternalListener(new TypeEarnCoinDialog2.InternalCallback() {
                @Override
                public void onDismiss() {
                    mDialog2 = null;
                }
            });

            mDialog2.setCoinDialogListener(listener);
            mDialog2.showCoinsViews(false);
            mDialog2.setCancelable(true);
            mDialog2.setOemAvtive(oemActive);
            mDialog2.disableMoreTask();
            mDialog2.showGetCoinsDetails(earnCoin, totalCoin, coinsBg);
            mDialog2.show();
        }
    }

}
