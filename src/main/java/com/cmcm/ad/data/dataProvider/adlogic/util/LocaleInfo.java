package com.cmcm.ad.data.dataProvider.adlogic.util;

/**
 * Language and country of the device, as the ad requests send them ("zh_CN").
 */
public class LocaleInfo {

    /** The locale the market features are made for. */
    public static final String TARGET_LANGUAGE = "zh";
    public static final String TARGET_COUNTRY = "CN";

    /** Placeholder values that mean "take the device's own". */
    public static final String DEFAULT_LANGUAGE = "en";
    public static final String DEFAULT_COUNTRY = "US";

    private final String language;
    private final String country;

    public LocaleInfo(String language, String country) {
        this.language = language == null ? "" : language;
        this.country = country == null ? "" : country;
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }

    @Override
    public String toString() {
        return language + "_" + country;
    }
}
