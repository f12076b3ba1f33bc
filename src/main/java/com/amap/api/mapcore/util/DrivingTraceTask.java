/*
 * Sends TraceLocation fixes to the driving grasproad REST service and turns the reply into LatLng
 * points. buildRequestBody turns each fix into JSON with relative second timestamps, getURL adds
 * key, timestamp and signature parameters, and parseResponse reads data.points back. run executes
 * one request, stores the points in the TrackLineCache singleton under requestKey and requestId,
 * then sends the cached line to the handler, or sends an error message instead.
 */
package com.amap.api.mapcore.util;

import android.content.Context;
import android.os.Handler;

import com.amap.api.maps.model.LatLng;
import com.amap.api.trace.TraceLocation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求汽车轨迹纠偏服务并把纠偏后的点交给 TrackLineCache。
 */
public class DrivingTraceTask extends TracePointRequest implements Runnable {
	private List<TraceLocation> locations;
	private Handler callbackHandler = null;
	/**
	 * Together with requestKey, this marks where run stores this batch's points in TrackLineCache.
	 */
	private int requestId = 0;
	private String requestKey;
	/**
	 * Message code passed with errors sent through TrackLineCache.sendError.
	 */
	private int messageWhat = 0;
	
	@Override
	protected Object parseResponse(String response) throws RequestException  {
		
		List<LatLng> points = parsePoints(response);
		return points;
	}
	
    public DrivingTraceTask(Context context,
    		Handler handler,
    		List<TraceLocation> paramList,
    		int stepLength,
    		String requestKey,
    		int messageWhat,
    		int requestId) {
    	super(context,paramList);
        this.locations = paramList;
        this.callbackHandler = handler;
        this.messageWhat = messageWhat;
        this.requestId = requestId;
        this.requestKey = requestKey;
    }

    /**
     * 获取JSON格式的封装了TraceLocation的轨迹数据
     * 1、x：经度
     * 2、y：纬度
     * 3、ag：方向
     * 4、tm：时间（秒）
     * 5、sp：速度
     *
     * @return JSON格式的封装了TraceLocation的轨迹数据
     */
    @Override
    protected String buildRequestBody() {

        JSONArray array = new JSONArray();
        long lastPointTime = 0;
        for (int i = 0; i < locations.size(); i++) {
            TraceLocation tl = locations.get(i);
            JSONObject object = new JSONObject();
            try {
                object.put("x", tl.getLongitude());
                object.put("y", tl.getLatitude());
                object.put("ag", (int)tl.getBearing());// 方向
                long locTime = tl.getTime();
                // Only the first point carries an absolute time in seconds; later points carry the
                // gap in seconds since the last timed point.
                if (i == 0) { // 如果是第一个点 且为0L,给他 系统时间减去10秒
                    if (locTime == 0L) {
                        locTime = System.currentTimeMillis() - 10000;
                    }
                    object.put("tm", locTime / 1000);
                    lastPointTime = locTime;
                } else {

                    // Integer division truncates the gap: with times 5000, 7500 and 8000 ms, the
                    // points get tm 5, 2 and 1, since 500 ms is under a second.
                    if ( locTime != 0L && locTime - lastPointTime >= 1000) {
                        // 这里进行秒单位的时间戳计算
                        object.put("tm", (locTime - lastPointTime) / 1000);
                        // 保存为上个点的时间，下次需要与这个数运算
                        lastPointTime = locTime;
                    } else {
                        // 没有时间或与上个点相差不足一秒时按1秒计
                        object.put("tm", 1);
                        // An untimed point keeps the previous reference time, so the next gap is
                        // measured from the last point that had a time.
                        if (locTime != 0L) {
                            lastPointTime = locTime;
                        }
                    }

                }
                object.put("sp", (int)tl.getSpeed());// 速度

            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);
        }
        // Besides returning the body, this stores the request URL with the serialized array
        // appended after an ampersand.
        requestUrl =  getURL() +"&"+ array.toString();
        return array.toString();// 组装数据
    }

	
	
	/**
	 * 解析返回数据中 data.points 的纠偏点。
	 */
	protected List<LatLng> parsePoints(String response) throws RequestException {

		List<LatLng> points = new ArrayList<LatLng>();
		try {
			JSONObject json = new JSONObject(response);
			if (json.has("data")) {
				JSONObject dataJson = json.optJSONObject("data");
				JSONArray array = dataJson.optJSONArray("points");
				// An absent or empty points array yields an empty list.
				if (array == null || array.length() == 0) {
				} else {
					for (int i = 0; i < array.length(); i++) {
						JSONObject point = array.optJSONObject(i);
						// The service's y is latitude and x is longitude, matching how the request
						// encodes them.
						double latitude = Double.parseDouble(point.optString("y"));
						double longtitude = Double.parseDouble(point.optString("x"));
						
						LatLng join = new LatLng(latitude, longtitude);
						points.add(join);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return points;
	}

	@Override
	public void run() {
		List<LatLng> points = new ArrayList<LatLng>();
		try {
			try {
				points = (List<LatLng>) execute();
			} catch (RequestException e) {
				// On a request error nothing is stored in the cache; the handler receives the
				// error message under messageWhat.
				TrackLineCache.getInstance().sendError(callbackHandler, messageWhat, e.getErrorMessage());
				return;
			}
			TrackLineCache.getInstance().putLinePoints(this.requestKey, this.requestId, points);
			// The line is read back by key after storing, so the handler gets the cache's line for
			// requestKey, not just this batch.
			TrackLinePoint line = TrackLineCache.getInstance().getLine(requestKey);
			line.sendTo(callbackHandler);
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	@Override
	public String getURL() {
		String key = "key=" + ParamEncoder.encode(this.context);
		String timestamp = RequestSigner.timestamp() ;
		String url = key + "&ts=" + timestamp;
		// The signature is computed from the timestamp and the key parameter string.
		url += "&scode=" + RequestSigner.sign(this.context, timestamp, key);
		
		return "https://restapi.amap.com/v4/grasproad/driving?" + url;
	}
}
