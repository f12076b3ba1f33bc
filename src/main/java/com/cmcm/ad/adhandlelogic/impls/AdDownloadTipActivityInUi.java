package com.cmcm.ad.adhandlelogic.impls;

/**
 * 从界面环境弹出的下载提示
 */

public class AdDownloadTipActivityInUi extends AdDialogActivity{
}
