/*
 * Builds and configures the detail WebView that renders news articles inside a local HTML
 * template, and bridges that page to the app through EventPoster events. getInstance returns a
 * lazily created singleton. Each getWebView call creates a fresh DetailWebview, replaces the
 * stored one, and wires the page client, chrome client, touch listener and the JSInterface
 * registered as news. It then loads the asset template, which stays hidden until onPageFinished
 * shows it. The template pulls the article through getArticle, whose image sources lose their
 * leading "htt", and asks for each image through setImgbyVolley, which adds "htt" back before
 * posting an event.
 */
package com.cmcm.onews.util.template;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cmcm.onews.base.AbstractBase;
import com.cmcm.onews.event.EventPoster;
import com.cmcm.onews.report.DetailActionReport;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.sdk.SdkLogger;
import com.cmcm.onews.ui.DetailWebview;
import com.cmcm.onews.ui.NewsOnePageDetailActivity;
import com.cmcm.onews.util.share.ShareHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebViewPool {

	public static final String USER_AGENT_SUFFIX = "Liebao";
	private final String templateName = "onews__template";
	private static WebViewPool instance = null;
	private DetailWebview webView;
	private static JSInterface jsInterface = null;
	/**
	 * touchState holds the last scroll direction reported, so the touch listener posts an event
	 * only when the direction changes; resetTouchState and clearContent return it to STATE_IDLE.
	 */
	final int STATE_IDLE = 0;
	final int STATE_TOUCH_DOWN = 1;
	final int STATE_TOUCH_UP = -1;
	int touchState = STATE_IDLE;
	/**
	 * Set by checkSocialApps to whether any of the five checked packages is installed.
	 */
	private boolean hasSocialApp = false;
    
            
	public static final int ACTION_TOUCH_UP = 2;            
	public static final int VISIBILITY_INVISIBLE = 4;

	private WebViewPool() {
	}

    /**
     * Every call builds a new view and overwrites the stored field; JSInterface and
     * PageWebViewClient read that field, so they always act on the most recently created view.
     */
    public DetailWebview getWebView(Context c) {
    	initWebView(c);
        return webView;
    }

	/**
	 * Lazily creates the shared instance under a class lock; later calls return it without
	 * locking.
	 */
	public static WebViewPool getInstance() {
		if (null == instance) {
			synchronized (WebViewPool.class) {
				if (null == instance) {
					instance = new WebViewPool();
				}
			}
		}
		return instance;
	}

	/**
	 * Resets scroll tracking and runs the template's cleanContent() script so the view can show
	 * another article; it returns early before any view exists or after releaseWebView.
	 */
	public void clearContent() {
		if (null == webView) {
			return;
		}
		resetTouchState();
		webView.setNeedReSetTitle(true);
		webView.loadUrl("javascript:" + "cleanContent()");
	}

    /**
     * A null context falls back to the SDK-wide context.
     */
    private void initWebView(Context context) {
        if (context == null) {
            context = ONewsSdk.INSTANCE.getContext();
        }
        webView = new DetailWebview(context, null);
        webView.setWebViewClient(new PageWebViewClient());
        jsInterface = new JSInterface();
        webView.addJavascriptInterface(jsInterface, "news");
        configureSettings();
        setChromeClient();
        setTouchListener();
        webView.loadUrl(getTemplateUrl());
        // The page stays hidden and not ready until PageWebViewClient.onPageFinished reverses both
        // flags.
        webView.setPageReady(false);
        webView.setVisibility(View.INVISIBLE);
    }
    
    /**
     * 以"news"注册到WebView，供模板页面中的js调用。
     */
    public final class JSInterface extends AbstractBase {
        
        @JavascriptInterface
        public void setImgbyVolley(String imgSrc, String callBackDom) {
            SdkLogger.log("[Js : setImgbyVolley] imgSrc : " + imgSrc + " - callBackDom : " + callBackDom);
            EventPoster.postWebViewSetImage("htt" + imgSrc, callBackDom, false);
        }
        
        @JavascriptInterface
        public void setImgbyVolleyCache(String imgSrc, String callBackDom) {
            SdkLogger.log("[Js : setCacheImgbyVolley] imgSrc : " + imgSrc + " - callBackDom : " + callBackDom);
            EventPoster.postWebViewSetImage("htt" + imgSrc, callBackDom, true);
        }
        
        @JavascriptInterface
        public String getArticle(){
            SdkLogger.log("[JavascriptInterface - getArticle] : " + webView.getArticle() + "[article end]");
            return fixImageUrls(webView.getArticle()); 
        }
        
        @JavascriptInterface
        public void shareNewsby(String packageName) {
            if (null != webView.getONews().contentid()) {
            	reportAction(4, webView.getONews().contentid());
            }
            NewsOnePageDetailActivity.hasReturned = true;
            ShareHelper.shareContent(ONewsSdk.INSTANCE.getContext(), packageName, webView.getONews().title(), webView.getShareUrl(), "");
        }

        @JavascriptInterface
        public void openOriginal() {
            if (null != webView.getONews().contentid()) {
            	reportAction(2, webView.getONews().contentid());
            } 
            SdkLogger.log("[JavascriptInterface - openOriginal] : " + webView.getOrignalNewsUrl() + "[Url end]");
            NewsOnePageDetailActivity.hasReturned = true;
            EventPoster.postWebViewUrl(webView.getOrignalNewsUrl());
        }
        
        @JavascriptInterface
        public void goRelatedNews(String newsId) {
            SdkLogger.log("[JavascriptInterface - goRelatedNews] : " + newsId + "[end]");
            EventPoster.postWebViewStartRelatedNews(newsId);
        }
        
        @JavascriptInterface
        public void setWebViewHeight(int height){
            SdkLogger.log("[JavascriptInterface - setWebViewHeight] : " + height + "[end]");
            EventPoster.postWebViewHeight(height);
        }
    }

    private void configureSettings() {
        WebSettings webSettings = webView.getSettings();
        if (webSettings != null) {
            // The suffix is appended to the default user agent, separated by a space.
            webSettings.setUserAgentString(webSettings.getUserAgentString()
                    + " " + USER_AGENT_SUFFIX);
            // 如果访问的页面中有Javascript，则webview必须设置支持Javascript
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setDefaultTextEncodingName("UTF-8");
            webSettings.setUseWideViewPort(true);
            webSettings.setDomStorageEnabled(true);
            
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // On API 17 and above, stops scripts in file-URL pages such as the template from
                // reading content of any origin.
                webSettings.setAllowUniversalAccessFromFileURLs(false);
            }
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// Keeps pinch zoom from setBuiltInZoomControls while hiding the on-screen zoom
				// buttons.
				webSettings.setDisplayZoomControls(false);
			}
        }
    }
    
    private void setChromeClient() {
        webView.setWebChromeClient(new WebChromeHandler() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                    android.webkit.JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Forwards each progress step with the page URL; a null view is skipped.
                if(view != null) {
                    EventPoster.postWebViewLoadProgress(view.getUrl(), newProgress);
                }
            }
        });
    }
    
    class WebChromeHandler extends WebChromeClient {
        public void onWebViewReady(WebView view){
            
        }
    }

    private void setTouchListener() {
    	webView
    	.setOnDetailWebviewTouchListener(new DetailWebview.OnDetailWebviewTouchListener() {

					// 上滑
					@Override
					public void onScrollUp() {
						// Starting idle, the scrolls up, up, down post 1 once and then
						// ACTION_TOUCH_UP once. Repeats in the same direction are dropped until
						// the direction flips or resetTouchState runs.
						if (STATE_TOUCH_DOWN != touchState) {
							EventPoster.postWebViewScroll(1);
							touchState = STATE_TOUCH_DOWN;
						}
					}

					// 下滑
					@Override
					public void onScrollDown() {
						if (STATE_TOUCH_UP != touchState) {
							EventPoster.postWebViewScroll(ACTION_TOUCH_UP);
							touchState = STATE_TOUCH_UP;
						}
					}

					@Override
					public void onSwipeLeft() {

					}

					@Override
					public void onSwipeRight() {

					}

					@Override
					public void onTouchEnd() {

					}

					@Override
					public void onTouchMove() {

					}
				});
    }

    public String getTemplateUrl() {
        return String.format("file:///android_asset/%s", templateName + ".html");
    }
    
    public void resetTouchState() {
    	this.touchState = STATE_IDLE;
    }
    
    class PageWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			EventPoster.postOpenBrowser(url);
			return true;
		}

        @Override
        public void onPageFinished(WebView view, String url) {
            SdkLogger.log("[onPageFinished]");
            if(webView != null) {
                webView.setVisibility(View.VISIBLE);
                webView.setPageReady(true);
            }
            EventPoster.postWebViewLoadFinish(url);
        }

    }

	/**
	 * Each check runs before it is ORed with the earlier result, so every missing app's button is
	 * removed. If none of the five is installed, the whole share block is removed as well.
	 */
	private void checkSocialApps() {
		try {
			long sotime = System.currentTimeMillis();
			hasSocialApp = checkSocialApp("icon-share-facebook", "com.facebook.katana");
			hasSocialApp = checkSocialApp("icon-share-twitter", "com.twitter.android")
                    || hasSocialApp;
			hasSocialApp = checkSocialApp("icon-share-google", "com.google.android.apps.plus")
                    || hasSocialApp;
			hasSocialApp = checkSocialApp("icon-share-hikemesseger", "com.bsb.hike")
                    || hasSocialApp;
			hasSocialApp = checkSocialApp("icon-share-whatsapp", "com.whatsapp")
                    || hasSocialApp;
			SdkLogger.log("[checkSoicalApp] use time : " + (System.currentTimeMillis() - sotime));
			if (!hasSocialApp) {
				SdkLogger.log("[setSocialBtn] delete social div");
				webView.loadUrl("javascript:deleteUnuseSocialAppBtn('share')");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private boolean checkSocialApp(String name, String packageName) {
		boolean installed = isAppInstalled(ONewsSdk.INSTANCE.getContext(), packageName);
		if (!installed) {
			SdkLogger.log("[setSocialBtn] deleteUnuseSocialAppBtn");
			webView.loadUrl("javascript:deleteUnuseSocialAppBtn('" + name + "')");
		}
		return installed;

	}
	
	boolean isAppInstalled(Context context, String packagename) {
		if (context == null || packagename == null) {
			return false;
		}
		try {
			// getPackageInfo throws when the package is absent, so any exception here yields
			// false.
			context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_GIDS);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Builds a DetailActionReport from the given action code and news id and sends it immediately.
	 */
	public static void reportAction(int action, String newsid) {
	    DetailActionReport bean = new DetailActionReport();
	    bean.setAction(action);
	    bean.setNewsId(newsid);
	    bean.report();
	}
        
    /**
     * html must not be null, since Pattern.matcher rejects null input.
     */
    public String fixImageUrls(String html) {
        // Group 2 is the src value, and groups 1 and 3 are the surrounding attributes; matching
        // ignores case and accepts single or double quotes.
        Pattern regimg = Pattern.compile(
                "<img\\s*([^>]*)\\s*src=['\"](.*?)['\"]\\s*([^>]*)>", Pattern.CASE_INSENSITIVE);
        Matcher matcher = regimg.matcher(html);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String imgUrl = matcher.group(2);
            String replaceurl = "";
            if(imgUrl.startsWith("htt")) {
                replaceurl = imgUrl.substring(imgUrl.indexOf("htt") + 3);
            }
            // 按字面替换，图片地址中的 ? . + 等不能当作正则
            String tag = html.substring(matcher.start(), matcher.start(2)) + replaceurl
                    + html.substring(matcher.end(2), matcher.end());
            // quoteReplacement keeps $ and backslashes in the tag from being read as group
            // references.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(tag));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
    
    /**
     * Only drops the reference, so clearContent returns early until getWebView builds a new view.
     */
    public void releaseWebView() {
        webView = null;
    }
}
