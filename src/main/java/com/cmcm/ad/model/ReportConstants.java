/*
 * Holds string constants for reporting: a tag and a set of six-digit event IDs.
 */
package com.cmcm.ad.model;

/**
 * 统计
 */
public class ReportConstants {

    /** 标记 */
    public static final String REPORT_TAG = "cm.cn.business.report";

    /**
     * IDs are Strings, so compare them with equals rather than ==. As compile-time constants they
     * are inlined into callers.
     */
    public static final String EVENT_DO = "700001";

    public static final String EVENT_IF = "700002";

    public static final String EVENT_FOR = "700003" ;

    public static final String EVENT_INT = "700004";

    public static final String EVENT_NEW = "700005";

    public static final String EVENT_TRY = "700006";

    public static final String EVENT_BYTE = "700007";

    public static final String EVENT_CASE = "700008";

    public static final String EVENT_CHAR = "700010";

    public static final String EVENT_ELSE = "700011";

    public static final String EVENT_GOTO = "700012";

    public static final String EVENT_THIS = "700013";

    public static final String EVENT_VOID = "700014";

    public static final String EVENT_BREAK = "700015";

    public static final String EVENT_LONG = "700016";

    public static final String EVENT_CATCH = "700017";

}
