/*
 * Parses a VAST ad response into a VastAd and reports the outcome through report events and an
 * AdListener. parse either reads the given string as XML or downloads it as a URL, always working
 * off the caller's thread. parseXml follows Wrapper documents by downloading their tag URI into
 * the same VastAd, up to a depth limit. parseDocument walks the document with a pull parser, and
 * flags on VastAd mark which section (Linear, CompanionAds, NonLinearAds, Extensions, Icon) is
 * open: start tags set them and end tags clear them. Each outcome ends in reportResult, and
 * setLoader must be called before parse because both dereference loader.
 */
package com.us.ads;

import android.text.TextUtils;
import android.util.Log;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.ReportManager;
import com.cmcm.report.listener.AdListener;
import com.us.ads.VastAd.CompanionAds;
import com.us.ads.VastAd.MediaFile;
import com.us.ads.VastAd.LinearTracking;
import com.us.imp.VastErrorReporter;
import com.us.imp.VastErrorReporter.TrackingEvent;
import com.us.imp.internal.loader.AdInfo;
import com.us.api.AdError2;
import com.us.api.AdSdkManager;
import com.us.utils.AdLogger;
import com.us.utils.HttpUtils;
import com.us.utils.ThreadUtils;
import com.us.utils.ThreadUtils2;

import java.io.InputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

final public class VastXmlParser {
	public static String TAG = "VastXmlParse";

	/**
	 * Written by parseDocument when parsing throws, and overwritten by every reportResult call,
	 * including with null on success; parseXml forwards it when parseDocument returns null.
	 */
	private AdError2 lastError;

	/**
	 * @param xml
	 *            xml数据或者广告地址
	 */
	public final void parse(final String xml, final AdListener listener) {
		// loader is dereferenced here on the caller's thread, so setLoader must already have been
		// called or this throws.
		AdLogger.logInfoWithTag(TAG, "vast:to report xml parse start,pkg:"
				+ loader.getPackageName());
		ReportManager.getInstance().report(
				DimensionUtils.buildReport(loader, loader.getPlacement(),
						null, null), 110, AdSdkManager.getPublisherId());
		// Any exception from parsing or starting a download is caught below and reported with code
		// 100.
		ThreadUtils.runInBackground(new Runnable() {

			@Override
			public final void run() {
				final VastAd vastAd = new VastAd();
				vastAd.setVastTag(xml);
				// Decides whether the argument is the document itself or an address to fetch it
				// from.
				final boolean isXmlData = DimensionUtils.isXmlData(xml);
				AdLogger.logInfoWithTag(TAG, "vast:xml to parse, and is xml data:"+isXmlData);
				try {
					if (isXmlData) {
						parseXml(vastAd, xml, listener);
					} else {
						fetchAndParse(vastAd, xml, listener);
					}
				} catch (Exception e) {
					AdLogger.logInfoWithTag(TAG, "vast:xml parse failed :"
							+ e.getMessage());
					reportResult(vastAd, AdError2.EXCEPTION_ERROR.withCause(e), 100,
							listener);
				}
			}
		});
	}

	/**
	 * Success needs both a null error and a non-null ad; errorCode is passed unchanged to
	 * onParseFailed, for example 301 when a download fails.
	 */
	private void reportResult(final VastAd vastAd, final AdError2 error, final int errorCode,
							  final AdListener listener) {
		lastError = error;
		final boolean success = error == null && vastAd !=null ;
		final AdError2 errorToReport;
		// A failure that arrives with a null error is reported as UNKNOWN_ERROR, so the callback
		// never gets a null error.
		if (!success) {
			errorToReport = lastError == null ? AdError2.UNKNOWN_ERROR
					: lastError;
		} else {
			errorToReport = null;
		}
		AdLogger.logInfoWithTag(TAG, "vast:to report xml parse end:,result: "
				+ success + ",pkg:" + loader.getPackageName());
		Map<String, String> dimens = new HashMap<String, String>();
		// "1" marks success and "2" failure in the end-of-parse report, which is sent whether or
		// not a listener is present.
		dimens.put("vps", success ? "1" : "2");
		ReportManager.getInstance().report(
				DimensionUtils.buildReport(loader, loader.getPlacement(), null,
						dimens), 111, AdSdkManager.getPublisherId());
		if (listener != null) {
			// Only the listener callback is posted to the UI thread; the report above is sent on
			// whichever thread reached this point.
			ThreadUtils2.runOnUiThread(new Runnable() {

				@Override
				public final void run() {
					if (success) {
						AdLogger.logInfoWithTag(TAG, "vast:xml parse success");
						listener.onParsed(vastAd);
					} else {
						AdLogger.logInfoWithTag(TAG, "vast:xml parse fail ,error:"
								+ errorToReport.getCode()
								+ errorToReport.getMessage());
						listener.onParseFailed(vastAd, errorToReport, errorCode);
					}
				}
			});
		}
	}

	/**
	 * The same VastAd is passed on, so the wrapper count and any URLs collected so far carry into
	 * the parse of the downloaded document.
	 */
	private void fetchAndParse(final VastAd vastAd, String url, final AdListener listener) {
		HttpUtils.get(url, new AdListener() {
			@Override
			public final void onDownloaded(int responseCode, InputStream stream, String encoding, int length) {
				final String xml = HttpUtils.readStream(stream, encoding);
				// The downloaded body is parsed in a new background task rather than in the
				// download callback itself.
				ThreadUtils.runInBackground(new Runnable() {

					@Override
					public final void run() {
						parseXml(vastAd, xml, listener);
					}
				});
			}

			@Override
			public final void onFailed(int responseCode, AdError2 error) {
				reportResult(vastAd, error, 301, listener);
			}
		});
	}

	/**
	 * Each Wrapper tag adds one to the wrapper count, so six nested wrappers leave it at 6 and the
	 * seventh document is rejected with code 302 before it is parsed.
	 */
	final void parseXml(final VastAd vastAd, final String xml, final AdListener listener) {
		if (TextUtils.isEmpty(xml)) {
			reportResult(vastAd, AdError2.XML_NO_AD_DATA_ERROR, 301, listener);
		} else if (vastAd.getWrapperFrequency() > 5) {
			reportResult(vastAd, AdError2.WRAPPER_LIMIT_ERROR, 302, listener);
		} else {
			// parseDocument fills the ad it is given, so impressions and tracking URLs from outer
			// wrappers stay alongside those of the inline ad.
			final VastAd parsed = parseDocument(vastAd, xml);
			if (parsed != null) {
				final String url = parsed.getVastAdTagUrl();
				// A wrapper without a tag URI is not followed and falls through to the media check
				// like an inline ad.
				if (parsed.isWrapperType() && !TextUtils.isEmpty(url)) {
					fetchAndParse(parsed, url, listener);
				} else {
					// An ad counts as successful only if a playable video URL can be resolved;
					// otherwise the result is NO_MEDIA_URL_ERROR with code 401.
					if (TextUtils.isEmpty(parsed.getVideoUrl(AdSdkManager.getContext2()))) {
						reportResult(parsed, AdError2.NO_MEDIA_URL_ERROR, 401, listener);
					} else {
						reportResult(parsed, null, 0, listener);
					}
				}
			} else {
				reportResult(vastAd, lastError, 100, listener);
			}
		}
	}

	/**
	 * Returns the filled ad, or null after an exception, in which case lastError holds the cause.
	 * START_DOCUMENT clears the wrapper flag, so each downloaded document counts as inline unless
	 * it has its own Wrapper tag.
	 */
	private VastAd parseDocument(VastAd vastAd, String xml) {
		final XmlPullParser parser;
		int eventType;
		try {
			parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(xml));
			eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						if (vastAd == null) {
							vastAd = new VastAd();
						}
						vastAd.setWrapperType(false);
						break;
					case XmlPullParser.START_TAG:
						// A false result from element discards the ad, and later events are then
						// skipped.
						if (vastAd != null && !element(vastAd, parser)) {
							vastAd = null;
						}
						break;
					case XmlPullParser.END_TAG:
						if (vastAd != null) {
							final String name = parser.getName();
							// The Icon check runs first, so closing an Icon inside Linear ends
							// icon mode while Linear stays open.
							if (vastAd.isAutoPlay() && vastAd.isSkippable()
									&& "Icon".equals(name)) {
								vastAd.setSkippable(false);
							} else if ("Linear".equals(name)) {
								vastAd.setAutoPlay(false);
							} else if ("CompanionAds".equals(name)) {
								vastAd.setFullscreen(false);
							} else if ("NonLinearAds".equals(name)) {
								vastAd.setLooping(false);
							} else if ("Extensions".equals(name)) {
								vastAd.setHasEndCard(false);
							}
						}
					// END_TAG falls through into the empty default.
					default:
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			AdLogger.logInfoWithTag(TAG, "vast:xml parse failed :" + xml);
			Log.e("stacktrace_tag", "stackerror:", e);
			lastError = AdError2.EXCEPTION_ERROR.withCause(e);
			vastAd = null;
		}
		return vastAd;
	}

	/**
	 * Sections are checked in a fixed order: Linear, CompanionAds, Extensions, and only then
	 * top-level tags. Top-level tags are ignored while NonLinearAds is open. Always returns true.
	 */
	private boolean element(final VastAd vastAd, final XmlPullParser parser)
			throws Exception {
		final String name = parser.getName();
		if (vastAd.isAutoPlay()) {
			return parseElement(vastAd, parser, name);
		} else if (vastAd.isFullscreen()) {
			if ("Companion".equals(name)) {
				List<CompanionAds> companionAds = vastAd.getCompanionAds();
				if (companionAds == null) {
					companionAds = new ArrayList<CompanionAds>();
				}
				// Each Companion is inserted at index 0, and its later children attach to get(0).
				// For companions A then B the list is [B, A] and B's resources go to B.
				final CompanionAds companionAd = new VastAd().new CompanionAds();
				final String width = parser.getAttributeValue(null, "width");
				final String height = parser.getAttributeValue(null, "height");
				final String id = parser.getAttributeValue(null, "id");
				// Only plain digits are accepted: "300" sets the width, while "300px" or a blank
				// value leaves it unset.
				if (!TextUtils.isEmpty(width) && width.matches("[0-9]+")) {
					companionAd.setAdWidth(Integer.parseInt(width));
				}
				if (!TextUtils.isEmpty(height)
						&& height.matches("[0-9]+")) {
					companionAd.setAdHeight(Integer.parseInt(height));
				}
				if (!TextUtils.isEmpty(id)) {
					companionAd.setAdId(id);
				}
				companionAds.add(0, companionAd);
				vastAd.setCompanionAds(companionAds);
			} else if ("StaticResource".equals(name)) {
				List<CompanionAds> companionAds = vastAd.getCompanionAds();
				if (companionAds != null && companionAds.size() > 0) {
					List<String> staticResources = companionAds.get(0)
							.getStaticResources();
					if (staticResources == null) {
						staticResources = new ArrayList<String>();
					}
					// nextText consumes the element up to its end tag, so the END_TAG handling
					// never sees it.
					final String imgUrl = parser.nextText();
					if (!TextUtils.isEmpty(imgUrl)) {
						staticResources.add(0, imgUrl);
						companionAds.get(0).setStaticResources(staticResources);
					}
				}
			} else if ("Tracking".equals(name)
					|| "CompanionClickTracking".equals(name)) {
				String eventName = null;
				if ("Tracking".equals(name)) {
					eventName = parser.getAttributeValue(null, "event");
				} else if ("CompanionClickTracking".equals(name)) {
					// Click tracking has no event attribute, so the element name itself is used as
					// the event name.
					eventName = name;
				}
				final String eventUrl = parser.nextText();
				TrackingEvent eventType = VastErrorReporter.TrackingEvent
						.fromName(eventName);
				List<CompanionAds> companionAds = vastAd.getCompanionAds();
				// Tracking that appears before any Companion is read but dropped.
				if (companionAds != null && companionAds.size() > 0) {
					List<String> urls = companionAds.get(0)
							.getCompanionReportUrls().get(eventType);
					if (urls == null) {
						urls = new ArrayList<String>();
						companionAds.get(0).getCompanionReportUrls()
								.put(eventType, urls);
					}
					urls.add(eventUrl);
				}
			} else if ("HTMLResource".equals(name)) {
				List<CompanionAds> companionAds = vastAd.getCompanionAds();
				if (companionAds != null && companionAds.size() > 0) {
					List<String> htmlResources = companionAds.get(0)
							.getHtmlResources();
					if (htmlResources == null) {
						htmlResources = new ArrayList<String>();
					}
					final String htmlUrl = parser.nextText();
					if (!TextUtils.isEmpty(htmlUrl)) {
						htmlResources.add(0, htmlUrl);
						companionAds.get(0).setHtmlResources(htmlResources);
					}
				}
			}
		} else if (vastAd.hasEndCard()) {
			// Inside Extensions, these tags fill VastAd fields through the setters named in each
			// branch.
			if ("MType".equals(name)) {
				final String mType = parser.nextText();
				vastAd.setPriority(mType);
			} else if ("DeepLink".equals(name)) {
				vastAd.setMediaUrl(parser.nextText());
			} else if ("LandUrl".equals(name)) {
				vastAd.setTagUrl(parser.nextText());
			} else if ("Button".equals(name)) {
				// A Button counts only when its name attribute is exactly "orion"; other buttons
				// are skipped.
				if ("orion".equals(parser.getAttributeValue(null, "name"))) {
					vastAd.setButtonText(parser.nextText());
				}
			} else if ("Rating".equals(name)) {
				vastAd.setDuration(parser.nextText());
			} else if ("DownloadNum".equals(name)) {
				vastAd.setAdSystem(parser.nextText());
			}
		} else {
			if (!vastAd.isLooping()) {
				if ("Wrapper".equals(name)) {
					vastAd.setWrapperType(true);
					// The tag URI is cleared so that a URI kept from an outer wrapper is not
					// followed again when this wrapper lacks its own.
					vastAd.setWrapperFrequency(vastAd.getWrapperFrequency() + 1);
					vastAd.setVastAdTagUrl(null);
				} else if ("VASTAdTagURI".equals(name)) {
					String uri = parser.nextText();
					if (!TextUtils.isEmpty(uri)) {
						vastAd.setVastAdTagUrl(uri.trim());
					}
				} else if ("Ad".equals(name)) {
					vastAd.setAdId(parser.getAttributeValue(null, "id"));
				} else if ("AdTitle".equals(name)) {
					vastAd.setAdTitle(trimText(parser.nextText()));
				} else if ("Description".equals(name)) {
					vastAd.setDescription(trimText(parser.nextText()));
				} else if ("Button".equals(name)) {
					if ("orion".equals(parser.getAttributeValue(null, "name"))) {
						vastAd.setButtonText(parser.nextText());
					}
				} else if ("Error".equals(name)) {
					final String errUrl = parser.nextText();
					// Error and Impression URLs are filed under the event type that
					// TrackingEvent.fromName gives for the element name.
					final TrackingEvent eventType = VastErrorReporter.TrackingEvent.fromName(name);
					addEventUrl(vastAd, eventType, errUrl);
				} else if ("Impression".equals(name)) {
					final String impressionUrl = parser.nextText();
					final TrackingEvent eventType = VastErrorReporter.TrackingEvent.fromName(name);
					addEventUrl(vastAd, eventType, impressionUrl);
				} else if ("Linear".equals(name)) {
					vastAd.setAutoPlay(true);
				} else if ("CompanionAds".equals(name)) {
					vastAd.setFullscreen(true);
				} else if ("NonLinearAds".equals(name)) {
					vastAd.setLooping(true);
				} else if ("Extensions".equals(name)) {
					vastAd.setHasEndCard(true);
				}
			}
		}
		return true;
	}

	/**
	 * Removes newlines, then trims the ends; null or empty text is returned unchanged. For example
	 * "\n  Title\n" becomes "Title".
	 */
	private static String trimText(String text) {
		if (!TextUtils.isEmpty(text)) {
			return text.replaceAll("\n", "").trim();
		}
		return text;
	}

	/**
	 * Handles start tags inside Linear. While an Icon is open, only StaticResource is used, as the
	 * icon URL; otherwise tracking, click, media and duration tags are read. The null check below
	 * can never trigger, so this always returns true.
	 */
	private static boolean parseElement(VastAd vastAd, XmlPullParser parser,
										String name) throws Exception {
		if ("Icon".equals(name)) {
			vastAd.setSkippable(true);
		} else if (vastAd.isSkippable()) {
			if ("StaticResource".equals(name)) {
				vastAd.setIconUrl(parser.nextText());
			}
		} else {
			if ("Tracking".equals(name)) {
				if (vastAd == null) {
					return false;
				}
				String eventName = parser.getAttributeValue(null, "event");
				String offset = parser.getAttributeValue(null, "offset");
				String url = parser.nextText();
				// Both an event name and a URL are required; offset may be missing and is stored
				// as null.
				if (!TextUtils.isEmpty(eventName) && !TextUtils.isEmpty(url)) {
					LinearTracking event = new LinearTracking();
					event.setEvent(eventName);
					event.setOffset(offset);
					event.setTrackingUrl(url);
					TrackingEvent eventType = VastErrorReporter.TrackingEvent
							.fromName(eventName);
					List<LinearTracking> events = vastAd.getTrackingEvents()
							.get(eventType);
					if (events == null) {
						events = new ArrayList<LinearTracking>();
						vastAd.getTrackingEvents().put(eventType, events);
					}

					// Each tracking event is stored twice: as a LinearTracking with its offset, and
					// as a plain URL in the report-event map.
					events.add(event);
					// 将event加到 event-url中去
					final TrackingEvent mEventType = VastErrorReporter.TrackingEvent.fromName(eventName);
					addEventUrl(vastAd, mEventType, url);
				}
			} else if ("ClickThrough".equals(name)) {
				String uri = parser.nextText();
				if (!TextUtils.isEmpty(uri)) {
					vastAd.setClickThrough(uri.trim());
				}
			} else if ("ClickTracking".equals(name)) {
				final String url = parser.nextText();
				TrackingEvent eventType = VastErrorReporter.TrackingEvent.fromName(name);
				addEventUrl(vastAd, eventType, url);
			} else if ("MediaFile".equals(name)) {
				// Media files collected across all Linear sections and wrappers go into one list.
				List<MediaFile> mediaFiles = vastAd.getMediaFiles();
				if (mediaFiles == null) {
					mediaFiles = new ArrayList<MediaFile>();
				}
				final String delivery = parser.getAttributeValue(null,
						"delivery");
				String typeName = parser.getAttributeValue(null, "type");
				if (typeName == null) {
					typeName = "";
				}
				final String bitRateName = parser.getAttributeValue(null,
						"bitrate");
				final String width = parser.getAttributeValue(null, "width");
				final String height = parser.getAttributeValue(null, "height");
				final String id = parser.getAttributeValue(null, "id");
				final String scalable = parser.getAttributeValue(null,
						"scalable");
				final String encode = parser.getAttributeValue(null, "encode");
				final String mantainAspectRatio = parser.getAttributeValue(null,
						"maintainAspectRatio");
				String url = parser.nextText();
				MediaFile mediaFile = null;
				if (!TextUtils.isEmpty(url)) {
					// Takes the text after the last dot; for "clip.mp4?x=1" that is "mp4?x=1",
					// which matches no known extension, so the type attribute such as "video/mp4"
					// decides instead.
					String type = url.substring(url.lastIndexOf(".") + 1);
					if (!TextUtils.isEmpty(type) || !TextUtils.isEmpty(typeName)) {
						boolean isRightType = false;
						if ("mp4".equals(type.trim())
								|| "3gp".equals(type.trim())
								|| "webm".equals(type.trim())) {
							isRightType = true;
						} else if (typeName.contains("mp4")) {
							isRightType = true;
							type = "mp4";
						} else if (typeName.contains("3gp")) {
							isRightType = true;
							type = "3gp";
						} else if (typeName.contains("webm")) {
							isRightType = true;
							type = "webm";
						}
						// Files that are not mp4, 3gp or webm by extension or type attribute are
						// skipped.
						if (isRightType) {
							mediaFile = new MediaFile();
							if (!TextUtils.isEmpty(bitRateName)
									&& bitRateName.matches("[0-9]+")) {
								mediaFile.setBitrate(Integer
										.parseInt(bitRateName));
							}
							int videoWidth = 0;
							int videoHeight = 0;
							if (!TextUtils.isEmpty(width)
									&& width.matches("[0-9]+")) {
								videoWidth = Integer.parseInt(width);
								mediaFile.setVideoWidth(videoWidth);
							}
							if (!TextUtils.isEmpty(height)
									&& height.matches("[0-9]+")) {
								videoHeight = Integer.parseInt(height);
								mediaFile.setVideoHeight(videoHeight);
							}
							mediaFile.setScalable("true".equals(scalable));
							mediaFile
									.setMaintainAspectRatio("true"
											.equals(mantainAspectRatio));
							mediaFile.setDelivery(delivery);
							mediaFile.setId(id);
							mediaFile.markValidated();
							mediaFile.setVideoType(type);
							mediaFile.setVideoUrl(url.trim());
							mediaFile.setEncode(encode);
							// Missing dimensions stay 0, so such files are never marked landscape.
							mediaFile.setLandscape(videoWidth > videoHeight);
						}
					}
				}
				if (mediaFile != null) {
					mediaFiles.add(mediaFile);
				}
				// The list is set even when this file was rejected, so an empty list can still be
				// stored.
				vastAd.setMediaFiles(mediaFiles);
			} else if ("Duration".equals(name)) {
				try {
					String timeStr = parser.nextText().trim();
					SimpleDateFormat sdf;
					// An eight-character value such as "00:00:30" uses the seconds-only pattern;
					// anything else is read with milliseconds. Parsing in UTC makes getTime the
					// length itself: "00:00:30.500" gives 30500.
					if (timeStr.length() == 8) {
						sdf = new SimpleDateFormat("HH:mm:ss");
					} else {
						sdf = new SimpleDateFormat("HH:mm:ss.SSS");
					}
					sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
					final long fetchTime = sdf.parse(timeStr).getTime();
					vastAd.setFetchTime(fetchTime);
				} catch (Exception e) {
				}
			}
		}
		return true;
	}

	/**
	 * Creates the URL list for an event type on first use and appends to it; duplicate URLs are
	 * kept.
	 */
	private static void addEventUrl(VastAd vastAd, TrackingEvent eventType,
									String eventUrl) {
		List<String> eventUrls = vastAd.getReportEventUrls().get(eventType);
		if (eventUrls == null) {
			eventUrls = new ArrayList<String>();
			vastAd.getReportEventUrls().put(eventType, eventUrls);
		}
		eventUrls.add(eventUrl);
	}

	/**
	 * Used for the start and end reports; must be set through setLoader before parse runs.
	 */
	private AdInfo loader;

	public final void setLoader(AdInfo loader) {
		this.loader = loader;
	}
}
