/*
 * Static helpers that build one event per kind and hand it to the shared EventManager, so callers
 * need not touch the bus. Most send at once; postDisplayONews waits 200 ms and postDisplayAd 500
 * ms through sendDelayed. These helpers call send directly rather than Event.post, so an event's
 * post time stays 0. postWebViewHeight filters by platform level and may send nothing.
 */
package com.cmcm.onews.event;

import android.os.Build;

import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.util.OnePlusUtils;

import java.util.List;

public class EventPoster {
	/**
	 * Delays in milliseconds for the deferred display events below.
	 */
	private static long shortDelay = 200;
	private static long longDelay = 500;

	public static void postImageConfig() {
		EventManager.getInstance().send(new ImageConfigEvent());
	}

	public static void postClearOffline() {// 清空离线
		EventManager.getInstance().send(new ClearOfflineEvent());
	}

	public static void postNewsRead(ONewsScenario scenario, String contentId) {
		EventManager.getInstance().send(new NewsReadEvent(scenario, contentId));
	}

	/**
	 * OfflineEvent.create derives the online flag from state, so a state above 0 reports online.
	 */
	public static void postOffline(int type, int state) {
		EventManager.getInstance().send(
				OfflineEvent.create(type, state));
	}

	public static void postNewsLoadMore(int position) {
		EventManager.getInstance().send(new NewsLoadMoreEvent(position));
	}

	public static void postNewsLoadRefresh(int page, int size) {
		EventManager.getInstance().send(new NewsLoadRefreshEvent(page,size));
	}

	public static void postNewsBody(ONewsScenario scenario, List<ONews> list) {
		EventManager.getInstance().send(new NewsBodyEvent(scenario, list));
	}

	public static void postWebViewScroll(int scrollY) {
		EventManager.getInstance().send(new WebViewScrollEvent(scrollY));
	}

	public static void postOpenBrowser(String url) {
		EventManager.getInstance().send(new OpenBrowserEvent(url));
	}

	public static void postWebViewUrl(String url) {
		EventManager.getInstance().send(new WebViewUrlEvent(url));
	}

	/**
	 * circle is stored in the event's cached field.
	 */
	public static void postWebViewSetImage(String url, String localPath,
			boolean circle) {
		EventManager.getInstance().send(
				new WebViewSetImageEvent(url, localPath, circle));
	}

	public static void postWebViewSetFontStyle(int fontStyle) {
		EventManager.getInstance().send(new WebViewSetFontStyleEvent(fontStyle));
	}

	/**
	 * flag is passed through unchanged as a byte.
	 */
	public static void postWebViewSetRelated(ONews news, byte flag) {
		EventManager.getInstance().send(new WebViewSetRelatedEvent(news, flag));
	}

	public static void postWebViewStartRelatedNews(String relatedId) {
		EventManager.getInstance().send(
				new WebViewStartRelatedNewsEvent(relatedId));
	}

	public static void postWebViewReportShare(int type) {
		EventManager.getInstance().send(new WebViewReportShareEvent(type));
	}

	public static void postNewsRefresh() {
		EventManager.getInstance().send(new NewsRefreshEvent());
	}

	public static void postNewsReadState(boolean readState) {
		EventManager.getInstance().send(new NewsReadStateEvent(readState));
	}

	public static void postResume() {
		EventManager.getInstance().send(new ResumeEvent());
	}

	public static void postDisplayONews(ONews news) {
		// Deferred by 200 ms; posting again before it fires queues a second event rather than
		// replacing the first.
		EventManager.getInstance().sendDelayed(new DisplayONewsEvent(news),
				shortDelay);
	}

	public static void postNewsAdClick(ONews news, ONewsScenario scenario) {
		EventManager.getInstance().send(new NewsAdClickEvent(news, scenario));
	}

	public static void postDisplayAd() {
		// Each call queues its own delayed message, 500 ms out.
		EventManager.getInstance().sendDelayed(new DisplayAdEvent(), longDelay);
	}

	public static void postWebViewHeight(int height) {
		// Only API level 18 and below send a height; on newer levels the call does nothing.
		if (Build.VERSION.SDK_INT <= 18) {
			// When OnePlusUtils.isOnePlusA0001 is true the height is raised by 6, so 400 becomes
			// 406.
			if (OnePlusUtils.isOnePlusA0001()) {
				height += 6;// 加6个像素
			}
			EventManager.getInstance().send(new WebViewHeightEvent(height));
		}
	}

	public static void postWebViewLoadProgress(String url, int progress) {
		EventManager.getInstance().send(
				new WebViewLoadProgressEvent(url, progress));
	}

	public static void postWebViewLoadFinish(String url) {
		EventManager.getInstance().send(new WebViewLoadFinishEvent(url));
	}

	/**
	 * A new TickEvent each call; it carries no data.
	 */
	public static void postTick() {
		EventManager.getInstance().send(new TickEvent());
	}
}
