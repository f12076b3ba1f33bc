package com.cmcm.ad.data.dataProvider.adlogic.adentity.http;

import com.cmcm.ad.data.dataProvider.adlogic.adentity.AdEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The market ad server's answer for one position: {"code":0,"ads":[...],"total":n}. Code 0 is
 * success; the ads that survive the loader's filters are the valid ads.
 */
public class AdResponse {

    public static class Stats {
        public int source;
        public int adCount;
        public int errorCount;
        public int size;
    }

    private int errCode = -1;
    private String posId = "";
    private ArrayList<AdEntity> ads = new ArrayList<>();
    private List<AdEntity> validAds;
    private int adCount;
    private String baseParams = "";
    private final Stats stats = new Stats();

    public static AdResponse parse(String posId, String text) {
        AdResponse response = fromString(text);
        if (response != null) {
            response.posId = posId == null ? "" : posId;
            ResponseCache.put(response.posId, text, response);
        }
        return response;
    }

    public static AdResponse fromString(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            AdResponse response = new AdResponse();
            response.errCode = json.optInt("code", -1);
            JSONArray list = json.optJSONArray("ads");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject jAd = list.optJSONObject(i);
                    AdEntity entity = jAd == null ? null : AdEntity.fromJson(jAd);
                    if (entity != null) {
                        response.ads.add(entity);
                    }
                }
            }
            response.adCount = json.optInt("total", response.ads.size());
            response.stats.source = 1;
            response.stats.size = response.ads.size();
            response.stats.adCount = response.adCount;
            return response;
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isSuccess() {
        return errCode == 0;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getPosId() {
        return posId;
    }

    public ArrayList<AdEntity> getAds() {
        return ads;
    }

    public void setAds(List<AdEntity> ads) {
        this.ads = ads == null ? new ArrayList<AdEntity>() : new ArrayList<>(ads);
        this.errCode = 0;
    }

    public void setFilteredAds(List<AdEntity> filtered) {
        this.validAds = filtered;
    }

    public List<AdEntity> getValidAds() {
        return validAds != null ? validAds : ads;
    }

    public int getAdCount() {
        return adCount;
    }

    public Stats getStats() {
        return stats;
    }

    public void setBaseParams(String baseParams) {
        this.baseParams = baseParams;
    }

    public String getBaseParams() {
        return baseParams;
    }
}
