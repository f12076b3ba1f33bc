package com.cmcm.ad.data.dataProvider.adlogic.util;

import android.text.TextUtils;

import com.cmcm.ad.common.util.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

public class UidTrafficReader {

	/**
	 * get the specific uid's traffic
	 * 
	 * @param uid
	 *            the uid whose traffic is read
	 * 
	 * @return the array
	 *         <p>
	 *         array[0]: received bytes (tcp_rcv), array[1]: sent bytes (tcp_snd)
	 *         <p>
	 *         returns null if there is no uid_stat entry for the uid or a
	 *         value cannot be parsed
	 * */
	public static long[] getUidTraffic(int uid) {

		long[] traffic = new long[2];
		String[] uidstats = new File("/proc/uid_stat/").list();
		// the uid_stat directory is missing or cannot be read
		if (uidstats == null) {
			return null;
		}
		// no entry for this uid
		if (!Arrays.asList(uidstats).contains(String.valueOf(uid))) {
			return null;
		}
		File uidstat = new File("/proc/uid_stat/" + String.valueOf(uid));
		File tcpRcv = new File(uidstat, "tcp_rcv");
		File tcpSnd = new File(uidstat, "tcp_snd");

		String textUidRcv = "0";
		String textUidSnd = "0";
		BufferedReader brUidRcv = null;
		BufferedReader brUidSnd = null;
		try {
			brUidRcv = new BufferedReader(new FileReader(tcpRcv));
			brUidSnd = new BufferedReader(new FileReader(tcpSnd));
			textUidRcv = brUidRcv.readLine();
			if (textUidRcv == null) {
				textUidRcv = "0";
			}
			textUidSnd = brUidSnd.readLine();
			if (textUidSnd == null) {
				textUidSnd = "0";
			}
		} catch (IOException e) {
		} finally {
			IoUtils.closeQuietly(brUidRcv);
			IoUtils.closeQuietly(brUidSnd);
		}

		if (!TextUtils.isEmpty(textUidRcv) && !TextUtils.isEmpty(textUidSnd)) {
			String strUidRcv = textUidRcv.trim();
			String strUidSnd = textUidSnd.trim();
			try {
				traffic[0] = Long.valueOf(strUidRcv);
				traffic[1] = Long.valueOf(strUidSnd);
			} catch (NumberFormatException e) {
				traffic = null;
			}
		} else {
			traffic = null;
		}
		return traffic;
	}

}
