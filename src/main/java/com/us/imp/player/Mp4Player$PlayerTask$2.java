/*
 * Runnable that records a captured state as the task's targetState only; it does not call
 * applyState.
 */
package com.us.imp.player;

final class Mp4Player$PlayerTask$2 implements Runnable {
   final Mp4Player.PlayerTask task;
   final int state;

   Mp4Player$PlayerTask$2(Mp4Player.PlayerTask task, int state) {
      this.task = task;
      this.state = state;
   }

   @Override
   public final void run() {
      this.task.targetState = this.state;
   }
}
