/*
 * Orders JSONObjects by the long value stored under a configurable key, for sorting calls that
 * take a Comparator.
 */
package com.umeng.file.lock;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonKeyComparator implements Comparator {

    private String sortKey;


    @Override
    public int compare(Object o, Object o2) {
        // An argument that is not a JSONObject throws ClassCastException here.
        return compareByKey((JSONObject) o, (JSONObject) o2);
    }

    public void setSortKey(String key){
        this.sortKey=key;
    }

    /**
     * Call setSortKey first. If either object lacks the key or its value is not numeric, the error
     * is printed and 0 is returned, so the pair counts as equal. Example: values 5 and 3 give 1.
     */
    public int compareByKey(JSONObject json1, JSONObject json2) {
        int key1 = 0;
        try {
            long value1 = json1.getLong(sortKey);
            long value2 = json2.getLong(sortKey);
            // compare without narrowing the long difference to int
            key1 = value1 < value2 ? -1 : (value1 == value2 ? 0 : 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return key1;
    }
}
