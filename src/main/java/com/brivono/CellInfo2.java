/*
 * Holds one cell-tower observation and defines its identity. CDMA cells are keyed by sid, nid and
 * bid, and GSM, LTE and WCDMA cells by lac, cid and mnc. equals, hashCode and toString all branch
 * on radioType in that way. CellInfoCache reads valid and writes timestamp.
 */
package com.brivono;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 通信基站相关信息
 * 
 */
public final class CellInfo2 {
	/** 国家码 */
	public int mcc = 0;

	/** 运营商码 */
	public int mnc = 0;

	/** 位置区域码 */
	public int lac = 0;

	/** 小区编号 */
	public int cid = 0;

	/** 主扰码 */
	public int pscCode = 0;

	/** 频点ID */
	public int arfcn = 0;

	/** CDMA基站识别号(SID) */
	public int sid = 0;

	/** CDMA网络编号(NID) */
	public int nid = 0;

	/** CDMA基站编号(BID) */
	public int bid = 0;

	/** 信号强度 */
	public int signal = -113;

	/**
	 * 网络类型：1 GSM, 2 CDMA, 3 LTE, 4 WCDMA
	 */
	public int radioType = 0;

	public short age = 0;

	/**
	 * Set by CellInfoCache from CoreUtil.currentTime; the cache divides differences by 1000 to
	 * report seconds.
	 */
	public long timestamp = 0;

	public boolean registered = false;

	/**
	 * CellInfoCache skips entries whose flag is false.
	 */
	public boolean valid = true;

	public CellInfo2(int radioType, boolean registered) {
		this.radioType = radioType;
		this.registered = registered;
	}

	/**
	 * Exports type, registration, identifiers and signal, but not pscCode, arfcn, age, timestamp
	 * or valid. If a put throws, the error is reported and the partly filled object is still
	 * returned.
	 */
	public final JSONObject toJson() {
		JSONObject inf = new JSONObject();
		try {
			inf.put("type", radioType);
			inf.put("registered", registered);
			inf.put("mcc", mcc);
			inf.put("mnc", mnc);
			inf.put("lac", lac);
			inf.put("cid", cid);
			inf.put("sid", sid);
			inf.put("nid", nid);
			inf.put("bid", bid);
			inf.put("sig", signal);
		} catch (Throwable e) {
			ErrorReporter.report(e, "cgi", "toJson");
		}
		return inf;
	}

	/**
	 * Only types 1 to 4 can give true. Both objects must share the type before its key fields are
	 * compared, and mcc never takes part.
	 */
	@Override
	public final boolean equals(Object o) {
		if(o == null || !(o instanceof CellInfo2)) {
			return false;
		}
		boolean ret = false;
		CellInfo2 other = (CellInfo2) o;
		switch (other.radioType) {
		case 1: //NETWORK_TYPE_GSM
			ret = radioType == 1 && other.lac == lac
			        && other.cid == cid && other.mnc == mnc;
			break;
		case 2: //NETWORK_TYPE_CDMA
			ret = radioType == 2 && other.bid == bid
			        && other.nid == nid && other.sid == sid;
			break;
		case 3: //NETWORK_TYPE_LTE
			ret = radioType == 3 && other.lac == lac
			        && other.cid == cid && other.mnc == mnc;
			break;
		case 4: //NETWORK_TYPE_WCDMA
			ret = radioType == 4 && other.lac == lac
			        && other.cid == cid && other.mnc == mnc;
			break;
		default:
		  break;
		}
		return ret;
	}
	
	@Override
	public final int hashCode() {
		// Adds the String hashes of the type and of the fields equals compares, so equal cells
		// hash alike: GSM with lac 1, cid 2 and mnc 0 gives 49 + 49 + 50 + 48 = 196.
		int hashCode = String.valueOf(radioType).hashCode();
		if (radioType == 2) {
			hashCode += String.valueOf(bid).hashCode()
			        + String.valueOf(nid).hashCode()
			        + String.valueOf(sid).hashCode();
		} else {
			hashCode += String.valueOf(lac).hashCode()
			        + String.valueOf(cid).hashCode()
			        + String.valueOf(mnc).hashCode();
		}
		return hashCode;
	}

	@Override
	public final String toString() {
		// A radioType outside 1 to 4 matches no case and yields "unknown".
		String ret = "unknown";
		switch (radioType) {
		case 1: //NETWORK_TYPE_GSM
			ret = String.format(Locale.CHINA, "GSM lac=%d, cid=%d, mnc=%s, valid=%b, sig=%d, age=%d, reg=%b", lac, cid, mnc, valid, signal, age, registered);
			break;
		case 2: //NETWORK_TYPE_CDMA
			ret = String.format(Locale.CHINA, "CDMA bid=%d, nid=%d, sid=%d, valid=%b, sig=%d, age=%d, reg=%b", bid, nid, sid, valid, signal, age, registered);
			break;
		case 3: //NETWORK_TYPE_LTE
			ret = String.format(Locale.CHINA, "LTE lac=%d, cid=%d, mnc=%s, valid=%b, sig=%d, age=%d, reg=%b", lac, cid, mnc, valid, signal, age, registered);
			break;
		case 4: //NETWORK_TYPE_WCDMA
			ret = String.format(Locale.CHINA, "WCDMA lac=%d, cid=%d, mnc=%s, valid=%b, sig=%d, age=%d, reg=%b", lac, cid, mnc, valid, signal, age, registered);
			break;
		}
		return ret;
	}
}
