/*
 * Holds shared constants: string names and keys, two integer values, and nine integer codes; the
 * class has no behavior.
 */
package com.umeng.common.location;

public class LocationConfig {

    public static final String VERSION = "1.2.0";
    public static final String INTERNAL_NAME = "umpx_internal";
    public static final String CONFIG_NAME = "umeng_common_config";
    public static final String LOCATION_NAME = "umeng_common_location";

    public static final String OPLUS_LBS_NAME = "umpx_oplus_lbs";
    public static final String JSON_ARRAY_KEY = "location_json_array";
    public static final String JSON_LAT_KEY = "location_json_lat";
    public static final String JSON_LON_KEY = "location_json_lon";

    /**
     * These two values are separate constants that both equal 10, so changing one leaves the other
     * as it is.
     */
    public static final int LOCATION_LIMIT = 10;
    public static final int LOCATION_INTERVAL = 10;

    /**
     * The nine codes run from 32769 to 32777, each one greater than the last; keep them distinct,
     * since equal codes could not be told apart by value.
     */
    public static final int CODE_NEW = 32769;
    public static final int CODE_TRY = 32770;
    public static final int CODE_BYTE = 32771;
    public static final int CODE_CASE = 32772;
    public static final int CODE_CHAR = 32773;
    public static final int CODE_ELSE = 32774;
    public static final int CODE_GOTO = 32775;
    public static final int CODE_LONG = 32776;
    public static final int CODE_THIS = 32777;
}
