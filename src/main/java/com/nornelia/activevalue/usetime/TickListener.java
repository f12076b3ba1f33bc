/*
 * Single callback; UseAppTimeTask uses onTick to start or resume its count of minutes of use.
 */
package com.nornelia.activevalue.usetime;

public interface TickListener {
    void onTick();
}
