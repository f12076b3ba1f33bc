/*
 * Loads a table of ROM entries from JSON and keeps it in one process-wide instance; each entry
 * holds a list of key/value/condition feature items. getState and getRomInfo call loadRomInfo
 * lazily whenever no table is held, refresh re-reads it, and reset drops it. The state field
 * records the load phase and gates re-entry: it is TYPE_ONE while a load runs, TYPE_THREE after a
 * full parse, and TYPE_TWO when no source opens or reading throws an IOException. A downloaded
 * file in the permission directory is tried before the bundled asset.
 */
package com.alterel.security.accessibilitysuper.rules;

import android.content.Context;
import android.util.JsonReader;

import com.alterel.security.accessibilitysuper.rules.model.FeatureList;
import com.alterel.security.accessibilitysuper.rules.model.RomInfo;
import com.alterel.security.accessibilitysuper.rules.model.RomItem;
import com.alterel.security.accessibilitysuper.util.SystemUtils;
import com.alterel.security.accessibilitysuper.util.SystemUtils2;

import java.io.IOException;
import java.util.LinkedHashMap;

public class RomInfoParser {

    private String TAG = "RomInfoParser";

    /**
     * Assigned only in loadRomInfo and reset; loadRomInfo and refresh return without reading while
     * it is TYPE_ONE or TYPE_FOUR.
     */
    private int state = RomVersionType.TYPE_NONE;
    private static RomInfoParser instance;
    /**
     * Holds the context from the first getInstance call; later calls return the existing instance
     * and their context is ignored.
     */
    private Context context;
    /**
     * Null until a parse completes; a failed load leaves it null, so each later getState or
     * getRomInfo call tries to load again.
     */
    private RomInfo  romInfo;

    private RomInfoParser(){}

    private RomInfoParser(Context context){
        this.context = context;
    }

    public static RomInfoParser getInstance(Context context) {
        if (instance != null) {
            return instance;
        } else {
            instance = new RomInfoParser(context);
            return instance;
        }
    }

    public int getState() {
        if (romInfo == null) {
            loadRomInfo();
        }
        return state;
    }

    public RomInfo getRomInfo() {
        if (romInfo == null) {
            loadRomInfo();
        }
        return romInfo;
    }

    public void reset() {
        // Does nothing when no table is held or a load is in progress; otherwise returns to
        // TYPE_NONE so the next getter call parses again. Clearing the map also empties it for any
        // caller still holding the RomInfo returned earlier, since it is the same object.
        if (romInfo != null && state != RomVersionType.TYPE_ONE) {
            state = RomVersionType.TYPE_FOUR;
            romInfo.getRomMap().clear();
            romInfo = null;
            state = RomVersionType.TYPE_NONE;
        }
    }

    protected int loadRomInfo() {
        // Returning here keeps a second load from starting while one is in progress.
        if (state == RomVersionType.TYPE_FOUR || state == RomVersionType.TYPE_ONE) {
            return state;
        }
        // The previous table is dropped up front, so a failed re-read leaves romInfo null rather
        // than keeping the old data.
        romInfo = null;
        state = RomVersionType.TYPE_ONE;
        // the downloaded config takes precedence over the bundled asset
        JsonReader jsonReader = SystemUtils2.openJsonFromPath(SystemUtils.getPermissionDir(), "cm_cn_permission.json");
        if (jsonReader == null) {
            jsonReader = SystemUtils2.openJsonFromAssets(context, "rom_info_data.json");
        }
        if (jsonReader != null) {
            try {
                jsonReader.beginObject();
                // Built in a local and published to the field only after the closing brace is
                // read, so a partial parse is never visible through the getters.
                RomInfo romInfo = new RomInfo();
                while (jsonReader.hasNext()) {
                    // Top-level names other than version and rom_items are consumed with
                    // skipValue, which leaves the reader on the next name; items and feature
                    // objects follow the same pattern.
                    String tag = jsonReader.nextName();
                    if ("version".equals(tag)) {
                        romInfo.setVersion(jsonReader.nextInt());
                    }else if ("rom_items".equals(tag)){
                        jsonReader.beginArray();
                        // Keyed by rom_id in file order; a repeated rom_id replaces the earlier
                        // item but keeps its original position, as LinkedHashMap.put does for an
                        // existing key.
                        LinkedHashMap<Integer, RomItem> romMap = new LinkedHashMap<>();
                        while (jsonReader.hasNext()){
                            jsonReader.beginObject();
                            RomItem romItem = new RomItem();
                            while (jsonReader.hasNext()) {
                                String tag1 = jsonReader.nextName();
                                if ("rom_id".equals(tag1)){
                                    romItem.setRomId(jsonReader.nextInt());
                                }else if ("rom_name".equals(tag1)){
                                    romItem.setRomName(jsonReader.nextString());
                                }else if ("feature_items".equals(tag1)){
                                    jsonReader.beginArray();
                                    FeatureList featureList = new FeatureList();
                                    while (jsonReader.hasNext()) {
                                        jsonReader.beginObject();
                                        FeatureList.FeatureItem featureItem = new FeatureList.FeatureItem();
                                        while (jsonReader.hasNext()) {
                                            String tag2 = jsonReader.nextName();
                                            if ("key".equals(tag2)) {
                                                featureItem.setKey(jsonReader.nextString());
                                            } else if ("value".equals(tag2)) {
                                                featureItem.setValue(jsonReader.nextString());
                                            } else if ("condition".equals(tag2)) {
                                                featureItem.setCondition(jsonReader.nextString());
                                            } else {
                                                jsonReader.skipValue();
                                            }
                                        }
                                        // Added even when some of key, value or condition were
                                        // absent from the object.
                                        featureList.add(featureItem);
                                        jsonReader.endObject();
                                    }
                                    romItem.setFeatureList(featureList);
                                    jsonReader.endArray();
                                } else {
                                    jsonReader.skipValue();
                                }
                            }
                            romMap.put(romItem.getRomId(), romItem);
                            jsonReader.endObject();
                        }
                        // If the document has no rom_items array, setRomMap is never called and
                        // the map stays unset.
                        romInfo.setRomMap(romMap);
                        jsonReader.endArray();
                    } else {
                        jsonReader.skipValue();
                    }
                }
                jsonReader.endObject();

                this.romInfo = romInfo;
                state = RomVersionType.TYPE_THREE;
            } catch (IOException e) {
                state = RomVersionType.TYPE_TWO;
                e.printStackTrace();
            } finally {
                // The reader is closed on both the success and the IOException paths; a failure
                // while closing is ignored.
                try {
                    jsonReader.close();
                } catch (IOException e) {
                }
            }

        } else {
            state = RomVersionType.TYPE_TWO;
        }
        return state;
    }

    /**
     * Unlike the getters, this re-parses even when a table is already held, so a newly unpacked
     * downloaded file replaces data read earlier from the asset. It is skipped while a load runs
     * or TYPE_FOUR is set.
     */
    public void refresh() {
        if (state == RomVersionType.TYPE_ONE ||
                state == RomVersionType.TYPE_FOUR) {
            return;
        }
        loadRomInfo();
    }

}
