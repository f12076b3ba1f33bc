/*
 * Keeps only the latest network error in net_error_t and hands it out once. saveError truncates
 * the fields, clears the table and writes the new row inside one transaction. popLastError reads
 * one row and then empties the table, so a second call returns null until another error is saved.
 */
package com.ishumei.neterror;

import android.content.ContentValues;
import android.database.Cursor;

import com.ishumei.db.DatabaseRegistry;
import com.ishumei.db.TrackerDbHelper;
import com.ishumei.util.Logger;

public class NetErrorDao {

    private TrackerDbHelper database;

    public NetErrorDao(){
        database = DatabaseRegistry.getInstance().getHelper();
    }

    public NetErrorRecord popLastError(){
        Cursor cursor = null;
        NetErrorRecord record = null;
        try{
            // A limit of "1" with no ordering reads a single row; after saveError the table holds
            // just one.
            cursor = database.queryRows("net_error_t", null, null, null, null, "1");
            if(cursor.moveToNext()) {
                record = new NetErrorRecord();

                // Columns are read by position, so this relies on the order in which the table's
                // columns were created.
                String time = cursor.getString(0);
                String exception = cursor.getString(1);
                String net = cursor.getString(2);
                String url = cursor.getString(3);
                String dns = cursor.getString(4);

                record.setTime(time);
                record.setException(exception);
                record.setNet(net);
                record.setUrl(url);
                record.setDns(dns);
                // Clears the whole table, not just the row that was read, so each saved error is
                // returned only once.
                database.getDatabase().delete("net_error_t",null,null);
            }
        }catch (Throwable e){
            Logger.logThrowable(e);
            // Any failure, including a null cursor from queryRows, gives null.
            record = null;
        } finally {
            if(cursor != null){
                try{
                    cursor.close();
                }catch (Exception e){}
            }
        }
        return record;
    }

    public void saveError(String t, String url, String net, String dns){
        try {
            database.getDatabase().beginTransaction();
            // A null argument throws here and is logged; the transaction then ends without
            // success, so nothing is written. Example: a 12000-character t keeps its first 10000
            // characters.
            if(t.length() > 10000){
                t = t.substring(0,10000);
            }
            if(url.length() > 1000){
                url = url.substring(0,1000);
            }
            if(net.length() > 100){
                net = net.substring(0,100);
            }
            if(dns.length() > 200){
                dns = dns.substring(0, 200);
            }
            ContentValues values = new ContentValues();
            values.put("ex", t);
            values.put("net", net);
            values.put("url", url);
            // The time is stored as epoch milliseconds in text form.
            values.put("t", "" + System.currentTimeMillis());
            values.put("dns", dns);
            database.insertInTransaction("net_error_t", values);
            // only the latest error row is kept
            database.getDatabase().delete("net_error_t", null, null);
            database.getDatabase().insert("net_error_t", null, values);
            // Marks the delete and insert for commit; the finally block ends the transaction in
            // either case.
            database.getDatabase().setTransactionSuccessful();
        }catch (Throwable e){
            Logger.logThrowable(e);
        } finally {
            try{
                database.getDatabase().endTransaction();
            }catch (Throwable e){
                Logger.logThrowable(e);
            }
        }
    }
}
