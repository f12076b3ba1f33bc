package com.cmcm.stimulate.cmgame.cons;

/**
 * h5游戏添加金币接口的返回码
 */
public interface NetCodeCons {

    // 用户当日已经领取
    int CMGAME_TODAY_GET_AWARDED = -18;
    // 设备超上限
    int DEVICE_COIN_LIMIT = -20;

}
