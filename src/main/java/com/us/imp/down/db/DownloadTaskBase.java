/*
 * Holds a mode and a state for download tasks. The instance initializer starts every instance at
 * TaskPhase.ONE (1), and setState overwrites the state with any int without checking it against
 * the TaskPhase values.
 */
package com.us.imp.down.db;

public abstract class DownloadTaskBase {
    protected int mode;
    private int state;

    public static final class TaskKind {
        public static final int ONE = 1;
        public static final int TWO = 2;
        private static final int[] VALUES = {ONE, TWO};

        protected TaskKind() {
        }
    }

    public static final class TaskPhase {
        public static final int ONE = 1;
        public static final int TWO = 2;
        public static final int THREE = 3;
        public static final int FOUR = 4;
        private static final int[] VALUES = {ONE, TWO, THREE, FOUR};

        protected TaskPhase() {
        }
    }

    {
        state = TaskPhase.ONE;
    }

    public final void setState(int state) {
        this.state = state;
    }
}
