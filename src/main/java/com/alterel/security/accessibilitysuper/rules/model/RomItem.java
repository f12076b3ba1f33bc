package com.alterel.security.accessibilitysuper.rules.model;

/**
 * One ROM of rom_info_data.json: its id, name and the features a device must show to be it.
 */
public class RomItem {
    private int romId;
    private String romName;
    private FeatureList featureList;

    public int getRomId() {
        return romId;
    }

    public void setRomId(int romId) {
        this.romId = romId;
    }

    public String getRomName() {
        return romName;
    }

    public void setRomName(String romName) {
        this.romName = romName;
    }

    public FeatureList getFeatureList() {
        return featureList;
    }

    public void setFeatureList(FeatureList featureList) {
        this.featureList = featureList;
    }

    @Override
    public String toString() {
        return "{ RomItem : romId = " + romId + " romName = " + romName + " featureList = " + featureList + " }";
    }
}
