/*
 * Public static int codes for ad reporting, each named by its number and some also under event
 * names.
 */
package com.us.ads;

public final class StatusCodes {
	/**
	 * The fields are not final, so any code can reassign them.
	 */
	public static int CODE_1300 = 1300;
	public static int CODE_1304 = 1304;
	public static int CODE_1305 = 1305;
	public static int CODE_1306 = 1306;
    public static int CODE_1307 = 1307;
    public static int CODE_1308 = 1308;
    public static int CODE_1309 = 1309;
    public static int CODE_1400 = 1400;

    // the names the splash and VAST views report under
    public static int CODE_LOAD = CODE_1300;
    /**
     * Each alias copies its value at class initialisation, so IMPRESSION and CODE_IMPRESSION both
     * hold 1304, and later changes to CODE_1304 do not reach them.
     */
    public static int IMPRESSION = CODE_1304;
    public static int CODE_IMPRESSION = CODE_1304;
    public static int SKIP = CODE_1305;
    public static int CODE_CLICK_SKIP = CODE_1305;
    public static int LEARN_MORE = CODE_1306;
    public static int CODE_CLICK_VIEW = CODE_1306;
    public static int REPLAY = CODE_1307;
    public static int FINISHED = CODE_1308;
    public static int CODE_END_IMPRESSION = CODE_1308;
}
