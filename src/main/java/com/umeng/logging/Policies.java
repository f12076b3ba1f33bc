/*
 * Defines a set of integer codes and a family of policies whose allow(force) decides whether an
 * action may run now, mostly by comparing elapsed time with an interval. The base Policy allows
 * and reports blocked unconditionally; subclasses override allow, and ElapsedTimePolicy and
 * AdaptivePolicy also override isBlocked. Several time checks subtract the value returned by
 * com.umeng.a.b.a_2 for the com.umeng.a.b.d.do__6() argument from the current wall-clock time, so
 * their answers depend on that stored timestamp and on the system clock. Only ConfigurablePolicy
 * and PassThroughPolicy consult force.
 */
package com.umeng.logging;

import android.content.Context;

public class Policies {
    public static final int codeZero = 0;
    public static final int codeOne = 1;
    final static int codeTwo = 2;
    final static int codeThree = 3;
    public static final int codeFour = 4;
    public static final int codeFive = 5;
    public static final int codeSix = 6;
    public static final int codeEight = 8;
    public static final int codeEleven = 11;

    /**
     * Only 0–6, 8 and 11 are accepted; 7, 9, 10, negatives and anything above 11 return false.
     */
    public static boolean isKnownCode(int code) {
        switch (code) {
            case codeZero:
            case codeOne:
            case codeTwo:
            case codeThree:
            case codeFour:
            case codeFive:
            case codeSix:
            case codeEight:
            case codeEleven:
                return true;
        }
        return false;
    }

    public static class Policy {

        /**
         * Defaults for subclasses that do not override them: allow ignores force and always
         * returns true, and isBlocked always returns true.
         */
        public boolean allow(boolean force) {
            return true;
        }

        public boolean isBlocked() {
            return true;
        }
    }

    public static class AlwaysPolicy extends Policy {

        @Override
        public boolean allow(boolean force) {
            return true;
        }
    }

    public static class ConfigurablePolicy extends Policy {

        /**
         * Bounds shared by every instance: 90 seconds (90,000 ms) to 24 hours (86,400,000 ms).
         */
        private static long minIntervalMillis = 90 * 1000;
        private static long maxIntervalMillis = 24 * 60 * 60 * 1000;

        private com.umeng.a.g.c.b_2 config;
        private long intervalMillis;

        public ConfigurablePolicy(com.umeng.a.g.c.b_2 config, long interval) {
            this.config = config;
            this.setIntervalMillis(interval);
        }

        @Override
        public boolean allow(boolean force) {
            // force skips the clock check; otherwise the action is allowed once now minus the
            // stored reference reaches the interval, e.g. with a 90,000 ms interval and a
            // reference 100,000 ms ago it returns true.
            return force
                    || System.currentTimeMillis()
                    - com.umeng.a.b.a_2
                    .for_(com.umeng.a.b.d
                            .do__6()) >= intervalMillis;
        }

        // Values outside the allowed range fall back to the minimum.
        public void setIntervalMillis(long intervalMillis) {
            // Both ends are inclusive: 60,000 becomes 90,000, 3,600,000 is kept, and 172,800,000
            // (two days) also becomes 90,000 rather than the maximum.
            if (intervalMillis < minIntervalMillis
                    || intervalMillis > maxIntervalMillis) {
                this.intervalMillis = minIntervalMillis;
            } else {
                this.intervalMillis = intervalMillis;
            }
        }

        public long getIntervalMillis() {
            return intervalMillis;
        }

        /**
         * Checks only the lower bound, so values above 24 hours also pass; the int argument is
         * widened to long for the comparison.
         */
        public static boolean isAtLeastMinInterval(int intervalMillis) {
            return intervalMillis >= minIntervalMillis;
        }
    }

    public static class PassThroughPolicy extends Policy {
        @Override
        public boolean allow(boolean force) {
            // Allowed only when the caller forces it.
            return force;
        }
    }

    public static class BoundedPolicy extends Policy {
        /**
         * Range of 15 to 90 seconds; intervalMillis stays 0 until setIntervalMillis is called, and
         * allow does not read it.
         */
        private static long minMillis = 15 * 1000;
        private static long maxMillis = 90 * 1000;
        private long intervalMillis;

        @Override
        public boolean allow(boolean force) {
            return true;
        }

        public long getIntervalMillis() {
            return intervalMillis;
        }

        public void setIntervalMillis(long intervalMillis) {
            // e.g. 30,000 is kept and 100,000 becomes 15,000.
            if (intervalMillis < minMillis
                    || intervalMillis > maxMillis) {
                this.intervalMillis = minMillis;
            } else {
                this.intervalMillis = intervalMillis;
            }
        }
    }


    public static class NetworkPolicy extends Policy {

        private Context context = null;

        public NetworkPolicy(Context context) {
            this.context = context;
        }

        @Override
        public boolean allow(boolean force) {
            // The answer comes wholly from com.umeng.a.g.a.b_2.void_ for the stored context; force
            // is ignored.
            return com.umeng.a.g.a.b_2.void_(context);
        }
    }


    public static class DailyPolicy extends Policy {

        private long intervalMillis = 1000 * 60 * 60 * 24;
        private com.umeng.a.g.c.b_2 config;

        public DailyPolicy(com.umeng.a.g.c.b_2 config) {
            this.config = config;
        }

        @Override
        public boolean allow(boolean force) {
            // Ignores force: true only once at least 24 hours (86,400,000 ms) separate now from
            // the stored reference time.
            return System.currentTimeMillis()
                    - com.umeng.a.b.a_2.for_(com.umeng.a.b.d
                    .do__6()) >= intervalMillis;
        }
    }


    public static class ThreeHourPolicy extends Policy {

        private final long intervalMillis = 3 * 1000 * 60 * 60L;
        private com.umeng.a.g.c.b_2 config;

        public ThreeHourPolicy(com.umeng.a.g.c.b_2 config) {
            this.config = config;
        }

        @Override
        public boolean allow(boolean force) {
            // Same check as DailyPolicy with 3 hours, 10,800,000 ms.
            return System.currentTimeMillis()
                    - com.umeng.a.b.a_2.for_(com.umeng.a.b.d
                    .do__6()) >= intervalMillis;
        }
    }


    public static class ShortIntervalPolicy extends Policy {

        private final long minIntervalMillis = 15 * 1000;
        private com.umeng.a.g.c.b_2 config;

        public ShortIntervalPolicy(com.umeng.a.g.c.b_2 config) {
            this.config = config;
        }

        @Override
        public boolean allow(boolean force) {
            // Same check with a 15,000 ms floor.
            return System.currentTimeMillis()
                    - com.umeng.a.b.a_2.for_(com.umeng.a.b.d
                    .do__6()) >= minIntervalMillis;
        }
    }


    public static class ElapsedTimePolicy extends Policy {

        private long lastTimeMillis = 0;
        private long intervalMillis;

        public ElapsedTimePolicy(int intervalMillis) {
            this.intervalMillis = intervalMillis;
            // The interval is measured from construction, and nothing in this class changes
            // lastTimeMillis afterwards, so once the interval has passed allow stays true.
            this.lastTimeMillis = System.currentTimeMillis();
        }

        @Override
        public boolean allow(boolean force) {
            long currentTimeMillis = System.currentTimeMillis();
            return currentTimeMillis - lastTimeMillis >= intervalMillis;
        }

        @Override
        public boolean isBlocked() {
            // Exact negation of allow: blocked while less than intervalMillis has passed since
            // construction.
            return System.currentTimeMillis() - lastTimeMillis < intervalMillis;
        }
    }


    public static class AdaptivePolicy extends Policy {

        private com.umeng.a.g.c.b_2 config;
        private com.umeng.a.g.d.b_2 intervalProvider;

        public AdaptivePolicy(com.umeng.a.g.c.b_2 config, com.umeng.a.g.d.b_2 intervalProvider) {
            this.config = config;
            this.intervalProvider = intervalProvider;
        }

        public boolean allowSinceLastSession() {
            long currentTimeMillis = System.currentTimeMillis();
            // The interval is fetched from intervalProvider on every call, so it can change
            // between checks; this method differs from allow only in taking its reference time
            // from a_2.int_ instead of a_2.for_.
            long intervalMillis = intervalProvider.if__2();
            return currentTimeMillis - com.umeng.a.b.a_2.int_(com.umeng.a.b.d.do__6()) >= intervalMillis;
        }

        @Override
        public boolean allow(boolean force) {
            long currentTimeMillis = System.currentTimeMillis();
            long intervalMillis = intervalProvider.if__2();
            return currentTimeMillis - com.umeng.a.b.a_2.for_(com.umeng.a.b.d.do__6()) >= intervalMillis;
        }


        @Override
        public boolean isBlocked() {
            // Delegates entirely to intervalProvider.int_(), replacing the base class's constant
            // true.
            return intervalProvider.int_();
        }
    }
}
