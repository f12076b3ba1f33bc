/*
 * Holds one cell tower observation: GSM-style identifiers (mcc, mnc, lac, cid), CDMA identifiers
 * (sid, nid, bid), signal level, network type and state flags. type decides which identifiers
 * matter: 2 uses the CDMA set, while 1, 3 and 4 use lac, cid and mnc, consistently in hashCode,
 * equals and toString. CellCache splits its keys the same way.
 */
package com.amap.api.mapcore.util;

import java.util.Locale;

public final class CellInfo2 {

	public int mcc = 0;			// 移动国家号码

	public int mnc = 0;			// 移动网络号码

	public int lac = 0;			// 位置区域码

	public int cid = 0;			// 基站号码

	public int psc = 0;			// 主扰码，WCDMA

	public int pci = 0;			// 物理层CID

	public int sid = 0;			// 系统识别码（System Identification Number)

	public int nid = 0;			// 网络号码(Network Identification Number)

	public int bid = 0;			// 基站号码(Base Station Identification Number)

	/**
	 * Defaults to -113; CellCache compares this value exactly to decide whether a reading counts
	 * as new.
	 */
	public int signal = -113;	// 无线信号强弱

	public int type = 0;		// 网络类型


	public short age = 0;	// 基站年龄

	/**
	 * Set by CellCache to when the current signal level was first seen, in milliseconds; zero
	 * until then.
	 */
	public long timestamp = 0;	// 基站扫描时间

	public boolean registered = false;	// 是否连接基站

	/**
	 * CellCache skips and never caches cells with valid set to false.
	 */
	public boolean valid = true;	// 是否基站有效

	public CellInfo2(int type, boolean registered) {
		this.type = type;
		this.registered = registered;
	}

	/**
	 * 获取LAC
	 * 
	 * @return lac
	 */
	public final int getLac() {
		return this.lac;
	}

	/**
	 * 获取cid
	 * 
	 * @return cid
	 */
	public final int getCid() {
		return this.cid;
	}

	/**
	 * 
	 * @return bid
	 */
	public final int getBid() {
		return this.bid;
	}

	/**
	 * 
	 * @return nid
	 */
	public final int getNid() {
		return this.nid;
	}

	/**
	 * cache key
	 * @return hash code
	 */
	@Override
	public final int hashCode() {
		int hash = 0;
		// Sums the string hashes of the type and three identifiers, so equal cells hash alike.
		hash += String.valueOf(type).hashCode();
		if (type == 2) {
			//CDMA
			hash += String.valueOf(bid).hashCode();
			hash += String.valueOf(nid).hashCode();
			hash += String.valueOf(sid).hashCode();
		} else {
			//GSM/LTE/WCDMA
			hash += String.valueOf(lac).hashCode();
			hash += String.valueOf(cid).hashCode();
			hash += String.valueOf(mnc).hashCode();
		}
		return hash;
	}

	/**
	 * 判断是否同一基站
	 * @param compared 待比较基站
	 * @return is equal    基站是否相同
	 */
	@Override
	public final boolean equals(Object compared) {
		boolean ret = false;
		if (compared == null || !(compared instanceof CellInfo2)) {
			return false;
		}

		CellInfo2 cell = (CellInfo2) compared;
		// Switches on the other cell's type and also requires this type to match, so a GSM and an
		// LTE cell with identical lac, cid and mnc differ; types outside 1–4 give false.
		switch (cell.type) {
			case 1:
				ret = (type == 1 && cell.lac == lac && cell.cid == cid && cell.mnc == mnc);
				break;
			case 2:
				ret = (type == 2 && cell.bid == bid && cell.nid == nid && cell.sid == sid);
				break;
			case 3:
				ret = (type == 3 && cell.lac == lac && cell.cid == cid && cell.mnc == mnc);
				break;
			case 4:
				ret = (type == 4 && cell.lac == lac && cell.cid == cid && cell.mnc == mnc);
				break;
			default:
				break;
		}
		return ret;
	}

	/**
	 * 获取信号强度
	 * 
	 * @return signal level
	 */
	public final int getSignal() {
		return this.signal;
	}

	/**
	 * 序列化基站数据到可读文本串
	 * @return string
	 */
	@Override
	public final String toString() {
		String ret = "unknown";
		switch (type) {
			case 1:
				// Locale.CHINA fixes the number format regardless of the device locale; types
				// outside 1–4 return "unknown".
				ret = String.format(Locale.CHINA, "GSM lac=%d, cid=%d, mnc=%s, valid=%b, sig=%d, age=%d, reg=%b",
						lac, cid, mnc, valid, signal, age, registered);
				break;
			case 2:
				ret = String.format(Locale.CHINA, "CDMA bid=%d, nid=%d, sid=%d, valid=%b, sig=%d, age=%d, reg=%b",
						bid, nid, sid, valid, signal, age, registered);
				break;
			case 3:
				ret = String.format(Locale.CHINA, "LTE lac=%d, cid=%d, mnc=%s, valid=%b, sig=%d, age=%d, reg=%b",
						lac, cid, mnc, valid, signal, age, registered);
				break;
			case 4:
				ret = String.format(Locale.CHINA, "WCDMA lac=%d, cid=%d, mnc=%s, valid=%b, sig=%d, age=%d, reg=%b",
						lac, cid, mnc, valid, signal, age, registered);
				break;
			default:
				break;
		}
		return ret;
	}
}
