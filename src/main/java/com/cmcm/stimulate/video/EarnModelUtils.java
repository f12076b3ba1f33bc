/*
 * Builds a JSON object string from a parameter map. One entry, under the key mTaskId, is written
 * as a raw JSON array of signed byte values instead of a quoted string.
 */
package com.cmcm.stimulate.video;

import com.telbenex.keyboard.commonutils.BytesUtils;

import java.util.Map;

import org.json.JSONObject;

public final class EarnModelUtils {

    private EarnModelUtils() {
        // no instance
    }

    private static final String TEMP_PLACE_HOLDER = "<<PLACE_HOLDER>>";
    private static final String TEMP_PLACE_HOLDER_WITH_QUOTATION_MARKS = "\"" + TEMP_PLACE_HOLDER + "\"";

    public static String createJson(Map<String,Object> params, String mTaskId,
                                    String mEncryptKeyOfTaskId) {
        byte[] encryptKeyOfTaskId = BytesUtils.fromString(mEncryptKeyOfTaskId);
        String taskIdInByteString = bytesToString(encryptKeyOfTaskId);
        //先利用PLACE_HOLDER占坑
        params.put(mTaskId, TEMP_PLACE_HOLDER);
        String jsonString = new JSONObject(params).toString();
        //再把其中的PLACE_HOLDER（带双引号）替换成byte数组
        jsonString = jsonString.replace(TEMP_PLACE_HOLDER_WITH_QUOTATION_MARKS, taskIdInByteString);
        return jsonString;
    }

    /**
     * Renders the bytes as a JSON number array, so {1, -2, 3} becomes "[1,-2,3]" and an empty
     * array gives "[]".
     */
    private static String bytesToString(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        sb.append('[');
        for(int i= 0 ;i<bytes.length;i++){
            sb.append(String.valueOf(bytes[i]));
            sb.append(",");
        }
        // drop the trailing comma, if any
        if (bytes.length > 0) {
            sb.deleteCharAt(sb.length()-1);
        }
        sb.append(']');
        return sb.toString();
    }


}
