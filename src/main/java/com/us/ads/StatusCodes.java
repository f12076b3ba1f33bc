package com.us.ads;

public final class StatusCodes {
	/**
	 * Public and non-final, so any caller can reassign these values.
	 */
	public static int CODE_1300 = 1300;
	public static int CODE_1304 = 1304;
	public static int CODE_1305 = 1305;
	public static int CODE_1306 = 1306;
    public static int CODE_1307 = 1307;
    public static int CODE_1308 = 1308;
    public static int CODE_1309 = 1309;
    public static int CODE_1400 = 1400;
}
