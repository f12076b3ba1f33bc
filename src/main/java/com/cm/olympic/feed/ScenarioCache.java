/*
 * Acts as a reporter subclass whose event and report callbacks all do nothing, while it memoizes
 * ONewsScenario objects per integer key. getInstance creates an instance lazily, but the public
 * constructor also stores itself in the static field, so the most recently built instance is the
 * one getInstance returns. The scenario map is static, so every instance shares one cache, and
 * getScenario is the only method with logic.
 */
package com.cm.olympic.feed;

import android.content.Context;

import com.cm.gags.common.AppContext;
import com.cmcm.onews.report.ReportPayload;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.request2.NewsRequest.Callback2;
import com.cmcm.onews.sdk.NewsReporter;

import java.util.HashMap;

public class ScenarioCache extends NewsReporter {
    
    private static ScenarioCache instance;
    /**
     * Keyed by the int passed to getScenario, not by the byte it is narrowed to, so keys 44 and
     * 300 are separate entries built from the same byte 44.
     */
    private static HashMap<Integer, ONewsScenario> scenarios = new HashMap<Integer, ONewsScenario>();

    public static ScenarioCache getInstance(){
        if(instance == null){
            instance = new ScenarioCache();
        }
        return instance;
    }
    
    public ScenarioCache(){
        instance = this;
    }

    @Override
    public Context getContext() {
        return AppContext.getContext();
    }

    @Override
    public void onTextEvent(String eventId, int actionId, String reason) {

    }

    @Override
    public void onPayloadReport(ReportPayload payload) {

    }

    @Override
    public void onTextPairEvent(String eventId, int actionId, String key, String value) {

    }

    @Override
    public void onDetailedEvent(byte category, int newsId, String docid, short status, String reason) {

    }

    @Override
    public void onSimpleEvent(byte category, int status) {

    }

    @Override
    public void onShortEvent(byte category, int status, short reason) {

    }

    @Override
    public void onStringEvent(String docid) {

    }

    @Override
    public void onCountEvent(int category, int docid, int actionid) {

    }

    @Override
    public void onFiveValueEvent(int category, int docid, int actionid, int extra1, int extra2) {

    }

    @Override
    public void onQuadEvent(int category, int docid, int actionid, int extra1) {

    }

    @Override
    public Callback2 getReporterConfig() {
        return null;
    }

    @Override
    public void onDurationReport(long duration) {
    }

    public ONewsScenario getScenario(int scenario){
        ONewsScenario model = null;
        // Uses containsKey rather than a null result from get, so if getScenarioByCategory yields
        // null, that null is cached and returned later without being built again.
        if(scenarios.containsKey(scenario)){
            model = scenarios.get(scenario);
        }else{
            scenarios.put(scenario,ONewsScenario.getScenarioByCategory((byte)scenario));
            model = scenarios.get(scenario);
        }
        return model;
    }

}
