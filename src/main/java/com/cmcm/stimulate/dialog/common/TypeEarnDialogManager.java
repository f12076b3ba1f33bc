/*
 * A singleton that picks which coin dialog to show and where each of its buttons leads. The error
 * path shows a login prompt for the not-logged-in code. Otherwise it shows an ad dialog with a
 * more-tasks button, or a task-entrance dialog built from TypeEarnConfig's filtered tasks that
 * reports show, click and close events. The earn-coin path first requests the active value and
 * bonus, uses zeros if that fails, and then posts the dialog through ThreadUtil. Task entries
 * appear only after the config has been refreshed; before that, the placeholder entry is shown
 * instead.
 */
package com.cmcm.stimulate.dialog.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nornelia.activevalue.ActiveValueHelper;
import com.nornelia.activevalue.entity.ActiveValueEntity;
import com.nornelia.activevalue.ui.activity.ActiveValueSystemActivity;
import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.dialog.DialogHelper;
import com.cmcm.stimulate.dialog.bean.TypeEarnCoinDialogTaskBean;
import com.cmcm.stimulate.dialog.listener.EarnCoinDialogCallback;
import com.cmcm.stimulate.dialog.listener.ErrorDialogWithADCallback;
import com.cmcm.stimulate.dialog.listener.ErrorDialogWithTaskEntranceCallback;
import com.cmcm.stimulate.giftad.DownloadAppGiftActivity;
import com.cmcm.stimulate.knifegame.H5GameActivity;
import com.cmcm.stimulate.report.quzouzou_coin_result;
import com.cmcm.stimulate.report.quzouzou_error_page_opt;
import com.cmcm.stimulate.turntable.Utils.InterstitialAdUtil;
import com.cmcm.stimulate.turntable.activity.SlyderAdventuresActivity;
import com.cmcm.stimulate.util.LogUtils;
import com.cmcm.stimulate.video.CoinDialogListener;
import com.cmcm.stimulate.video.ErrorDialogListener;
import com.cmcm.stimulate.video.RewardVideoAdHelper;
import com.telbenex.common.http.utils.NetworkUtil;
import com.telbenex.keyboard.commonutils.ThreadUtil;

import java.util.List;

public class TypeEarnDialogManager {

    private static final String TAG = "TypeEarnDialogManager";

    /**
     * Passed by showCoinsCompleteDetails; every code other than ERR_CODE_UNLOGIN takes the
     * non-login path.
     */
    private static final int ERR_CODE_LIMIT = -18;
    private static final int ERR_CODE_UNLOGIN = -20;

    // 挖转盘
    private static final int TASK_TURNTABLE = 16;
    // 安装领币
    private static final int TASK_DOWNLOAD = 17;
    // 玩小游戏
    private static final int TASK_GAME = 19;
    //赚钱任务
    private static final int TASK_NEWS = 86;

    /**
     * Created once in the private constructor and shared by all callers; getTypeEarnConfig exposes
     * it.
     */
    private TypeEarnConfig mConfig;

    private TypeEarnDialogManager(){
        mConfig = new TypeEarnConfig();
    }

    public static TypeEarnDialogManager getInstance(){
        return INSTANCE.sInstance;
    }

    static class INSTANCE{
        final static TypeEarnDialogManager sInstance = new TypeEarnDialogManager();
    }

    public interface ConfigCallback{
        void onReqSuc(TypeEarnCoinDialogTaskBean bean);
        void onReqError(int code,String msg);
    }

    /**
     * 夺币类型错误 提示/挖转盘/安装领币
     */
    private void showErrorDialog(final Context context, final int funId, final int erroType, final String desc, final boolean showTaskEntrance, final int exRate, final byte source, final List<TypeEarnCoinDialogTaskBean.Task> tasks,final ErrorDialogListener onClickListener){

        // The not-logged-in code ignores desc, the tasks and the listener; only the login dialog
        // is shown.
        if(erroType==ERR_CODE_UNLOGIN){ //抱歉 您当前未登录
            DialogHelper.showLoginDialog(context);
        }else{
            // With no task entrance, an ad click does nothing here; more-task and close clicks
            // reach the listener when it is set.
            if(!showTaskEntrance){
                DialogHelper.showErrorWithADDialog(context, funId, desc, new ErrorDialogWithADCallback() {
                    @Override
                    public void onClickAD() {
                    }
                    @Override
                    public void onClickMoreTask() {
                        if(onClickListener!=null){
                            onClickListener.onMoreTaskClick();
                        }
                    }

                    @Override
                    public void onClickClose() {
                        if(onClickListener!=null){
                            onClickListener.onCloseClick();
                        }
                    }
                });
            }else{
                // Never empty after this call: with no tasks, or with exRate 0 (passed as
                // funType), it holds only the placeholder.
                final List<TypeEarnCoinDialogTaskBean.Task> showTasks = mConfig.checkTaskIsNull(tasks,exRate);

                final int showType;
                // The show type for reports is 3 for the placeholder, 2 for one real task and 1
                // for two; for example, tasks [35,36] give 1, [35] gives 2 and null gives 3.
                if("-1".equals(showTasks.get(0).id)){
                    showType = 3;
                }else if(showTasks.size()==1){
                    showType = 2;
                }else{
                    showType = 1;
                }

                DialogHelper.showErrorWithTaskEntranceDialog(context, desc, showTasks, new ErrorDialogWithTaskEntranceCallback() {
                    @Override
                    public void onDialogShow() {
                        // Action codes reported: 1 shown, 2 closed, 3 turntable, 4 download, 5
                        // game, 6 news; a more-task click through the default branch is not
                        // reported.
                        new quzouzou_error_page_opt().setShowType((byte) showType).setAction((byte) 1).setSource(source).syncReport();
                    }

                    @Override
                    public void onClickTask(TypeEarnCoinDialogTaskBean.Task task) {
                        // A non-numeric id makes parseInt throw NumberFormatException; the
                        // placeholder's "-1" reaches default and calls onMoreTaskClick.
                        switch (Integer.parseInt(task.id)){
                        case TASK_TURNTABLE:
                            new quzouzou_error_page_opt().setShowType((byte) showType).setAction((byte) 3).setSource(source).syncReport();
                            //挖转盘
                            SlyderAdventuresActivity.startSlyderAdventuresActivity(task.title,task.link,"3529159",exRate);
                            break;
                        case TASK_DOWNLOAD:
                            new quzouzou_error_page_opt().setShowType((byte) showType).setAction((byte) 4).setSource(source).syncReport();
                            //安装领币
                            DownloadAppGiftActivity.startDownloadAppGiftActivity(task.title,task.link,false,task.id);
                            break;
                        case TASK_GAME:
                            new quzouzou_error_page_opt().setShowType((byte) showType).setAction((byte) 5).setSource(source).syncReport();
                            //玩小游戏
                            //开启夺币游戏前 在wifi环境下预加载一次激励视频广告
                            if (NetworkUtil.isConnected() && NetworkUtil.isWifi()) {
                                // Runs only when the device is connected over wifi, before the
                                // game opens.
                                RewardVideoAdHelper.getInstance().preLoadRewardAd(3);
                            }
                            //提前曝光一次游戏广告位
                            if (AdServiceLocator.getSdk() != null) {
                                // Skipped when the ad SDK locator has no SDK.
                                AdServiceLocator.getSdk().showAd("3529170", null);
                            }
                            // Passes the task id, link and exchange rate to the game screen.
                            H5GameActivity.openH5GameActivity(context,task.id,task.link, exRate);
                            break;
                        case TASK_NEWS:
                            new quzouzou_error_page_opt().setShowType((byte) showType).setAction((byte) 6).setSource(source).syncReport();
                            //资讯
                            Intent intent = new Intent();
                            intent.putExtra("title",task.title);
                            intent.putExtra("exchangeRate",exRate);
                            // NEW_TASK allows the start from a context that is not an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The target class is named by a string, so it is resolved only at
                            // runtime.
                            intent.setClassName(context,"com.cmcm.onews.activity.NewsActivity");
                            context.startActivity(intent);

                            break;
                        default:
                            // Any other id, including the placeholder, is handed to the listener
                            // as a more-tasks click.
                            if(onClickListener!=null){
                                onClickListener.onMoreTaskClick();
                            }
                            break;
                    }
                    }

                    @Override
                    public void onClickClose() {
                        if(onClickListener!=null){
                            onClickListener.onCloseClick();
                        }
                        // The listener is notified before the close event is reported.
                        new quzouzou_error_page_opt().setShowType((byte) showType).setAction((byte) 2).setSource(source).syncReport();
                    }
                });
            }
        }
    }
    public void showErrorDialog(final Context context, final int funId, final int errorCode, final String desc, final boolean showTaskEntrance,final int exRate, byte source,final ErrorDialogListener listener) {
        // Uses the tasks from the last successful refresh, or null, which checkTaskIsNull turns
        // into the placeholder.
        showErrorDialog(context, funId, errorCode, desc, showTaskEntrance, exRate, source ,mConfig.getTaskBean(), listener);
    }

    /**
     * 夺币界面 提示还有金币没领到
     * @param context
     */
    public void showCoinsCompleteDetails(final Context context,int funId) {
        // The task entrance is off, so the ad dialog is shown; with a null listener, its more-task
        // and close callbacks do nothing here.
        showErrorDialog(context,funId,ERR_CODE_LIMIT,context.getString(R.string.type_earncoin_not_received_text),false, 0,(byte) 0,null);
    }

    /**
     * 先查询活跃值和加成，再展示带更多任务按钮的夺币弹窗
     */
    public void showEarnCoinDialog(final Context context,final int funId,final boolean isDouble,final int coinsIncrement,final int totalCoins,final int exRate,final boolean isOpenAd,final CoinDialogListener callback){
        ActiveValueHelper.requestScore(context, new ActiveValueHelper.ResultListener<ActiveValueEntity>() {
            @Override
            public void onSuccess(ActiveValueEntity data) {
                // A null response counts as zero active value and zero bonus.
                int active = data == null ? 0 : data.getData().getStCoin();
                int addition = data == null ? 0 : data.getData().getAddition();
                realShowEarnCoinDialog(context, funId, isDouble, coinsIncrement, totalCoins, exRate, isOpenAd, true, active, addition , callback);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                LogUtils.e(TAG, "showEarnCoinDialog queryActiveValue onError code=" + errorCode + " msg=" + errorMsg);
                // On error the dialog still appears, with zero active value and zero bonus.
                realShowEarnCoinDialog(context, funId, isDouble, coinsIncrement, totalCoins, exRate, isOpenAd, true, 0, 0, callback);
            }
        });
    }
    /**
     * showMoreTask is true from showEarnCoinDialog and false from showRedEarnCoinDialog; active
     * and addition go to the dialog and to the active-value screen.
     */
    private void realShowEarnCoinDialog(final Context context, final int funId, final boolean isDouble, final int coinsIncrement, final int totalCoins, final int exRate, final boolean isOpenAd, final boolean showMoreTask, final int active , final int addition , final CoinDialogListener callback){
        // The dialog is built inside a Runnable posted through ThreadUtil, not directly inside the
        // requestScore callback.
        ThreadUtil.post(0, new Runnable() {


            @Override
            public void run() {
                DialogHelper.showEarnCoinDialog(context, funId, coinsIncrement, totalCoins, exRate,isOpenAd,isDouble ,showMoreTask, active, addition, new EarnCoinDialogCallback() {
                    @Override
                    public void onClickDoubleBtn() {
                        if(callback!=null){
                            callback.onClickDoubleBtn();
                        }
                    }

                    @Override
                    public void onClickMoreTaskBtn() {
                        new quzouzou_coin_result().setReport((byte) 2,(byte) 9);
                        //进入活跃值界面
                        String posid = InterstitialAdUtil.getPosid(funId);
                        byte posType = 0;
                        if (!TextUtils.isEmpty(posid)) {
                            switch (posid) {
                                case "3529160":
                                    posType = 5;
                                    break;
                                case "3529168":
                                    posType = 1;
                                    break;
                                case "3529162":
                                    posType = 6;
                                    break;
                            }
                        }
                        ActiveValueSystemActivity.start(context, exRate, active, addition, posType);
                    }

                    @Override
                    public void onClickAD() {
                        if(callback!=null){
                            callback.onAdClick();
                        }
                    }

                    @Override
                    public void onClickCloseBtn() {
                        if(callback!=null){
                            callback.onClickCloseBtn();
                        }
                    }

                    @Override
                    public void onDialogDismiss() {
                        // Each dialog callback is forwarded only when a CoinDialogListener was
                        // given.
                        if(callback!=null){
                            callback.onDismiss();
                        }
                    }
                });
            }
        });

    }

    /**
     * 先查询活跃值和加成，再展示不带更多任务按钮的夺币弹窗
     */
    public void showRedEarnCoinDialog(final Context context,final int funId,final boolean isDouble,final int coinsIncrement,final int totalCoins,final int exRate,final boolean isOpenAd,final CoinDialogListener callback) {

        ActiveValueHelper.requestScore(context, new ActiveValueHelper.ResultListener<ActiveValueEntity>() {
            @Override
            public void onSuccess(ActiveValueEntity data) {
                int active = data == null ? 0 : data.getData().getStCoin();
                int addition = data == null ? 0 : data.getData().getAddition();
                // The same flow as showEarnCoinDialog, except that showMoreTask is false.
                realShowEarnCoinDialog(context, funId, isDouble, coinsIncrement, totalCoins, exRate, isOpenAd, false, active, addition, callback);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                LogUtils.e(TAG, "showRedEarnCoinDialog queryActiveValue onError code=" + errorCode + " msg=" + errorMsg);
                realShowEarnCoinDialog(context, funId, isDouble, coinsIncrement, totalCoins, exRate, isOpenAd, false, 0, 0 ,callback);
            }
        });
    }

    /**
     * Returns the shared config, for example so that callers can run refreshConfig before showing
     * error dialogs.
     */
    public TypeEarnConfig getTypeEarnConfig(){
        return mConfig;
    }

}
