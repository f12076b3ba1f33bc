/*
 * Holds the values Gson reads from an upack JSON string in EventRequest.addUpackParams, which
 * writes them back out under snake_case keys.
 */
package com.cmcm.onews.event.report;

public class UpackInfo {

    private String exp;
    /**
     * The Gson instance uses default naming, so JSON keys must match these field names exactly,
     * e.g. globalChannel. A missing key leaves 0 here and null in the string fields.
     */
    private int globalChannel;
    private String newUser;
    private String preload;
    private String session;

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public int getGlobalChannel() {
        return globalChannel;
    }

    public void setGlobalChannel(int globalChannel) {
        this.globalChannel = globalChannel;
    }

    public String getNewUser() {
        return newUser;
    }

    public void setNewUser(String newUser) {
        this.newUser = newUser;
    }

    public String getPreload() {
        return preload;
    }

    public void setPreload(String preload) {
        this.preload = preload;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }
}
