package com.telbenex.common.http.utils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Builds request JSON carrying an XOR-encoded value.
 */
public class RequestSigner {

    private static final String PLACE_HOLDER = "<<PLACE_HOLDER>>";
    private static final String QUOTED_PLACE_HOLDER = "\"" + PLACE_HOLDER + "\"";

    private RequestSigner() {
    }

    /**
     * Build encrypted json of parameters and value.
     * @param params source parameters
     * @param key parameter name of the encrypted value
     * @param value value to encrypt
     * @return encrypted json string
     */
    public static String buildEncryptedJson(
            Map<String, Object> params,
            String key,
            String value) {
        String cipher = toByteArrayString(xorEncrypt(value));
        params.put(key, PLACE_HOLDER);
        String jsonTemp = new JSONObject(params).toString();
        String json = jsonTemp.replace(QUOTED_PLACE_HOLDER, cipher);
        return json;
    }

    private static byte[] xorEncrypt(String source) {
        String xorKey = "XOR_KEY_PLACEHOLDER";
        byte[] xorKeyBytes = xorKey.getBytes();
        byte[] sourceBytes = source.getBytes();
        byte[] dstBytes = new byte[sourceBytes.length];
        for (int i = 0; i < sourceBytes.length; i++) {
            dstBytes[i] = (byte) (sourceBytes[i] ^ xorKeyBytes[i % xorKeyBytes.length]);
        }
        return dstBytes;
    }

    private static String toByteArrayString(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        sb.append('[');
        for (int i = 0; i < bytes.length; i++) {
            sb.append(String.valueOf(bytes[i]));
            sb.append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append(']');

        return sb.toString();
    }
}
