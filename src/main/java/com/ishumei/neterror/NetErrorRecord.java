/*
 * Plain holder for one stored network error, filled by NetErrorDao from a database row and copied
 * by NetErrorReporter into a map. Every field is a string, including time, which holds epoch
 * milliseconds as text. No field is checked or given a default, so any field may be null.
 */
package com.ishumei.neterror;

public class NetErrorRecord {

    private String dns;
    private String time;
    private String exception;
    private String net;
    private String url;

    public NetErrorRecord(){
    }

    public String getDns() {
        return dns;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
