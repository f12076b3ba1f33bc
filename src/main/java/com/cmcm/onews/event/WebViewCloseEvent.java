/*
 * Data-free event; no EventPoster helper builds it, so senders construct it.
 */
package com.cmcm.onews.event;

public class WebViewCloseEvent extends Event {//关闭详情页
}
