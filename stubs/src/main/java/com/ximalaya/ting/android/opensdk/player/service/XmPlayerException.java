// Stand-in for the Ximalaya player's error.
package com.ximalaya.ting.android.opensdk.player.service;

public class XmPlayerException extends Exception {
    private final int what;

    public XmPlayerException(int what, String message) {
        super(message);
        this.what = what;
    }

    public int getWhat() { return what; }
}
