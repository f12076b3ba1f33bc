/*
 * Turns VAST XML into a VideoAdInfo and hands the result to a Listener on the UI thread.
 * parseString runs on BackgroundExecutor and treats its text either as XML or as a URL to fetch.
 * parseStream parses on the caller's thread. Each parsed document that is a wrapper with a tag URL
 * is fetched through VastFetcher and fed back into followWrapper, so parsing, fetching and
 * reposting repeat until a document with media, an error or the depth limit ends the chain. Parse
 * helpers leave failures in the lastError field, and notifyError then reads that field to choose
 * between the success and error callbacks.
 */
package com.cmcm.ad.data.vast;

import android.text.TextUtils;
import android.util.Log;

import com.cmcm.ad.report.action.AdCloseReporter;
import com.cmcm.ad.report.params.AdItemParams;
import com.cmcm.ad.data.dataProvider.adlogic.adBean.CMCMPicksNativeAd;
import com.cmcm.ad.data.vast.VastTracking.VastEvent;
import com.cmcm.ad.data.vast.VideoAdInfo.CompanionAd;
import com.cmcm.ad.data.vast.VideoAdInfo.LinearTracking;
import com.cmcm.ad.data.vast.VideoAdInfo.MediaFile;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.model.config.AdConfig;

import java.io.InputStream;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class VastXmlParser {
	public static String TAG = "VastXmlParse";
	// 最大的解析包装xml的深度
    private static final int MAX_WRAPPER_DEPTH = 5;
    /**
     * Per-instance error shared between the parse helpers and notifyError; each parse failure and
     * each notifyError call overwrites it.
     */
    private VastErrorCode lastError;
    /**
     * Optional ad used only to build report parameters; while it is null no reporting happens.
     */
    private NativeAd ad;
    
    /**
     * Callbacks are posted to the UI thread by notifyResult; errorCount carries the numeric code
     * passed by the caller (100, 301, 302, 401 or 0 in this class).
     */
    public static interface Listener {
        public void onAdLoaded(VideoAdInfo parseVast);

        public void onAdError(VideoAdInfo parseVast,VastErrorCode errorCode, int errorCount);
    }
    
    private void notifyResult(VideoAdInfo parseVast,boolean adLoaded,Listener listener, final VastErrorCode errorCode, final int errorCount) {
		// A skip report is sent on every delivered result, success or error, whenever ad is set,
		// and it is sent before the null-listener check.
		AdConfig adItemParams = null;
		if(null!=ad){
			adItemParams =createReport(ad, "");
			AdCloseReporter.reportSkip(adItemParams);
		}
    	final VideoAdInfo info = parseVast;
        final Listener listener2 = listener;
        if(listener2==null){
            return;
        }
        // Results are handed to the listener on the UI thread even though parsing runs on
        // background or fetch threads.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adLoaded) {
                	listener2.onAdLoaded(info);
                } else {
                	listener2.onAdError(info,errorCode, errorCount);
                }
            }
        });
    }

	/**
	 * Asynchronous entry point; the reporter call happens synchronously on the caller's thread
	 * before the parse is queued.
	 */
	public void parseString(final String stringXml, final Listener listener) {
		if(null!=ad){
			AdConfig adItemParams =createReport(ad, "");
			AdCloseReporter.isMiuiShopCard(adItemParams);
		}
		final String xml = stringXml;
		final Listener listener2 = listener;
		BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
            	parseXmlString(xml, listener2);
            }
        });
	}

	// 构建上报参数
	private AdConfig createReport(NativeAd nativeAd, String extra) {
		// The cast below requires ad to be a CMCMPicksNativeAd; any other NativeAd type throws
		// ClassCastException.
		AdConfig params = new AdItemParams();
		params.setPosId(nativeAd.getPosId());
		params.setRptAdDes(((CMCMPicksNativeAd) nativeAd).getRptAdDes());
		params.setPkg(nativeAd.getPkg());
		params.setResType(nativeAd.getResType());
		params.setSugType(nativeAd.getSugType());
		params.setExtra(extra);
		params.setThirdImpUrl(nativeAd.getThirdImpUrl());
		params.setClickTrackingUrl(nativeAd.getClickTrackingUrl());
		params.setAction(26);
		params.setSourcePosId(nativeAd.getSourcePosId());
		return params;
	}
	
	/**
	 * Synchronous entry point: the stream is parsed on the calling thread, although callbacks
	 * still arrive on the UI thread.
	 */
	public void parseStream(InputStream input, final Listener listener) {
		final InputStream in = input;
		final Listener listener2 = listener;
		parseInputStream(in, listener2);
	}
	
	
	private void parseInputStream(final InputStream input,final Listener listener) {
		final Listener listener2 = listener;
		final VideoAdInfo parseVast = new VideoAdInfo();
		// readVast returns null both for a null stream and for a parse exception; only the
		// exception path sets lastError.
		final VideoAdInfo info = readVast(parseVast, input);
		if (info != null) {
            String vastTagUrl = info.getVastTagUrl();
            // A wrapper with a tag URL continues the chain asynchronously via fetchAndParse;
            // otherwise the media URL decides success or NO_MEDIA_URL_ERROR.
            if (info.isWrapper() && !TextUtils.isEmpty(vastTagUrl)) {
            	fetchAndParse(info, vastTagUrl,listener2);
            } else {
            	String media = info.getMediaUrl(HttpUtils.getUrlKey());
                if (TextUtils.isEmpty(media)) {
                	notifyError(info, VastErrorCode.NO_MEDIA_URL_ERROR, 100,listener2);
                } else {
                	// A null error code with a non-null info is how notifyError signals success.
                	notifyError(info, null, 100, listener2);
                }
            }
        } else {
        	notifyError(parseVast, lastError, 100,listener2);
        }
	}
	
	/**
	 * The raw input is kept with setAdId, and any exception thrown synchronously by followWrapper
	 * or fetchAndParse becomes EXCEPTION_ERROR with count 100.
	 */
	private void parseXmlString(final String xml,final Listener listener) {
		final Listener listener2 = listener;
		final VideoAdInfo parseVast = new VideoAdInfo();
		parseVast.setAdId(xml);
		
		// When the text is not recognised as VAST data, it is taken to be a URL and fetched
		// instead.
		boolean isXmlData = VastUtils.isVastData(xml);
		
		Log.i(HttpUtils.TAG, "vast:xml to parse, and is xml data:" + isXmlData);
		try {
	    	if (isXmlData) {
	    		followWrapper(parseVast, xml, listener2);
	    	} else {
	    		fetchAndParse(parseVast, xml, listener2);
	    	}
		} catch (Exception e) {
			Log.i(HttpUtils.TAG, "vast:xml parse failed :" + e.getMessage());
			notifyError(parseVast,VastErrorCode.EXCEPTION_ERROR.fromException(e),
                  100, listener2);
		}
	}
	
	/**
	 * Stores errorCode in lastError and then maps it to a callback: null error with non-null info
	 * means loaded; otherwise an error is sent, with null replaced by UNKNOWN_ERROR, so a null
	 * info with a null code still yields UNKNOWN_ERROR.
	 */
	private void notifyError(VideoAdInfo parseVast,VastErrorCode errorCode,int errorCount, Listener listener) {
	    lastError = errorCode;
	    if (lastError == null && parseVast != null) {
	    	notifyResult(parseVast,true, listener, null, errorCount);
	    } else {
	    	VastErrorCode finalError= lastError;
	    	if(lastError==null){
	    		finalError=VastErrorCode.UNKNOWN_ERROR;
	    	}
	        notifyResult(parseVast,false, listener, finalError, errorCount);
	    }
	}
	
	
	/**
	 * The same VideoAdInfo is carried into the fetched document, so the next parse adds to the
	 * data gathered from earlier wrappers.
	 */
	private void fetchAndParse(final VideoAdInfo parseVast, String xmlUrl,final Listener listener) {
		final Listener listener2 = listener;
	    final VideoAdInfo info = parseVast;
	    VastFetcher.fetch(xmlUrl, new VastFetcher.FetchCallback() {
            @Override
            public void onSuccess(int wrapperDepth, HashMap<String, String> headers,
									InputStream input, String url,
									int responseCode) {
            	// The body is read to a String and reposted to BackgroundExecutor, so the next
            	// parse never runs inside the fetch callback.
            	String xml = VastFetcher.readStream(input,url);
            	postFetchedXml(info, xml,listener2);
            }

            @Override
            public void onError(int depth, VastErrorCode error) {
            	// Fetch failures are reported with count 301 and whatever code VastFetcher
            	// supplied.
            	notifyError(parseVast, error, 301,listener2);
            }
        });
	}



private void postFetchedXml(final VideoAdInfo parseVast,final String xmlString,final Listener listener) {
	final Listener listener2 = listener;
	final VideoAdInfo info = parseVast;
	final String xml = xmlString; 
    BackgroundExecutor.execute(new Runnable() {
        @Override
        public void run() {
        	followWrapper(info, xml, listener2);
        }
    });
}

/**
 * Parses one document into parseVast and either follows the next wrapper or finishes the chain;
 * each call ends in exactly one notifyError call or one fetchAndParse call.
 */
private void followWrapper(final VideoAdInfo parseVast,String xmlString, final Listener listener) {
	final Listener listener2 = listener;
	final String vastXml = xmlString;
	final VideoAdInfo info = parseVast;
	// step 1.判断是否为xml数据
	if (TextUtils.isEmpty(vastXml)) {
		notifyError(info,VastErrorCode.XML_NO_AD_DATA_ERROR,301,listener2);
		return;
	}
	// step 2.判断是否解析深度大于5
	if (info.getWrapperDepth() > MAX_WRAPPER_DEPTH) {
		notifyError(info,VastErrorCode.WRAPPER_LIMIT_ERROR,302,listener2);
		return;
	}
	// step 3.解析该xml获取在info中
	final VideoAdInfo parseVast2 = parseVast(info, vastXml);
	if (parseVast2 != null) {

		String wrapperUrl = parseVast2.getVastTagUrl();
		if (parseVast2.isWrapper() && !TextUtils.isEmpty(wrapperUrl)) {
			fetchAndParse(parseVast2, wrapperUrl, listener2);
		} else {
			String media = parseVast2.getMediaUrl(HttpUtils.getUrlKey());
			if (TextUtils.isEmpty(media)) {
				notifyError(parseVast2,VastErrorCode.NO_MEDIA_URL_ERROR,401,listener2);
			} else {
				// Success at the end of a wrapper chain is reported with count 0, whereas
				// parseInputStream reports success with 100.
				notifyError(parseVast2,  null,0, listener2);
			}
		}
	} else {
		notifyError(info, lastError,100,listener2);
	}
}

/**
 * Runs a pull-parser loop over the string, routing start tags to parseElement and end tags to
 * endElement; it returns the same info object it was given, or null after an exception.
 */
private VideoAdInfo parseVast(VideoAdInfo parseVast,String vastXmlString ) {
	final VideoAdInfo info = parseVast;
	final String vastXml = vastXmlString;
	VideoAdInfo node = info;
	try {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(new StringReader(vastXml));
		// now go to first data...
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// Start parsing the document here.
				if (node == null) {
					node = new VideoAdInfo();
				}

				// Skippable is reset at document start, so each parsed document starts unskippable
				// until a Wrapper element sets it again.
				node.setSkippable(false);

				break;
			case XmlPullParser.START_TAG:
				if (node != null) {
					// When parseElement returns false, node is dropped, later events are ignored
					// and the method returns null.
					if (!parseElement(node, parser)) {
						node = null;
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if (node != null) {
					endElement(node, parser);
				}
				break;
			}

			// Elements read with nextText() leave the parser on their END_TAG, so this next()
			// skips it and endElement never sees those closing tags.
			eventType = parser.next();
		}
	} catch (Exception e) {
		Log.i(HttpUtils.TAG, "vast:xml parse failed :" + vastXml);
		Log.e("stacktrace_tag", "stackerror:", e);
		// Only the exception records an error; the partly filled node is discarded.
		lastError = VastErrorCode.EXCEPTION_ERROR.fromException(e);

		// cleanup the objects, we don't have a valid chain
		node = null;
	}

	return node;
}

/**
 * Same loop as parseVast but over a UTF-8 byte stream; resultInfo is assigned only after
 * END_DOCUMENT is reached, so any exception yields null.
 */
private VideoAdInfo readVast(VideoAdInfo parseVast,InputStream input) {
	VideoAdInfo node = parseVast;
	VideoAdInfo resultInfo = null;
	if(input!=null){
		final InputStream in = input;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(in, "utf-8");
			// now go to first data...
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// Start parsing the document here.
					if (node == null) {
						node = new VideoAdInfo();
					}

					node.setSkippable(false);

					break;
				case XmlPullParser.START_TAG:
					if (node != null) {
						if (!parseElement(node, parser)) {
							node = null;
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (node != null) {
						endElement(node, parser);
					}
					break;
				}

				eventType = parser.next();
			}
			resultInfo = node;
		} catch (Exception e) {
			Log.e("stacktrace_tag", "stackerror:", e);
			lastError = VastErrorCode.EXCEPTION_ERROR.fromException(e);
		}
	}
	return resultInfo;
}

//parseElement方法是读取XML文件的过程
private boolean parseElement(VideoAdInfo node,
		XmlPullParser parser) throws Exception {
	// check for an element and parse
	if (node == null || parser == null) {
		return false;
	}
	// Routing is ordered: linear state wins over companion state, which wins over extension state,
	// and top-level elements are handled only outside NonLinearAds.
	String name = parser.getName();
	if (node.isInLinear()) {
		return parseLinearElement(node, parser, name);
	} else if (node.isInCompanionAds()) {
		return parseCreativeElement(node, parser, name);
	} else if (node.isClickable2()) {
		return parseExtraElement(node, parser, name);
	} else if (!node.isInNonLinearAds()) {
		if ("Wrapper".equals(name)) {
			node.setSkippable(true);
			// Stores the wrapper depth plus one through setDuration; followWrapper's limit check
			// reads getWrapperDepth.
			node.setDuration(node.getWrapperDepth() + 1);

		} else if ("VASTAdTagURI".equals(name)) {
			// The trimmed wrapper tag text is stored through setSkipOffset.
			node.setSkipOffset(StringUtils.trimNewlines(parser.nextText()));

		} else if ("Ad".equals(name)) {
			node.setAdId2(parser.getAttributeValue(null, "id"));

		} else if ("AdTitle".equals(name)) {
			
			String adSource = parser.nextText();	
			node.setAdSource(adSource);
		} else if ("Description".equals(name)) {

			node.setApiFramework(parser.nextText());
			
			
		}else if("Button".equals(name)){
			// Only a Button whose name attribute equals "orion" sets the call-to-action text;
			// other buttons are skipped without reading their text.
			String type = parser.getAttributeValue(null, "name");
			if("orion".equals(type)){
				node.setCtaText(parser.nextText());
			}

		} else if ("Error".equals(name)) {
			// Error and Impression URLs go into trackingUrls under the event that VastEvent maps
			// from the element name; repeated elements append further URLs.
			String errStr = parser.nextText();
			addTrackingUrl(node, VastEvent.fromXmlName(name), errStr);
			
		}else if("Impression".equals(name)){
			String imp = parser.nextText();	
			addTrackingUrl(node, VastEvent.fromXmlName(name), imp);	
			
		} else if ("Linear".equals(name)) {
			// These four container tags raise state flags that endElement lowers at the matching
			// close tag; while a flag is up, parseElement routes nested tags to the specialised
			// parsers.
			node.setMaintainAspectRatio(true);

		} else if ("CompanionAds".equals(name)) {
			node.setFullscreen(true);

		} else if ("NonLinearAds".equals(name)) {
			node.setInteractive(true);
		} else if("Extensions".equals(name)){
			node.setClickable2(true);
		}
	}
	return true;
}

	/**
	 * Handles tags inside Extensions, storing the raw text through setPriority, setDefaultUrl,
	 * setCtaText, setScalingFactor and setVastTag; it always returns true.
	 */
	private boolean parseExtraElement(VideoAdInfo parseVast,XmlPullParser parser, String name) throws Exception {
		final String nameS = name;
		VideoAdInfo info = parseVast;
		if ("MType".equals(nameS)) {
			String unit = parser.nextText();
		    info.setPriority(unit);
		} else if ("DeepLink".equals(nameS)) {
			String text = parser.nextText();
			info.setDefaultUrl(text);
		} else if("Button".equals(nameS)){
			String type = parser.getAttributeValue(null, "name");
			if("orion".equals(type)){
				info.setCtaText(parser.nextText());
			}
		} else if ("Rating".equals(nameS)) {
			String rating = parser.nextText();
			info.setScalingFactor(rating);
		} else if ("DownloadNum".equals(nameS)) {
		    String num = parser.nextText();
			info.setVastTag(num);
		}
		return true;
	}

/**
 * Companion data attaches to index 0 of the companion list, that is, to the Companion element
 * started most recently.
 */
private boolean parseCreativeElement(VideoAdInfo parseVast,
		XmlPullParser parser, String name) throws Exception {
	VideoAdInfo info = parseVast;
	final String nameC = name;
	if ("Companion".equals(nameC)) {

		List<CompanionAd> companionAds = info.getCompanionAds();

		if (companionAds == null) {
			companionAds = new ArrayList<CompanionAd>();
		}
		CompanionAd companionAd = parseCompanion(parser);
		if (companionAd != null) {
			// Inserting at the front keeps the current Companion at index 0; for example, with
			// companions A then B the list becomes [B, A] and later resources go to B.
			companionAds.add(0, companionAd);
		}
		info.setCompanionAds(companionAds);

	} else if ("StaticResource".equals(nameC)) {

		List<CompanionAd> companionAds = info.getCompanionAds();
		// Resources and tracking found before any Companion element are read and dropped.
		if (companionAds != null && companionAds.size() > 0) {
			List<String> staticResourceList = companionAds.get(0)
					.getStaticResourceList();
			if (staticResourceList == null) {
				staticResourceList = new ArrayList<String>();
			}
			String value = StringUtils.trimNewlines(parser.nextText());
			if (!TextUtils.isEmpty(value)) {
				staticResourceList.add(0, value);
				companionAds.get(0).setStaticResourceList(
						staticResourceList);
			}
		}

	} else if ("Tracking".equals(nameC) || "CompanionClickTracking".equals(nameC)) {
		// Tracking elements take their event from the event attribute; CompanionClickTracking uses
		// its own element name as the event.
		String event = null;
		if(("Tracking").equals(nameC)){
			event =parser.getAttributeValue(null, "event");
		}else if("CompanionClickTracking".equals(nameC)){
			event =nameC;
		}

		String trackingUrl = StringUtils.trimNewlines(parser.nextText());
		VastEvent trackingEvent = VastEvent.fromXmlName(event);
		List<CompanionAd> companionAds = info.getCompanionAds();
		if (companionAds != null && companionAds.size() > 0) {
			Map<VastEvent, List<String>> companionReportUrls = companionAds
					.get(0).getCompanionReportUrls();
			// Lists are created on first use, so repeated events append URLs in document order.
			List<String> trackingUrls = companionReportUrls.get(trackingEvent);
			if (trackingUrls == null) {
				trackingUrls = new ArrayList<String>();
				companionReportUrls.put(trackingEvent, trackingUrls);
			}
			trackingUrls.add(trackingUrl);
		}

	}
	return true;
}

/**
 * Builds a companion from its attributes only; CompanionAd is an inner class, so an enclosing
 * VideoAdInfo instance is needed to create it.
 */
private CompanionAd parseCompanion(XmlPullParser parser) throws Exception {
	CompanionAd companionAd = new VideoAdInfo().new CompanionAd();
	String w = parser.getAttributeValue(null, "width");
	String h = parser.getAttributeValue(null, "height");
	String id = parser.getAttributeValue(null, "id");

	// Only all-digit sizes are kept: "300" becomes 300, while "300px" or an empty value leaves the
	// default.
	if (!TextUtils.isEmpty(w) && w.matches("[0-9]+")) {
		companionAd.setAdWidth(Integer.parseInt(w));
	}
	if (!TextUtils.isEmpty(h) && h.matches("[0-9]+")) {
		companionAd.setAdHeight(Integer.parseInt(h));
	}
	// The ids "endCard" or "post-roll", matched in any case, mark the companion with resource type
	// 1.
	if (!TextUtils.isEmpty(id)
			&& ("endCard".equalsIgnoreCase(id) || "post-roll"
					.equalsIgnoreCase(id))) {
		companionAd.setResourceType(1);
	}
	return companionAd;
}

private boolean parseLinearElement(VideoAdInfo parseVast,
		XmlPullParser parser, String name) throws Exception {
	final String nameS = name;
	VideoAdInfo info = parseVast;
	// The Icon start sets the scalable flag, which makes later tags go through the isInIcon branch
	// until endElement clears it.
	if ("Icon".equals(nameS)) {
		info.setScalable(true);

	} else if (info.isInIcon()) {
		if ("StaticResource".equals(nameS)) {
			String staticurl = StringUtils.trimNewlines(parser.nextText());
			info.setClickTrackingUrl(staticurl);

		}
	} else if ("Tracking".equals(nameS)) {
		return parseTracking(info, parser);
	} else if ("ClickThrough".equals(nameS)) {
		String clickThroughUrl = StringUtils.trimNewlines(parser
				.nextText());
		info.setDescription(clickThroughUrl);

	} else if ("ClickTracking".equals(nameS)) {
		String clickReportUrl = StringUtils.trimNewlines(parser.nextText());
		VastEvent clickTrackingEvent = VastEvent.fromXmlName(nameS);

		addTrackingUrl(info, clickTrackingEvent, clickReportUrl);
	} else if ("MediaFile".equals(nameS)) {
		// Media files are appended in document order; rejected ones (null from parseMediaFile)
		// still leave the list stored on info.
		List<MediaFile> mediaFiles = info.getMediaFiles();
		if (mediaFiles == null) {
			mediaFiles = new ArrayList<MediaFile>();
		}
		MediaFile mediaFile = parseMediaFile(parser);
		if (mediaFile != null) {
			mediaFiles.add(mediaFile);
		}
		info.setMediaFiles(mediaFiles);
	} else if ("Duration".equals(nameS)) {
		try {
			// Dots become colons so fractional seconds fit the pattern: "00:00:30" has length 8
			// and parses as HH:mm:ss, giving 30000 ms; "00:00:30.500" becomes "00:00:30:500",
			// which parses as HH:mm:ss:SSS, giving 30500 ms.
			String durationString = parser.nextText().trim().replace('.', ':');
			DateFormat format = null;
			if (durationString.length() == 8) {
				format = new SimpleDateFormat("HH:mm:ss");
			} else {
				format = new SimpleDateFormat("HH:mm:ss:SSS");
			}
			// UTC keeps getTime() equal to the elapsed duration; any parse failure is swallowed
			// and durationMs is left unchanged.
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date date = format.parse(durationString);
			info.setDurationMs((int) date.getTime());
		} catch (Exception e) {
		}
	}

	return true;
}

/**
 * Lowers the state flags that parseElement raised. The first end tag seen while both the linear
 * and icon states hold only clears the icon flag, and its name is not checked.
 */
private void endElement(VideoAdInfo parseVast,
		XmlPullParser parser) {
	final String nameE = parser.getName();
	final VideoAdInfo info = parseVast;
	if (info.isInLinear() && info.isInIcon()) {
		info.setScalable(false);
	} else if ("Linear".equals(nameE)) {
		info.setMaintainAspectRatio(false);
	} else if ("CompanionAds".equals(nameE)) {
		info.setFullscreen(false);
	} else if ("NonLinearAds".equals(nameE)) {
		info.setInteractive(false);
	} else if("Extensions".equals(nameE)){
		info.setClickable2(false);
	}
}

//解析mediafile节点
private MediaFile parseMediaFile(XmlPullParser parser) throws Exception {
	// Attributes must be read before nextText(), which moves the parser past the start tag.
	MediaFile mediaFile = null;
	String delivery = parser.getAttributeValue(null, "delivery");
	String type = parser.getAttributeValue(null, "type");
	final String bitrate = parser.getAttributeValue(null, "bitrate");
	final String width = parser.getAttributeValue(null, "width");
	final String height = parser.getAttributeValue(null, "height");
	final String id = parser.getAttributeValue(null, "id");
	final String scalable = parser
			.getAttributeValue(null, "scalable");
	final String encode = parser.getAttributeValue(null, "encode");
	final String maintainAspectRatio = parser.getAttributeValue(null,
														"maintainAspectRatio");
	String url = parser.nextText();
	if (TextUtils.isEmpty(url)) {
		return mediaFile;
	}

	String suffix = url.substring(url.lastIndexOf(".") + 1);
	if (type == null) {
		type = "";
	}
	if (!TextUtils.isEmpty(suffix) || !TextUtils.isEmpty(type)) {
		boolean success = false;
		// An extension of mp4, 3gp or webm wins over the type attribute; any other format makes
		// the method return null.
		if ("mp4".equals(suffix.trim()) || "3gp".equals(suffix.trim())
				|| "webm".equals(suffix.trim())) {
			success = true;
		} else if (type.contains("mp4")) {
			suffix = "mp4";
			success = true;
		} else if (type.contains("3gp")) {
			suffix = "3gp";
			success = true;
		} else if (type.contains("webm")) {
			suffix = "webm";
			success = true;
		}
		if (success) {
			mediaFile = new MediaFile();
			if (!TextUtils.isEmpty(bitrate) && bitrate.matches("[0-9]+")) {
				mediaFile.setBitrate(Integer.parseInt(bitrate));
			}
			if (!TextUtils.isEmpty(width) && width.matches("[0-9]+")) {
				mediaFile.setVideoWidth(Integer.parseInt(width));
			}
			if (!TextUtils.isEmpty(height) && height.matches("[0-9]+")) {
				mediaFile.setVideoHeight(Integer.parseInt(height));
			}

			// Boolean attributes count only when they are exactly "true"; a missing or differently
			// cased value gives false.
			mediaFile.setScalable("true".equals(scalable));
			mediaFile.setMaintainAspectRatio("true"
					.equals(maintainAspectRatio));
			mediaFile.setDelivery(delivery);
			mediaFile.setMediaId(id);
			mediaFile.setVideoType(suffix);
			mediaFile.setVideoUrl(StringUtils.trimNewlines(url));
			mediaFile.setEncode(encode);
		}
	}
	return mediaFile;
}

// 解析linear中的track
private boolean parseTracking(VideoAdInfo parseVast,
		XmlPullParser parser) throws Exception {
	// Both event and text must be non-empty; offset may be null. An accepted entry is stored
	// twice: as a LinearTracking and as a plain URL.
	final VideoAdInfo info = parseVast;
	if (info == null) {
		return false;
	}
	String event = parser.getAttributeValue(null, "event");
	String offset = parser.getAttributeValue(null, "offset");
	String url = parser.nextText();
	if (!TextUtils.isEmpty(event) && !TextUtils.isEmpty(url)) {
		url = StringUtils.trimNewlines(url);
		LinearTracking linearTracking = new LinearTracking();
		linearTracking.setEvent(event);
		linearTracking.setOffset(offset);
		linearTracking.setTrackingUrl(url);
		VastEvent trackingEvent = VastEvent.fromXmlName(event);
		addTrackingEvent(info, trackingEvent, linearTracking);

		// report tracking urls event
		addTrackingUrl(info, trackingEvent, url);
	}
	return true;
}

/**
 * Groups LinearTracking entries per event in the node's map, creating each list on first use;
 * duplicates are kept.
 */
private void addTrackingEvent(VideoAdInfo node,
		VastEvent trackingEvent, LinearTracking linearTracking) {
	List<LinearTracking> trackingEvents = node.getLinearTrackings().get(
			trackingEvent);

	if (trackingEvents == null) {
		trackingEvents = new ArrayList<LinearTracking>();
		node.getLinearTrackings().put(trackingEvent, trackingEvents);
	}

	trackingEvents.add(linearTracking);
}

/**
 * Same per-event grouping for plain URLs, with newlines trimmed on insert.
 */
private void addTrackingUrl(VideoAdInfo node,
		VastEvent trackingEvent, String url) {
	List<String> trackingUrls = node.getTrackingUrls().get(trackingEvent);

	if (trackingUrls == null) {
		trackingUrls = new ArrayList<String>();
		node.getTrackingUrls().put(trackingEvent, trackingUrls);
	}

	trackingUrls.add(StringUtils.trimNewlines(url));
}

/**
 * Must be called before parseString for the reporting in parseString and notifyResult to happen.
 */
public void setAd(NativeAd ad) {
	this.ad = ad;
}
}
