/*
 * Payload-free event; it keeps Event's timing-based toString.
 */
package com.cmcm.onews.event;

public class NewsRefreshEvent extends Event {// 消息刷新按钮事件
}
