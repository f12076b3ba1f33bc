/*
 * Shared base for the report events. The constructor fills a parameter map with product and device
 * values and creates an empty event array. Subclass constructors then add network extras, an
 * optional upack entry and their events. flushEvents writes the array into the map's "data" entry
 * and calls the subclass send. The map, array and callback belong to each instance, so one object
 * is one request. Subclass constructors run after this constructor, so params already exists when
 * they call addDeviceParams and addUpackParams.
 */
package com.cmcm.onews.event.report;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.onews.network.Callback2;
import com.cmcm.onews.network.ReportCallback;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.util.DeviceInfo;
import com.cmcm.onews.util.DeviceInfo2;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;

/**
 * Base of the report events: collects the common request parameters and sends
 * the collected events in one request.
 */
public abstract class EventRequest {

	/**
	 * Used only to parse upack strings into UpackInfo.
	 */
	protected Gson gson;

	protected HashMap<String, Object> params;
	protected JsonArray events;
	/**
	 * Set as a side effect of buildParams, not in the constructor body.
	 */
	protected Callback2 sender;

	public EventRequest() {
		gson = new Gson();
		events = new JsonArray();
		// buildParams also assigns sender, so sender is ready once construction finishes.
		params = buildParams();
	}

	/**
	 * Builds the parameters shared by every report request.
	 * 
	 * @return the parameter map
	 */
	private HashMap<String, Object> buildParams() {
		sender = new ReportCallback();

		Context context = ONewsSdk.INSTANCE.getContext();

		HashMap<String, Object> map = new HashMap<String, Object>();

		// Protocol version, stored as the string "4".
		map.put("v", String.valueOf(4));

		map.put("pid", ONewsSdk.INSTANCE.getProductId());
		map.put("ch", ONewsSdk.INSTANCE.getFlags());
		map.put("pf", "android");

		// device
		map.put("lan", DeviceInfo.getLocale(context));

		map.put("aid", DeviceInfo.getAndroidId(context));
		map.put("brand", DeviceInfo.getBrand());
		map.put("model", DeviceInfo.getModel());
		map.put("osv", DeviceInfo.getOsVersion());
		map.put("appv", ONewsSdk.INSTANCE.getReporter().getAppVersion(context));

		map.put("mcc", DeviceInfo.getSimMcc(context));
		map.put("mnc", DeviceInfo.getSimMnc(context));
		map.put("nmcc", DeviceInfo.getNetworkMcc(context));
		map.put("nmnc", DeviceInfo.getNetworkMnc(context));

		return map;
	}

	public void addDeviceParams() {
		// The network type and app locale are added on every call. uuid is added only when the
		// channel value is non-empty, so a missing channel leaves no uuid key rather than an empty
		// one.
		if (params != null) {
			params.put("net", DeviceInfo2.getNetworkType());
			params.put("app_lan", ONewsSdk.INSTANCE.getLocaleValue());

			String uuid = ONewsSdk.INSTANCE.getChannel();
			if (!TextUtils.isEmpty(uuid)) {
				params.put("uuid", uuid);
			}
		}
	}

	public void flushEvents() {
		// An empty array sends nothing. For example, an exposure batch whose items were all
		// already marked returns here without a request.
		if (events.size() == 0) {
			return;
		}

		// All events go as one JSON array string under "data". A second call puts the same data
		// again and sends again.
		params.put("data", events.toString());

		send();
	}

	protected void addUpackParams(String upack) {
		if (TextUtils.isEmpty(upack)) {
			return;
		}

		// Gson returns null for input holding no JSON value, and that case is skipped. Malformed
		// text throws JsonSyntaxException out of the subclass constructor.
		UpackInfo upackInfo = gson.fromJson(upack, UpackInfo.class);
		if (upackInfo == null) {
			return;
		}

		JsonObject upackJson = new JsonObject();
		// Keys are rewritten in snake_case. Fields absent from the upack JSON keep their defaults:
		// null strings, and 0 for global_channel.
		upackJson.addProperty("exp", upackInfo.getExp());
		upackJson.addProperty("global_channel", upackInfo.getGlobalChannel());
		upackJson.addProperty("new_user", upackInfo.getNewUser());
		upackJson.addProperty("preload", upackInfo.getPreload());
		upackJson.addProperty("session", upackInfo.getSession());
		// Stored as a JSON string inside params, not as a nested object.
		params.put("upack", upackJson.toString());
	}

	/**
	 * Called only by flushEvents, after "data" has been set.
	 */
	abstract void send();
}
