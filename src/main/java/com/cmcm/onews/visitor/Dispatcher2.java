/*
 * Hands each kind of report event to that event's own flushEvents method through one shared
 * instance. Every accept overload does only that, and Java picks the overload at compile time from
 * the argument's static type.
 */
package com.cmcm.onews.visitor;

import com.cmcm.onews.event.report.ClickEvent;
import com.cmcm.onews.event.report.DetailStayEvent;
import com.cmcm.onews.event.report.DwellEvent;
import com.cmcm.onews.event.report.ExposureBatch;
import com.cmcm.onews.event.report.ReadCompleteEvent;
import com.cmcm.onews.event.report.ReferClickEvent;
import com.cmcm.onews.event.report.ReferDwellEvent;
import com.cmcm.onews.event.report.ReferExposureBatch;
import com.cmcm.onews.event.report.ScenarioDwellEvent;
import com.cmcm.onews.event.report.ScenarioEvent;

public class Dispatcher2 {

    /**
     * The JVM creates INSTANCE when getInstance first touches this holder class, so creation is
     * lazy and happens once without locking.
     */
    static class InstanceHolder {
        static Dispatcher2 INSTANCE = new Dispatcher2();

        InstanceHolder() {
        }
    }

    private Dispatcher2() {
    }

    public static Dispatcher2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * A null event throws NullPointerException, as in every overload here.
     */
    public void accept(ScenarioDwellEvent event) {
        event.flushEvents();
    }

    public void accept(ScenarioEvent event) {
        event.flushEvents();
    }

    public void accept(ExposureBatch event) {
        event.flushEvents();
    }

    public void accept(ClickEvent event) {
        event.flushEvents();
    }

    public void accept(DwellEvent event) {
        event.flushEvents();
    }

    public void accept(ReferClickEvent event) {
        event.flushEvents();
    }

    public void accept(ReferDwellEvent event) {
        event.flushEvents();
    }

    public void accept(DetailStayEvent event) {
        event.flushEvents();
    }

    public void accept(ReadCompleteEvent event) {
        event.flushEvents();
    }

    public void accept(ReferExposureBatch event) {
        event.flushEvents();
    }
}
