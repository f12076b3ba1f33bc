/*
 * Tracks a named group of step ids, each with a state at the same index in stepStates, all
 * starting pending. setStepState updates one step by id, and getCurrentState folds all the states
 * into one.
 */
package com.alterel.security.accessibilitysuper.guide;

import java.util.ArrayList;

public class StepTracker {

    public static final int STATE_PENDING = 0x01;
    public static final int STATE_SKIPPED = 0x02;
    public static final int STATE_COMPLETE = 0x03;

    public String name;
    public int[] stepIds;

    public ArrayList<Integer> stepStates;

    public boolean enabled;

    /**
     * steps must be non-null, since its length is read here. The array is kept, not copied.
     */
    public StepTracker(String name, int[] steps) {
        this.name = name;
        this.stepIds = steps;
        this.stepStates = new ArrayList<Integer>();

        for (int n = 0; n < stepIds.length; n++) {
            stepStates.add(STATE_PENDING);
        }
    }

    public boolean containsStep(int step) {
        for (int n = 0; n < stepIds.length; n++) {
            if (step == stepIds[n]) {
                return true;
            }
        }
        return false;
    }


    /**
     * Any pending step makes the group pending at once. Otherwise any skipped step makes it
     * skipped, and every other value counts as complete. For example, [COMPLETE, SKIPPED, PENDING]
     * gives PENDING and [COMPLETE, SKIPPED] gives SKIPPED. A tracker with no steps returns
     * COMPLETE.
     */
    public int getCurrentState() {
        int returnState = STATE_PENDING;
        boolean isAllStepComplete = true;
        for (int n = 0; n < stepStates.size(); n++) {
            int state = stepStates.get(n);
            if (state == STATE_PENDING) {
                // step isn't complete nor skipped
                returnState = STATE_PENDING;
                return returnState;
            } else if (state == STATE_SKIPPED) {
                // step was skipped, all steps can't be complete
                isAllStepComplete = false;
            }
        }
        // only return completed if all the steps have been completed
        if (isAllStepComplete) {
            returnState = STATE_COMPLETE;
        } else {
            returnState = STATE_SKIPPED;
        }
        return returnState;
    }

    /**
     * Only the first index holding that id changes, so later duplicates keep their state. An
     * unknown id is ignored.
     */
    public void setStepState(int stepId, int state) {
        for (int n = 0; n < stepIds.length; n++) {
            if (stepIds[n] == stepId) {
                stepStates.set(n, state);
                break;
            }
        }
    }
}
