/*
 * Event for table newsindia_img_trace with an image url and three int fields: httpcode, rtime and
 * dsize. fillDefaults sets the url to empty text and each int field to 0.
 */
package com.cmcm.onews.report;

public class ImgTraceReport extends ReportEvent {

    public ImgTraceReport() {
        super("newsindia_img_trace");
    }

    @Override
    public void fillDefaults() {
        setUrl("");
        setHttpCode(0);
        setRtime(0);
        setDsize(0);
    }

    public ImgTraceReport setUrl(String url) {
        putString("url", url);
        return this;
    }

    public ImgTraceReport setHttpCode(int httpCode) {
        putInt("httpcode", httpCode);
        return this;
    }

    /**
     * The value is stored as the int it is given; no unit conversion happens here.
     */
    public ImgTraceReport setRtime(int rtime) {
        putInt("rtime", rtime);
        return this;
    }

    public ImgTraceReport setDsize(int dsize) {
        putInt("dsize", dsize);
        return this;
    }
}
