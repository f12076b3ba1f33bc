/*
 * Callback contract with one method for a positive choice and one for a negative choice.
 */
package com.nornelia.stepformoney.locker.guide;

public interface GuideActionListener {

    void onPositive();

    void onNegative();
}
