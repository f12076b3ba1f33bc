/*
 * Caches the latest observation of each cell tower under a key packed from its area and cell
 * identifiers. update handles one cell and returns how many seconds its signal level has stayed
 * the same. updateAll replaces the whole cache from a scan, at most once a minute. Both copy a
 * cached entry's timestamp forward when the signal level matches, so a timestamp marks when the
 * current level was first seen.
 */
package com.amap.api.mapcore.util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 基站（cell）缓存
 */
public final class CellCache {

	/**
	 * Each value is the latest CellInfo2 for its makeKey key, so cells sharing a key replace one
	 * another.
	 */
	private HashMap<Long, CellInfo2> cells = new HashMap<Long, CellInfo2>();
	
	/**
	 * Time of the last updateAll run that was not throttled; zero (initially or after clear)
	 * disables the one-minute check.
	 */
	private long lastUpdateTime = 0;



	/**
	 * 组合LAC和CID的值到一个long型（各取低16位）
	 * 
	 * @param lac the lac
	 * @param cid the cid
	 * @return the long
	 */
	private static long makeKey(int lac, int cid) {
		// Values differing only above bit 16 collide: lac 0x12345 with cid 0x11170 and lac 0x2345
		// with cid 0x1170 both give 0x234500001170.
		return (((long) lac) & 0xffff) << 32 | (((long) cid) & 0xffff);
	}

	/**
	 * 清空所有数据
	 * 
	 */
	public final void clear() {
		cells.clear();
		lastUpdateTime = 0;
	}

	/**
	 * 更新基站信息
	 * cell: 基站对象
	 *
	 * 
	 * 0：新基站、信号强度变化或基站无效
	 * 其他: 基站信号强度未变化的持续秒数
	 */
	public final long update(CellInfo2 cell) {
		if (cell == null || !cell.valid) {
			return 0;
		}
		//0 表示新基站,否则为未变化的秒数
		long sub = 0;
		//检查缓存
		HashMap<Long, CellInfo2> cells = this.cells;
		long key = 0;
		switch (cell.type) {
			case 1:
			case 3:
			case 4:
				key = makeKey(cell.getLac(), cell.getCid());
				break;
			case 2:
				key = makeKey(cell.getNid(), cell.getBid());
				break;
			// Types outside 1–4 keep key 0, so all such cells share one slot.
			default:
				break;
		}
		//读取当前缓存基站
		CellInfo2 cache = cells.get(key);
		if (cache == null) {
			//新基站
			cell.timestamp = TimeUtil.now();
			cells.put(key, cell);
		} else {
			if (cache.getSignal() != cell.getSignal()) {
				// 信号强度变化 新基站
				cell.timestamp = TimeUtil.now();
				cells.put(key, cell);
			} else {
				// 强度无变化，沿用缓存的时间戳
				//并计算未变化的秒数
				cell.timestamp = cache.timestamp;
				cells.put(key, cell);
				// Integer division truncates, so 2500 ms returns 2.
				sub = (TimeUtil.now() - cache.timestamp) / 1000;
			}
		}
		return sub;
	}

	/**
	 * 批量缓存基站数据（距上次更新不足一分钟时忽略）
	 * 
	 * 
	 * @param cellInfos
	 *            待缓存的基站数据
	 */
	public final void updateAll(ArrayList<? extends CellInfo2> cellInfos) {
		if (cellInfos == null) {
			return;
		}
		long now = TimeUtil.now();
		// A call within 60000 ms of the last accepted run is ignored, leaving the cache untouched.
		if (lastUpdateTime > 0 && now - lastUpdateTime < 1 * 60 * 1000) {
			return;
		}

		HashMap<Long, CellInfo2> cells = this.cells;
		long key = 0;
		int size = cellInfos.size();
		//检查历史数据
		for (int i = 0; i < size; i++) {
			CellInfo2 cellInfo = cellInfos.get(i);
			if (!cellInfo.valid) {
				continue;
			}

			switch (cellInfo.type) {
				case 1:
				case 3:
				case 4:
					key = makeKey(cellInfo.lac, cellInfo.cid);
					break;
				case 2:
					key = makeKey(cellInfo.nid, cellInfo.bid);
					break;
				default:
					key = 0;
					break;
			}

			//读取当前缓存基站
			CellInfo2 cache2 = cells.get(key);
			// A cell with no cached match keeps the timestamp it arrived with.
			if (cache2 != null) {
				if (cache2.getSignal() == cellInfo.getSignal()) {
					// 信号强度无变化，替换时间戳（记录基站最早有效时间）
					cellInfo.timestamp = cache2.timestamp;
				} else {
					// 信号强度变化，使用新时间戳
					cellInfo.timestamp = now;
				}
			}
		}

		// Clearing first drops cells absent from the new scan; a later cell with a duplicate key
		// overwrites an earlier one.
		cells.clear();

		//缓存数据
		int count = cellInfos.size();
		for (int i = 0; i < count; i++) {
			CellInfo2 cell = cellInfos.get(i);
			if (!cell.valid) {
				continue;
			}
			switch (cell.type) {
				case 1:
				case 3:
				case 4:
					key = makeKey(cell.getLac(), cell.getCid());
					break;
				case 2:
					key = makeKey(cell.getNid(), cell.getBid());
					break;
				default:
					key = 0;
					break;
			}

			cells.put(key, cell);
		}

		lastUpdateTime = now;
	}
}
