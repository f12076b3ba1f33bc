package com.cmcm.toupai.protocol.reponse;

import com.cmcm.toupai.protocol.base.BaseResponse;
import com.cmcm.toupai.protocol.model.ChannelVideoInfo;

import java.util.List;

/**
 * The video list answer: the videos, the report pack and the paging cursor for the next page.
 */
public class ChannelVideoInfoResponse extends BaseResponse {
    public List<ChannelVideoInfo> data;
    public String upack;
    public String offset;
}
