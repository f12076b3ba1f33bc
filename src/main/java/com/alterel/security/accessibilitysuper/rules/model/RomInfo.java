/*
 * Holds a parsed ROM config: its version and the ROM items keyed by rom_id, in the order they
 * appeared in the JSON.
 */
package com.alterel.security.accessibilitysuper.rules.model;

import java.util.LinkedHashMap;

public class RomInfo {
    private int version;
    /**
     * Stays null when the parsed document has no rom_items array, since only setRomMap assigns it.
     */
    private LinkedHashMap<Integer, RomItem> romMap;

    public void setVersion(int version) {
        this.version = version;
    }

    public void setRomMap(LinkedHashMap<Integer, RomItem> romMap) {
        this.romMap = romMap;
    }

    public int getVersion() {
        return version;
    }

    public LinkedHashMap<Integer, RomItem> getRomMap() {
        return romMap;
    }

    @Override
    public String toString() {
        return "{ FeatureInfo : mVersion = " + version + " mRomMap = " + romMap + " }";
    }
}
