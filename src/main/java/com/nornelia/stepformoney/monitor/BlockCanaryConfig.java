/*
 * Supplies fixed values by overriding methods of b_2 with constants: two "unknown" strings, "uid",
 * -1, 1000, a "/blockcanary/" path string, boolean flags, a null list, an empty callback, and a
 * one-entry list. No value depends on the Context or the files passed in.
 */
package com.nornelia.stepformoney.monitor;

import android.content.Context;

import com.b.a.a.b_2;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class BlockCanaryConfig extends b_2 {
    @Override
    public String do__3() {
        return "unknown";
    }

    @Override
    public String if__2() {
        return "uid";
    }

    @Override
    public String for_() {
        return "unknown";
    }

    @Override
    public int int_() {
        return -1;
    }

    @Override
    public int new_() {
        return 1000;
    }

    @Override
    public int try_() {
        // Delegates to new_, so changing new_ changes both results, currently 1000.
        return new_();
    }

    @Override
    public String byte_() {
        return "/blockcanary/";
    }

    @Override
    public boolean case_() {
        return true;
    }

    @Override
    public void do__6(Context context, com.b.a.a.a.a_2 info) {

    }

    @Override
    public boolean do__4(File[] files, File target) {
        return false;
    }

    @Override
    public void do__5(File file) {
        // Throws for every file, so callers must not pass files to it.
        throw new UnsupportedOperationException();
    }

    @Override
    public List<String> char_() {
        // Returns null, not an empty list, so callers must check for null.
        return null;
    }

    @Override
    public boolean else_() {
        return false;
    }

    @Override
    public List<String> goto_() {
        // Builds a new list on each call, holding the single entry "org.chromium".
        LinkedList<String> whiteList = new LinkedList<>();
        whiteList.add("org.chromium");
        return whiteList;
    }

    @Override
    public boolean long_() {
        return true;
    }
}
