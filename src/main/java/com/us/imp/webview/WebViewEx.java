// generated-skeleton
package com.us.imp.webview;

public class WebViewEx {
}
