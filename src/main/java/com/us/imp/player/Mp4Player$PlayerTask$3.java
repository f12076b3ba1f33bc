/*
 * Runnable that stores a captured state as the task's currentState and then calls applyState. The
 * order matters so that applyState runs with the new value already set.
 */
package com.us.imp.player;

final class Mp4Player$PlayerTask$3 implements Runnable {
   final Mp4Player.PlayerTask this$1;
   final int state;

   Mp4Player$PlayerTask$3(Mp4Player.PlayerTask task, int state) {
      this.this$1 = task;
      this.state = state;
   }

   @Override
   public final void run() {
      this.this$1.currentState = this.state;
      this.this$1.applyState();
   }
}
