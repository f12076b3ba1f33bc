/*
 * Shows a web page inside an inflated layout that has a title bar, a horizontal progress bar, a
 * loading and error view, and an optional popup menu, all wrapped around one WebView. The
 * constructor reads the launch Intent's extras into fields, such as the URL, the POST body, the
 * raidersType mode, and share and wizard data. setupWebView then builds the view tree, picks the
 * JS bridge, user agent and title bar per mode, installs the clients and loads the URL. The host
 * activity must forward onResume, onPause, onNewIntent, onActivityResult, handleBack and
 * onDestroy. JS bridge calls mostly post delayed handler messages, so UI work runs on the
 * handler's thread.
 */
package com.cmcm.ad.market.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.ad.R;
import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.common.util.BroadcastManager;
import com.cmcm.ad.common.util.CMBaseReceiver;
import com.cmcm.ad.data.dataProvider.adlogic.adBean.AdOfferwallInfo;
import com.cmcm.ad.data.dataProvider.adlogic.adconfig.AdConfigHelper;
import com.cmcm.ad.data.dataProvider.adlogic.adentity.http.HttpUtils;
import com.cmcm.ad.data.dataProvider.adlogic.util.AdStateChecker;
import com.cmcm.ad.data.dataProvider.adlogic.util.AdClickHandler;
import com.cmcm.ad.market.activity.BaseActivity;
import com.cmcm.ad.market.activity.WebviewHelper;
import com.cmcm.ad.ui.util.ScreenUtils;
import com.cmcm.ad.ui.widget.CmNetworkStateViewFlipper;
import com.cmcm.ad.ui.widget.RefreshNotifyView;
import com.cmcm.ad.utils.ComponentUtils;
import com.cmcm.ad.utils.DeviceInfo;
import com.cmcm.ad.utils.SqlUtils;
import com.cmcm.ad.utils.rom.HardwareInfo;
import com.cmcm.ad.utils.h5.WebViewEx;
import com.cmcm.ad.utils.AppUtils;
import com.cmcm.ad.utils.PackageUtils;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * MarketWebViewWrapper is wrapping a WebView which function is consistent with a browser
 */
public class MarketWebViewWrapper implements View.OnClickListener, View.OnTouchListener {
	private static int counter = 1;

	private Context context = null;
	private ViewGroup rootView = null;
	private WebViewEx webView = null;
	private TextView titleText = null;
	/**
	 * Set to false once setup runs. When it is true and AdStateChecker reports disabled,
	 * updateMenuVisibility shows share_f in place of share_normal.
	 */
	private boolean pendingShare = false;

	private int showType;
	private int fromSource;
	private int raidersType;
	private String pageTitle;
	/**
	 * Set by the page through webViewJsHandleBack and cleared at every onPageStarted. In modes 16
	 * and 23, handleBack then passes the back key to the page's Android_BackKey() instead of going
	 * back in history.
	 */
	private boolean handleBackFlag = false;
	/**
	 * Set in onReceivedError and cleared at the next onPageStarted. onPageFinished keeps the error
	 * view while it is set, and in modes 16 and 23 handleBack returns true so the caller finishes.
	 */
	private boolean errorFlag = false;
	/**
	 * Lets only the first onPageStarted record pageStartTime, so later navigations do not move the
	 * baseline used by onReceivedError, onPageFinished and onTouch.
	 */
	private boolean firstPageFlag = true;
	/**
	 * One-shot guard: errorTime is taken from whichever of onReceivedError or onPageFinished fires
	 * first, and never again.
	 */
	private boolean errorReported = false;
	/**
	 * Written on the UI thread in onPageStarted and read from the JS bridge thread in
	 * isTrustedPage, hence volatile.
	 */
	private volatile String currentPageUrl = null;

	private FrameLayout rootParent;
	private WebChromeClient.CustomViewCallback customViewCallback = null;
	/**
	 * Non-null only while a fullscreen view from onShowCustomView is attached to rootParent in
	 * place of scanView.
	 */
	private View customView;
	private View scanView;

	private ProgressBar progressBar = null;

	/**
	 * readIntent overwrites these with the raw extras, which are null when absent. loadUrl does
	 * nothing for an empty url and switches to POST when postData is non-empty.
	 */
	private String url = "";
	private String postData = "";

	/**
	 * Reset to false by loadUrl before each load and set to true by onReceivedError.
	 */
	private boolean loadFailed = false;

	private String pkgName = null;
	private String title = null;
	private boolean comeFromFlag = false;
	private String adPosId = "";
	private String shareText = "";
	private String sharePicUrl = "";
	private String shareTitle = "";
	private String deeplink = "";
	private boolean shareEnabled = false;

	private String rcmdGpUrl = "";
	private String rcmdReportUrl = "";
	private int rcmdActionType;
	private String rcmdDownTitle = "";

	private boolean redPacketFlag = false;
	private String redPacketInfo = "";

	/**
	 * Filled only for modes 4, 12 and 15 in readIntent.
	 */
	private int wizardCid = 0;
	private int wizardCidAlt = 0;
	private int wizardPosId = 0;
	private String wizardStamp = "";
	private String wizardNewsId = "";

	private boolean delayImage = false;

	/**
	 * Holds the wall-clock time from init. onPageFinished replaces it with the current time minus
	 * the stored value.
	 */
	private long loadDuration = 0L;

	private long pageStartTime;
	private long errorTime;

	private String unusedText = "";

	private String pendingSource = null;
	/**
	 * Read with a default of 1. onDownloadStart forwards to handleDownload only for 1 and ignores
	 * every other value.
	 */
	private int downloadHandleType;

	/**
	 * Both values are in dp. updateTitle converts them to pixels and applies them only when they
	 * are greater than 0.
	 */
	private int titleHeight = 0;
	private int titleMarginTop = 0;
	private CmNetworkStateViewFlipper stateFlipper;
	private RefreshNotifyView refreshNotifyView;
	private ImageButton menuButton;
	private String shareCacheTitle = "";
	private String shareCacheIcon = "";
	private String shareCacheText = "";
	private String shareCacheUrl = "";
	/**
	 * Keeps the progress shown by updateProgress rising within one page. It is reset in
	 * shouldOverrideUrlLoading.
	 */
	private ProgressState progressState = new ProgressState();
	/**
	 * Held between openFileChooser and the matching onActivityResult, which answers it once and
	 * then clears it.
	 */
	private ValueCallback<Uri> fileCallback;

	private static final int REQ_FILE_CHOOSER = 101;

	/**
	 * Created per request by webViewJsUploadImg and used when REQ_UPLOAD_IMG comes back in
	 * onActivityResult.
	 */
	private WebviewHelper uploadHelper;
	private static final int REQ_102 = 102;
	private static final int REQ_103 = 103;
	private static final int REQ_104 = 104;
	private static final int REQ_UPLOAD_IMG = 105;
	private static final int REQ_106 = 106;
	public static final String PUSH_MSG_ID_KEY = "_push_msg_id";

	private View footerLayout;

	/**
	 * Created lazily by toggleMenu or the smart-bar home key listener, then reused.
	 */
	private PopupWindow menuPopup = null;

	/**
	 * Runs on the thread that built this wrapper and receives work posted from the JS bridge
	 * thread. Codes with no case here, such as 0, 5 and 7 sent by the bridge, fall into the
	 * default branch and are dropped.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (AdStateChecker.isEnabled()) {
					onScoreShared();
				}
				break;
			case 2: // 通用的web action处理
				String value = (String) msg.obj;
				onWebAction(value);
				break;
			case 3:
				onReload();
				break;
			// Posted 100 ms after the computed progress reaches 100, so the bar briefly shows full
			// before it is hidden.
			case 4: // 更新进度
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				break;
			case 6: // to finish current webActivity
				Activity activity = getActivity();
				if (activity != null) {
					activity.finish();
				}
				break;
			case 8: // 显示 toast
				final String toastStr = (String) msg.obj;
				if (!TextUtils.isEmpty(toastStr)) {
					Toast.makeText(context, toastStr, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * The context is stored before init because getActivity, getResources and the other helpers
	 * used during setup read the field.
	 */
	public MarketWebViewWrapper(Context context, Intent intent) {
		this.context = context;
		init(context, intent);

	}

	/**
	 * Returns early and leaves rootView null when there is no context or inflation fails. When
	 * ensureWebViewCacheDb returns true, none of the intent, WebView or load steps run and webView
	 * stays null.
	 */
	private void init(Context context, Intent intent) {
		if (context == null) {
			return;
		}
		rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.activity_app_web, null);
		if (rootView == null) {
			return;
		}
		if(!SqlUtils.ensureWebViewCacheDb(context)){
			readIntent(intent);
			setupWebView();
			loadDuration = System.currentTimeMillis();
			pendingShare = false;
		}
	}

	/**
	 * get for what show web activity(ex:redpacket or widget click) eg.
	 * showtype:50018
	 *
	 * @param intent
	 */
	private void parseShowType(Intent intent) {
		// Takes app_show_type from the JSON in app_append_msg. A missing key or malformed JSON is
		// caught, leaving showType at its previous value.
		if (intent == null) {
			return;
		}
		String msgitem = intent.getStringExtra("app_append_msg");
		if (msgitem != null) {
			try {
				JSONObject object = new JSONObject(msgitem);
				int type = object.getInt("app_show_type");
				showType = type;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi", "NewApi" })
	private void setupWebView() {
		// Mode 15 hides the right-hand part of the title bar before the rest of the views are
		// wired.
		if (MODE_FIFTEEN == raidersType && rootView != null) {
			View v = rootView.findViewById(R.id.right_layout);
			if (v != null) {
				v.setVisibility(View.GONE);
			}
		}
		// Null when the context is not an Activity. Every branch below then skips adding the JS
		// bridge.
		Activity activity = getActivity();

		Resources resources = getResources();

		// These lookups and casts assume activity_app_web contains each id. A missing view fails
		// with a NullPointerException on first use.
		rootParent = (FrameLayout) rootView.findViewById(R.id.root_parent);
		scanView = rootView.findViewById(R.id.root_scan);
		refreshNotifyView = (RefreshNotifyView) rootView.findViewById(R.id.refresh_notify_view);
		refreshNotifyView.setRefreshImage(R.drawable.cm_all_net_error_icon);
		refreshNotifyView.setRefreshText(R.string.cm_net_error_text);
		refreshNotifyView.setRefreshBtnVisible(true);
		stateFlipper = (CmNetworkStateViewFlipper) rootView.findViewById(R.id.viewflipper_layout);
		setupFlipper();
		menuButton = (ImageButton) rootView.findViewById(R.id.web_btn_show_menu);
		menuButton.setImageResource(R.drawable.main_menu_btn_selector);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_Horizontal);
		titleText = (TextView) rootView.findViewById(R.id.custom_title_txt);
		// The WebView is created in code and added to webviewLayout at MATCH_PARENT. The layout
		// stays INVISIBLE until updateProgress first computes more than 50.
		webView = new WebViewEx(context);

		webViewLayout = (LinearLayout) rootView.findViewById(R.id.webviewLayout);
		webViewLayout.addView(webView);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(params);
		webViewLayout.setVisibility(View.INVISIBLE);
		// onTouch returns false, so the page still receives every touch.
		webView.setOnTouchListener(this);
		setupFooter();
		// Modes 4 and 12 get the bridge, the user agent ending in CM_TAG, a visible menu button
		// and, on smart-bar devices, a home key that opens the popup at the bottom.
		if (raidersType == MODE_FOUR || raidersType == MODE_TWELVE) {
			if (activity != null) {
				webView.addJavascriptInterface(new LocalJSNotify(activity), "android");
			}
			setUserAgent();
			menuButton.setVisibility(View.VISIBLE);

			setupShareButton();

			if (HardwareInfo.hasSmartBar()) {
				final BaseActivity baseActivity = getBaseActivity();
				if (baseActivity != null) {
					baseActivity.setMenuEnabled(true);
					baseActivity.setHomeKeyListener(new BaseActivity.HomeKeyListener() {

						@Override
						public void onHomeKeyPressed() {
							if (menuPopup == null) {
								createMenu();
							}

							baseActivity.showPopupAtBottom(menuPopup);
						}
					});
				}
			}

			menuButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					toggleMenu();

				}
			});
		} else if (raidersType == MODE_FIVE || raidersType == MODE_SIX || raidersType == MODE_SEVEN || raidersType == MODE_THIRTEEN
				|| raidersType == MODE_FIFTEEN || raidersType == MODE_NINE || raidersType == MODE_FOURTEEN || raidersType == MODE_NINETEEN
				|| raidersType == MODE_TWENTY) {
			if (activity != null) {
				webView.addJavascriptInterface(new LocalJSNotify(activity), "android");
			}
		} else if (raidersType == MODE_TEN) {
			if (activity != null) {
				webView.addJavascriptInterface(new LocalJSNotify(activity), "android");
			}
			setUserAgent();
		} else if (raidersType == MODE_SIXTEEN) {
			if (activity != null) {
				title = activity.getString(R.string.mainMenu_Community);
				webView.addJavascriptInterface(new LocalJSNotify(activity), "android");
			}
		} else if (raidersType == MODE_EIGHT) {
			rootView.findViewById(R.id.firewall_call_linear_title).setVisibility(View.GONE);//去掉标题栏
			if (activity != null) {
				webView.addJavascriptInterface(new LocalJSNotify(activity), "android");
			}
		} else if (raidersType == MODE_SEVENTEEN) {
			rootView.findViewById(R.id.firewall_call_linear_title).setVisibility(View.GONE);//去掉标题栏
			if (activity != null) {
				webView.addJavascriptInterface(new LocalJSNotify(activity), "android");
			}
		}else if(raidersType == MODE_EIGHTEEN){
			rootView.findViewById(R.id.firewall_call_linear_title).setVisibility(View.GONE);//去掉标题栏
			if (activity != null) {
				webView.addJavascriptInterface(new LocalJSNotify(activity),"android");
			}

		}else if(raidersType == MODE_TWENTY_ONE){
			rootView.findViewById(R.id.firewall_call_linear_title).setVisibility(View.GONE);//去掉标题栏
			if (activity != null) {
				webView.addJavascriptInterface(new LocalJSNotify(activity),"android");
			}

		}else if(raidersType == MODE_TWENTY_TWO){

			rootView.findViewById(R.id.firewall_call_linear_title).setVisibility(View.GONE);//去掉标题栏
			if (activity != null) {
				webView.addJavascriptInterface(new LocalJSNotify(activity),"android");
			}
			// Only mode 22 listens for the two red-packet actions. onDestroy unregisters the
			// receiver for the same mode.
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ACTION_FINISH_SCAN);
			intentFilter.addAction(ACTION_FINISH_H5);
			if(context != null) {
				BroadcastManager.getInstance(context.getApplicationContext()).registerInternalReceiver(receiver, intentFilter);
			}
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		// 打开DOMStorage(HTML5本地存储)
		webView.getSettings().setDomStorageEnabled(true);
		// Mode 16 raises render priority and uses a hardware layer from KitKat onward, falling
		// back to a software layer below it.
		if (raidersType == MODE_SIXTEEN) {
			webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			} else {
				webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}

		// Network images stay blocked until the first onPageFinished unblocks them, so text can
		// render first.
		if (delayImage) {
			webView.getSettings().setBlockNetworkImage(true);
		}
		final WebViewClient webViewClient = new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				showLoadingState();
				handleBackFlag = false;
				errorFlag = false;
				currentPageUrl = url;

				super.onPageStarted(view, url, favicon);
				if (firstPageFlag) {
					firstPageFlag = false;
					pageStartTime = System.currentTimeMillis();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				loadFailed = true;
				showError();
				errorFlag = true;

				super.onReceivedError(view, errorCode, description, failingUrl);

				if (!errorReported) {
					errorReported = true;
					errorTime = System.currentTimeMillis();
					long pageLoadDuration = errorTime - pageStartTime;

				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				if (!loadFailed) {
					if (hasRaidersType()) {
					}
				}

				super.onPageFinished(view, url);

				if (delayImage) {
					webView.getSettings().setBlockNetworkImage(false);
				}

				loadDuration = System.currentTimeMillis() - loadDuration;

				if (!errorReported) {
					errorReported = true;
					errorTime = System.currentTimeMillis();
					long pageLoadDuration = errorTime - pageStartTime;

				}

				if (errorFlag || !AppUtils.isNetworkAvailable(AdServiceLocator.getSdk().getAppInfo().getContext())) {
					showError();
				} else {
					showWebView();
				}
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				if (handler != null) {
					handler.cancel();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				progressState.reset();
				if (!TextUtils.isEmpty(url)) {
					return shouldOpenExternal(url);
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		};
		webView.setWebViewClient(webViewClient);
		if (raidersType == MODE_TWENTY) {
			attachClient(webViewClient);
		}

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				if (customView != null) {
					callback.onCustomViewHidden();
					return;
				}

				// 在进入全屏模式的瞬间，隐藏蒙版
				rootParent.removeView(scanView);

				rootParent.addView(view);

				customView = view;
				customViewCallback = callback;
			}

			@Override
			public void onHideCustomView() {
				if (customView == null) {
					return;
				}

				rootParent.removeView(customView);
				customView = null;

				// 退出全屏模式时，恢复显示蒙版
				rootParent.addView(scanView);

				customViewCallback.onCustomViewHidden();
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				pageTitle = title;
			}

			// These overloads carry no @Override because WebChromeClient does not declare them
			// publicly. All three forward to the wrapper's openFileChooser and ignore the accept
			// type and capture arguments.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				MarketWebViewWrapper.this.openFileChooser(uploadMsg);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				MarketWebViewWrapper.this.openFileChooser(uploadMsg);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				MarketWebViewWrapper.this.openFileChooser(uploadMsg);
			}

			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				updateProgress(progress);
			}
		});

		// Removes the JS interface the platform registers under this name on API 11 through 16.
		// Other levels are left untouched.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
		}
		// In mode 23 the button first tries in-page back and finishes only when handleBack returns
		// true. Every other mode finishes the activity directly.
		rootView.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Activity activity = getActivity();

				if (comeFromFlag || showType != FLAG_CODE || activity == null) {
				}

				if (raidersType == MODE_TWENTY_THREE) {
					if (handleBack() && activity != null) {
						activity.finish();
					}
				} else if (activity != null) {
					activity.finish();
				}
			}
		});

		// loadUrl comes last so the clients, download listener and title are all in place before
		// the first callback can arrive.
		setupDownloadListener();

		updateTitle();

		loadUrl();
	}

	private void setupDownloadListener() {
		if (webView != null) {
			webView.setDownloadListener(new DownloadListener() {

				@Override
				public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
					switch (downloadHandleType) {
					case 1:
						handleDownload(url, userAgent, contentDisposition, mimetype, contentLength);
						break;
					default:
						break;
					}
				}
			});
		}
	}

	/**
	 * Starts an APK download tagged with adPosId, pkgName and title from the launch Intent. An
	 * empty URL is ignored.
	 */
	private void handleDownload(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

		if (TextUtils.isEmpty(url)) {
			return;
		}
		com.cmcm.ad.downloader.AdDownloadHelper.getInstance().startApkDownload(null, adPosId, pkgName, url, title, null, "", false, true);
	}

	private String getFileName(String url) {
		String ret = null;
		if (!TextUtils.isEmpty(url)) {
			int pos = url.lastIndexOf('/');
			if (0 <= pos && pos < url.length()) {
				ret = url.substring(pos + 1);
			}
		}
		return ret;
	}

	public int getRaidersType() {
		return raidersType;
	}

	public ViewGroup getRootView() {
		return rootView;
	}

	/**
	 * Also called from onNewIntent, so every field read here is overwritten on each call. String
	 * extras that are absent become null rather than keeping their defaults.
	 */
	public void readIntent(Intent intent) {
		if (intent == null) {
			return;
		}

		comeFromFlag = intent.getBooleanExtra(COME_FROM_KEY, false);
		adPosId = intent.getStringExtra(AD_POSID_KEY);
		title = intent.getStringExtra(WEB_TITLE_KEY);

		pkgName = intent.getStringExtra(PKG_NAME_KEY);

		String url = intent.getStringExtra(WEB_URL_KEY);
		String postData = intent.getStringExtra(POST_DATA_KEY);
		fromSource = intent.getIntExtra(FROM_SOURCE_KEY, 0);

		parseShowType(intent);

		// raidersType must be read before the mode checks below, which decide which extra groups
		// are read and whether device info is appended.
		raidersType = intent.getIntExtra(IS_RAIDERS_KEY, 0);

		downloadHandleType = intent.getIntExtra(DOWNLOAD_HANDLE_TYPE_KEY, 1);

		delayImage = intent.getBooleanExtra(DELAY_IMAGE_KEY, false);

		if (MODE_FOUR == raidersType || MODE_TWELVE == raidersType || MODE_FIFTEEN == raidersType) {
			shareText = intent.getStringExtra(SHARE_TEXT_KEY);
			sharePicUrl = intent.getStringExtra(SHARE_PIC_URL_KEY);
			shareTitle = intent.getStringExtra(SHARE_TITLE_KEY);
			deeplink = intent.getStringExtra(WIZARD_DEEPLINK_KEY);
			wizardCid = intent.getIntExtra(WIZARD_CID_KEY, 0);
			wizardPosId = intent.getIntExtra(WIZARD_POSID_KEY, 0);
			wizardStamp = intent.getStringExtra(WIZARD_STAMP_KEY);
			wizardNewsId = intent.getStringExtra(WIZARD_NEWSID_KEY);
			if (!TextUtils.isEmpty(sharePicUrl)) {
			}

			setupShareMenu();
		}
		if (raidersType == MODE_ONE || raidersType == MODE_TWO){
			String strDeviceInfo = buildDeviceInfo(false);
			if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(strDeviceInfo)) {
				String encodedDeviceInfo = null;
				try {
					encodedDeviceInfo = URLEncoder.encode(strDeviceInfo, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if(!TextUtils.isEmpty(encodedDeviceInfo)){
					if(url.endsWith("/")){
						url = url.substring(0, url.lastIndexOf('/'));
					}
					if(url.contains("&") || url.contains("?")){
						url = url + "&deviceInfo="  + encodedDeviceInfo;
					}else{
						url = url + "?deviceInfo="  + encodedDeviceInfo;
					}

				}
			}
		}

		// 处理推荐活动相关字段
		if (raidersType == MODE_EIGHT) {
			rcmdGpUrl = intent.getStringExtra(RCMD_GP_URL_KEY);
			rcmdReportUrl = intent.getStringExtra(RCMD_REPORT_URL_KEY);
			rcmdActionType = intent.getIntExtra(RCMD_ACTION_TYPE_KEY, 0);
			pkgName = intent.getStringExtra(RCMD_PKG_NAME_KEY);
			rcmdDownTitle = intent.getStringExtra(RCMD_DOWN_TITLE_KEY);
			shareCacheIcon = intent.getStringExtra(RCMD_ICON_URL_KEY);
		}

		// Stores the local url, which may now include deviceInfo, so loadUrl sees the amended
		// value.
		this.url = url;
		this.postData = postData;
		String pushMsgId = intent.getStringExtra(PUSH_MSG_ID_KEY);
		if (!TextUtils.isEmpty(pushMsgId))
			;
		titleHeight = intent.getIntExtra(TITLE_HEIGHT_KEY, 0);
		titleMarginTop = intent.getIntExtra(TITLE_MARGIN_TOP_KEY, 0);

	}

	/**
	 * Returns true when the caller should handle back itself, usually by finishing, and false when
	 * back was used here. There is no WebView or no history: true. In modes 16 and 23 it calls the
	 * page's Android_BackKey() when flagged, returns true after an error, and otherwise goes back.
	 * Other modes go back unless comeFromFlag is set, in which case the activity finishes and
	 * false is returned.
	 */
	public boolean handleBack() {
		boolean ret = false;
		Activity activity = getActivity();
		if (webView != null) {

			if (showType == MarketWebViewWrapper.FLAG_CODE && activity != null) {
			}
			if (webView.canGoBack()) {
				if (raidersType == MODE_SIXTEEN || raidersType == MODE_TWENTY_THREE) {
					if (true == handleBackFlag) {
						webView.loadUrl("javascript: Android_BackKey()");
					} else {
						if (true == errorFlag) {
							ret = true;
							return ret;
						} else {
							webView.goBack();
						}
					}

				} else {
					if (!comeFromFlag) {
						webView.goBack();
					} else if (activity != null) {
						activity.finish();
					}
				}
			} else {
				if (comeFromFlag && activity != null) {
				}
				ret = true;
			}
		} else {
			if (comeFromFlag && activity != null) {
			}
			ret = true;
		}

		return ret;

	}

	public static final String NEWS_ARTICLE_KEY = "news_article";
	public static final String NEWS_FORV3_KEY = "news_forv3";
	public static final String NEWS_PAGE_KEY = "news_page";
	private static final String APP_ID = "YOUR_APP_ID";
	private static final String APP_KEY = "YOUR_APP_SECRET";

	/**
	 * Reads the share text from the activity's current Intent, not from the Intent passed to the
	 * constructor.
	 */
	private void refreshShareText() {
		shareText = getActivityIntent().getStringExtra(SHARE_TEXT_KEY);
		if (pendingShare && !AdStateChecker.isEnabled()) {
		}
	}

	private void doShare(final String shareText2, final String sharePicUrl2, final String shareTitle2) {
	}

	/**
	 * Maps the mode: 4 or 7 gives 1, 1 or 2 gives 4, and any other value is returned as is, so 12
	 * gives 12 and 0 gives 0.
	 */
	private int resolveMode() {
		int mode = MODE_FOUR;
		if (raidersType == MODE_FOUR || raidersType == MODE_SEVEN) {
			mode = MODE_ONE;
		} else if (raidersType != MODE_ONE && raidersType != MODE_TWO) {
			mode = raidersType;
		}
		return mode;
	}

	/**
	 * Filled from the page through updatesharedata, which passes its arguments in a different
	 * order (url, title, pic, text).
	 */
	private void cacheShareData(String title, String icon, String text, String contentUrl) {
		this.shareCacheTitle = title;
		this.shareCacheIcon = icon;
		this.shareCacheText = text;
		this.shareCacheUrl = contentUrl;
	}

	private void onScoreShared() {
	}

	private String getShareSummary() {
		return shareCacheText + " " + shareCacheUrl;
	}

	private Resources getResources() {
		return context == null ? null: context.getResources();
	}

	private Activity getActivity() {
		return (null != context && context instanceof Activity) ? (Activity) context: null;
	}

	private BaseActivity getBaseActivity() {
		return (context != null && context instanceof BaseActivity) ? (BaseActivity) context: null;
	}

	/**
	 * Ignores any value at or below the highest seen so far. Raw 30 becomes 36 after
	 * computeProgress. Above 50 the page is revealed, and at 100 markFinished makes later
	 * callbacks no-ops until reset.
	 */
	private void updateProgress(int progress) {
		boolean changed = progressState.highestProgress < progress;

		if (changed) {
			progressState.highestProgress = progress;

			// A result of -1, from negative input, is skipped by the check below.
			int adjustedProgress = computeProgress(progress, 100);

			if (adjustedProgress >= 0) {
				if (adjustedProgress > 50) {
					if (raidersType == MODE_SIXTEEN && rootView != null) {
						View v = rootView.findViewById(R.id.firewall_call_linear_title);
						if (v != null) {
							v.setVisibility(View.GONE);
						}
					}
					webViewLayout.setVisibility(View.VISIBLE);
					stateFlipper.showContent();
				}

				progressBar.setProgress(adjustedProgress);

				if (adjustedProgress >= 100) {
					Message msg = new Message();
					msg.what = 4;
					handler.sendMessageDelayed(msg, 100);
					progressState.markFinished();
				} else if (!progressState.finished) {
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * With max 100 the thresholds are 40, 33 (40 / 1.2 truncated) and 50. Input 20 gives 24, 33
	 * gives 39, 34 to 50 stay the same, 60 gives 66, and 95 gives 104, which is capped to 100.
	 * lastComputed keeps the result from falling: after 39, an input of 34 still returns 39.
	 */
	private int computeProgress(int myProgress, int maxProgress) {
		int result = -1;
		if (maxProgress > 0 && myProgress >= 0) {
			result = myProgress;

			if (myProgress < maxProgress) {
				final int LESSTHAN = (int) (maxProgress * 0.4);
				final float SCALEUP1 = 1.2f;
				final int LEQ1 = (int) (LESSTHAN / SCALEUP1);

				final int LESSTHAN2 = (int) (maxProgress * 0.5);
				final float SCALEUP2 = 1.1f;

				if (myProgress <= LEQ1) {
					int p = (int) (myProgress * SCALEUP1);
					if (p <= LESSTHAN)
						result = p;
					else
						result = LESSTHAN;
				} else if (LEQ1 < myProgress && myProgress <= LESSTHAN2) {
					result = myProgress;
				} else {
					int p = (int) (myProgress * SCALEUP2);
					result = p;
				}
			}

			if (result > maxProgress) {
				result = maxProgress;
			}

			if (progressState.lastComputed > result) {
				result = progressState.lastComputed;
			} else {
				progressState.lastComputed = result;
			}

		}

		return result;
	}

	private void setupShareButton() {
		if (AdStateChecker.isEnabled()) { // enabled

		} else {

		}

		// The share text is re-read only for mode 4 when sharing is enabled.
		if (MODE_FOUR == raidersType && shareEnabled) {
			refreshShareText();
		}
	}

	/**
	 * The x offset divides before multiplying, so a 96 px button gives 96 / 50 * 8 = 8 and any
	 * width under 50 gives 0. The y offset is height * 13 / 10, so 96 gives 124.
	 */
	private void toggleMenu() {
		if (menuPopup == null) {
			createMenu();
		}

		if (menuPopup.isShowing()) {
			menuPopup.dismiss();
		} else {
			menuPopup.showAtLocation(menuButton, Gravity.TOP | Gravity.RIGHT, menuButton.getWidth() / 50 * 8,
					menuButton.getHeight() * 13 / 10);
		}
	}

	private void createMenu() {
		if (context == null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		if (inflater != null) {
			View menuItems = inflater.inflate(R.layout.appweb_menu, null);

			if (HardwareInfo.hasSmartBar()) {
				menuItems.setBackgroundResource(R.drawable.shape_round_corner);
			} else {
				menuItems.setBackgroundResource(R.drawable.menuicon_bkg);
			}

			updateMenuVisibility(menuItems);

			// The final true makes the popup focusable, so its content receives the MENU and BACK
			// key events handled below.
			menuPopup = new PopupWindow(menuItems, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

			menuPopup.setBackgroundDrawable(null);

			menuPopup.setAnimationStyle(R.style.menushow);
			menuPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			menuPopup.setTouchable(true);
			menuPopup.setOutsideTouchable(true);

			// Before each draw, every row is stretched to the layout's measured width so all items
			// match the widest one. Returning true lets drawing go ahead, and any lookup failure
			// is swallowed.
			menuItems.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					try {
						if (menuPopup == null) {
							return true;
						}

						View content = menuPopup.getContentView();
						if (content == null) {
							return true;
						}

						ViewGroup layout = (ViewGroup) content.findViewById(R.id.menu_appweb_layout);
						final int count = layout.getChildCount();
						for (int i = 0; i < count; i++) {
							final View v = layout.getChildAt(i);
							if (v != null) {
								v.getLayoutParams().width = layout.getMeasuredWidth();
							}
						}
					} catch (Exception e) {
					}
					return true;
				}
			});

			menuItems.setFocusableInTouchMode(true);

			DisplayMetrics metrics = getResources() == null ? null: getResources().getDisplayMetrics();
			if (metrics != null && rootView != null) {
				// Forwards touches anywhere on the screen area from the menu content to rootView.
				TouchDelegate delegate = new TouchDelegate(new Rect(0, 0, metrics.widthPixels, metrics.heightPixels), rootView);
				if (delegate != null) {
					menuItems.setTouchDelegate(delegate);
				}
			}

			// Any touch on the menu content dismisses the popup and is consumed.
			menuItems.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (menuPopup != null && menuPopup.isShowing()) {
						menuPopup.dismiss();
					}
					return true;
				}
			});

			// A MENU press dismisses the popup only if more than 200 ms have passed since the
			// previous MENU press, which filters key repeats, and the press is always consumed.
			// BACK dismisses the popup but returns false so the event goes on.
			menuItems.setOnKeyListener(new View.OnKeyListener() {
				private long lastMenuKeyTime = 0;

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean ret = false;
					long now = System.currentTimeMillis();
					if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
						if (lastMenuKeyTime == 0 || now - lastMenuKeyTime > 200) {
							if (menuPopup.isShowing()) {
								menuPopup.dismiss();
							}
						}
						lastMenuKeyTime = now;

						ret = true;
					} else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
						if (menuPopup.isShowing()) {
							menuPopup.dismiss();
						}
					}
					return ret;
				}
			});
			// All three items route to the wrapper's onClick, which tells them apart by view id.
			View share_normal = menuItems.findViewById(R.id.share_normal);
			share_normal.setOnClickListener(this);

			View shareF = menuItems.findViewById(R.id.share_f);
			shareF.setOnClickListener(this);

			View browser = menuItems.findViewById(R.id.browser);
			browser.setOnClickListener(this);

			menuPopup.update();
		}
	}

	/**
	 * With sharing disabled, both share items and their divider are hidden. With it enabled,
	 * share_normal is shown, unless pendingShare is set while AdStateChecker is disabled, in which
	 * case share_f is shown instead.
	 */
	public void updateMenuVisibility(View menuItems) {
		if (!shareEnabled) {// disable
			menuItems.findViewById(R.id.share_normal).setVisibility(View.GONE);
			menuItems.findViewById(R.id.share_f).setVisibility(View.GONE);
			menuItems.findViewById(R.id.splite_share).setVisibility(View.GONE);
		} else {// enabled
			menuItems.findViewById(R.id.share_normal).setVisibility(View.VISIBLE);
			menuItems.findViewById(R.id.splite_share).setVisibility(View.VISIBLE);

			if (pendingShare && !AdStateChecker.isEnabled()) {
				menuItems.findViewById(R.id.share_normal).setVisibility(View.GONE);
				menuItems.findViewById(R.id.share_f).setVisibility(View.VISIBLE);
			}
		}
	}

	private void setUserAgent() {
		// The config is initialised first so getUserAgent returns the configured agent, and "CM"
		// is then appended directly to it.
		AdConfigHelper.ensureInit();
		webView.getSettings().setUserAgentString(AdConfigHelper.getUserAgent() + CM_TAG);
	}

	/**
	 * appendUrlParams changes the url field itself. onNewIntent calls readIntent first, so the
	 * parameters are added to a freshly read URL. The POST body is encoded with the platform
	 * default charset.
	 */
	private void loadUrl() {
		if (!TextUtils.isEmpty(url)) {
			loadFailed = false;
			if (hasRaidersType()) {
				appendUrlParams();
			}
			if (!TextUtils.isEmpty(postData)) {
				webView.postUrl(url, postData.getBytes());
			} else {
				webView.loadUrl(url);
			}
		}
	}

	/**
	 * The mode branches run after the Intent title and override it. Modes 19 and 20 show an empty
	 * title when AdStateChecker is disabled. Then the title height and top spacing are converted
	 * from dp and applied.
	 */
	private void updateTitle() {
		if (titleText != null && title != null) {
			titleText.setText(title);
		}
		if (raidersType == MODE_TEN) {
			titleText.setText(R.string.cm_knowledge);
		}
		if (MODE_FIFTEEN == raidersType) {
			titleText.setText(shareTitle);
		}
		if (raidersType == MODE_NINETEEN) {
			if (AdStateChecker.isEnabled()) {
				titleText.setText(R.string.cm_knowledge_news);
			} else {
				titleText.setText("");
			}
		}
		if (raidersType == MODE_TWENTY) {
			if (AdStateChecker.isEnabled()) {
				titleText.setText(R.string.cm_taobao_eleven);
			} else {
				titleText.setText("");
			}
		}

		Context context1 = AdServiceLocator.getSdk().getAppInfo().getContext();
		// 标题栏高度
		if (titleHeight > 0 && rootView != null && context1 != null) {
			View titleLayout = rootView.findViewById(R.id.firewall_call_linear_title);
			ViewGroup.LayoutParams layoutParams = titleLayout.getLayoutParams();
			if (layoutParams instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
				if (params != null) {
					params.height = ScreenUtils.dpToPx(context1, titleHeight);
					titleLayout.setLayoutParams(params);
				}
			}
		}

		// 标题栏与顶部间隔
		if (titleMarginTop > 0 && rootView != null && context1 != null) {
			View titleSpaceLayout = rootView.findViewById(R.id.rl_top_space);
			ViewGroup.LayoutParams layoutParams = titleSpaceLayout.getLayoutParams();
			if (layoutParams instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
				if (params != null) {
					params.height = ScreenUtils.dpToPx(context1, titleMarginTop);
					titleSpaceLayout.setLayoutParams(params);
				}
			}
		}

	}

	// 封装加载样式
	protected void showLoadingState() {
		// Mode 19 hides the flipper completely instead of showing its loading state.
		if (stateFlipper != null) {
			if (raidersType == MODE_NINETEEN) {
				stateFlipper.setVisibility(View.GONE);
			} else {
				stateFlipper.setVisibility(View.VISIBLE);
				stateFlipper.showLoading();

				if (refreshNotifyView != null) {
					refreshNotifyView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Skipped while the activity is finishing. A context that is not an Activity always goes
	 * ahead.
	 */
	protected void showWebView() {
		Activity activity = getActivity();
		if (activity == null || !activity.isFinishing()) {
			if (webView != null) {
				webView.setVisibility(View.VISIBLE);
			}
			if (stateFlipper != null) {
				stateFlipper.setVisibility(View.GONE);
			}
			if (refreshNotifyView != null) {
				refreshNotifyView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Both branches hide the flipper. Only modes other than 19 then show the refresh view with the
	 * network error image and text.
	 */
	protected void showError() {
		Activity activity = getActivity();
		if (activity == null || !activity.isFinishing()) {
			if (webView != null) {
				webView.setVisibility(View.GONE);
			}

			if (stateFlipper != null) {
				if (raidersType == MODE_NINETEEN) {
					stateFlipper.setVisibility(View.GONE);
				} else {
					stateFlipper.setVisibility(View.GONE);
					if (refreshNotifyView != null) {
						refreshNotifyView.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	private void onReload() {
	}

	private void onWebAction(String actionType) {
	}

	private void showHtmlBox(String html, String js, String css) {
		if (TextUtils.isEmpty(html)) {
			return;
		}
		if (TextUtils.isEmpty(js)) {
			return;
		}
		if (TextUtils.isEmpty(css)) {
		}
	}

	/**
	 * Calls the page's global createSuccess() or createFail(). Nothing is called when there is no
	 * WebView, no activity, or the activity is finishing.
	 */
	private void notifyCreateResult(boolean succesful) {
		Activity activity = getActivity();
		if (webView == null || activity == null) {
			return;
		}
		if (activity.isFinishing()) {
			return;
		}
		if (succesful) {
			webView.loadUrl("javascript:createSuccess()");
		} else {
			webView.loadUrl("javascript:createFail()");
		}
	}

	private void onBrowserClick() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.share_normal || id == R.id.share_f) {
			if (menuPopup != null) {
				menuPopup.dismiss();
			}
			doShare(shareText, sharePicUrl, shareTitle);
			// report share
			reportClick(3);
		} else if (id == R.id.browser) {
			if (menuPopup != null) {
				menuPopup.dismiss();
			}
			onBrowserClick();
			// report browser
			reportClick(4);
		}
	}

	public boolean shouldOpenExternal(String url) {
		boolean ret = false;
		Intent intent = null;
		try {
			intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
		} catch (URISyntaxException e) {
			return ret;
		}

		intent.addCategory(Intent.CATEGORY_BROWSABLE);

		// Clearing component and selector leaves resolution to intent filters that accept the
		// BROWSABLE category added above.
		intent.setComponent(null);
		intent.setSelector(null);

		if (intent.getDataString() == null || intent.getDataString().startsWith("mms://")) {
		} else if (intent.getDataString().startsWith("tbopen://")) {
			startIntentSafely(intent);
			ret = true;
		} else if (intent.getDataString().startsWith("rtsp://")) {
			// a video stream.
			ret = true;
		} else if (Intent.ACTION_VIEW.equals(intent.getAction()) && (url.startsWith("file://") || url.startsWith("ftp://"))) {

		} else if (Intent.ACTION_VIEW.equals(intent.getAction()) && (url.startsWith("http://") || url.startsWith("https://"))) {

		} else if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
			ret = true;
		} else {
			ret = startIntentSafely(intent);
		}

		return ret;
	}

	/**
	 * Returns true only when startActivityIfNeeded reports that another activity was launched. A
	 * request code of -1 asks for no result, and launch exceptions give false.
	 */
	private boolean startIntentSafely(Intent intent) {
		boolean ret = false;
		if (intent != null) {
			Activity activity = getActivity();
			if (activity != null) {
				try {
					if (activity.startActivityIfNeeded(intent, -1)) {
						ret = true;
					}
				} catch (ActivityNotFoundException e) {
				} catch (SecurityException e) {
				}
			}
		}
		return ret;
	}

	private void setupShareMenu() {
	}

	private void reportClick(int index) {
	}

	private void saveBitmap(Bitmap bm, String picName) {
	}

	private void logSharePic(String p) {
		if (TextUtils.isEmpty(p)) {
			return;
		}
	}

	private Intent getActivityIntent() {
		Activity activity = getActivity();
		return activity == null ? null: activity.getIntent();
	}

	private Boolean isShareReady() {
		return false;
	}

	/**
	 * Because isFooterVisible returns false, the footer is always hidden.
	 */
	private void setupFooter() {
		if (rootView != null) {
			footerLayout = rootView.findViewById(R.id.footer_layout);
			if (!isFooterVisible()) {
				footerLayout.setVisibility(View.GONE);
			} else {
				footerLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	private void onMenuClosed() {
	}

	private boolean isFooterVisible() {
		return false;
	}

	private void reportDownload(int type, String url, long size, int fromSource, int mode) {

	}

	/**
	 * The callback is stored until onActivityResult returns REQ_FILE_CHOOSER. The picker accepts
	 * any MIME type through the system chooser.
	 */
	private void openFileChooser(ValueCallback<Uri> uploadMsg) {
		fileCallback = uploadMsg;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("*/*");

		Activity activity = getActivity();
		if (activity != null) {
			activity.startActivityForResult(Intent.createChooser(i, "File Browser"), REQ_FILE_CHOOSER);
		}
	}

	private String getLanguage() {
		return "";
	}

	/**
	 * Any positive mode counts, and 0 is the value readIntent uses when the extra is absent.
	 */
	private boolean hasRaidersType() {
		return raidersType > 0;
	}

	private boolean isTrustedPage() {
		String page = currentPageUrl;
		if (TextUtils.isEmpty(page) || TextUtils.isEmpty(url)) {
			return false;
		}
		Uri base = Uri.parse(url);
		Uri current = Uri.parse(page);
		return TextUtils.equals(base.getScheme(), current.getScheme()) && TextUtils.equals(base.getHost(), current.getHost());
	}

	private void appendUrlParams() {
		if (url.contains("?")) {
			url += "&language=" + getLanguage();
		} else {
			url += "?language=" + getLanguage();
		}
		url += "&isinstall=" + PackageUtils.isPackageInstalled(context, pkgName);
	}

	/**
	 * nt is 1 on Wi-Fi and 2 otherwise, and mid depends on isMarketReady. A JSONException only
	 * logs, so the object keeps whatever fields were put before it.
	 */
	public String buildDeviceInfo(boolean adjustApi) {
		Context ctx = AdServiceLocator.getSdk().getAppInfo().getContext();
		JSONObject obj = new JSONObject();
		try {
			obj.put("apiVersion", 1);
			obj.put("deviceType", 2);
			obj.put("v", HttpUtils.PLATFORM_FLAG);
			obj.put("mid", AdClickHandler.isMarketReady() ? "108" : "104");
			obj.put("sdkt", 1);
			obj.put("androidid", DeviceInfo.getAndroidId());
			obj.put("cver", PackageUtils.getVersionName(ctx, ctx.getPackageName()));
			obj.put("mcc", DeviceInfo.getMcc());
			obj.put("ov", Build.VERSION.SDK_INT);
			obj.put("nt", AppUtils.isWifi(ctx) ? 1: 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj.toString();
	}

	private String buildEmptyJson() {
		JSONObject obj = new JSONObject();
		return obj.toString();
	}

	public void shareToFacebook(String title, String url) {
	}

	private void attachClient(WebViewClient client) {
	}

	private void setupFlipper() {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			long curTime = System.currentTimeMillis();
			long firstLoadTime = curTime - pageStartTime;
			long firstErrorTime = errorTime - pageStartTime;

			break;
		default:
			break;
		}

		return false;
	}

	/**
	 * Detaches the WebView from its parent before destroy and then nulls the field, so later
	 * lifecycle calls find no WebView.
	 */
	public void destroyWebView() {
		logSharePic(sharePicUrl);
		if (webView != null) {
			ViewGroup parentView = (ViewGroup) webView.getParent();
			if (parentView != null) {
				parentView.removeView(webView);
			}
			webView.removeAllViews();
			webView.destroy();
			Log.e("bbc", "mWebView destroy");

			webView = null;
		}
	}

	public void onResume() {
		try {
			// WebView's onResume and onPause are looked up by reflection. A missing method, or the
			// null receiver left after destroyWebView, throws inside the try and is ignored.
			Class.forName("android.webkit.WebView").getMethod("onResume", (Class[]) null).invoke(webView, (Object[]) null);
		} catch (Exception e) {
		}
	}

	public void onPause() {
		try {
			Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webView, (Object[]) null);
		} catch (Exception e) {
		}
	}

	/**
	 * readIntent must run before loadUrl so the new URL, POST body and mode take effect, and the
	 * title is then refreshed for the new mode.
	 */
	public void onNewIntent(Intent intent) {
		if (intent != null) {
			readIntent(intent);
			loadUrl();
			updateTitle();
		}
	}

	public void onDestroy() {
		if (raidersType == MODE_TWENTY_TWO && context != null) {
			BroadcastManager.getInstance(context).unregisterReceiver(receiver);
		}
		destroyWebView();
	}

	/**
	 * Two days is 172,800,000 ms and three days is 259,200,000 ms, both within int range for the
	 * constant expressions.
	 */
	private static final long TWO_DAYS_MS = 60 * 60 * 1000 * 24 * 2;
	private static final long THREE_DAYS_MS = 60 * 60 * 1000 * 24 * 3;

	/**
	 * A last value of 0 counts as expired. Below API 11 the limit is two days, elsewhere three: a
	 * 2.5-day gap is expired on API 10 but not on API 11.
	 */
	private boolean isExpired(long now, long last) {
		if (last == 0) {
			return true;
		}

		final int API_11 = 11;
		if (Build.VERSION.SDK_INT < API_11) {
			if (now - last > TWO_DAYS_MS) {
				return true;
			}
		}

		if (now - last > THREE_DAYS_MS) {
			return true;
		}
		return false;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// null is delivered on cancel or when there is no data, so the page's pending chooser
		// always gets an answer. The callback is cleared so it is never answered twice.
		if (requestCode == REQ_FILE_CHOOSER) {
			if (fileCallback != null) {
				Uri result = null;
				if (data != null && resultCode == Activity.RESULT_OK) {
					result = data.getData();
				}
				fileCallback.onReceiveValue(result);
				fileCallback = null;
			}
		} else if (requestCode == REQ_UPLOAD_IMG && resultCode == Activity.RESULT_OK && null != data && null != data.getData()) {
			Activity activity = getActivity();
			if (activity != null) {
				uploadHelper.uploadSelectedImage(activity, webView, data);
			}
		}
	}

	/**
	 * highestProgress filters raw callbacks and lastComputed keeps the scaled value from falling.
	 * finished stops the bar from reappearing after completion.
	 */
	private class ProgressState {
		private final int maxProgress = 100;
		private boolean finished = false;
		private int highestProgress = 0;
		private int lastComputed = 0;

		public void reset() {
			finished = false;
			highestProgress = 0;
			lastComputed = 0;
		}

		/**
		 * Moves both values to 100, so every later onProgressChanged is ignored until reset.
		 */
		public void markFinished() {
			finished = true;
			highestProgress = maxProgress;
			lastComputed = maxProgress;
		}
	}

	/*-----------------------------------------------------------------------------------------------------------
	 * 封装对JS接口
	 * */
	public class LocalJSNotify {
		Activity activity = null;
		private int type;
		private int index;
		private String installPkg;

		public LocalJSNotify(Activity activity) {
			this.activity = activity;
		}

		/**
		 * Only this constructor sets installPkg. Instances made with the one-argument form leave
		 * it null, and openInstallApp then does nothing.
		 */
		public LocalJSNotify(Activity activity, String pkg, int type, int index) {
			this.activity = activity;
			this.installPkg = pkg;
			this.type = type;
			this.index = index;
		}

		@JavascriptInterface
		public void sharesuccessed() {
		}

		@JavascriptInterface
		public void webaction(String actionType) {
			// 将处理放到消息队列的
			if (handler != null) {
				Message message = new Message();
				message.obj = actionType;
				message.what = 2;
				handler.removeMessages(2);
				handler.sendMessageDelayed(message, 100);
			}
		}

		@JavascriptInterface
		public void startCMFlowActivity() {
		}

		@JavascriptInterface
		public void dorcmd() {
			if (handler != null) {
				handler.removeMessages(3);
				handler.sendEmptyMessageDelayed(3, 100);
			}
		}

		@JavascriptInterface
		public String getProgress() {
			return "";
		}

		@JavascriptInterface
		public void downloadapp(String url, String title, String gpUrl, String appName) {

		}

		@JavascriptInterface
		public void showToast(String toast) {
			if (handler != null) {
				Message msg = new Message();
				msg.obj = toast;
				msg.what = 8;
				handler.removeMessages(8);
				handler.sendMessageDelayed(msg, 100);
			}
		}

		@JavascriptInterface
		public String checkInstall(String param) {

			String ret = null;
			if (param != null && param.length() > 0) {
				JSONObject obj = new JSONObject();
				try {
					JSONArray array = new JSONArray(param);
					if (array != null && array.length() > 0) {
						int len = array.length();
						for (int i = 0; i < len; i++) {
							Object pkg = array.get(i);
							if (pkg != null && pkg instanceof String) {
								boolean isInstall = PackageUtils.isPackageInstalled(context, (String) pkg);
								obj.put((String) pkg, isInstall);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ret = obj.toString();
			}

			return ret;
		}

		@JavascriptInterface
		public void openInstallApp() {
			if (!TextUtils.isEmpty(installPkg) && activity != null && PackageUtils.isPackageInstalled(activity, installPkg)) {
				PackageUtils.launchApp(activity, installPkg);
				activity.finish();
			}
		}

		@JavascriptInterface
		public boolean onClickCmApp(String adOfferInfo, int contextType) {
			boolean isSupport = false;
			if (activity != null) {
				AdOfferwallInfo adOfferwallInfo = null;
				try {
					JSONObject adOfferInfoObj = new JSONObject(adOfferInfo);
					adOfferwallInfo = new AdOfferwallInfo();
					adOfferwallInfo.parseJson(adOfferInfoObj);
					String pkg = adOfferwallInfo.getPkg();
					if (PackageUtils.isPackageInstalled(activity, pkg)) {
						adOfferwallInfo.installState = 1;
					} else {
						adOfferwallInfo.installState = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (adOfferwallInfo != null) {
					AdClickHandler.handleAdClickDefault(activity, "-100", adOfferwallInfo, null, true);
					doBuinessDataClickReport(adOfferwallInfo, contextType);
					isSupport = true;
				}
			}
			return isSupport;
		}

		@JavascriptInterface
		public boolean startCMActivity(String activityName) {

			Intent intent = new Intent();
			intent.setClassName(activity.getPackageName(), activityName);
			return true;
		}

		@JavascriptInterface
		public boolean startCMActivityWithParams(String activityName, String params) {
			if (!isTrustedPage()) {
				return false;
			}
			Intent intent = new Intent();
			intent.setClassName(activity.getPackageName(), activityName);
			ComponentUtils.startActivitySafely(activity, intent);
			return true;
		}

		@JavascriptInterface
		public boolean onGo2CmActivity(String packageName, String intentStr) {
			if (TextUtils.equals(packageName, context.getPackageName()) && !isTrustedPage()) {
				return false;
			}
			Intent intent = new Intent();
			intent.setClassName(packageName, intentStr);
			ComponentUtils.startActivitySafely(activity, intent);
			return true;
		}

		@JavascriptInterface
		public boolean onGo2Picks() {
			if (activity != null) {
				return true;
			}
			return false;
		}

		@JavascriptInterface
		private void doBuinessDataClickReport(AdOfferwallInfo info, int contextType) {
			if (info != null) {
				if (contextType == 1) {
					AdServiceLocator.getAdDispatcher().onAdClicked("21", info, null);
				} else {
					AdServiceLocator.getAdDispatcher().onAdRequested("21", info, null);
				}
			}
		}

		@JavascriptInterface
		public void openMarket(String mkPkgName) {
			if (activity != null) {
				if (!TextUtils.isEmpty(mkPkgName)) {
					AdClickHandler.launchPackage(activity, mkPkgName);
				}
			}
		}

		@JavascriptInterface
		public void openFacebook(String facebookLink) {
			if (activity != null) {
				if (!TextUtils.isEmpty(facebookLink)) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(facebookLink));
					if (PackageUtils.isPackageInstalled(activity, "com.facebook.katana")) {
						intent.setPackage("com.facebook.katana");
					}
					ComponentUtils.startActivitySafely(activity, intent);
				}
			}
		}

		@JavascriptInterface
		public void onShareToFriends(String url, String text) {
			if (activity != null && webView == null) {
				return;
			}

		}

		@JavascriptInterface
		public String getDeviceinfo() {
			return buildDeviceInfo(true);
		}

		@JavascriptInterface
		public boolean isCreateHtmlBox(String html) {
			return false;
		}

		@JavascriptInterface
		public void createHtmlBox(String html, String js, String css) {
			showHtmlBox(html, js, css);
		}

		@JavascriptInterface
		public boolean share(int platform, String url, String text, String summary, String imageUrl) {
			if (webView != null) {
				if (TextUtils.isEmpty(url)) {
					url = webView.getUrl();
				}
				if (TextUtils.isEmpty(summary)) {
					summary = webView.getTitle();
				}
				if (TextUtils.isEmpty(text)) {
					text = webView.getTitle();
				}
			}

			return true;
		}

		@JavascriptInterface
		public void toLoginOrRegister() {
			if (handler != null) {
				handler.removeMessages(7);
				handler.sendEmptyMessageDelayed(7, 100);
			}
		}

		@JavascriptInterface
		public void updatesharedata(String url, String shareTitle, String sharePic, String shareText) {
			cacheShareData(shareTitle, sharePic, shareText, url);
		}

		@JavascriptInterface
		public void sharescore() {
			if (handler != null) {
				handler.removeMessages(1);
				handler.sendEmptyMessageDelayed(1, 100);
			}
		}

		@JavascriptInterface
		public void toFeedback() {
			if (handler != null) {
				handler.removeMessages(0);
				handler.sendEmptyMessageDelayed(0, 100);
			}
		}

		@JavascriptInterface
		public void toBoost() {
			if (handler != null) {
				handler.removeMessages(5);
				handler.sendEmptyMessageDelayed(5, 100);
			}
		}

		@JavascriptInterface
		public String getCMData() { // 得到Cm Data 接口
			return buildEmptyJson();
		}

		@JavascriptInterface
		public String getWeiXinData() {
			JSONObject obj = new JSONObject();

			Resources resources = getResources();

			return obj.toString();
		}

		@JavascriptInterface
		public String getJunkSizeData(String param) {
			JSONObject obj = new JSONObject();
			return obj.toString();
		}

		@JavascriptInterface
		public void toFBShare(String contentUrl, String summary) {
			shareToFacebook(contentUrl, summary);
		}

		@JavascriptInterface
		public void toFinishAct() {
			if (handler != null) {
				handler.removeMessages(6);
				handler.sendEmptyMessageDelayed(6, 100);
			}
		}

		@JavascriptInterface
		public void webViewJsUploadCelebrity(String head, String contentUrl, String title, String summary) {
		}

		@JavascriptInterface
		public void webViewJsOpenCamera(String type, String fronttitle, String content, String pages) {
		}

		// JS 网页分享FaceBook接口
		@JavascriptInterface
		public void webViewJsFbShare(String contentUrl, String title, String summary, String picUrl, int type) {
		}

		// JS端webView上传图片
		@JavascriptInterface
		public void webViewJsUploadImg(String sliceUrl, String start, String end) {
			// Each call replaces the helper, so only the latest request's slice settings apply
			// when REQ_UPLOAD_IMG returns.
			uploadHelper = new WebviewHelper(sliceUrl, start, end);
			Activity activity = getActivity();
			if (activity != null) {
				uploadHelper.pickImage(activity, REQ_UPLOAD_IMG);
			}
		}

		@JavascriptInterface
		public void webViewJsHandleBack() {
			handleBackFlag = true;
		}

		// js端下载图片接口
		@JavascriptInterface
		public void webViewJsDownloadImg(String picUrl) {
			Activity activity = getActivity();
			if (activity != null) {
				WebviewHelper.downloadImage(activity, picUrl);
			}
		}

		@JavascriptInterface 
		public String createSecret(String random) {
			if (TextUtils.isEmpty(random)) {
				return "";
			}

			return "";
		}

		@JavascriptInterface
		public void saveGameLicenseFile(String dataInfo) {

		}

		@JavascriptInterface
		public String getActSign(String actLink) {
			String xml = "";
			return xml;
		}

		@JavascriptInterface
		public void copyExchangeCode(String prizeCode) {
		}

		@JavascriptInterface
		public boolean isPkInstall(String packageName) {
			Context appContext = AdServiceLocator.getSdk().getAppInfo().getContext();
			boolean result = PackageUtils.isPackageInstalled(appContext, packageName);
			return result;
		}

		@JavascriptInterface
		public void downloadOrOpen(String downloadUrl, String filename, String gpUrl, String packageName) {
		}

		@JavascriptInterface
		public void updateDownloadState(String status) {
		}

	}
	
	/**
	 * Registered only in mode 22. A finished scan stores the red-packet extra and raises
	 * redPacketFlag, and the H5 finish action closes the host activity.
	 */
	CMBaseReceiver receiver = new CMBaseReceiver() {
		
		@Override
		public void onPreReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (ACTION_FINISH_SCAN.equals(action)) {
					String redPacket = intent.getStringExtra("REDPACKETINFO");
					redPacketFlag = true;
					redPacketInfo = redPacket;
				} else if (ACTION_FINISH_H5.equals(action)) {
					Activity activity = getActivity();
					if (activity != null) {
						activity.finish();
					}
				}
			}
		}
	};
	
	/**
	 * Holds the WebView. updateProgress makes it visible once progress passes 50.
	 */
	private LinearLayout webViewLayout;

	public static final int FLAG_ONE = 1;
	public static final int FLAG_TWO = 2;
	public static final int TYPE_UNSET = 0;
	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_ALT = 1;
	public static final int TYPE_NONE = 0;
	public static final int TYPE_BROWSER = 1;
	public static final int TYPE_C = 2;
	public static final int TYPE_D = 3;
	public static final int TYPE_E = 4;
	public static final int TYPE_F = 5;
	public static final int TYPE_G = 6;
	public static final int TYPE_H = 7;
	public static final int TYPE_I = 8;
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
	public static final int MODE_THREE = 3;
	public static final int MODE_FOUR = 4;
	public static final int MODE_FIVE = 5;
	public static final int MODE_SIX = 6;
	public static final int MODE_SEVEN = 7;
	public static final int MODE_EIGHT = 8;
	public static final int MODE_NINE = 9;
	public static final int MODE_TEN = 10;
	public static final int MODE_ELEVEN = 11;
	public static final int MODE_TWELVE = 12;
	public static final int MODE_THIRTEEN = 13;
	public static final int MODE_FOURTEEN = 14;
	public static final int MODE_FIFTEEN = 15;
	public static final int MODE_SIXTEEN = 16;
	public static final int MODE_SEVENTEEN = 17;
	public static final int MODE_EIGHTEEN = 18;
	public static final int MODE_NINETEEN = 19;
	public static final int MODE_TWENTY = 20;
	public static final int MODE_TWENTY_ONE = 21;
	public static final int MODE_TWENTY_TWO = 22;
	public static final int MODE_TWENTY_THREE = 23;
	public static final String WEB_URL_KEY = "app_web_url";
	public static final String POST_DATA_KEY = "app_post_data";
	public static final String WEB_TITLE_KEY = "app_web_title";
	public static final String PKG_NAME_KEY = "pkg_name";
	public static final String COME_FROM_KEY = "app_come_from";
	public static final String AD_POSID_KEY = "app_ad_posid";
	public static final String SHARE_TEXT_KEY = "share_text";
	public static final String DELAY_IMAGE_KEY = "extra_delay_image";
	public static final String SHARE_PIC_URL_KEY = "share_pic_url";
	public static final String SHARE_TITLE_KEY = "share_title";
	/**
	 * Compared against showType, which parseShowType reads from app_append_msg.
	 */
	public static final int FLAG_CODE = 50018;
	public static final String PRIORITY_KEY = "priority";
	public static final String OTHERS_KEY = "others";
	public static final String FROM_SOURCE_KEY = "from_source";
	public static final String SUBTYPE_KEY = "subtype";
	public static final String APPEND_MSG_KEY = "app_append_msg";
	public static final String RCMD_GP_URL_KEY = "rcmd_gp_url";
	public static final String RCMD_REPORT_URL_KEY = "rcmd_report_url";
	public static final String RCMD_ICON_URL_KEY = "rcmd_icon_url";
	public static final String RCMD_ACTION_TYPE_KEY = "rcmd_action_type";
	public static final String RCMD_PKG_NAME_KEY = "rcmd_pkg_name";
	public static final String RCMD_DOWN_TITLE_KEY = "rcmd_down_title";
	public static final String WIZARD_DEEPLINK_KEY = "wizard_deeplink";
	public static final String WIZARD_CID_KEY = "wizard_cid";
	public static final String WIZARD_POSID_KEY = "wizard_posid";
	public static final String WIZARD_RESID_KEY = "wizard_resid";
	public static final String WIZARD_STAMP_KEY = "wizard_stamp";
	public static final String WIZARD_SWID_KEY = "wizard_swid";
	public static final String WIZARD_NEWSID_KEY = "wizard_newsid";
	public static final String WIZARD_ET_KEY = "wizard_et";
	public static final String WIZARD_ISCOMMENT_KEY = "wizard_iscomment";
	public static final String DISPLAY_COMMENT_KEY = "display_comment";
	public static final String WIZARD_FROM_KEY = "wizard_from";
	public static final String DOWNLOAD_HANDLE_TYPE_KEY = "download_handle_type";
	public static final String IS_RAIDERS_KEY = "is_raiders";
	public static final String TITLE_HEIGHT_KEY = "webview_title_height";
	public static final String TITLE_MARGIN_TOP_KEY = "title_margin_top";
	public static final String CM_TAG = "CM";
	public static final boolean FLAG_TRUE = true;
	public static final boolean FLAG_FALSE = false;
	public static final String ACTION_FINISH_SCAN = "action_redpacket_finishscan";
	public static final String ACTION_FINISH_H5 = "action_redpacket_finishh5";
}
