/*
 * Requests coins for a task in two network steps. addCoin first applies through
 * TypeEarnApplyAddModel. Only when that reply's code is 0 does it pass the returned uuid to
 * TypeEarnAddModel to add the coins. Each path ends in one call on the StimulateNetCallback, if
 * one was given: onAddSuc with the parsed coin amounts, or onAddError with a code.
 */
package com.cmcm.stimulate.cmgame.utils;

import android.content.Context;

import com.cmcm.stimulate.knifegame.base.DataSource;
import com.cmcm.stimulate.video.AddCoinBean;
import com.cmcm.stimulate.video.ApplyAddCoinBean;
import com.cmcm.stimulate.video.TypeEarnAddModel;
import com.cmcm.stimulate.video.TypeEarnApplyAddModel;
import com.telbenex.common.http.model.ApiResponse;

/**
 * 网络请求的配置
 */
public class StimulateNetHelper {

    // h5游戏添加金币的固定task的id
    public static final String TASK_ID_CMGAME = "187";

    /**
     * 请求接口添加金币
     *
     * @param context
     * @param taskId
     * @param callback
     */
    public static void addCoin(final Context context, final String taskId, final StimulateNetCallback callback) {
        TypeEarnApplyAddModel m = new TypeEarnApplyAddModel(context, taskId, 6);
        m.applyAddCoin(new DataSource.OnLoadDataResultCallback<ApiResponse<ApplyAddCoinBean>>() {
            @Override
            public void onLoadSuccess(ApiResponse<ApplyAddCoinBean> dataResponse, boolean isCache) {
                ApplyAddCoinBean bean = dataResponse.data;
                // Error codes follow one scheme: -1 when the response has no data, the server's
                // own code when the data reports a failure, and the transport errorCode when the
                // request itself fails.
                if (bean != null) {
                    if (bean.code == 0) {
                        // The uuid from the apply step ties this add request to that application;
                        // without an apply code of 0, no add request is sent.
                        TypeEarnAddModel mAddModel = new TypeEarnAddModel(context, bean.uuid, taskId, 6);
                        mAddModel.addCoin(new DataSource.OnLoadDataResultCallback<ApiResponse<AddCoinBean>>() {
                            @Override
                            public void onLoadSuccess(ApiResponse<AddCoinBean> dataResponse, boolean isCache) {
                                AddCoinBean bean = dataResponse.data;
                                if (bean != null) {
                                    if (bean.code == 0) {
                                        if (callback != null) {
                                            int coins = Integer.valueOf(bean.coin);
                                            int tatalCoins = Integer.valueOf(bean.total_coin);
                                            callback.onAddSuc(coins, tatalCoins);
                                        }
                                    } else if (callback != null) {
                                        callback.onAddError(bean.code, "");
                                    }
                                } else if (callback != null) {
                                    callback.onAddError(-1, "");
                                }
                            }

                            @Override
                            public void onLoadError(int errorCode) {
                                if (callback != null) {
                                    callback.onAddError(errorCode, "");
                                }
                            }
                        });

                    } else {
                        // 申请编号失败
                        if (callback != null) {
                            // Only this failure passes along the server's message text; every
                            // other error path sends an empty string.
                            callback.onAddError(bean.code, bean.msg);
                        }
                    }
                } else if (callback != null) {
                    callback.onAddError(-1, "");
                }
            }

            @Override
            public void onLoadError(int errorCode) {
                if (callback != null) {
                    callback.onAddError(errorCode, "");
                }
            }
        });
    }

    /**
     * Callback for addCoin; each path through addCoin calls exactly one of these methods once.
     */
    public interface StimulateNetCallback {
        void onAddSuc(int coins, int totalCoins);

        void onAddError(int code, String msg);
    }
}
