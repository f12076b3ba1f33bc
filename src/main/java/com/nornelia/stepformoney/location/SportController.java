/*
 * Lifecycle of one tracked workout. In SportManager, stop returns the saved run's tag, or an empty
 * string when nothing is saved.
 */
package com.nornelia.stepformoney.location;

import android.content.Context;

/**
 * 运动控制器
 */

public interface SportController {

  void start(Context context);

  String stop(Context context, int reason);

  void pause(Context context);

  SportInfo getSportInfo(Context context);

  /**
   * 是否正在运行，运动中或者暂停中
   */
  boolean isActive();

  /**
   * 是否暂停
   */
  boolean isPaused();
}
