/*
 * Runs the login flow for the shop web page. It fetches a login URL from AnumNetworkController,
 * opens it in ShopActivity, and after a page finishes loading it remembers that page and starts
 * LoginActivity. When the local credit broadcast arrives, it fetches a fresh login URL for the
 * remembered page and opens it again. The singleton owns the receiver registration, which lasts
 * from construction until release, and pendingUrl is shared between the web view callback and the
 * broadcast handler.
 */
package com.cmcm.stepformoney.business.duiba.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.telbenex.keyboard.commonutils.AppContext;
import com.cmcm.cn.loginsdk.LoginActivity;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;
import com.cmcm.stepformoney.business.duiba.activity.ShopActivity;
import com.cmcm.stimulate.giftad.AnumNetworkController;
import com.cmcm.stimulate.giftad.AnumNetworkRequestCallback;
import com.cmcm.stimulate.giftad.OrderDuibaLoginBean;

/**
 * 兑吧登录管理器
 * 负责管理兑吧商城页面的登录逻辑
 * 
 */
public class DuibaLoginManager {
	
	/**
	 * The instance is created lazily by getInstance and cleared by release; after that, the next
	 * getInstance builds a new manager, which registers a new receiver.
	 */
	private static DuibaLoginManager instance = null;
	
	/**
	 * Set by each finished page and reset to "" once used, so a broadcast that arrives with
	 * nothing pending does nothing.
	 */
	private String pendingUrl = null;
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.zouduoduo.credit")) {
				onLoginReceived();
			}
		}
	};
	
	/**
	 * 获取单例实例
	 */
	public static DuibaLoginManager getInstance() {
		if (instance == null) {
			synchronized (DuibaLoginManager.class) {
				if (instance == null) {
					instance = new DuibaLoginManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 私有构造函数
	 */
	private DuibaLoginManager() {
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.zouduoduo.credit");
		// Registration happens once per instance, and the receiver only hears broadcasts sent
		// through LocalBroadcastManager.
		LocalBroadcastManager.getInstance(getContext())
				.registerReceiver(loginReceiver, mIntentFilter);
	}
	
	/**
	 * 打开兑吧商城，处理登录逻辑
	 */
	public void openShopLogin() {
		// Both branches pass an empty url; only onLoginReceived passes a real page url.
		boolean loggedIn = UserInfoStore.getInstance(getContext()).hasLoginUser();
		if (loggedIn) {
			requestLoginUrl("");
		} else {
			requestNotLoggedInLoginUrl("");
		}
	}
	
	/**
	 * 收到广播后，用待处理的页面地址重新请求兑吧登录URL
	 */
	public void onLoginReceived() {
		if (!TextUtils.isEmpty(pendingUrl)) {
			String url = pendingUrl == null ? "" : pendingUrl;
			boolean loggedIn = UserInfoStore.getInstance(getContext()).hasLoginUser();
			if (loggedIn) {
				requestLoginUrl(url);
			} else {
				requestNotLoggedInLoginUrl(url);
			}
			// Clearing after the request means a repeated broadcast does not reopen the same page.
			pendingUrl = "";
		}
	}
	
	/**
	 * 未登录用户请求兑吧登录URL
	 */
	private void requestNotLoggedInLoginUrl(String url) {
		AnumNetworkController.getInstance(getContext()).notLoginDoOrderDuibaLogin(new AnumNetworkRequestCallback() {
			@Override
			public void onSuccess(Object result) {
				handleLoginBean((OrderDuibaLoginBean) result);
			}

			// A null bean is ignored; otherwise its login URI goes to openShopUrl. requestLoginUrl
			// handles its result the same way.
			public void handleLoginBean(OrderDuibaLoginBean bean) {
				if (bean != null) {
					String targetUrl = bean.getLogin_uri();
					openShopUrl(targetUrl);
				}
			}

			@Override
			public void onFail(int errCode, String errMsg) {
				// A failure only shows the error message as a short toast; nothing is retried.
				Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
			}

		}, url);
	}
	
	/**
	 * 请求兑吧登录URL
	 */
	private void requestLoginUrl(String url) {
		AnumNetworkController.getInstance(getContext()).doOrderDuibaLogin(new AnumNetworkRequestCallback() {
			@Override
			public void onSuccess(Object result) {
				handleLoginBean((OrderDuibaLoginBean) result);
			}

			public void handleLoginBean(OrderDuibaLoginBean bean) {
				if (bean != null) {
					String targetUrl = bean.getLogin_uri();
					openShopUrl(targetUrl);
				}
			}

			@Override
			public void onFail(int errCode, String errMsg) {
				Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
			}

		}, url);
	}
	
	/**
	 * 打开兑吧商城URL
	 */
	private void openShopUrl(String targetUrl) {
		Log.e("url", "url === " + targetUrl);
		if (targetUrl != null) {
			Context context = getContext();
			if (null != context) {
				Intent cIntent = createShopIntent(context, targetUrl);
				Log.e("createGotoShopIntent", "createGotoShopIntent === " + targetUrl);
				if (null != cIntent) {
					context.startActivity(cIntent);
					ShopActivity.ShopWebViewCallback webViewCallback = new ShopActivity.ShopWebViewCallback() {
						@Override
						public void onReceivedTitle(WebView view, String title) {}

						@Override
						public void onPageFinished(WebView view, String url) {
							// Every finished page overwrites pendingUrl and starts the login
							// screen again, so a later broadcast reloads the last page that
							// finished.
							pendingUrl = url;
							launchLoginActivity();
						}

						@Override
						public void onPageStarted(WebView view, String url) {}

						@Override
						public void onReceivedError(WebView view, String errorCode, String description,
													String failingUrl, String stackTrace) {}
					};
					// The callback is stored in a static field of ShopActivity, so it replaces any
					// earlier callback, and it is assigned just after startActivity returns.
					ShopActivity.webViewCallback = webViewCallback;
				}
			}
		}
	}
	
	/**
	 * 创建兑吧商城Intent
	 */
	private static Intent createShopIntent(Context mCtx, String mUrl) {
		Intent intent = null;
		// Returns null for a null context or for a null, empty or whitespace-only url; openShopUrl
		// then starts nothing.
		if (null != mCtx && !StringUtils.isBlank(mUrl)) {
			intent = new Intent();
			intent.setClass(mCtx, ShopActivity.class);
			// NEW_TASK lets startActivity run from the AppContext context, which need not be an
			// Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("navColor", "#2F6BD6");
			intent.putExtra("titleColor", "#ffffff");
			intent.putExtra("url", mUrl);
		}
		return intent;
	}
	
	/**
	 * 启动登录Activity
	 */
	private void launchLoginActivity() {
		String type = "4";
		LoginActivity.startLogin(getContext(), type);
	}
	
	/**
	 * 获取上下文
	 */
	private Context getContext() {
		return AppContext.getInstance().getContext();
	}
	
	/**
	 * 释放资源，注销广播接收器
	 */
	public void release() {
		instance = null;
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(loginReceiver);
		loginReceiver = null;
	}
}
