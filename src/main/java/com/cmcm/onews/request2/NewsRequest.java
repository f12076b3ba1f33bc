/*
 * Issues HTTP GET requests to the news service and turns the bodies into response objects. A
 * lazily created singleton holds one Callback2, taken from the SDK initializer's reporter config
 * when the singleton is built, and executeRequest notifies it on start, success and failure. The
 * feed and related calls go through executeRequest, and each parses only a 200 body. The two
 * detail calls run their own fetch, time it with a Stopwatch and report text events and outcomes
 * to the initializer instead. The remaining calls parse a 200 body, or null otherwise, and only
 * print exceptions.
 */
package com.cmcm.onews.request2;

import android.text.TextUtils;

import com.cmcm.onews.detail.ScoreBoardScenario;
import com.cmcm.onews.model.ITransformer;
import com.cmcm.onews.model.ONewsCityResponse;
import com.cmcm.onews.model.ONewsContentType;
import com.cmcm.onews.model.ONewsResponse;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.model.ONewsSimpleResponse;
import com.cmcm.onews.model.ONewsTimeOutConfig;
import com.cmcm.onews.model.ONewsUrlResponse;
import com.cmcm.onews.sdk.NewsReporter;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.sdk.SdkLogger;
import com.cmcm.onews.stats.Stopwatch;

import org.json.JSONObject;

public class NewsRequest {

	/**
	 * Compared case-insensitively with the "msg" field in sendVote.
	 */
	private static final String RESULT_OK = "ok";
	private static final int HTTP_OK = 200;

	/**
	 * Volatile so the double-checked locking in getInstance never hands another thread a partly
	 * constructed object.
	 */
	private static volatile NewsRequest instance = null;

	/**
	 * The callback stays null if the SDK initializer is not set when getInstance first runs;
	 * setCallback can install one later.
	 */
	private NewsRequest() {
		ONewsSdk stub = ONewsSdk.INSTANCE;
		NewsReporter l = stub.getInitializer();
		if (l != null) {
			setCallback(l.getReporterConfig());
		}

	}

	public void setCallback(Callback2 l) {
		callback = l;
	}

	public static NewsRequest getInstance() {
		if (instance == null) {
			synchronized (NewsRequest.class) {
				if (instance == null) {
					instance = new NewsRequest();
				}
			}
		}
		return instance;
	}

	/**
	 * Used only by request, requestWithJson and requestRelated. The detail calls bypass it and
	 * call the initializer's reporter config directly.
	 */
	private Callback2 callback = null;

	public interface Callback2 {
		void onStart(RequestParams params);

		void onFailure(RequestParams params, Exception e, int statusCode);

		void onSuccess(RequestParams params, String response);
	}

	public ONewsResponse request(ONewsScenario scenario, RequestParams p) {
		return requestWithJson(scenario, p, false);
	}

	/**
	 * The response is set up before executeRequest because executeRequest calls fromJson on it. On
	 * failure it is still returned, but unparsed.
	 */
	public ONewsResponse requestWithJson(ONewsScenario scenario,
			RequestParams params, boolean needJson) {
		ONewsResponse response = new ONewsResponse();
		response.needJson(needJson);
		response.scenario(scenario);

		executeRequest(scenario, params, response, callback);

		return response;
	}

	/**
	 * Returns true only when the GET completes with status 200. Exceptions thrown by onStart and
	 * onSuccess are printed and swallowed. onFailure and fromJson are not wrapped, so their
	 * exceptions reach the caller.
	 */
	public static boolean executeRequest(ONewsScenario scenario,
			RequestParams params, ITransformer response, Callback2 callback) {
		String json = null;
		HttpResponse2 ore = null;
		boolean needErrorCall = false;
		// Stays -1 when HttpClient2.get throws before a status is read. onFailure then gets -1
		// with the exception. For a non-200 status it gets that code with a null exception.
		int statusCode = -1;
		Exception err = null;
		if(callback!=null){
			try{
				callback.onStart(params);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		try {
			if (SdkLogger.debug) {
				SdkLogger.logWithLevel("[httpGetRequest start]", 2);
			}
			ore = HttpClient2.get(params.getUrl());
			if(SdkLogger.debug){
				SdkLogger.logWithLevel("[httpGetRequest end]", 2);
			}
			statusCode = ore.getStatusCode();
			if (SdkLogger.debug) {
				SdkLogger.logWithLevel("[httpGetRequest retCode==" + statusCode, 2);
			}
			// Any 200 counts as success, even with a null or empty body.
			if (HTTP_OK == statusCode) {
				json = ore.getBody();
				if (SdkLogger.debug) {
					SdkLogger.logWithLevel("[httpGetRequest json ok", 2);
				}
			} else {
				needErrorCall = true;
			}
		} catch (Exception e) {
			if (SdkLogger.debug) {
				SdkLogger.logWithLevel("[httpGetRequest end==>failed]" + e.getMessage(), 2);
			}
			err = e;
			needErrorCall = true;
		}
		if (needErrorCall) {
			if (callback != null) {

				callback.onFailure(params, err, statusCode);
				if (SdkLogger.debug) {
					SdkLogger.logWithLevel("[httpGetRequest end==>failed call back]", 2);
				}
			}
		} else {
			if (callback != null) {
				try{
					callback.onSuccess(params, json);
					if (SdkLogger.debug) {
						SdkLogger.logWithLevel("[httpGetRequest end==>ok call back]", 2);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
			// Parsing happens after onSuccess, so the callback sees the raw body before the
			// response is filled.
			response.fromJson(json);
			return true;
		}
		return false;
	}

	/**
	 * The scenario is converted with toRelatedScenario before it is written to both the params and
	 * the response, so both carry the related form. A null ctype defaults to NEWS_CTYPE. The
	 * boolean from executeRequest is ignored.
	 */
	public ONewsResponse requestRelated(ONewsScenario scenario,
			String contentid, String ctype) {
		ONewsResponse response = null;

		scenario = scenario.toRelatedScenario();

		RequestParams params = RequestParams.createContent();
		if (ctype == null)
			ctype = ONewsContentType.NEWS_CTYPE;
		params.setCtype(ctype);
		params.setScenario(scenario.getStringValue());
		params.setContentId(contentid);

		response = new ONewsResponse();
		response.scenario(scenario);

		executeRequest(scenario, params, response, callback);

		return response;
	}

	public ONewsResponse requestDetail(String contentid, ONewsScenario scenario) {
		return requestDetailWithDebug(contentid, scenario, false);
	}

	/**
	 * Unlike executeRequest, fromJson runs even for a non-200 status (with null), and it runs
	 * inside the try, so a parse exception also counts as failure. On failure, onTextPairEvent
	 * gets the cache key, the elapsed time cast to int and the error message (null for a plain
	 * non-200). On success, onTextEvent gets the same data without a message.
	 */
	public ONewsResponse requestDetailWithDebug(String contentid,
			ONewsScenario scenario, boolean withDebug) {
		ONewsResponse response = null;

		RequestParams params = RequestParams.createDetail();
		params.setScenario(scenario.getStringValue());
		params.setCtype(scenario.getSupportedCType());

		params.setContentId(contentid);

		response = new ONewsResponse();
		response.scenario(scenario);
		response.setEnableDebug(withDebug);
		String retJson = null;
		HttpResponse2 ore = null;
		boolean needErrorCall = false;
		int statusCode = -1;
		Exception err = null;
		Stopwatch watch = new Stopwatch("requestNewsDetail");
		watch.start();
		try {
			ore = HttpClient2.get(params.getUrl());
			statusCode = ore.getStatusCode();
			if (HTTP_OK == statusCode) {
				retJson = ore.getBody();

			} else {
				needErrorCall = true;
			}
			response.fromJson(retJson);

		} catch (Exception e) {
			e.printStackTrace();
			err = e;
			needErrorCall = true;
		}
		if (needErrorCall) {
			// Reporting is skipped when no initializer is set, and the reporter config's callbacks
			// are skipped when it is null.
			if (ONewsSdk.INSTANCE.getInitializer() != null) {
				ONewsSdk.INSTANCE
						.getInitializer()
						.onTextPairEvent(
								params.getCacheKey(),
								(int) watch.stop().getElapsed(),
								(err !=null)?err.getMessage():null,
								ONewsSdk.INSTANCE.getReporter().getReportExtra(
										ONewsSdk.INSTANCE.getContext()));
				if (ONewsSdk.INSTANCE.getInitializer().getReporterConfig() != null) {
					ONewsSdk.INSTANCE
							.getInitializer()
							.getReporterConfig()
							.onFailure(params, err, statusCode);
				}
			}
		} else {
			if (SdkLogger.debug) {
				SdkLogger.log("[Request] " + params.getUrl());
			}

			if (ONewsSdk.INSTANCE.getInitializer() != null) {
				ONewsSdk.INSTANCE
						.getInitializer()
						.onTextEvent(
								params.getCacheKey(),
								(int) watch.stop().getElapsed(),
								ONewsSdk.INSTANCE.getReporter()
										.getReportExtra(
												ONewsSdk.INSTANCE.getContext()));
				if (ONewsSdk.INSTANCE.getInitializer().getReporterConfig() != null) {
					ONewsSdk.INSTANCE.getInitializer().getReporterConfig()
							.onSuccess(params, retJson);
				}
			}
		}

		return response;
	}

	/**
	 * The content ids are joined with commas, so ["a","b"] becomes "a,b". A flagged score board
	 * switches to the createMode path and adds detail_type. Otherwise the call mirrors
	 * requestDetailWithDebug.
	 */
	public ONewsResponse requestNewsDetail(ScoreBoardScenario score,
			boolean withDebug) {
		ONewsResponse response = null;
		ONewsScenario scenario = score.getScenario();
		RequestParams params;
		String ids = TextUtils.join(",", score.getContentIds());
		if (score.isFlagged()) {
			params = RequestParams.createMode();
			params.setDetailType(score.getScoreType());
		} else {
			params = RequestParams.createDetail();
		}
		params.setScenario(scenario.getStringValue());
		params.setCtype(scenario.getSupportedCType());

		params.setContentId(ids);

		response = new ONewsResponse();
		response.scenario(scenario);
		response.setEnableDebug(withDebug);
		String retJson = null;
		HttpResponse2 ore = null;
		boolean needErrorCall = false;
		int statusCode = -1;
		Exception err = null;
		Stopwatch watch = new Stopwatch("requestNewsDetail");
		watch.start();
		try {
			ore = HttpClient2.get(params.getUrl());
			statusCode = ore.getStatusCode();
			if (HTTP_OK == statusCode) {
				retJson = ore.getBody();

			} else {
				needErrorCall = true;
			}
			// These run only after the fetch completes. If the GET throws, needJson is left as set
			// by the constructor.
			response.needJson(score.isFlagged());
			if (score.isFlagged()) {
				// Stores the raw body, null for a non-200 status, before parsing, but only for
				// flagged requests.
				response.setReponseJson(retJson);
			}
			response.fromJson(retJson);

		} catch (Exception e) {
			e.printStackTrace();
			err = e;
			needErrorCall = true;
		}
		if (needErrorCall) {
			if (ONewsSdk.INSTANCE.getInitializer() != null) {

				ONewsSdk.INSTANCE
						.getInitializer()
						.onTextPairEvent(
								params.getCacheKey(),
								(int) watch.stop().getElapsed(),
								err != null ? err.getMessage() : null,
								ONewsSdk.INSTANCE.getReporter().getReportExtra(
										ONewsSdk.INSTANCE.getContext()));
				if (ONewsSdk.INSTANCE.getInitializer().getReporterConfig() != null) {
					ONewsSdk.INSTANCE
							.getInitializer()
							.getReporterConfig()
							.onFailure(params, err, statusCode);
				}
			}
		} else {
			if (SdkLogger.debug) {
				SdkLogger.log("[Request] " + params.getUrl());
			}

			if (ONewsSdk.INSTANCE.getInitializer() != null) {

				ONewsSdk.INSTANCE
						.getInitializer()
						.onTextEvent(
								params.getCacheKey(),
								(int) watch.stop().getElapsed(),
								ONewsSdk.INSTANCE.getReporter()
										.getReportExtra(
												ONewsSdk.INSTANCE.getContext()));
				if (ONewsSdk.INSTANCE.getInitializer().getReporterConfig() != null) {
					ONewsSdk.INSTANCE.getInitializer().getReporterConfig()
							.onSuccess(params, retJson);
				}
			}
		}

		return response;
	}

	/**
	 * ptype is sent as the "url" parameter. Exceptions from the fetch or from parsing are printed,
	 * and the response is returned as far as it was filled.
	 */
	public ONewsUrlResponse requestUrl(String id, String ptype) {
		ONewsUrlResponse response = null;
		RequestParams params = RequestParams.createInterest();
		params.setContentId(id);
		params.setUrl(ptype);
		response = new ONewsUrlResponse();
		HttpResponse2 ore = null;
		try {
			ore = HttpClient2.get(params.getUrl());
			response.fromJson(ore.getStatusCode() == HTTP_OK ? ore.getBody()
					: null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	public ONewsCityResponse requestCity() {
		ONewsCityResponse response = null;
		RequestParams params = RequestParams.createCity();
		response = new ONewsCityResponse();
		HttpResponse2 ore = null;
		try {
			ore = HttpClient2.get(params.getUrl());
			response.fromJson(ore.getStatusCode() == HTTP_OK ? ore.getBody()
					: null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	public ONewsTimeOutConfig requestTimeoutConfig() {
		ONewsTimeOutConfig response = null;
		RequestParams params = RequestParams.createLocation();
		response = new ONewsTimeOutConfig();
		HttpResponse2 ore = null;
		try {
			ore = HttpClient2.get(params.getUrl());
			response.fromJson(ore.getStatusCode() == HTTP_OK ? ore.getBody()
					: null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	public ONewsResponse requestSimple(String voteId) {
		ONewsResponse response = null;
		RequestParams params = RequestParams.createMac();
		params.setVoteId(voteId);
		response = new ONewsResponse();
		HttpResponse2 ore = null;
		try {
			ore = HttpClient2.get(params.getUrl());
			response.fromJson(ore.getStatusCode() == HTTP_OK ? ore.getBody()
					: null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}

	/**
	 * Succeeds only on status 200 with a JSON object body whose "ret" is 0 and whose "msg" equals
	 * "ok" ignoring case. optInt yields 0 when "ret" is missing. Any exception, including a body
	 * that is not a JSON object, yields false. The team parameter is always "1".
	 */
	public boolean sendVote(String voteId) {
		boolean ret = false;
		RequestParams params = RequestParams.createSdkCity();
		params.setVoteId(voteId);
		params.setTeam("1");
		HttpResponse2 ore = null;

		try {

			ore = HttpClient2.get(params.getUrl());
			if (ore.getStatusCode() == HTTP_OK) {
				String json = ore.getBody();
				JSONObject root = new JSONObject(json);
				if (root != null && root.optInt("ret") == 0) {
					String msg = root.optString("msg");
					if (RESULT_OK.equalsIgnoreCase(msg)) {
						ret = true;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * response.data() is returned even when the fetch failed or threw, so callers get whatever an
	 * unparsed response holds.
	 */
	public String requestSimpleData() {
		ONewsSimpleResponse response = null;
		RequestParams params = RequestParams.createSimple();
		response = new ONewsSimpleResponse();
		HttpResponse2 ore = null;
		try {
			ore = HttpClient2.get(params.getUrl());
			response.fromJson(ore.getStatusCode() == HTTP_OK ? ore.getBody()
					: null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response.data();
	}
}
