/*
 * Runnable that calls dispatch(5) on the callback of the Runnable that created it, whenever it
 * runs.
 */
package com.us.imp.player;

final class Mp4Player$Callback$2$1 implements Runnable {
   final Mp4Player$Callback$2 this$2;

   Mp4Player$Callback$2$1(Mp4Player$Callback$2 outer) {
      this.this$2 = outer;
   }

   @Override
   public final void run() {
      this.this$2.callback.dispatch(5);
   }
}
