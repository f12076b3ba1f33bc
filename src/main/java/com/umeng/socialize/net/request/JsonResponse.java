/*
 * Abstract base for responses built from a JSON object; the constructor ignores its argument.
 */
package com.umeng.socialize.net.request;

import org.json.JSONObject;

public abstract class JsonResponse {
    public JsonResponse(JSONObject json) {

    }
}
