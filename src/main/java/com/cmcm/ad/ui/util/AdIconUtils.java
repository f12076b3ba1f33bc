/*
 * Maps a NativeAd to the drawable resource ID of its source badge, in a plain variant and a "show"
 * variant. Both branch on getAdSourceType: types 1 and 2 look up the logo by getResType, types 3
 * to 5 use fixed drawables, and any other type keeps the adsideicon_cmcm default. The two resType
 * lookups share one table and differ only in their fallback.
 */
package com.cmcm.ad.ui.util;

import com.cmcm.ad.R;
import com.cmcm.ad.model.NativeAd;

public class AdIconUtils {

	public static int getAdSourceIcon(NativeAd nativeAd){
		if(nativeAd == null){
			// 0 is never a valid resource ID, so callers must check it before passing the result
			// to an image view.
			return 0;
		}
		int res = R.drawable.adsideicon_cmcm;
		switch (nativeAd.getAdSourceType()){
		case 1:
		case 2:
			// For example, source type 1 with resType 105 gives logo_inmobi, and an unlisted
			// resType gives adsideicon_cmcm.
			res = getResLogo(nativeAd.getResType());
			break;
		case 3:
			res = R.drawable.adsideicon_baidu;
			break;
		case 4:
			res = R.drawable.adsideicon_gdt;
			break;
		case 5:
			res = R.drawable.adsideicon_tt;
			break;
		default:
			break;
		}
		return res;
	}

	public static int getAdShowIcon(NativeAd nativeAd) {
		if (nativeAd == null) {
			return 0;
		}
		int res = R.drawable.adsideicon_cmcm;
		switch (nativeAd.getAdSourceType()) {

		case 3:
			res = R.drawable.adsideicon_baidu_show;
			break;
		case 1:
		case 2:
			res = getResShowLogo(nativeAd.getResType());
			break;
		case 4:
			res = R.drawable.adsideicon_gdt_show;
			break;
		case 5:
			// Type 5 uses the same drawable as getAdSourceIcon; there is no separate show variant
			// for it.
			res = R.drawable.adsideicon_tt;
			break;
		default:
			break;
		}
		return res;
	}

	/**
	 * An unlisted resType keeps the adsideicon_cmcm default; for example, 108 gives logo_taobao.
	 */
	public static int getResLogo(int resType) {
		int result = R.drawable.adsideicon_cmcm;
		switch (resType) {
		case 71:
			result = R.drawable.logo_yingcheng;
			break;
		case 90:
			result = R.drawable.logo_youshu;
			break;
		case 73:
			result = R.drawable.logo_huzhong;
			break;
		case 105:
			result = R.drawable.logo_inmobi;
			break;
		case 98:
			result = R.drawable.logo_jingzan;
			break;
		case 302:
			result = R.drawable.logo_yidong;
			break;
		case 108:
			result = R.drawable.logo_taobao;
			break;
		case 110:
			result = R.drawable.logo_kuantong;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Same table as getResLogo, but an unlisted resType falls back to adsideicon_cmcm_show.
	 */
	public static int getResShowLogo(int resType) {
		int result = R.drawable.adsideicon_cmcm_show;
		switch (resType) {
		case 71:
			result = R.drawable.logo_yingcheng;
			break;
		case 90:
			result = R.drawable.logo_youshu;
			break;
		case 73:
			result = R.drawable.logo_huzhong;
			break;
		case 105:
			result = R.drawable.logo_inmobi;
			break;
		case 98:
			result = R.drawable.logo_jingzan;
			break;
		case 302:
			result = R.drawable.logo_yidong;
			break;
		case 108:
			result = R.drawable.logo_taobao;
			break;
		case 110:
			result = R.drawable.logo_kuantong;
			break;
		default:
			break;
		}

		return result;
	}
}
