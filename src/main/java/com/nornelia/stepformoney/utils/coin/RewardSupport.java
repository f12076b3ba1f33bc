/*
 * Declares an empty abstract class with no fields or methods of its own.
 */
package com.nornelia.stepformoney.utils.coin;

public abstract class RewardSupport {
}
