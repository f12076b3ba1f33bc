/*
 * Wraps one joined report batch as a BaseRequest: the batch goes in the data parameter beside a
 * fixed v of "1", sent to ReportConst HOST plus PATH, with replies parsed as ReportResponse.
 */
package com.cmcm.toupai.report;

import com.cmcm.toupai.protocol.base.BaseRequest;

import java.util.Map;

public class ReportRequest extends BaseRequest<ReportResponse> {
    private String mData;

    public ReportRequest(String data) {
        mData = data;
    }

    @Override
    protected void fillParam(Map<String, String> params) {
        params.put("v", "1");
        params.put("data", mData);
    }

    @Override
    protected String getUrl() {
        return ReportConst.HOST + ReportConst.PATH;
    }

    @Override
    protected Class<ReportResponse> getResponseType() {
        return ReportResponse.class;
    }
}
