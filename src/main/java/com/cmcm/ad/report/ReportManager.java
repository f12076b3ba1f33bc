/*
 * Process-wide singleton that holds the host-set TrackingFlags sink and lazily creates one report
 * implementation per callback interface. Each getter builds its object on the first call and
 * returns that same instance afterwards, so all callers share it. BaseReport.report sends every
 * finished row through getAdListener().recordFlag.
 */
package com.cmcm.ad.report;

import com.cmcm.ad.model.setting.TrackingFlags;
import com.cmcm.ad.f.callback.AdEventReporter;
import com.cmcm.ad.f.callback.AdLoadCallback;
import com.cmcm.ad.f.callback.AdLoadResultCallback;
import com.cmcm.ad.f.callback.AdReportCallback;
import com.cmcm.ad.f.callback.BatchAdCallback;
import com.cmcm.ad.f.callback.CloseListener;
import com.cmcm.ad.f.callback.ErrorReporter;
import com.cmcm.ad.f.callback.ShowCallback;
import com.cmcm.ad.report2.ActionReportImpl;
import com.cmcm.ad.report2.ActiveReportImpl;
import com.cmcm.ad.report2.AdReportImpl;
import com.cmcm.ad.report2.ErrorReportImpl;
import com.cmcm.ad.report2.FuncReportImpl;
import com.cmcm.ad.report2.LoadReportImpl;
import com.cmcm.ad.report2.MediaReportImpl;
import com.cmcm.ad.report2.TableReportImpl;

/**
 * @Title: ReportManager.java
 * @Description: 上报管理类
 */
public class ReportManager {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile ReportManager instance = null;

    private ReportManager(){}

    /**
     * The outer null check skips locking once the instance exists; the inner check inside the
     * class lock stops two threads that both saw null from each creating one.
     */
    public static ReportManager getInstance(){
        if(instance==null){
            synchronized (ReportManager.class){
                if(instance==null){
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * Destination for built report rows; it stays null until setAdListener is called.
     */
    private TrackingFlags adListener = null;

    public void setAdListener(TrackingFlags listener){
        this.adListener =listener;
    }

    /**
     * When nothing is set, this returns a fresh NoOpReporter on each call, so rows are dropped
     * instead of failing on null.
     */
    public TrackingFlags getAdListener(){
        return adListener==null? new NoOpReporter():adListener;
    }

    private BatchAdCallback adReporter = null;
    private CloseListener netReporter = null;
    private AdReportCallback coreReporter = null;
    private ErrorReporter funcReporter = null;
    private AdEventReporter tableReporter = null;
    private AdLoadCallback errorReporter = null;
    private AdLoadResultCallback activeReporter = null;
    private ShowCallback loadReporter = null;

    /**
     * Creation is guarded by the same class lock as getInstance, with a second null check inside
     * it.
     */
    public BatchAdCallback getAdReporter() {
        if(adReporter ==null){
            synchronized (ReportManager.class){
                if(adReporter ==null){
                    adReporter = new LoadReportImpl();
                }
            }
        }
        return adReporter;
    }

    public CloseListener getNetReporter() {
        if(netReporter ==null){
            netReporter = new ActiveReportImpl();
        }
        return  netReporter;
    }

    public AdReportCallback getCoreReporter() {
        if(coreReporter ==null){
            coreReporter = new AdReportImpl();
        }
        return coreReporter;
    }

    public ErrorReporter getFuncReporter() {
        if(funcReporter ==null){
            funcReporter = new ActionReportImpl();
        }
        return funcReporter;
    }

    public AdEventReporter getTableReporter(){
        if(tableReporter ==null){
            tableReporter = new TableReportImpl();
        }
        return tableReporter;
    }

    public AdLoadCallback getErrorReporter(){
        if(errorReporter ==null){
            errorReporter = new MediaReportImpl();
        }
        return errorReporter;
    }

    /**
     * getActiveReporter returns the loadReporter field, which is filled with an ErrorReportImpl.
     */
    public ShowCallback getActiveReporter(){
        if(loadReporter ==null){
            loadReporter = new ErrorReportImpl();
        }
        return loadReporter;
    }

    /**
     * getLoadReporter returns the activeReporter field, which is filled with a FuncReportImpl.
     */
    public AdLoadResultCallback getLoadReporter() {
        if(activeReporter ==null){
            activeReporter = new FuncReportImpl();
        }
        return activeReporter;
    }
}
