/*
 * Builds a video report named after the host's report prefix and marked immediate, with the
 * action, click and source bytes defaulting to zero. The setters can be chained, and reportAsync
 * posts flush to the background thread.
 */
package com.cmcm.stimulate.reward.event;

import com.cmcm.ad.AdProvider;
import com.cmcm.ad.report.entry.BaseReport;
import com.cmcm.ad.ui.util.BackgroundThread;

public class VideoReport extends BaseReport {
    public VideoReport(){
        setReportName("" + AdProvider.getAdSdk().getHostConfig().getReportPrefix() + "_video_infoc_report");
        markImmediate();
        initDefaults();
    }

    private void initDefaults(){
        setAction((byte)0);
        setClick((byte)0);
        setSource((byte)0);
    }


    /**
     * Each setter stores its byte as a report field and returns this, so calls chain, e.g. new
     * VideoReport().setAction((byte)1).reportAsync().
     */
    public VideoReport setAction(byte action){
        putField("action",action);
        return this;
    }

    public VideoReport setClick(byte click){
        putField("click",click);
        return this;
    }

    public VideoReport setSource(byte source){
        putField("source",source);
        return this;
    }



    public void reportAsync(){
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                flush();
            }
        });
    }

}
