package com.cmcm.ad.data.dataProvider.adlogic.adentity.http;

import java.util.HashMap;
import java.util.Map;

/**
 * The last answer of each position: when the server sends the same text again, the parsed answer
 * is reused instead of parsing it a second time.
 */
public class ResponseCache {

    private static final Map<String, String> TEXTS = new HashMap<>();
    private static final Map<String, AdResponse> RESPONSES = new HashMap<>();

    public static synchronized boolean isCached(String posId, String text) {
        return text != null && posId != null && text.equals(TEXTS.get(posId)) && RESPONSES.containsKey(posId);
    }

    public static synchronized AdResponse load(String posId) {
        return RESPONSES.get(posId);
    }

    static synchronized void put(String posId, String text, AdResponse response) {
        TEXTS.put(posId, text);
        RESPONSES.put(posId, response);
    }
}
