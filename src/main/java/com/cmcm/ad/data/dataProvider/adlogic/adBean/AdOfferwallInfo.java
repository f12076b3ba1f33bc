package com.cmcm.ad.data.dataProvider.adlogic.adBean;

import com.cmcm.ad.data.dataProvider.adlogic.adentity.AdEntity;
import com.cmcm.ad.model.info.AdInfo;

import org.json.JSONObject;

/**
 * An app offer that the H5 market page hands to the app when the user taps it.
 */
public class AdOfferwallInfo extends AdEntity {

    /** 1 when the app is already installed, 0 otherwise. */
    public int installState;

    @Override
    public AdInfo newAdInfo() {
        return new AdOfferwallInfo();
    }

    public void parseJson(JSONObject json) {
        if (json != null) {
            fillFromJson(this, json.toString());
        }
    }
}
