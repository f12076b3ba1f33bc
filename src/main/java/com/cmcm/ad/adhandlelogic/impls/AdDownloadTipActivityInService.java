package com.cmcm.ad.adhandlelogic.impls;

/**
 * 从service等非界面环境弹出的下载提示
 */

public class AdDownloadTipActivityInService extends AdDialogActivity{
}
