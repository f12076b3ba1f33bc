/*
 * Starts the stored intent from the stored context only when run is called. A non-Activity context
 * needs FLAG_ACTIVITY_NEW_TASK on the intent, or the start throws.
 */
package com.baidu.mobads.utils;

import android.content.Context;
import android.content.Intent;

class StartActivityTask implements Runnable {
  final Context context;
  final CommonUtils owner;
  final Intent intent;

  StartActivityTask(CommonUtils owner, final Context context, final Intent intent) {
    this.owner = owner;
    this.context = context;
    this.intent = intent;
  }

  @Override
  public void run() {
    context.startActivity(intent);
  }

}
