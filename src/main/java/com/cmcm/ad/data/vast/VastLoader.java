/*
 * Turns VAST xml into parsed ad data by giving a string, a stream or the body of an HTTP GET to a
 * new VastXmlParser on each call. Building a loader stores its context in a static field that
 * every instance shares and that getContext reads, and it also sets up the user agent.
 */
package com.cmcm.ad.data.vast;

import android.content.Context;

import com.cmcm.ad.model.NativeAd;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Loads VAST xml from a string, a stream or a url and hands it to a
 * {@link VastXmlParser}.
 */
public class VastLoader {

	public static String TAG = "VastParser";
	private ParseListener listener;
	/**
	 * Static, so each new loader replaces the context that every caller of getContext sees.
	 */
	private static Context appContext;


	public static Context getContext() {
		return appContext;
	}

	public VastLoader(Context context) {
		appContext = context;
		UserAgent.initUserAgent(context);
	}

	public void parseAdUnit(NativeAd ad, String xml, VastXmlParser.ParseCallback listener) {
		VastXmlParser parser = new VastXmlParser();
		parser.setAd(ad);
		parser.parseString(xml, listener);
	}

	public void parseStream(InputStream is, VastXmlParser.ParseCallback listener) {
		VastXmlParser parser = new VastXmlParser();
		parser.parseStream(is, listener);
	}

	public void fetchAndParse(String url, Context context, VastXmlParser.ParseCallback listener) {
		InputStream is = null;
		try {
			URL urlObj = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) urlObj
					.openConnection();
			conn.setRequestMethod("GET");
			is = conn.getInputStream();
			// A second loader is built here, which replaces the shared context with the one passed
			// in; the exceptions below are only printed, so after a bad url or a failed request
			// this method never reaches the callback.
			VastLoader parser = new VastLoader(context);
			parser.parseStream(is, listener);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Listener for the VastParser
	 */
	public interface ParseListener {
		void onAdParsed(VastErrorCode error);

		void onEventsParsed(String xmid, Map<VastTracking.VastEvent, List<String>> eventMap);
	}
}
