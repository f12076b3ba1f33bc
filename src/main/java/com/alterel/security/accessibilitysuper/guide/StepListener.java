/*
 * Callbacks for a run of steps: begin, end, and a change or failure of a StepTracker together with
 * a count.
 */
package com.alterel.security.accessibilitysuper.guide;

public interface StepListener {

    public void onBegin();

    public void onEnd();

    public void onStepChanged(StepTracker step, int count);


    public void onStepFailed(StepTracker step, int count);

}
