/*
 * Keeps one process-wide GlobalAdListener that ad code can fetch to report show and close events
 * by type. setListener replaces any earlier listener, and getListener returns null until one is
 * set.
 */
package com.cmcm.stimulate.video;

/**
* 管理视频、激励类型的监听器
*/
public class GlobalAdListenerManager {

  private GlobalAdListener mListener;

  public static final int TYPE_VIDEO = 1;

  /**
   * 视频广告回调
   */
  public interface GlobalAdListener {

    public void onAdShow(int type);
    public void onAdClose(int type);

  }

  /**
   * Class initialization of Holder creates the single instance lazily and only once.
   */
  private static class Holder {
    private static GlobalAdListenerManager sIns = new GlobalAdListenerManager();
  }

  private GlobalAdListenerManager() {

  }

  public static GlobalAdListenerManager getInstance() {
    return Holder.sIns;
  }

  /**
   * 设置回调
   */
  public void setListener(GlobalAdListener listener) {
    mListener = listener;
  }

  /**
   * 获取回调
   * @return GlobalAdListener
   */
  public GlobalAdListener getListener() {
      return mListener;
  }

}
