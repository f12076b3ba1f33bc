/*
 * Lets an object supply one element of a JSON-array request parameter.
 */
package com.cmcm.onews.request;

import org.json.JSONObject;

public interface JsonSource {

    JSONObject toJson();

}
