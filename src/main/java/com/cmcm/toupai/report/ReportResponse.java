/*
 * Typed reply for ReportRequest, adding nothing to BaseResponse, whose getRet ReportMan logs.
 */
package com.cmcm.toupai.report;

import com.cmcm.toupai.protocol.base.BaseResponse;

public class ReportResponse extends BaseResponse {
}
