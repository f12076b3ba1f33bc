/*
 * Shows a news item's original web page in a WebView and reports how the visit went. The static
 * start methods put the news and scenario into an intent. onCreate builds the views, then
 * parseIntent reads the extras and loads the page with a timeout armed. WebView callbacks rearm or
 * cancel that timeout and feed a progress bar that never moves back. Error and timeout messages go
 * to a main-thread handler that reports them as NewsInfo. Scrolling keeps a read percentage that
 * onDestroy reports, onPause reports time on the page, and many WebView callbacks are offered
 * first to an optional WebViewEvents listener.
 */
package com.cmcm.onews.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.request2.BaseParams;
import com.cmcm.onews.sdk.LayoutSpec;
import com.cmcm.onews.sdk.NewsInfo;
import com.cmcm.onews.sdk.NewsUiManager;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.sdk.SdkLogger;
import com.cmcm.onews.sdk.WebViewEvents;
import com.cmcm.onews.service.LocalServiceSdk;
import com.cmcm.onews.ui.item.NewsEventSender;
import com.cmcm.onews.ui.widget.NewsDetailActivityErrView;
import com.cmcm.onews.util.NetworkUtils;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class NewsWebViewDetailActivity extends NewsBaseActivity{

    // Handler message codes: a load that has not reached 60 percent in time, a load error, and a
    // delayed hiding of the loading layout.
    private static final int MSG_TIMEOUT = 1;
    private static final int MSG_ERROR = 2;
    private static final int MSG_HIDE_PROGRESS = 0;

	public static final int  FROM_LIST2 = 1;
    WebView webView = null;
    private ONewsScenario scenario;
    private ONews news;
	private String trackingId;
	private String currentUrl;
	private String sourceTag;
	private String sourceExtra;
	private LinearLayout loadingLayout;
	private NewsDetailActivityErrView errView;
	private ProgressBar progressBar;
    public static boolean isSharing = false;
    // Read once when the activity is constructed; when it is null, every WebView and chrome
    // callback falls back to its default handling.
    WebViewEvents webListener = NewsUiManager.INSTAMCE.getVideoOpenListener();
    // Stays at -1 until the first scroll calculation; onDestroy recomputes it when it is still
    // zero or below.
    private int readPercent = -1;
	private int shareState = 0; //0表示未点击、1表示分享
	private int backType = 0;
	
	// Bound to the main looper, so view changes made for posted messages run on the UI thread;
	// onDestroy removes all of its messages.
	private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_TIMEOUT:
                    // Timeout messages come from obtainMessage with no arg1 or obj set, so the
                    // report carries type 0 and the WebView's current URL.
                    reportPageEvent(msg);
                    break;
                case MSG_HIDE_PROGRESS:
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    break;
                case MSG_ERROR:
                	// Swaps the WebView for the error layout, then reports with the error code as
                	// the event type.
                	errView.setContentIdErrLayoutDisplay(true);
                	webView.setVisibility(View.GONE);
                	reportPageEvent(msg);
                    break;
            }
        };
    };
    
    // Builds a NewsInfo snapshot of the page: the current URL, the progress bar value as position,
    // network type info, and the message's arg1 as type. For error messages, obj holds
    // {description, failingUrl}, which replace the summary and URL. Any exception while unpacking
    // it is swallowed.
    private void reportPageEvent(Message msg) {
    	if (msg != null) {
    		NewsInfo info = new NewsInfo();
    		info.news = news;
    		info.url = webView.getUrl();
    		info.position = progressBar.getProgress();
    		int[] imageIds = NetworkUtils.getNetworkTypeInfo(ONewsSdk.INSTANCE.getContext());
    		info.imageIds = imageIds;
    		info.title = new BaseParams().getTitle();
    		info.type = msg.arg1;
    		if (msg.obj != null) {
    			try {
					String[] ss = (String[]) msg.obj;
					info.summary = ss[0];
					info.url = ss[1];
				} catch (Exception e) {
				}
    		}
    		ONewsSdk.INSTANCE.notifyUpdate(info);
    	}
	}

	// Works like start but also adds the caller's intent flags. A null context, news or scenario
	// is only logged, and the call returns. A context that is not an Activity needs
	// FLAG_ACTIVITY_NEW_TASK to start an activity.
	public static void startWithFlags(Context context, ONews cache,ONewsScenario scenario,int flags) {
		if(context == null||cache == null||scenario == null) {
			SdkLogger.logMessage("有空指针异常");
			return;
		}
		Intent i = new Intent(context, NewsWebViewDetailActivity.class);
		i.putExtra(":news", cache);
		i.putExtra(":scenario", scenario);
		i.putExtra(":from", FROM_LIST2);
		if(!(context instanceof Activity))
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addFlags(flags);
		NewsUiManager.INSTAMCE.getFinishListener().prepareIntent(i);
		context.startActivity(i);
	}
    // Launches the page for a news item and scenario; null arguments are logged and ignored, and
    // the finish listener may adjust the intent before it is started.
    public static void start(Context context, ONews cache,ONewsScenario scenario) {
    	if(context == null||cache == null||scenario == null) {
    		SdkLogger.logMessage("有空指针异常");
    		return;
    	}
        Intent i = new Intent(context, NewsWebViewDetailActivity.class);
        i.putExtra(":news", cache);
        i.putExtra(":scenario", scenario);
        i.putExtra(":from", FROM_LIST2);
        if(!(context instanceof Activity))
        	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		NewsUiManager.INSTAMCE.getFinishListener().prepareIntent(i);
        context.startActivity(i);
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onews_sdk_inter_weview_detail);
		// The views must exist before parseIntent, which loads into the WebView and arms the
		// handler timeout.
		initViews();
		parseIntent();
		NewsUiManager.DEFAULT_INSTANCE.addActivity(this);
	}
    
    protected void onResume() {
    	super.onResume();
    	// Clears the static share guard when the user comes back, for example from the share
    	// chooser.
    	isSharing = false;
		NewsUiManager.DEFAULT_INSTANCE.getFinishListener().onActivityResume(this);
    };
    
    protected void onPause() {
    	super.onPause();
    	// Reports only when a report helper, news and scenario all exist; the helper is reset only
    	// after every call that reads its elapsed seconds.
    	if(reportHelper != null && news != null && scenario != null) {
    		if(ONewsSdk.INSTANCE.getInitializer() != null) {
    			ONewsSdk.INSTANCE.getInitializer().onDetailedEvent(scenario.getCategory(), reportHelper.getElapsedSeconds(), news.contentid(),NetworkUtils.getNetworkStateCode(ONewsSdk.INSTANCE.getContext()),news.title());
    		}
        	NewsUiManager.DEFAULT_INSTANCE.reportNews(reportHelper.getElapsedSeconds(), news , scenario);
        	reportScenario();
    		reportHelper.reset();
    	}
		NewsUiManager.DEFAULT_INSTANCE.getFinishListener().onActivityPause(this);
    }

	// Closes the activity when there is no intent, no news or an empty original URL. The page
	// loaded is originalurl, while currentUrl, used for sharing, starts from url. The timeout is
	// armed before loadUrl, so a load that never reaches 60 percent gets reported.
	private void parseIntent() {
		Intent i = getIntent();
		if(i == null) {
			finish();
			return;
		}
		try {
			scenario = i.getParcelableExtra(":scenario");
			news = (ONews) i.getSerializableExtra(":news");
			from =  i.getIntExtra(":from", FROM_LIST2);
			if(news == null||TextUtils.isEmpty(news.originalurl())) {
				finish();
				return;
			}
			currentUrl = news.url();
			// Removing first keeps at most one pending timeout.
			handler.removeMessages(MSG_TIMEOUT);
	        Message m = handler.obtainMessage(MSG_TIMEOUT);
	        handler.sendMessageDelayed(m, NewsUiManager.INSTAMCE.getTimeoutMs());
			webView.loadUrl(news.originalurl());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Applies the optional display config, configures the WebView, and wires its clients and the
	// click handlers. From the config, a positive offsetX is used as the action bar background
	// resource id; otherwise a nonzero offsetY is used as its color. A positive paddingLeft or
	// paddingTop is the background resource for the share or back image.
	@SuppressWarnings("deprecation")
	private void initViews() {
		RelativeLayout actionBar = (RelativeLayout) findViewById(R.id.rl_actionbar);
		if (NewsUiManager.INSTAMCE.getDisplayConfig() != null){
			LayoutSpec lc = NewsUiManager.INSTAMCE.getDisplayConfig();
			if(lc.getOffsetX() > 0)
				actionBar.setBackgroundResource(lc.getOffsetX());
			else if(lc.getOffsetY() != 0)
				actionBar.setBackgroundColor(lc.getOffsetY());
			if(lc.getPaddingLeft() > 0)
				((ImageView)findViewById(R.id.rl_share_img)).setBackgroundResource(lc.getPaddingLeft());
			if(lc.getPaddingTop() > 0)
				((ImageView)findViewById(R.id.rl_back_img)).setBackgroundResource(lc.getPaddingTop());
		}
		progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
		webView = (WebView)findViewById(R.id.inter_web);
		errView = (NewsDetailActivityErrView) findViewById(R.id.detail_err_view);
        WebSettings settings = webView.getSettings();
        if(settings != null) {
            // Appends a fixed token to the existing user agent rather than replacing it.
            settings.setUserAgentString(settings.getUserAgentString() + " " + "Liebao");
            settings.setJavaScriptEnabled(true);
            settings.setBuiltInZoomControls(true);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            settings.setDefaultTextEncodingName("UTF-8");
            settings.setUseWideViewPort(true);
            settings.setDomStorageEnabled(true);
            // Each of these two settings calls sits behind its own API level check.
            if (Build.VERSION.SDK_INT>=17) {
                settings.setAllowUniversalAccessFromFileURLs(false);
            }
            if (Build.VERSION.SDK_INT >= 11) {
                settings.setDisplayZoomControls(false);
            }
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each navigation becomes the share URL and restarts the timeout window. The
                // listener may take over the load; otherwise the view loads the URL itself.
                // Returning true stops the WebView from also loading it.
                currentUrl = url;
				handler.removeMessages(MSG_TIMEOUT);
		        Message m = handler.obtainMessage(MSG_TIMEOUT);
		        handler.sendMessageDelayed(m, NewsUiManager.INSTAMCE.getTimeoutMs());
            	if(webListener == null || !webListener.onWebUrlLoad(view,url)) {
            	    view.loadUrl(url);
            	}
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Cancels the pending timeout, so a failed load is reported once, as an error with
                // the code in arg1 and {description, failingUrl} in obj.
                handler.removeMessages(MSG_TIMEOUT);
                Message m = handler.obtainMessage(MSG_ERROR);
                m.arg1 = errorCode;
                m.obj = new String[]{description,failingUrl};
				handler.sendMessage(m);
            	if(webListener == null || !webListener.onWebMessage(view,errorCode,description,failingUrl)) {
            	    super.onReceivedError(view,errorCode,description,failingUrl);
            	}
            }


			// For SSL errors, client certificate, HTTP auth, form resubmission and login requests,
			// the listener is asked first. The default handling runs only when the listener is
			// absent or returns false.
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				if(webListener == null || !webListener.onSslErrorPrompt(view,handler,error)) {
					super.onReceivedSslError(view,handler,error);
				}
			}

			@Override
			public void onReceivedClientCertRequest(WebView view,
					ClientCertRequest request) {
				if(webListener == null || !webListener.onClientCertRequest(view,request)) {
					super.onReceivedClientCertRequest(view,request);
				}
			}

			@Override
			public void onReceivedHttpAuthRequest(WebView view,
					HttpAuthHandler handler, String host, String realm) {
				if(webListener == null || !webListener.onHttpAuthRequest(view,handler,host,realm)) {
					super.onReceivedHttpAuthRequest(view,handler,host,realm);
				}
			}

			@Override
			public void onFormResubmission(WebView view, Message dontResend,
					Message resend) {
				if(webListener == null || !webListener.onWebWindowRequest(view,dontResend,resend)) {
					super.onFormResubmission(view,dontResend,resend);
				}
			}

			@Override
			public void onReceivedLoginRequest(WebView view, String realm,
					String account, String args) {
				if(webListener == null || !webListener.onJsConfirmDialog(view,realm,account,args)) {
					super.onReceivedLoginRequest(view,realm,account,args);
				}
			}
        });
        webView.setWebChromeClient(new WebChromeClient(){

			// These JavaScript dialog callbacks return true, meaning handled, only when the
			// listener handles them; otherwise the default result is returned.
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				if(webListener != null && webListener.onJsAlertDialog(view,url,message,result)) return true;
				else 
					return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url,
					String message, String defaultValue, JsPromptResult result) {
				if(webListener != null && webListener.onJsPromptDialog(view,url,message,defaultValue,result)) return true;
				else
					return super.onJsPrompt(view,url,message,defaultValue,result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				if(webListener != null && webListener.onJsBeforeUnload(view,url,message,result)) return true;
				else
					return super.onJsConfirm(view,url,message,result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Reaching 60 percent counts as loaded for the timeout, so no timeout event
				// follows after that.
				if (newProgress >= 60) {
					handler.removeMessages(MSG_TIMEOUT);
				}
				updateProgress(newProgress);
				// The listener's return value is not used here.
				if(webListener != null && webListener.onWebProgress(view,newProgress)) {}
			}
        });

        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        findViewById(R.id.rl_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records a share tap even while a share is under way. The static isSharing flag
                // blocks further share intents until onResume clears it.
                shareState =1;
                if(!isSharing)
                {

                    if(news!=null)
                    {
                        isSharing =true;
                        String vtitle;
                        vtitle = getResources().getString(R.string.onews_sdk_share_title);
                        String shareUrl = currentUrl;
                        SdkLogger.logMessage("shareUrl=="+shareUrl);
                        shareText(shareUrl, vtitle);
                    }
                }
            }
        });
        // Every scroll of the WebView refreshes readPercent.
        webView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                updateScrollPercent();
            }
        });
        errView.setContentIdErrBackBtnListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}

        });
	}
	
	// Progress bookkeeping: reachedProgress is the highest raw progress seen, displayProgress is
	// the highest value shown, and completed is set once the bar reaches its maximum.
	private class ProgressState {

		private final int maxValue = 100;
		private boolean completed = false;
		private int reachedProgress = 0;
		private int displayProgress = 0;

		public void reset() {
			completed = false;
			reachedProgress = 0;
			displayProgress = 0;
		}

		public void complete() {
			completed = true;
			reachedProgress = maxValue;
			displayProgress = maxValue;
		}
	}
	private ProgressState progressState = new ProgressState();

	// 将真实进度映射为显示进度，显示进度不会回退
	private int calculateProgress(int newProgress, int newMax) {
		// With newMax 100: slowdownStart is 40, speedupStart is (int)(40/1.2) = 33, and fakeStart
		// is 50. Raw 30 shows 36, raw 40 shows 40, raw 60 shows 66, and raw 91 or above shows 100
		// after the clamp. A negative progress or a max of zero or less returns -1.
		if (newMax <= 0 || newProgress < 0) {
			return -1;
		}
		int target = newProgress;
		if (newProgress < newMax) {
			int slowdownStart = (int) (newMax * 0.4);
			int speedupStart = (int) (slowdownStart / 1.2f);
			int fakeStart = (int) (newMax * 0.5);
			if (newProgress <= speedupStart) {
				target = Math.min((int) (newProgress * 1.2f), slowdownStart);
			} else if (speedupStart < newProgress && newProgress <= fakeStart) {
				target = newProgress;
			} else {
				target = (int) (newProgress * 1.1f);
			}
		}
		if (target > newMax) {
			target = newMax;
		}

		// Keeping the larger value stops the bar from moving back; for example, raw 33 shows 39,
		// then raw 34 would map to 34, but 39 is kept.
		if (progressState.displayProgress > target) {
			target = progressState.displayProgress;
		} else {
			progressState.displayProgress = target;
		}
		return target;
	}

	private void updateProgress(int newProgress) {
		// Ignores progress that does not exceed the highest seen, so after complete sets it to
		// 100, later calls do nothing.
		if (progressState.reachedProgress < newProgress) {
			progressState.reachedProgress = newProgress;
		} else {
			return;
		}
		int progress = calculateProgress(newProgress, 100);
		if (progress >= 0) {
			progressBar.setProgress(progress);
			// When 100 is shown, the loading layout is hidden after 100 ms and the state is marked
			// complete.
			if (progress >= 100) {
				Message m = new Message();
			    m.what = MSG_HIDE_PROGRESS;
		        handler.sendMessageDelayed(m, 100);
		        progressState.complete();
			} else if (!progressState.completed && loadingLayout != null) {
				loadingLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 使用系统自带的分享功能，出现分享对话框，可以选择其它客户端分享，如可以选择短信客户端、qq、
	 * 邮箱等
	 *
	 * @param cs
	 *            要分享的文本内容
	 * @param title
	 *            分享时显示的title，当分享到邮箱等时，会作为邮箱的标题栏
	 */
	public void shareText(String cs, String title) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, cs);
		// Below Android M, the share intent gets FLAG_ACTIVITY_NO_HISTORY; a missing chooser
		// target is caught and only logged.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		}
		try {
			this.startActivity(Intent.createChooser(intent, title));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
	   // A registered back listener may consume the system back. Otherwise the default back runs,
	   // and exitPage(false) skips asking the listener a second time.
	   if(NewsUiManager.INSTAMCE.getBackClickListener() == null || !NewsUiManager.INSTAMCE.getBackClickListener().onBackClick(this)) {
		   super.onBackPressed();
		   exitPage(false);
	   }
	}
	
	private void goBack() {
		exitPage(true);
	}

	// Exits from the button ask the back listener first, while system back arrives already past
	// it. When the SDK holds an intent, it is started before finishing, and a failure to start it
	// is only logged.
	private void exitPage(boolean isBtnClick) {
		if(!isBtnClick || NewsUiManager.INSTAMCE.getBackClickListener() == null || !NewsUiManager.INSTAMCE.getBackClickListener().onBackClick(this)) {
			if(ONewsSdk.INSTANCE.getIntent() != null) {
				try {
					startActivity(ONewsSdk.INSTANCE.getIntent());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		   finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NewsUiManager.INSTAMCE.removeActivity(this);
		// Drops pending timeout, error and hide messages, so none of them run after destroy.
		handler.removeCallbacksAndMessages(null);
		// Takes a last scroll reading if no positive percent was recorded, then sends the read
		// percent, share state and back type to the local report service.
		if(readPercent <= 0) {
			updateScrollPercent();
		}
		LocalServiceSdk.startReportDetailPercent(ONewsSdk.INSTANCE.getContext(), news, scenario, from, readPercent, trackingId, getShareState(), getBackType(), sourceTag, sourceExtra);
	}
	
	// Uses the source-tagged report only when both the source tag and the extra are non-empty.
	private void reportScenario() {
		if (TextUtils.isEmpty(sourceTag) || TextUtils.isEmpty(sourceExtra)) {
			NewsEventSender.reportNewsPosted(news ,scenario,reportHelper.getElapsedSeconds());
		} else {
			NewsEventSender.reportNewsWithSource(news, scenario, reportHelper.getElapsedSeconds(), sourceTag, sourceExtra);
		}
	}

	// 根据滚动位置计算阅读百分比
	private void updateScrollPercent() {
		// Once readPercent reaches 100, it no longer changes. Content height times scale gives the
		// rendered page height, and scrollY plus the view height gives the visible bottom. For
		// example, a rendered height of 2000, a view of 800 and a scroll of 400 give 60. The value
		// follows the latest position, so scrolling back up lowers it.
		if (readPercent < 100) {
			float webHeight = webView.getContentHeight()
					* webView.getScale();
			int screenHeight = webView.getHeight();
			int currentPosition = webView.getScrollY();
			float total = currentPosition + screenHeight;
			// A zero content height, such as before layout, leaves readPercent unchanged.
			if (webHeight != 0) {
				int rate = (int) (100 * total / webHeight);
				if(rate >= 100) {
					readPercent = 100;
					// If the bottom is reached while raw load progress is under 80, that progress
					// is recorded instead of 100.
					if(progressState.reachedProgress < 80) {
						readPercent = progressState.reachedProgress;
					}
				} else {
					readPercent = rate;
				}
			}
		}
	}
	/**
	 * 分享状态，0表示未点击、1表示分享
	 */
	public int getShareState(){
		return shareState;
	}
	
	// The tracking id is only passed on in the report sent from onDestroy.
	public void setTrackingId(String webTrackingId) {
		this.trackingId = webTrackingId;
	}

	public int getBackType() {
		return backType;
	}
}
