/*
 * Runnable that reports one captured pair of progress and duration values to the player's progress
 * listener, and does nothing when no listener is set when it runs.
 */
package com.us.imp.player;

final class Mp4Player$2 implements Runnable {
   final Mp4Player player;
   final int progress;
   final int duration;

   Mp4Player$2(Mp4Player player, int progress, int duration) {
      this.player = player;
      this.progress = progress;
      this.duration = duration;
   }

   @Override
   public final void run() {
      if(this.player.progressListener != null) {
         this.player.progressListener.onProgress(this.progress, this.duration);
      }

   }
}
