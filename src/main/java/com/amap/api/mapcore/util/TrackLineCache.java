/*
 * Keeps track lines keyed by trace id and sends their point segments to an Android Handler. A
 * caller registers a line with putLine, then stores numbered segments with putLinePoints. dispatch
 * on a TrackLine sends consecutive stored segments from nextIndex as what-100 messages. Once every
 * segment up to endIndex is sent, it posts a what-101 message with all points and the line type,
 * or a what-102 error if nothing was sent. Every message carries the line id in a Bundle under
 * lineID.
 */
package com.amap.api.mapcore.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackLineCache {
    private static volatile TrackLineCache instance = null;
    private Map<String, TrackLine> lineCache = null;

    public TrackLineCache() {
        this.lineCache = Collections.synchronizedMap(new HashMap<>());
    }

    public static TrackLineCache getInstance() {
        if (instance == null) {
            synchronized (TrackLineCache.class) {
                if (instance == null) {
                    instance = new TrackLineCache();
                }
            }
        }
        return instance;
    }

    /**
     * putLine must already have run for this traceID; otherwise get returns null and the chained
     * call throws.
     */
    public synchronized void putLinePoints(String traceID, int index, List<LatLng> pointList) {
        if (lineCache != null) {
            lineCache.get(traceID).getPointsByIndex().put(index, pointList);
        }
    }

    public synchronized void putLine(String traceID, int lineID, int endIndex, int type) {
        if (lineCache != null) {
            // Calling putLine again with the same traceID replaces the line, dropping its stored
            // segments and progress.
            lineCache.put(traceID, new TrackLine(lineID, endIndex, type, new HashMap<Integer, List<LatLng>>(16)));
        }
    }

    public synchronized TrackLine getLine(String traceID) {
        if (lineCache != null) {
            return lineCache.get(traceID);
        }
        return null;
    }

    /**
     * 发送错误信息
     *
     * @param handler handler
     * @param lineID  lineID
     * @param msg     错误信息
     */
    public void sendError(Handler handler, int lineID, String msg) {
        Message message = handler.obtainMessage();
        message.obj = msg;
        message.what = 102;
        Bundle bundle = new Bundle();
        bundle.putInt("lineID", lineID);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    class TrackLine {
        // 最后一段位置点的序号
        private int endIndex = 0;

        // 线的Id
        private int lineId = 0;

        // 待发送的位置点的numberID
        private int nextIndex = 0;

        // 轨迹显示的类型
        private int mode = 0;

        // 保存的indexID的对应的轨迹串
        private HashMap<Integer, List<LatLng>> pointsByIndex;

        // 已经发送次数
        private int sentCount = 0;

        private List<LatLng> allPoints = new ArrayList<LatLng>();

        public TrackLine(int i, int ind, int hints, HashMap<Integer, List<LatLng>> points) {
            endIndex = ind;
            pointsByIndex = points;
            lineId = i;
            mode = hints;
        }

        public HashMap<Integer, List<LatLng>> getPointsByIndex() {
            return pointsByIndex;
        }

        public void dispatch(Handler handler) {
            // Stops at the first missing index, so later calls resume from nextIndex. Example:
            // with endIndex 2 and segments 0 and 2 stored, only 0 is sent; once 1 arrives, the
            // next call sends 1 and 2, and then the result.
            for (int i = nextIndex; i <= endIndex; i++) {
                List<LatLng> points = pointsByIndex.get(i);
                if (points == null) {
                    break;
                }
                allPoints.addAll(points);
                sendSegment(handler, points);
            }
            if (nextIndex == endIndex + 1) {
                sendResult(handler);
            }

        }

        private void sendSegment(Handler handler, List<LatLng> points) {
            Message message = handler.obtainMessage();
            message.obj = points;
            message.what = 100;
            // arg1 is the segment's index, read before nextIndex is incremented below.
            message.arg1 = nextIndex;
            Bundle bundle = new Bundle();
            bundle.putInt("lineID", lineId);
            message.setData(bundle);
            handler.sendMessage(message);
            nextIndex++;
            sentCount++;
        }

        private void sendResult(Handler handler) {
            // sentCount of zero means no segment was ever sent, for example when endIndex is -1
            // and nextIndex 0 already equals endIndex+1, so an error is sent instead.
            if (sentCount > 0) {
                int type = TrackUtil.getLineType(allPoints);
                Message message = handler.obtainMessage();
                message.obj = allPoints;
                message.what = 101;
                message.arg1 = type;
                message.arg2 = mode;
                Bundle bundle = new Bundle();
                bundle.putInt("lineID", lineId);
                message.setData(bundle);
                handler.sendMessage(message);
            } else {
                TrackLineCache.this.sendError(handler, lineId, "轨迹点太少或距离太近,轨迹纠偏失败");
            }
        }
    }
}
