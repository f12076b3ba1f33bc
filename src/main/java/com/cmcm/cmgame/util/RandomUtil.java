package com.cmcm.cmgame.util;

import java.util.Random;

public class RandomUtil {

    /**
     * Return a random integer number from 0 to {@code bound}.
     */
    public static int randomInt(int bound) {
        // The result lies in [0, bound), with bound excluded. A bound below 1 returns 0.
        if (bound >= 1) {
            return randomInt(0, bound);
        }
        return 0;
    }

    /**
     * Return a random integer number from {@code fromInclusive} (inclusive) to {@code toExclusive} (exclusive).
     */
    public static int randomInt(int fromInclusive, int toExclusive) {
        // A negative fromInclusive or an empty range returns 0. For example, randomInt(5, 5) is 0.
        if (fromInclusive >= 0 && fromInclusive < toExclusive) {
            // fromInclusive is at least 0 here, so toExclusive - fromInclusive cannot overflow.
            return new Random().nextInt(toExclusive - fromInclusive) + fromInclusive;
        }
        return 0;
    }
}
