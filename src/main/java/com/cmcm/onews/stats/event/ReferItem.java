/*
 * Names the item that led to an event, either an album or a content entry, and serialises it as a
 * small object with "type" and "id".
 */
package com.cmcm.onews.stats.event;

import com.cmcm.onews.request.JsonSource;

import org.json.JSONObject;

/**
 * Only the two static factories can create instances, so type is always one of the two constants
 * below.
 */
public class ReferItem  implements JsonSource{

    private static final String TYPE_ALBUM = "albumid";
    private static final String TYPE_CONTENT = "contentid";

    private String type;
    private String id;

    private ReferItem(String type, String id) {
        this.type = type;
        this.id = id;
    }

    @Override
    public JSONObject toJson() {
        // Any exception from put is swallowed, so at worst an empty or partial object is returned.
        JSONObject json = new JSONObject();
        try {
            json.put("type", type)
                    .put("id", id);
        } catch (Exception ignore) {
        }

        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    public static ReferItem ofAlbum(String id) {
        return new ReferItem(TYPE_ALBUM, id);
    }

    public static ReferItem ofContent(String id) {
        return new ReferItem(TYPE_CONTENT, id);
    }
}
