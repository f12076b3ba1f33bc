/*
 * Runnable that only forwards run to the wrapped task, on whichever thread calls it.
 */
package com.baidu.mobads.utils;

class RunnableWrapper implements Runnable {
  final CommonUtils owner;
  final Runnable task;

  RunnableWrapper(CommonUtils owner, Runnable r) {
    this.owner = owner;
    this.task = r;
  }

  @Override
  public void run() {
    task.run();
  }

}
