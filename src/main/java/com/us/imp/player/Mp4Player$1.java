/*
 * Runnable that passes one captured state value to the player's state listener, and does nothing
 * when no listener is set when it runs.
 */
package com.us.imp.player;

final class Mp4Player$1 implements Runnable {
   final Mp4Player player;
   final int state;

   Mp4Player$1(Mp4Player player, int state) {
      this.player = player;
      this.state = state;
   }

   @Override
   public final void run() {
      if(this.player.stateListener != null) {
         this.player.stateListener.onPlayerStateChanged(this.state);
      }

   }
}
