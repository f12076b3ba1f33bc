/*
 * Holds one report's table name and column values and hands them to InfocManager. Subclasses write
 * columns through the put methods, and every value is stored as text in a ContentValues. reportNow
 * and reportRaw send with the realtime flag set.
 */
package com.cmcm.cmgame.report;

import android.content.ContentValues;
import android.text.TextUtils;

import com.cm.base.infoc.InfocManager;

class ReportBase {

    private final String tableName;
    /**
     * Keys are unique, so putting a key again replaces the earlier value.
     */
    private ContentValues params = new ContentValues();
    private boolean realtime;

    public ReportBase(String tableName){
        this.tableName = tableName;
    }

    public ReportBase enableRealtime(){
        this.realtime = true;
        return this;
    }

    public void putLong(String key, long val){
        params.put(key, String.valueOf(val));
    }

    public void putInt(String key, int val){
        params.put(key, String.valueOf(val));
    }

    public void putShort(String key, short val){
        params.put(key, String.valueOf(val));
    }

    public void putByte(String key, byte val){
        params.put(key, String.valueOf(val));
    }

    public void putBoolean(String key, boolean val){
        // Stored as "1" for true or "0" for false.
        putInt(key, val ? 1 : 0);
    }

    /**
     * A null value leaves any earlier value for the key in place; each '&' becomes '_', so "a&b"
     * is stored as "a_b".
     */
    public void putString(String key, String val){
        if(val == null){
            return;
        }
        if(!TextUtils.isEmpty(val)){
            val = val.replace("&", "_");
        }
        params.put(key, val);
    }

    public final void reportNow(){
        if(!TextUtils.isEmpty(tableName) && params.size() == 0){
            // empty parameter sets are reported as well
        }
        // realtime is set before each send, so both send methods always pass true.
        enableRealtime();
        InfocManager.reportTable(this.tableName, params, realtime);
    }

    public final void reportRaw(String raw){
        enableRealtime();
        // The raw string skips the '&' replacement that putString applies, and params are not
        // sent.
        InfocManager.reportStrings(this.tableName, raw, realtime);
    }
}
