/*
 * Tracks one host's weight from a bounded list of HostRecord entries and converts it to and from
 * JSON. addRecord appends a record and adjusts the running weight, adding positive weights
 * directly and charging failures more as they repeat. compareTo orders scores by that weight. The
 * JSON methods and addRecord read and write the fields under the instance lock.
 */
package com.xiaomi.push;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HostScore implements Comparable {
    String host;
    private long lastUpdated = 0;
    /**
     * Held oldest first; addRecord caps the list at 30 entries.
     */
    private final LinkedList<HostRecord> segments = new LinkedList<>();
    protected int weight;

    public HostScore() {
        this(null, 0);
    }

    public HostScore(String host) {
        this(host, 0);
    }

    public HostScore(String host, int weight) {
        this.host = host;
        this.weight = weight;
    }

    @Override
    public int compareTo(Object another) {
        return compareByWeight((HostScore) another);
    }

    /**
     * Returns another.weight minus this.weight, so an ascending sort puts heavier hosts first; a
     * null argument ranks this score after it.
     */
    public int compareByWeight(HostScore another) {
        return another == null ? 1 : another.weight - this.weight;
    }

    /**
     * Records from the ah array are appended to any already held rather than replacing them, and a
     * missing key throws JSONException; the keys match those that toJson writes.
     */
    public synchronized HostScore fromJson(JSONObject jsonObject) throws JSONException {
        this.lastUpdated = jsonObject.getLong("tt");
        this.weight = jsonObject.getInt("wt");
        this.host = jsonObject.getString("host");
        JSONArray jsonArray = jsonObject.getJSONArray("ah");
        for (int i = 0; i < jsonArray.length(); i++) {
            this.segments.add(new HostRecord().fromJson(jsonArray.getJSONObject(i)));
        }
        return this;
    }

    public synchronized JSONObject toJson() throws JSONException {
        JSONObject hostObject;
        hostObject = new JSONObject();
        hostObject.put("tt", this.lastUpdated);
        hostObject.put("wt", this.weight);
        hostObject.put("host", this.host);
        JSONArray recordArray = new JSONArray();
        for (HostRecord record : this.segments) {
            recordArray.put(record.toJson());
        }
        hostObject.put("ah", recordArray);
        return hostObject;
    }

    protected synchronized void addRecord(HostRecord record) {
        if (record != null) {
            this.segments.add(record);
            int recordWeight = record.getWeight();
            if (recordWeight > 0) {
                this.weight += record.getWeight();
            } else {
                // a negative weight counts once for each failure in the current trailing run
                int i = this.segments.size() - 1;
                int failCount = 0;
                while (i >= 0 && this.segments.get(i).getWeight() < 0) {
                    failCount++;
                    i--;
                }
                // With stored weights 5 and -2 and a new -2, the trailing run has two failures, so
                // the weight drops by 4; a zero weight takes this branch but ends the run at once
                // and changes nothing.
                this.weight += recordWeight * failCount;
            }
            // keep only the 30 most recent records
            if (this.segments.size() > 30) {
                // Only the removed record's own weight is subtracted, not the multiplied amount it
                // may have added when it arrived.
                this.weight -= this.segments.remove().getWeight();
            }
        }
    }

    @Override
    public String toString() {
        return this.host + ":" + this.weight;
    }
}
