/*
 * Reads StatFs block counts and block sizes as longs across Android versions. Below API 18 each
 * method calls the int getter. From 18 on, it looks up the matching Long getter by reflection and
 * falls back to the int getter when the lookup or the call fails. StorageUtils multiplies these
 * values into byte totals.
 */
package com.cmcm.ad.data.dataProvider.adlogic.util;

import android.os.Build;
import android.os.StatFs;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 之前StatFs在不同Android版本API上有所不同而封装的兼容类
 */
public final class StatFsCompat {

	/**
	 * 兼容StatFs的getAvailableBlocks
	 */
	public static long getAvailableBlocksCompat(StatFs statF) {
		// The assert is only checked when assertions are enabled; otherwise a null StatFs fails at
		// the first getter call.
		assert (statF != null);
		long re_Blocks;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2/* 18 */) {
			re_Blocks = statF.getAvailableBlocks();
		} else {
			// The Long getter avoids the int getter's limit of 2,147,483,647; a missing method is
			// logged and leaves this null.
			Method method_getAvailableBlocksLong = null;
			try {
				method_getAvailableBlocksLong = statF.getClass().getMethod("getAvailableBlocksLong");
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			if (method_getAvailableBlocksLong != null) {
				try {
					// invoke returns a boxed Long, which is unboxed here; each reflection failure
					// falls back to the int value widened to long.
					re_Blocks = (Long) method_getAvailableBlocksLong.invoke(statF);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					re_Blocks = statF.getAvailableBlocks();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					re_Blocks = statF.getAvailableBlocks();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					re_Blocks = statF.getAvailableBlocks();
				}
			} else {
				re_Blocks = statF.getAvailableBlocks();
			}

		}
		return re_Blocks;
	}

	/**
	 * 兼容StatFs的getBlockCount
	 */
	public static long getBlockCountCompat(StatFs statF) {
		assert (statF != null);
		long re_BlockCount;
		// Same version split and fallback as the available-blocks method, here for the total block
		// count.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2/* 18 */) {
			re_BlockCount = statF.getBlockCount();
		} else {
			Method method_getBlockCountLong = null;
			try {
				method_getBlockCountLong = statF.getClass().getMethod("getBlockCountLong");
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			if (method_getBlockCountLong != null) {
				try {
					re_BlockCount = (Long) method_getBlockCountLong.invoke(statF);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					re_BlockCount = statF.getBlockCount();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					re_BlockCount = statF.getBlockCount();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					re_BlockCount = statF.getBlockCount();
				}
			} else {
				re_BlockCount = statF.getBlockCount();
			}

		}
		return re_BlockCount;
	}

	/**
	 * 兼容StatFs的getBlockSize
	 */
	public static long getBlockSizeCompat(StatFs statF) {
		assert (statF != null);
		long re_BlockSize;
		// Block size in bytes, chosen the same way; callers multiply it by block counts, so 4,096
		// bytes times 1,000,000 blocks is 4,096,000,000 bytes.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2/* 18 */) {
			re_BlockSize = statF.getBlockSize();
		} else {
			Method method_getBlockSizeLong = null;
			try {
				method_getBlockSizeLong = statF.getClass().getMethod("getBlockSizeLong");
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			if (method_getBlockSizeLong != null) {
				try {
					re_BlockSize = (Long) method_getBlockSizeLong.invoke(statF);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					re_BlockSize = statF.getBlockSize();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					re_BlockSize = statF.getBlockSize();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					re_BlockSize = statF.getBlockSize();
				}
			} else {
				re_BlockSize = statF.getBlockSize();
			}

		}
		return re_BlockSize;
	}

}
