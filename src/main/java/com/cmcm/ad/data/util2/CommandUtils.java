/*
 * Reads a string value for a key from a native ad through its generic cmdCommon call, using
 * command code CMD_GET_STRING.
 */
package com.cmcm.ad.data.util2;

import android.text.TextUtils;

import com.cmcm.ad.model.NativeAd;

public class CommandUtils {
	public static final int CMD_GET_STRING = 1;
	public static final int CMD_GET_INT = 2;
	public static final int CMD_GET_BOOLEAN = 3;
	public static final int CMD_GET_OBJECT = 4;
	
    public static String getStringFromCommand(NativeAd adItem, String key){
        String ret = null;
        if(adItem != null && !TextUtils.isEmpty(key)){
            Object ojb = adItem.cmdCommon(CMD_GET_STRING, key);
            // A null ad, an empty key, a null result or a non-String result all give null.
            if(ojb != null && (ojb instanceof String)){
                ret = (String)ojb;
            }
        }
        return ret;
    }
}
