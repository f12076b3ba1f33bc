package com.cmcm.onews.listener;

import com.cmcm.onews.model.ONewsScenario;

/**
 * Something a NewsCallback hears about: a load request or a score board, each for one scenario.
 */
public abstract class CallbackItem {
    protected ONewsScenario scenario;

    public CallbackItem(ONewsScenario scenario) {
        this.scenario = scenario;
    }

    public ONewsScenario getScenario() {
        return scenario;
    }

    public void setScenario(ONewsScenario scenario) {
        this.scenario = scenario;
    }
}
