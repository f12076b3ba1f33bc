/*
 * Endpoint URLs for the sleep-earn feature, each built by appending a versioned path to one shared
 * base address.
 */
package com.cmcm.stimulate.sleepearn.constant;

public class UrlConstantPool
{
    /**美睡接口基地址*/
    private static final String BASR_URL = "https://api.example";
    /**美睡首页信息*/
    public static final String SLEEP_EARN_INFO = BASR_URL + "/4/api/sleep/info";
    /**美睡赚钱接口*/
    public static final String SLEEP_EARN_SLEEP = BASR_URL + "/4/api/sleep/do";
}
