package com.alterel.security.accessibilitysuper.fix;

/**
 * Observes the state of the one-key repair.
 */
public interface RepairObserver {

    enum RepairState {
        READY, REPAIRING, REPAIROVER, MANUALLY, ALLSUCCESS
    }

    void updateState(RepairState state);
}
