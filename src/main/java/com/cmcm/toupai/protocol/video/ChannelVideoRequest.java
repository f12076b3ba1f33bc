/*
 * Describes one call to a fixed video-list endpoint whose result is typed as
 * ChannelVideoInfoResponse. create fills the fields through build, and fillParam then turns those
 * fields into named parameters for the BaseRequest superclass. Position, action, display, count
 * and order are always added; vtype is always added for requests built here. Optional string
 * fields are added only when they are non-empty.
 */
package com.cmcm.toupai.protocol.video;

import android.text.TextUtils;

import com.cmcm.toupai.protocol.base.BaseRequest;
import com.cmcm.toupai.protocol.reponse.ChannelVideoInfoResponse;

import java.security.InvalidParameterException;
import java.util.Map;

public class ChannelVideoRequest extends BaseRequest<ChannelVideoInfoResponse> {

    private String position;
    private String action;
    private String channelId;
    private String topicId;
    private String videoId;
    private String abId;
    private String clickAction;
    private int display;
    private int count;
    private String offset;
    private String order;
    private String videoUid;
    private String videoType;

    /**
     * Private, so instances are created only through create and build.
     */
    private ChannelVideoRequest() {
    }

    /**
     * Copies every argument unchanged except videoType, which is stored as its decimal string,
     * e.g. 3 becomes "3"; that string is never empty, so vtype is always sent.
     */
    private static ChannelVideoRequest build(String pos, String act, String cid, String tid, String vid,
            String abid, String videoUid, String clickAction, int display, int count,
            String offset, String order, int videoType) {
        ChannelVideoRequest request = new ChannelVideoRequest();
        request.position = pos;
        request.action = act;
        request.channelId = cid;
        request.topicId = tid;
        request.videoId = vid;
        request.abId = abid;
        request.clickAction = clickAction;
        request.display = display;
        request.count = count;
        request.offset = offset;
        request.order = order;
        request.videoUid = videoUid;
        request.videoType = String.valueOf(videoType);
        return request;
    }

    @Override
    protected void fillParam(Map<String, String> params) {
        params.put("pos", position);
        params.put("act", action);
        // Null or empty values are left out rather than sent blank; create passes "" for topic,
        // video, abid, video uid and click action, so those keys never appear in the requests it
        // builds.
        if (!TextUtils.isEmpty(channelId)) {
            params.put("cid", channelId);
        }
        if (!TextUtils.isEmpty(topicId)) {
            params.put("tid", topicId);
        }
        if (!TextUtils.isEmpty(videoId)) {
            params.put("vid", videoId);
        }
        if (!TextUtils.isEmpty(abId)) {
            params.put("abid", abId);
        }
        if (!TextUtils.isEmpty(clickAction)) {
            params.put("click_ac", clickAction);
        }
        // display is sent in hexadecimal, so 10 becomes "a" and 255 becomes "ff", while count uses
        // plain decimal.
        params.put("display", Integer.toHexString(display));
        params.put("count", Integer.toString(count));
        if (!TextUtils.isEmpty(offset)) {
            params.put("offset", offset);
        }
        // Added without a check; create replaces a null or empty order with "1".
        params.put("order", order);
        if (!TextUtils.isEmpty(videoUid)) {
            params.put("video_uid", videoUid);
        }
        if (!TextUtils.isEmpty(videoType)) {
            params.put("vtype", videoType);
        }
    }

    @Override
    protected String getUrl() {
        return "http://api.videoservice.example/video/list";
    }

    @Override
    protected Class<ChannelVideoInfoResponse> getResponseType() {
        return ChannelVideoInfoResponse.class;
    }

    public static ChannelVideoRequest create(String pos, String act, String cid, int display,
            int count, String offset, String order, int videoType)
                    throws InvalidParameterException {
        // For example, an order of "" or null is sent as order=1, and an order of "2" is passed
        // through unchanged.
        String orderParam = "1";
        if (order != null && !TextUtils.isEmpty(order)) {
            orderParam = order;
        }
        // Channel id, display, count and offset are passed through; offset is left out of the
        // parameters when it is null or empty.
        ChannelVideoRequest request = build(pos, act, cid, "", "", "", "", "", display, count,
                offset, orderParam, videoType);
        return request;
    }

    public static final String CACHE_KEY = "RecommendVideoCache";
    public static final String CACHE_PAGE_KEY = "RecommendVideoCachePage";

    public static final int SORT_FIRST = 1;
    public static final String TYPE_01 = "01";

    public static final int SORT_SECOND = 2;
    public static final String TYPE_02 = "02";

    public static final int SORT_THIRD = 2;
    public static final String TYPE_21 = "21";
    public static final String TYPE_31 = "31";
    public static final String TYPE_22 = "22";
    public static final String TYPE_32 = "32";

    public static final int LIMIT_SMALL = 4;
    public static final int LIMIT_MEDIUM = 5;
    public static final int LIMIT_LARGE = 10;
    public static final int FLAG_ONE = 1;
    public static final String TYPE_1 = "1",TYPE_2 = "2",TYPE_3 = "3";
    /**
     * Alias of TYPE_1, so its value is "1".
     */
    public static final String DEFAULT_TYPE = TYPE_1;
}
