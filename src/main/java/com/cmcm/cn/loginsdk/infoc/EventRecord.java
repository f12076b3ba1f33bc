package com.cmcm.cn.loginsdk.infoc;

/**
 * Per-event settings a ReportConfig may give; none are set by the login SDK, which hands null.
 */
public class EventRecord {
}
