/*
 * Measures the total and free bytes of the data partition or of a list of paths using
 * StatFsCompat, returning null where a path cannot be read.
 */
package com.cmcm.ad.data.dataProvider.adlogic.util;

import android.os.Environment;
import android.os.StatFs;

import com.cmcm.ad.utils.rom.SystemProperties2;

import java.io.File;
import java.util.ArrayList;

public class StorageUtils {

	public static SpaceInfo getDataSpace() {
		return getSpaceInfo(Environment.getDataDirectory());
	}

	public static SpaceInfo getAvailableDataSpace() {
		SpaceInfo spaceInfo = getDataSpace();
		if (spaceInfo != null && 0 != spaceInfo.total) {
			// subtract the system's low-storage threshold from the available space
			final long threshold = SystemProperties2.getLong(
					"sys.memory.threshold.low", 0);
			// Taking the minimum keeps available at zero or above: 500 MB free with a 100 MB
			// threshold leaves 400 MB, while 50 MB free leaves 0.
			final long actualAvailableSpace = Math.min(spaceInfo.available,
					threshold);
			spaceInfo.available -= actualAvailableSpace;
		}
		return spaceInfo;
	}

	public static SpaceInfo sumSpaces(ArrayList<String> paths) {
		SpaceInfo sum = null;
		if (paths != null) {
			for (String path : paths) {
				SpaceInfo tmp = getSpaceInfo(new File(path));
				if (tmp != null) {
					// The first readable path's object becomes the sum, and later ones are added
					// into it; the result is null if the list is null or empty, or if no path is
					// readable.
					if (sum != null) {
						sum.total += tmp.total;
						sum.available += tmp.available;
					} else {
						sum = tmp;
					}
				}
			}
		}
		return sum;
	}

	public static SpaceInfo getSpaceInfo(File file) {
		SpaceInfo info = null;
		if (file != null) {
			StatFs stat = null;
			try {
				stat = new StatFs(file.getPath());
			} catch (Exception e) {
				return info;
			}
			final long availableBlocks = StatFsCompat
					.getAvailableBlocksCompat(stat);
			final long blockCount = StatFsCompat.getBlockCountCompat(stat);
			final long blockSize = StatFsCompat.getBlockSizeCompat(stat);
			info = new SpaceInfo();
			info.total = blockCount * blockSize;
			info.available = availableBlocks * blockSize;
			// Available is capped at total, and a path that StatFs rejects above yields null.
			if (info.total < info.available) {
				info.available = info.total;
			}
		}
		return info;
	}

}
