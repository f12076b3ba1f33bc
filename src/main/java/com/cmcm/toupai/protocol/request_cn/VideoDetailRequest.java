package com.cmcm.toupai.protocol.request_cn;

import com.cmcm.toupai.protocol.base.BaseRequest;

import java.util.Map;

/**
 * Asks video/detail for one video by id, from page position pos.
 */
public class VideoDetailRequest extends BaseRequest<VideoDetailReponse> {
    private final String position;
    private final String videoId;

    private VideoDetailRequest(String position, String videoId) {
        this.position = position;
        this.videoId = videoId;
    }

    public static VideoDetailRequest createVideoDetailRequest(String pos, String vid) {
        return new VideoDetailRequest(pos, vid);
    }

    @Override
    protected void fillParam(Map<String, String> params) {
        params.put("pos", position);
        params.put("vid", videoId == null ? "" : videoId);
    }

    @Override
    protected String getUrl() {
        return "http://api.videoservice.example/video/detail";
    }

    @Override
    protected Class<VideoDetailReponse> getResponseType() {
        return VideoDetailReponse.class;
    }
}
