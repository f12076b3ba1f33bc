/*
 * Shared constants: five source-retention annotation types, a log tag, two string keys and a set
 * of small int values. The ints are grouped by name prefix, and several prefixes reuse the same
 * numbers.
 */
package com.bytedance.sdk.openadsdk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SdkConstants {

	/**
	 * Source retention means these annotations are dropped at compile time and cannot be read by
	 * reflection.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface ScreenOrientation {
	}

	@Retention(RetentionPolicy.SOURCE)
	public @interface ClickAction {
	}

	@Retention(RetentionPolicy.SOURCE)
	public @interface NetworkType2 {
	}

	@Retention(RetentionPolicy.SOURCE)
	public @interface RenderMode {
	}

	@Retention(RetentionPolicy.SOURCE)
	public @interface StyleFlag {
	}

	public static final String SDK_TAG = "TT_AD_SDK";

	public static final String MULTI_PROCESS_DATA_KEY = "multi_process_data";

	public static final String MULTI_PROCESS_MATERIAL_KEY = "multi_process_materialmeta";

	/**
	 * Values repeat across names; STYLE_ONE, GRADE_ONE, LEVEL_ONE, SWITCH_ONE and DIRECTION_ONE
	 * all equal 1, so a switch over a raw int cannot tell them apart.
	 */
	public static final int STYLE_ZERO = 0;

	public static final int STYLE_ONE = 1;

	public static final int GRADE_ONE = 1;

	public static final int LEVEL_ONE = 1;

	public static final int SWITCH_ONE = 1;

	public static final int DIRECTION_ONE = 1;

	public static final int MODE_TWO = 2;

	public static final int KIND_TWO = 2;

	public static final int STYLE_TWO = 2;

	public static final int LEVEL_TWO = 2;

	public static final int DIRECTION_TWO = 2;

	public static final int GRADE_TWO = 2;

	public static final int SWITCH_ZERO = 0;

	public static final int GRADE_THREE = 3;

	public static final int LEVEL_THREE = 3;

	public static final int MODE_THREE = 3;

	public static final int GRADE_FOUR = 4;

	public static final int KIND_FOUR = 4;

	public static final int MODE_FOUR = 4;

	public static final int KIND_FIVE = 5;

	public static final int MODE_FIVE = 5;

	public static final int GRADE_FIVE = 5;

	/**
	 * Three names share -1, so compare against the constant meant for the field at hand.
	 */
	public static final int VALUE_MINUS_ONE = -1;

	public static final int MODE_MINUS_ONE = -1;

	public static final int STATUS_MINUS_ONE = -1;

	/**
	 * 15 is binary 1111, so used with & it keeps the low four bits, e.g. 53 & 15 = 5.
	 */
	public static final int MASK_FIFTEEN = 15;

}
