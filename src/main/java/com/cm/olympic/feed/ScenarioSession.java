/*
 * Prefetches the first page of one scenario so NewsFeedLoader.loadFromCache can pick it up. Each
 * constructor registers the session in a static map keyed by scenario, and the loader removes it
 * after taking. requestRefresh marks the session waiting and starts a RefreshTask, which stores a
 * non-empty result in mResult. takeResult polls until that result arrives or TIMEOUT_MS has passed
 * since the last requestRefresh, then hands the result over once.
 */
package com.cm.olympic.feed;

import com.cm.gags.common.TaskExecutor;
import com.cmcm.onews.detail.CacheLoadResult;
import com.cmcm.onews.detail.CacheRangeScenario;
import com.cmcm.onews.detail.LoadRemoteItem;
import com.cmcm.onews.detail.LoadRequest;
import com.cmcm.onews.detail.LoadResult;
import com.cmcm.onews.detail.LoadResult2;
import com.cmcm.onews.detail.NewsLoadTask;
import com.cmcm.onews.model.ONewsScenario;

import java.util.HashMap;

public class ScenarioSession {
	public static final long TIMEOUT_MS = 6000;

	private static long sLastRefreshTime = System.currentTimeMillis() + 24 * 60 * 60 * 1000; // 设置一个无限大的延迟
	/**
	 * Static, so it is shared by all sessions; it is set by takeResult on timeout and read once
	 * through consumeTimedOut.
	 */
	private static boolean sTimedOut = false;
	public boolean consumeTimedOut() {
		boolean ret = sTimedOut;
		sTimedOut = false;
		return ret;
	}

	private static HashMap<ONewsScenario, ScenarioSession> sSessions = new HashMap<ONewsScenario, ScenarioSession>();

	public static ScenarioSession findSession(ONewsScenario scenario) {
		synchronized (sSessions) {
			return sSessions.get(scenario);
		}
	}
	public static ScenarioSession removeSession(ONewsScenario scenario) {
		synchronized (sSessions) {
			return sSessions.remove(scenario);
		}
	}

	private volatile boolean mWaiting = false;
	private volatile LoadResult mResult = null;
	/**
	 * Each session keeps its own scenario, used by its RefreshTask and requestRefresh.
	 */
	private ONewsScenario sScenario = null;

	public ScenarioSession(int id) {
		sScenario = ScenarioCache.getInstance().getScenario(id);
		synchronized (sSessions) {
			sSessions.put(sScenario, this);
		}
	}

	public ScenarioSession(ONewsScenario scenario) {
		sScenario = scenario;
		synchronized (sSessions) {
			sSessions.put(sScenario, this);
		}
	}
	
	/**
	 * Elapsed time starts at the time since the last requestRefresh, or 0 if that lies in the
	 * future, as it does with the initial value. Example: a request 5950 ms ago allows at most
	 * five 10 ms sleeps. Returns mResult, possibly null, and clears it.
	 */
	public LoadResult takeResult() {
		long delta = System.currentTimeMillis() - sLastRefreshTime;
		long mesureTime = 0;
		if (delta > 0) {
			mesureTime = delta;
		} else {
			mesureTime = 0;
		}
		while (mWaiting && mesureTime < TIMEOUT_MS) {
			try {
				Thread.sleep(10);
				mesureTime += 10;
			} catch (Exception e) {
				
			}
		}
		
		if (mesureTime >= TIMEOUT_MS) {
			sTimedOut = true;
		}

		LoadResult ret = mResult;
		mResult = null;
		return ret;
	}

	private class RefreshTask extends NewsLoadTask {
		boolean retried = false;

		public RefreshTask(boolean retryed) {
			retried = retryed;
		}

		@Override
		protected void onPreLoad() {
			super.onPreLoad();
		}

		@Override
		protected void onLoadFinishedInBackground(LoadResult2 result) {
			super.onLoadFinishedInBackground(result);
		}

		@Override
		protected void onItemLoaded(LoadRequest request, LoadResult result) {
			super.onItemLoaded(request, result);
			// The retry builds RefreshTask(true), so the cache fallback never retries again; if it
			// is empty too, mWaiting stays true and takeResult waits out the timeout.
			if (result == null || result.getNewsList() == null || result.getNewsList().size() <= 0) {
					// nothing fetched remotely: fall back to the cache once
					if (!retried) {
						retried = true;
						CacheRangeScenario request2 = new CacheRangeScenario(sScenario);
						new RefreshTask(true).startLoad(request2);
					}
				
			} else {
				// The result is published before mWaiting is cleared; both fields are volatile, so
				// a poller that sees mWaiting false also sees the result.
				mResult = result;
				mWaiting = false;
				if (!(mResult instanceof CacheLoadResult)) {
					
				}
			}
		}
	}

	public void requestRefresh(final int size) {
		sLastRefreshTime = System.currentTimeMillis();
		// This is set before the runnable is queued, so a takeResult call made before this
		// runnable runs still waits.
		mWaiting = true;
		TaskExecutor.executeLong(new Runnable() {

			@Override
			public void run() {
				LoadRemoteItem remote = new LoadRemoteItem(sScenario);
				remote.setEnabled(true);
				new RefreshTask(false).startLoad(remote.initNew().withFetchCount(size));
			}
		});
	}
}
