/*
 * Shows one article and runs a reading reward tied to how far the reader scrolls. onCreateView
 * binds the views, takes a web view from WebViewPool and creates the handler and presenter, then
 * starts the chain. onNewsLoaded calls setupPresenter, which runs fetchNewsDetail, then
 * mergeNewsDetail, and finally queues a delayed related-news load that NewsHandler turns into rows
 * with interleaved ads. Every scroll runs updateReadProgress, which moves the red packet view
 * through fixed steps and fires the add-task and red-info requests whose callbacks change the
 * counters and flags that later scrolls read. onPause reports read time, related dwell time and
 * related exposures, all measured from the times stored in onResume.
 */
package com.cmcm.onews.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nornelia.activevalue.ActiveValueHelper;
import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.callback.AdFetchListener;
import com.cmcm.ad.fetch.callback.ErrorCode;
import com.cmcm.ad.fetch.view.AdOperatorListener;
import com.cmcm.ad.fetch.view.AdView2;
import com.cmcm.ad.loader.reward.api.RewardShowListener;
import com.cmcm.onews.analytics.builder.NewsDetailsReport;
import com.cmcm.onews.analytics.builder.NewsDetailsStayReport;
import com.cmcm.onews.detail.ONewsDetailLoader;
import com.cmcm.onews.detail.LoadRequest;
import com.cmcm.onews.detail.LoadResult;
import com.cmcm.onews.detail.NewsLoadTask;
import com.cmcm.onews.detail.RelatedLoadBySceneScenario;
import com.cmcm.onews.detail.RemoteLoadResult;
import com.cmcm.onews.detail.ScoreBoardScenario;
import com.cmcm.onews.event.DisplayAdEvent;
import com.cmcm.onews.event.DisplayONewsEvent;
import com.cmcm.onews.event.Event;
import com.cmcm.onews.event.EventPoster;
import com.cmcm.onews.event.WebViewHeightEvent;
import com.cmcm.onews.event.WebViewSetFontStyleEvent;
import com.cmcm.onews.event.WebViewSetImageEvent;
import com.cmcm.onews.event.WebViewSetRelatedEvent;
import com.cmcm.stimulate.dialog.common.BaseBusinessModel;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsResponseHeader;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.redpacket.RedPacketFrequencyLimiter;
import com.cmcm.onews.redpacket.view.RedPacketView;
import com.cmcm.onews.visitor.Dispatcher2;
import com.cmcm.onews.event.report.DwellEvent;
import com.cmcm.onews.event.report.ReadCompleteEvent;
import com.cmcm.onews.event.report.ReferClickEvent;
import com.cmcm.onews.event.report.ReferExposureBatch;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.sdk.SdkLogger;
import com.cmcm.onews.sdk.NewsUiManager;
import com.cmcm.onews.storage.NewsDataManager;
import com.cmcm.onews.task.bean.AddTaskBean;
import com.cmcm.onews.task.bean.OpenRedBean;
import com.cmcm.onews.task.bean.RedInfoBean;
import com.cmcm.onews.task.model.AddTaskModel;
import com.cmcm.onews.task.model.OpenRedModel;
import com.cmcm.onews.task.model.RedInfoModel;
import com.cmcm.onews.ui.DetailWebview;
import com.cmcm.onews.ui.NewsOnePageDetailActivity;
import com.cmcm.onews.ui.ObservableScrollView;
import com.cmcm.onews.ui.OnScrollChangedListener;
import com.cmcm.onews.ui.PopupWindowHelper;
import com.cmcm.onews.ui.widget.ONewsSdkRelatedView;
import com.cmcm.onews.util.Flags;
import com.cmcm.onews.util.NetworkUtils;
import com.cmcm.onews.util.ScreenUtils;
import com.cmcm.onews.util.StringUtils2;
import com.cmcm.onews.util.template.WebViewPool;
import com.cmcm.stimulate.ad.ui.factory.AdUiFactory;
import com.cmcm.stimulate.dialog.common.TypeEarnDialogManager;
import com.cmcm.stimulate.turntable.Utils.InterstitialAdUtil;
import com.cmcm.stimulate.video.CoinDialogListener;
import com.cmcm.stimulate.video.RewardVideoAdHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail page for one article. It shows a pooled web view for the body and a red-packet reading
 * reward driven by scroll progress. Below that come related news with ads mixed in and a banner
 * ad. Results from background loaders reach the UI through newsHandler or runOnUiThread.
 */
public class NewsOnePageDetailFragment extends NewsBaseFragment implements OnScrollChangedListener  {
	/**
	 * Scene id passed to showRedEarnCoinDialog and to InterstitialAdUtil.getPosid when the reward
	 * ads are preloaded.
	 */
	public static final int COIN_DIALOG_SCENE_ID = 118;
	/**
	 * Type sent by RedInfoModel requests and by the first OpenRedModel request when the red packet
	 * entry is tapped.
	 */
	private static final int RED_INFO_TYPE = 14;
	/**
	 * Type sent by the second OpenRedModel request, made after the reward video closes.
	 */
	private static final int TASK_TYPE_READ_REWARD = 16;
	private static final String RED_ACTIVE_KEY = "86";

	/**
	 * The only what-codes NewsHandler acts on: MSG_RELATED_LOADED carries the related list in obj,
	 * and MSG_LOAD_RELATED starts the related fetch.
	 */
	private static final int MSG_RELATED_LOADED = 1002;
	private static final int MSG_LOAD_RELATED = 1003;
	private static final int MSG_REFRESH_RED = 1004;
	/**
	 * Code in an AddTaskModel check-mode response that marks this article as already read. The red
	 * packet view then drops to 0 instead of starting at the first step.
	 */
	private static final int ERROR_CODE_TASK_LIMIT = -41;
	private static final String TAG = NewsOnePageDetailFragment.class.getSimpleName();
	/**
	 * isTaskChecked compares taskCheck with this value.
	 */
	private static final int ONE_VALUE = 1;

	/**
	 * Called on every scroll event whose progress is above 25, not just the first one, so
	 * implementations must tolerate repeated calls.
	 */
	public interface ReadProgressListener {
		void onReadProgress();
	}

	protected LinearLayout relateRootLayout;
	protected LinearLayout relatedLayout;
	/**
	 * Set true in initState; shouldShowAdAt returns false for every position while this is false.
	 */
	private boolean relatedAdEnabled;
	protected boolean rewardEnabled = true;
	public boolean isRewardEnabled() {
		return rewardEnabled;
	}

	protected RelativeLayout adLayout;
	/**
	 * Copied from the ":from" argument in onCreate.
	 */
	protected int fromScene;
	private int pageCount = 0;
	/**
	 * Set once a banner ad view is added in loadBannerAdInto. It gates the exposure report in
	 * updateReadProgress, and resetAdShown clears it.
	 */
	protected boolean adShown;
	/**
	 * Red packet count from the last red-info or add-task response. A count of 0 makes a tap only
	 * ask the reader to keep reading, and 3 or more fills the view at once.
	 */
	private int continueCount = 0;
	private LinearLayout webContainer;
	private DetailWebview webView;
	private DetailWebviewHelper presenter;
	protected NewsHandler newsHandler;
	private NewsOnePageDetailActivity activity;
	protected ONews detailNews;
	private boolean stopped = false;
	private int lastErrorCode = 0;
	private boolean relatedClicked = false;
	private ObservableScrollView scrollView;
	/**
	 * True from the moment related rows are built until the first time the scroll view reaches its
	 * exact bottom.
	 */
	private boolean relatedLoaded = false;
	private ONewsScenario relatedScenario = null;
	private String contentId;
	/**
	 * Only scenario, from and news are put into the arguments; onCreate reads them back under the
	 * same keys.
	 */
	public static NewsOnePageDetailFragment newInstance(ONews news, ONewsScenario scenario, int from, String upack, String relatedContentId) {
		NewsOnePageDetailFragment f = new NewsOnePageDetailFragment();
		Bundle args = new Bundle();
		args.putParcelable(":scenario", scenario);
		args.putInt(":from", from);
		args.putSerializable(":news", news);
		f.setArguments(args);
		return f;
	}

	/**
	 * resumeTime and pauseTime are SystemClock.elapsedRealtime values in milliseconds, subtracted
	 * in reportReadDuration.
	 */
	private long resumeTime;
	private long pauseTime;
	/**
	 * Scroll percentage from updateReadProgress. It can exceed 100 once the reader scrolls past
	 * the article end.
	 */
	private int readProgress = 0;
	/**
	 * Makes ReadCompleteEvent go out at most once per fragment, even across several pauses.
	 */
	private boolean statsReported = false;

	private ReadProgressListener progressListener;

	public void setProgressListener(ReadProgressListener listener) {
		this.progressListener = listener;
	}

	/**
	 * The red packet view fills in three steps of 120: the check request sets 120, passing 66%
	 * adds another 120 to reach 240, and finishing the article sets progressMax, 360.
	 */
	private final int progressStep = 120;
	private final int progressMax = 240 + progressStep;
	/**
	 * Updated on resume and whenever the read-too-fast warning fires. A finish less than 5000 ms
	 * after this counts as too fast.
	 */
	private long lastActiveTime = 0;
	/**
	 * Cleared whenever progress drops below 100 and set once a hint or the reward step runs. Each
	 * hint therefore appears once per pass beyond the article end.
	 */
	private boolean rewardShown = false;
	private boolean nextArticleReady = false;
	private boolean readDone = false;
	/**
	 * Set on the first scroll that passes the adShown and limiter checks, so that block runs only
	 * once.
	 */
	private boolean exposureReported = false;
	/**
	 * onCreateView sets this false. The next onResume then sets it back to true and returns early,
	 * so only later resumes refresh the red info.
	 */
	private boolean skipFirstResume = true;
	private FrameLayout redInfoLayout;

	protected DetailWebview getWebView() {
		return webView;
	}

	/**
	 * Its shouldShow(activity, progress, scrollY) result decides whether the exposure block in
	 * updateReadProgress may run.
	 */
	private RedPacketFrequencyLimiter redPacketChecker = new RedPacketFrequencyLimiter();
	/**
	 * At most four items, written from the related loader callback.
	 */
	private List<ONews> relatedNews = new ArrayList<>();
	/**
	 * upack from the related response header, passed to startRelated when a related row is tapped.
	 */
	private String relatedPack = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// onCreateView reads detailNews and scenario right away, so both must come from these
		// arguments.
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			fromScene = args.getInt(":from");
			detailNews = (ONews) args.getSerializable(":news");
			ONewsScenario scenario = args.getParcelable(":scenario");
			this.scenario = scenario;
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View inflateView = inflater.inflate(R.layout.onews__fragment_news_detail, container, false);
		// The order matters: attachWebView needs webContainer from bindViews, initState needs the
		// pooled web view, and onNewsLoaded needs the presenter.
		bindViews(inflateView);
		initComponents();
		initState();
		onNewsLoaded(detailNews);
		// The only call with checkTask true. Its response may start the add-task check that sets
		// the first progress step.
		requestRedInfo(true);
		skipFirstResume = false;
		preloadAd();
		return inflateView;
	}

	/**
	 * Returns [title, category], or null on failure.
	 */
	public String[] getTitleAndCategories() {
		String[] titleAndCategories = new String[2];
		// Any exception, such as a missing web view or news, turns the whole result into null.
		try {
			titleAndCategories[0] = getWebView().getONews().title();
			titleAndCategories[1] = getWebView().getONews().categories();
		} catch (Exception e) {
			e.printStackTrace();
			titleAndCategories = null;
		}
		return titleAndCategories;
	}


	/**
	 * Warms the banner ad position that loadBannerAdInto later requests with a listener.
	 */
	private void preloadAd() {
		if (AdServiceLocator.getSdk() != null) {
			AdServiceLocator.getSdk().loadAd("3529164", null, true);
		}
	}

	private void bindViews(View rootView) {
		scrollView = (ObservableScrollView) rootView.findViewById(R.id.root_layout);
		webContainer = (LinearLayout) rootView.findViewById(R.id.webviewLayout);
		adLayout = (RelativeLayout) rootView.findViewById(R.id.ad_layout);
		relateRootLayout = (LinearLayout) rootView.findViewById(R.id.relate_root_layout);
		relatedLayout = (LinearLayout) rootView.findViewById(R.id.relatednews_layout);
		redInfoLayout = (FrameLayout) rootView.findViewById(R.id.red_info_layout);
		redPacketView = (RedPacketView) rootView.findViewById(R.id.red_packet_view);
		redPacketSrcView = (ImageView) rootView.findViewById(R.id.red_packet_src_view);
		redCountView = (TextView) rootView.findViewById(R.id.red_count_tv);
		// This fragment is the scroll listener, so each scroll runs onScrollChanged and
		// updateReadProgress.
		scrollView.setScrollViewListener(this);
		// Stays hidden until showRelatedNews has items to add.
		relateRootLayout.setVisibility(View.GONE);
		redInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onRedPacketClick();
			}
		});
		redInfoLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * With no packets it reports action 2 and asks the reader to keep reading. Otherwise it needs
	 * a network, reports action 3 and opens a packet through OpenRedModel. On code 0 it refreshes
	 * the red info, reports the active task and shows the coin dialog, whose double button plays a
	 * reward video. Code -20 shows the server message in an error dialog, and other codes are
	 * ignored.
	 */
	private void onRedPacketClick() {
		if (continueCount <= 0) {

			new NewsDetailsReport()
					.setSource(NewsDetailsReport.toTypeCode(scenario.getStringValue()))
					.setContentId(detailNews.contentid())
					.setAction((byte) 2).reportAsync();
			showToast(StringUtils2.getStringSafe(getActivity(),R.string.get_red_continue_read));
		} else {
			if (!NetworkUtils.isNetworkConnected(getActivity())) {
				showToast(StringUtils2.getStringSafe(getActivity(),R.string.onews_sdk_no_network));
				return;
			}
			new NewsDetailsReport()
					.setSource(NewsDetailsReport.toTypeCode(scenario.getStringValue()))
					.setContentId(detailNews.contentid())
					.setAction((byte) 3).reportAsync();
			OpenRedModel model = new OpenRedModel();

			model.setCallback(new BaseBusinessModel.RequestInterface<OpenRedBean>() {
				@Override
				public void onSuccess(OpenRedBean task) {
					handleResult(task);
				}

				@Override
				public void onError(int code, String msg) {
					if (activity != null && !TextUtils.isEmpty(msg)) {
						Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
					}
				}

				public void handleResult(OpenRedBean res) {
					if (res != null) {
						if (res.getCode() == 0) {
							requestRedInfo(false);
							ActiveValueHelper.reportTask(activity,RED_ACTIVE_KEY);
							TypeEarnDialogManager.getInstance().showRedEarnCoinDialog(getActivity(), COIN_DIALOG_SCENE_ID, true, res.getCoin(), res.getTotal_coin(), Flags.limit, true, new CoinDialogListener() {
										@Override
										public void onDismiss() {

										}

										@Override
										public void onClickCloseBtn() {

										}

										@Override
										public void onClickMoreTaskBtn() {
										}

										@Override
										public void onClickDoubleBtn() {
											playRewardVideo();
										}

										@Override
										public void onAdClick() {
										}
									}
							);

						} else if (res.getCode() == -20) {
							showErrorDialog(res.getMsg());
						}

					}
				}
			});
			model.invite(activity,RED_INFO_TYPE);
		}
	}
	/**
	 * Only onAdClose does anything: it requests the extra coins whether or not the video finished,
	 * and the error and completion callbacks are empty.
	 */
	private void playRewardVideo() {
		RewardVideoAdHelper.getInstance().playADVideo(getActivity(), 9, 0, new RewardShowListener() {


			@Override
			public void onAdShow() {

			}

			@Override
			public void onAdVideoBarClick() {

			}

			@Override
			public void onAdClose() {

				requestCoinAfterAd();

			}

			@Override
			public void onVideoComplete() {

			}

			@Override
			public void onAdError(int i, String s) {

			}

		});
	}

	/**
	 * Second open, sent with TASK_TYPE_READ_REWARD. The dialog is shown with its first flag false,
	 * and the red info is refreshed only when the reader closes it with the close button.
	 */
	private void requestCoinAfterAd() {
		OpenRedModel model = new OpenRedModel();

		model.setCallback(new BaseBusinessModel.RequestInterface<OpenRedBean>() {
			@Override
			public void onSuccess(OpenRedBean task) {
				handleResult(task);
			}

			public void handleResult(OpenRedBean res) {
				if (res != null) {
					if (res.getCode() == 0) {
						TypeEarnDialogManager.getInstance().showRedEarnCoinDialog(getActivity(), COIN_DIALOG_SCENE_ID, false, res.getCoin(), res.getTotal_coin(), Flags.limit, true, new CoinDialogListener() {
									@Override
									public void onDismiss() {

									}

									@Override
									public void onClickCloseBtn() {
										requestRedInfo(false);
									}

									@Override
									public void onClickMoreTaskBtn() {
									}

									@Override
									public void onClickDoubleBtn() {
									}

									@Override
									public void onAdClick() {
									}
								}
						);

					} else if (res.getCode() == -20) {
						showErrorDialog(res.getMsg());
					}

				}
			}

			@Override
			public void onError(int code, String msg) {
				if (activity != null && !TextUtils.isEmpty(msg)) {
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
		model.invite(activity,TASK_TYPE_READ_REWARD);
	}


	/**
	 * Clears adShown only when the web view still holds the article this fragment was built for.
	 * If the pooled web view now shows another content id, the flag is left alone.
	 */
	private void resetAdShown() {
		if (adShown) {
			DetailWebview webView = getWebView();
			if (webView != null && contentId != null) {
				ONews news = webView.getONews();
				if (news != null) {
					String contentId = news.contentid();
					if (this.contentId.equals(contentId)) {
						adShown = false;
					}
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Recorded before the reports, since all of them measure durations up to this time.
		pauseTime = SystemClock.elapsedRealtime();
		reportReadDuration();
		reportRelatedDuration();
		reportPageView();
		checkRedState();
		PopupWindowHelper.dismissTopPopup();
	}

	@Override
	public void onDestroy() {
		clearWebView();
		// Releases the related feed ad position that addRelatedAd loads.
		AdServiceLocator.getSdk().releaseAd("3529163");
		if (redPacketView != null) {
			redPacketView.stop();
		}
		super.onDestroy();
	}

	/**
	 * ReadCompleteEvent needs a resume time, nonzero progress and no earlier report. The stay
	 * report, by contrast, goes out on every pause, with completeness capped at 100 and the
	 * duration in milliseconds. For example, a resume at 10000 and a pause at 55300 give "45"
	 * seconds in the event and 45300 in the stay report.
	 */
	private void reportReadDuration() {
		if (resumeTime != 0 && readProgress != 0 && !statsReported) {
			statsReported = true;
			ONewsResponseHeader header = NewsDataManager.getInstance().getHeader(scenario);
			// The cast applies before the division, so the milliseconds are truncated to whole
			// seconds.
			String readDuration = "" + (int) (pauseTime - resumeTime) / 1000;
			try {
				Dispatcher2.getInstance().accept(new ReadCompleteEvent(scenario, detailNews, readDuration, header.upack(), readProgress));
			} catch (Exception e) {

			}
		}
		long duration = pauseTime - resumeTime;
		new NewsDetailsStayReport().setSource(NewsDetailsReport.toTypeCode(scenario.getStringValue()))
				.setCompleteness(readProgress >= 100 ? 100 : readProgress)
				.setDuration((int) duration).setContentId(detailNews.contentid()).reportAsync();
	}


	/**
	 * Set when the exposure block first runs, then reset on each resume while nonzero. Dwell time
	 * therefore counts from the latest resume.
	 */
	private long relatedStartTime;

	private void reportRelatedDuration() {
		if (relatedStartTime != 0 && relatedScenario != null) {
			String readDuration = "" + (int) (pauseTime - relatedStartTime) / 1000;
			try {
				Dispatcher2.getInstance().accept(new DwellEvent(relatedScenario, readDuration));
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Reports the first adSlots related items as exposed. adSlots only counts slots scrolled into
	 * view, and the size check keeps subList in range.
	 */
	private void reportPageView() {
		try {
			if (!TextUtils.isEmpty(contentId) && adSlots > 0 && adSlots <= relatedList.size()) {
				Dispatcher2.getInstance().accept(new ReferExposureBatch(relatedList.subList(0, adSlots), scenario, contentId));
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onDestroyView() {
		try {
			// Runs before super.onDestroyView, while the web view is still reachable. Any failure
			// is only logged.
			resetAdShown();
			super.onDestroyView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the web view's state and children but does not return it to WebViewPool.
	 */
	public void clearWebView() {
		WebView webView = getWebView();
		if (webView != null) {
			webView.stopLoading();
			webView.clearHistory();
			webView.clearFormData();
			webView.clearView();
			webView.removeAllViews();
		}
	}

	public void attachWebView() {
		if (getWebView() == null) {
			return;
		}
		// Removes earlier children so the container holds only the current web view.
		webContainer.removeAllViews();
		webContainer.addView(getWebView());
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// The activity field stays null for other hosts, and the many null checks on it then skip
		// toasts, ads and related rows.
		if (activity instanceof NewsOnePageDetailActivity) {
			this.activity = (NewsOnePageDetailActivity) activity;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (relatedList != null && isRelatedClicked()) {
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		resumeTime = SystemClock.elapsedRealtime();
		updateLastActiveTime();
		if (relatedStartTime != 0) {
			// Restarting the dwell clock only when it had started keeps the related duration from
			// counting time spent paused.
			relatedStartTime = SystemClock.elapsedRealtime();
		}

		// the first resume after onCreateView skips the request already made there
		if (!skipFirstResume) {
			skipFirstResume = true;
			return;
		}
		requestRedInfo(false);
	}


	private void updateLastActiveTime() {
		lastActiveTime = SystemClock.elapsedRealtime();
	}

	private void initComponents() {
		ensureWebView();
		attachWebView();
		// Created before the presenter, which takes the handler to post its work.
		newsHandler = new NewsHandler(this);
		presenter = new DetailWebviewHelper(activity, getWebView(), newsHandler);
	}

	/**
	 * Ignores news for a different id. If the page is not ready it posts a DisplayONews event, and
	 * dispatchEvent sends such events back here, so each delivery repeats the check.
	 */
	protected void onNewsLoaded(ONews news) {
		if (detailNews.contentid().equals(news.contentid())) {
			if (getWebView().isPageReady()) {
				presenter.releaseWebView(detailNews.contentid());
				presenter.setTemplateTitle();
				setupPresenter();
				new NewsDetailsReport().setSource(NewsDetailsReport.toTypeCode(scenario.getStringValue()))
						.setContentId(detailNews.contentid()).setAction((byte) 1).reportAsync();
			} else {
				EventPoster.postDisplayONews(news);
			}
		}
	}

	private void initState() {
		adFetched = false;
		relatedAdEnabled = true;
		// Fixed at creation. fetchNewsDetail and resetAdShown compare against it even if the web
		// view later shows another article.
		contentId = detailNews.contentid();
		this.getWebView().setONews(detailNews);
	}

	protected void ensureWebView() {
		if (webView == null) {
			// Uses the application context, so a pooled web view does not hold this activity.
			webView = WebViewPool.getInstance().getWebView(activity.getApplicationContext());
		}
	}

	private void setupPresenter() {
		presenter.setLanguage();
		presenter.setNewDivVisible(true);
		presenter.setTemplateTitle();
		presenter.setShowImgMode(true);
		presenter.setDefineMode(NewsUiManager.DEFAULT_INSTANCE.getVisible());
		// Last step: the template is set up before the remote body arrives.
		fetchNewsDetail(contentId, scenario);

	}

	protected void sendLoadRelatedMessage() {
		// After 1000 ms NewsHandler runs loadRelatedNews, as long as the fragment is still
		// reachable.
		newsHandler.sendEmptyMessageDelayed(MSG_LOAD_RELATED, 1000);
	}

	private void loadRelatedNews() {
		fetchRelatedNews();
	}

	@SuppressLint("StaticFieldLeak")
	private void fetchNewsDetail(final String contentId, ONewsScenario scenario) {
		ScoreBoardScenario scoreBoardScenario = new ScoreBoardScenario(scenario);
		scoreBoardScenario.getContentIds().add(contentId);
		new ONewsDetailLoader() {
			@Override
			protected void onItemLoaded(RemoteLoadResult result) {
				super.onItemLoaded(result);
				try {
					if (result.isFailed()) {
						newsHandler.post(new Runnable() {
							@Override
							public void run() {
								showToast(StringUtils2.getStringSafe(getContext(),R.string.onews_sdk_no_network));
								EventPoster.postNewsRefresh();
							}
						});

					} else {
						ONews news = result.response.newsList().get(0);
						mergeNewsDetail(news, result);
					}
				} catch (Exception e) {
					EventPoster.postNewsRefresh();
					newsHandler.post(new Runnable() {
						@Override
						public void run() {
							showToast(StringUtils2.getStringSafe(getContext(),R.string.onews_sdk_no_network));
						}
					});
					e.printStackTrace();
				}
			}
		}.execute(scoreBoardScenario);
	}

	/**
	 * Merges the remote detail into detailNews in place, so the web view keeps the same object. It does
	 * this only if the web view still shows the requested id. A late response for a changed id is
	 * dropped.
	 */
	private void mergeNewsDetail(ONews newNews, RemoteLoadResult remoteLoadResult) {
		String newContentId = newNews.contentid();
		if (getWebView().getONews().contentid().equals(newContentId)) {
			detailNews.body(newNews.body());
			detailNews.headimage(newNews.headimage());
			detailNews.bodyimages(newNews.bodyimages());
			detailNews.title(newNews.title());
			detailNews.images(newNews.images());
			detailNews.originalurl(newNews.originalurl());
			detailNews.url(newNews.url());
			detailNews.pubtime(newNews.pubtime());
			detailNews.source(newNews.source());
			detailNews.summary(newNews.summary());
			detailNews.author(newNews.author());
			detailNews.categories(newNews.categories());
			detailNews.comments(newNews.comments());
			detailNews.eroticscore(newNews.eroticscore());
			detailNews.newsyscore(newNews.newsyscore());
			detailNews.ctype(newNews.ctype());
			detailNews.cpid(newNews.cpid());
			// An existing cpack is kept; the response value only fills an empty one.
			if (TextUtils.isEmpty(detailNews.cpack())) {
				detailNews.cpack(newNews.cpack());
			}
			getWebView().setONews(detailNews);
			// Presenter calls go through newsHandler because the loader callback's thread is not
			// assumed. The related load is queued last, one second later.
			newsHandler.post(new Runnable() {
				@Override
				public void run() {
					presenter.setTemplateTitle();
					presenter.setHeadImage();
					presenter.setArticle(contentId);
					presenter.updateReadSource();
					EventPoster.postDisplayAd();
					EventPoster.postTick();
					sendLoadRelatedMessage();
				}
			});

		} else {
			EventPoster.postNewsRefresh();

			SdkLogger.warn("[loadDetail]this response is toooooooo slow .... contentId had changed!");
		}


	}

	/**
	 * Asks for up to four items related to the current article in the scenario's related category.
	 * The callback writes relatedScenario, relatedNews and relatedPack directly, and hands the
	 * list to the UI through MSG_RELATED_LOADED.
	 */
	private void fetchRelatedNews() {
		RelatedLoadBySceneScenario relatedLoadTask = new RelatedLoadBySceneScenario(ONewsScenario.getRelatedScenario(scenario.getCategory()));
		new NewsLoadTask() {
			@Override
			protected void onItemLoaded(LoadRequest request, LoadResult result) {
				super.onItemLoaded(request, result);
				List<ONews> loadedList = result.getNewsList();

				// Caps the list at four items: six loaded items become subList(0, 4), and three
				// are passed on whole.
				int size = loadedList.size() > 4 ? 4 : loadedList.size();
				Message relatedMsg = new Message();
				if (loadedList.size() > size) {
					relatedMsg.obj = loadedList.subList(0, size);
				}else{
					relatedMsg.obj = loadedList;
				}
				relatedScenario = result.getScenario();
				relatedNews = (List<ONews>) relatedMsg.obj;
				relatedMsg.what = MSG_RELATED_LOADED;
				if (newsHandler != null) {
					newsHandler.sendMessage(relatedMsg);
				}
				if (result.getHeader() != null) {
					// The upack comes from the stored header of the scenario matching the
					// request's category, not from the result object.
					ONewsResponseHeader header = NewsDataManager.getInstance().getHeader(ONewsScenario.getScenarioByCategory(request.getScenario().getCategory()));
					relatedPack = header.upack();
				}


			}
		}.load(new LoadRequest[]{relatedLoadTask.loadRelatedWithCount(detailNews.contentid(), scenario.getCategory(), 4)});
	}



	/**
	 * Goes through showToastOnUiThread, so background callbacks can call it. Nothing shows once
	 * the activity is null or finishing.
	 */
	private void showToast(String message) {
		if (!isActivityFinishing() && activity != null) {
			activity.showToastOnUiThread(message);
		}
	}

	public ObservableScrollView getScrollView() {
		return scrollView;
	}

	@Override
	public void dispatchEvent(Event event) {
		if (isActivityFinishing() || presenter == null) {
			return;
		}
		if (event instanceof WebViewSetImageEvent) {
			WebViewSetImageEvent imageEvent = (WebViewSetImageEvent) event;
			presenter.loadImage(imageEvent.getImageUrl(), imageEvent.getLocalPath());
		} else if (event instanceof WebViewSetFontStyleEvent) {
			WebViewSetFontStyleEvent fontStyleEvent = (WebViewSetFontStyleEvent) event;
			presenter.setFontStyle(fontStyleEvent.getFontStyle());
		} else if (event instanceof WebViewSetRelatedEvent) {
			WebViewSetRelatedEvent relatedEvent = (WebViewSetRelatedEvent) event;
			presenter.setRelatedNews(relatedEvent.getNews());
		} else if (event instanceof DisplayONewsEvent) {
			DisplayONewsEvent displayEvent = (DisplayONewsEvent) event;
			onNewsLoaded(displayEvent.getNews());
		} else if (event instanceof DisplayAdEvent) {
			refreshAd();
		} else if (event instanceof WebViewHeightEvent) {
			if (getWebView() != null) {
				WebViewHeightEvent heightEvent = (WebViewHeightEvent) event;
				int height = heightEvent.getHeight();
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels,
						(int) (height * getResources().getDisplayMetrics().density));
				getWebView().setLayoutParams(layoutParams);
			}
		}
	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt) {
		PopupWindowHelper.dismissTopPopup();
		PopupWindowHelper.markTopPopupShown();
		updateReadProgress();
		View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
		// A diff of 0 means the last child's bottom lines up exactly with the visible bottom of
		// the scroll view.
		int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
		if (diff == 0) {
			if (relatedLoaded) {
				relatedLoaded = false;
				try {
					String title = getWebView().getONews().title();
					String category = getWebView().getONews().categories();
				} catch (Exception e) {

				}
			}
		}


	}

	private void requestBannerAd() {
		// Without a network no banner request is made, and adFetched stays false.
		if (NetworkUtils.isNetworkConnected(activity)) {
			loadBannerAdInto(adLayout);
		}
	}

	private void refreshAd() {
		requestBannerAd();
	}

	private int taskCheck=0;
	/**
	 * Progress is the visible bottom divided by the web content height plus half a screen. With
	 * content 3000, screen 1920 and scrollY 1500, that is 3420*100/3960, which truncates to 86.
	 * The method also moves the red packet view through its steps, counts ad slots past the
	 * article, runs the one-time exposure block and notifies the listener.
	 */
	private void updateReadProgress() {

		if (getWebView() == null || scrollView == null) {
			return;
		}
		float webHeight = getWebView().getContentHeight() * getWebView().getScale();
		int scrollY = scrollView.getScrollY();
		int screenHeight = ScreenUtils.getScreenHeight();
		float totalHeight = screenHeight + scrollY;
		// Zero content height means the page has not laid out yet, and returning here avoids
		// dividing by the screen alone.
		if (webHeight == 0) {
			return;
		}
		int progress = (int) ((totalHeight * 100) / (webHeight + screenHeight / 2));
		readProgress = progress;



		if (readProgress < 100) {
			rewardShown = false;
		}

		if (readProgress < 50) {
			readWarned = false;
		}

		// From the first step, passing 66% adds one step unless a too-fast warning is still in
		// effect.
		if (readProgress > 66 && redPacketView != null && redPacketView.isShown()
				&& redPacketView.getNowProgress() == progressStep && !readWarned) {
			redPacketView.addProgress(progressStep);
		} else if (readProgress > 100 && redPacketView != null && redPacketView.isShown()
				&& redPacketView.getNowProgress() == progressStep * 2) {
			// Reaching the end within 5000 ms of the last resume or warning counts as reading too
			// fast. The view drops back one step, and readWarned blocks the 66% step until
			// progress falls below 50.
			if (SystemClock.elapsedRealtime() - lastActiveTime < 5000) {
				updateLastActiveTime();
				readWarned = true;
				redPacketView.setProgress(progressStep);
				showToast(StringUtils2.getStringSafe(getContext(),R.string.get_red_read_carefully));
			} else {
				// A slow enough finish fills the view, preloads the reward ads and sends the
				// add-task request in non-check mode.
				onReadComplete();
				requestAddTask(false);
				rewardShown = true;
			}
		} else if (readProgress > 100 && redPacketView != null && redPacketView.isShown() && !rewardShown) {
			if (continueCount >= 3 && redPacketView.getNowProgress() == progressMax) {
				showHint(R.string.goto_open_red);
			} else if (isReadDone() && redPacketView.getNowProgress() == 0) {
				showHint(R.string.you_have_read_this_article);
			} else if (nextArticleReady && redPacketView.getNowProgress() == progressMax) {
				showHint(R.string.get_red_read_next_article);
			}
		}

		if (progress == 0) {
			return;
		}

		// scrolled past the end of the article
		if (progress > 100) {
			updateAdSlots(totalHeight, webHeight);
		}

		// The exposure block runs once: it stores the start of related dwell time. If the banner
		// fetch finished without an ad shown, a one-time toast appears instead.
		if (adShown && redPacketChecker.shouldShow(activity, progress, scrollY) && !exposureReported) {
			exposureReported = true;
			try {
				if (!statsSent) {
					String title = getWebView().getONews().title();
					String category = getWebView().getONews().categories();
					statsSent = true;
					relatedStartTime = SystemClock.elapsedRealtime();
				}
			} catch (Exception e) {

			}
		} else if (adFetched && !adShown) {
			showNoRedToast();
		}

		if (progressListener != null && progress > 25) {
			progressListener.onReadProgress();
		}
	}

	/**
	 * Setting rewardShown stops the same hint from repeating until progress dips below 100.
	 */
	private void showHint(int stringRes) {
		rewardShown = true;
		showToast(StringUtils2.getStringSafe(getContext(),stringRes));
	}

	/**
	 * adSlots only grows. It counts related ad slots scrolled into view and bounds the exposure
	 * list in reportPageView. adInterval is also the spacing used by shouldShowAdAt.
	 */
	private int adSlots = 0;
	private int adInterval = 2;

	/**
	 * Counts the space below the article and banner in 93 dp rows, then maps rows to ad slots. Up
	 * to 2 rows give 1 slot, and 5 rows give 5 - 4/2 = 3. The larger of the old and new slot
	 * counts is kept, so with 3 slots a count of 4 rows maps to 3 again and nothing changes.
	 */
	private void updateAdSlots(float totalHeight, float webHeight) {
		int scrolledBelowArticle = (int) (totalHeight - webHeight - adLayout.getMeasuredHeight());
		if (scrolledBelowArticle > 0) {
			int adNum = scrolledBelowArticle / ScreenUtils.dipToPx(93);
			if (adNum > adSlots) {
				adNum = adNum <= 2 ? 1 : adNum - (adNum - 1) / adInterval;
				adSlots = adSlots >= adNum ? adSlots : adNum;
			}
		}


	}

	private boolean readWarned = false;
	private boolean statsSent = false;
	/**
	 * Set when a banner fetch ends through the listener, on success or failure.
	 */
	private boolean adFetched = false;

	boolean toastShown = false;

	/**
	 * Synchronized with a flag, so the toast appears at most once per fragment.
	 */
	private synchronized void showNoRedToast() {
		if (!toastShown) {
			toastShown = true;
			Toast.makeText(activity, "该新闻没有有效红包哦", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Replaces relatedList, which reportPageView reads. Before each row that shouldShowAdAt
	 * selects, an ad placeholder is added, and dividers go between rows but not after the last
	 * one. With four items the ads land before rows 1 and 3.
	 */
	private void showRelatedNews(List<ONews> newsList) {
		if (newsList == null || newsList.isEmpty() || activity == null || activity.isDestroyed()) {
			return;
		}

		relatedList = newsList;

		relateRootLayout.setVisibility(View.VISIBLE);
		relatedLayout.setOrientation(LinearLayout.VERTICAL);
		relatedLayout.setPadding(ScreenUtils.dipToPx(18), ScreenUtils.dipToPx(0), ScreenUtils.dipToPx(18), ScreenUtils.dipToPx(0));
		int size = relatedList.size();
		for (int i = 0; i < size && relatedList.size() > i; i++) {
			ONews news = relatedList.get(i);
			ONewsSdkRelatedView relatedView = new ONewsSdkRelatedView(activity, news);
			relatedView.setOnClickListener(new RelatedNewsClickListener(news));
			if (shouldShowAdAt(i)) {
				addRelatedAd(relatedLayout);
			}
			relatedLayout.addView(relatedView);

			if (i != relatedList.size() - 1) {
				relatedLayout.addView(View.inflate(ONewsSdk.INSTANCE.getContext(), R.layout.onews_fragment_related_news_list_divider, null));
			}
		}

		relatedLoaded = true;
	}

	/**
	 * Reports the click, opens the related article in the activity and then releases the pooled
	 * web view.
	 */
	private class RelatedNewsClickListener implements View.OnClickListener {
		private ONews news;

		RelatedNewsClickListener(ONews news) {
			this.news = news;
		}

		@Override
		public void onClick(View v) {
			if (activity == null) {
				return;
			}

			relatedClicked = true;

			String upack = NewsDataManager.getInstance().getHeader(scenario).upack();
			// The refer-click event also needs a non-empty upack from the current scenario's
			// header; the action-5 report only needs relatedScenario.
			if (relatedScenario != null && !TextUtils.isEmpty(upack)) {
				Dispatcher2.getInstance().accept(new ReferClickEvent(relatedScenario, news, detailNews.contentid(), upack));
			}
			if (relatedScenario != null) {
				new NewsDetailsReport()
						.setSource(NewsDetailsReport.toTypeCode(scenario.getStringValue()))
						.setContentId(detailNews != null ? detailNews.contentid() : "")
						.setAction((byte) 5).reportAsync();
			}

			activity.startRelated(news, relatedScenario, NewsOnePageDetailFragment.this.detailNews.contentid(), relatedPack);

			WebViewPool.getInstance().releaseWebView();
		}
	}

	private List<ONews> relatedList = new ArrayList<>();

	public boolean isRelatedClicked() {
		return relatedClicked;
	}




	/**
	 * Builds the banner view. When the factory returns null it falls back to an empty FrameLayout,
	 * so callers always get a view to add.
	 */
	private View createAdView(final NativeAd nativeAd) {
		View view;
		AdView2 adView2 = AdUiFactory.createAdView(activity, 1, "news_detail", 1, 1);
		if (adView2 != null) {
			adView2.bindData(nativeAd);
			adView2.show();
			adView2.setAdOperatorListener(new AdOperatorListener() {
				@Override
				public void onAdOperator(int i, View view, NativeAd nativeAd) {
				}
			});
			view = adView2.getView();
		} else {
			view = new FrameLayout(activity);
		}
		return view;
	}

	/**
	 * Sets show type 2 before rendering. It can return null, and both callers check for that.
	 */
	private View createFeedAdView(final NativeAd nativeAd) {
		nativeAd.setShowType(2);
		AdView2 adView2 = AdServiceLocator.getSdk().renderNativeAd(activity,nativeAd,null,null);

		View view = null;
		if (adView2 != null) {
			adView2.setAdOperatorListener(new AdOperatorListener() {
				@Override
				public void onAdOperator(int i, View view, NativeAd nativeAd) {
				}
			});
			adView2.show();
			view = adView2.getView();
		}
		return view;
	}

	/**
	 * Position 0 never gets an ad. Position 1 always does, and after that every adInterval-th
	 * position does: with an interval of 2, positions 1, 3 and 5 get ads.
	 */
	private boolean shouldShowAdAt(int position) {
		boolean show = false;
		if (relatedAdEnabled && position != 0) {
			if (position == 1) {
				show = true;
			} else if ((position - 1) % adInterval == 0) {
				show = true;
			}
		}
		return show;
	}

	/**
	 * There are two ways to fill the container. An ad that loadAd returns directly is added at
	 * once, and the listener adds the first ad of a fetch on the UI thread. Only the listener sets
	 * adFetched, on success or failure, which lets updateReadProgress show showNoRedToast when no
	 * ad was shown.
	 */
	private void loadBannerAdInto(final RelativeLayout container) {
		NativeAd adItem = AdServiceLocator.getSdk().loadAd("3529164", new AdFetchListener(){

			@Override
			public void onAdFetchSuccess(final List<NativeAd> list) {
				if (list != null && !list.isEmpty() && activity != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							NativeAd nativeAd = list.get(0);

							View adView = createAdView(nativeAd);
							container.addView(adView);
							container.setVisibility(View.VISIBLE);
							adFetched = true;
							adShown = true;
						}
					});

				}
			}

			@Override
			public void onAdFetchFail(ErrorCode errorCode) {
				adFetched = true;
			}
		},false);
		if (adItem != null) {
			View view = createAdView(adItem);
			container.addView(view);
			container.setVisibility(View.VISIBLE);
			adShown = true;
		}
	}

	private void addRelatedAd(LinearLayout relatedLayout) {
		// The placeholder is added right away, so a late ad still lands at this position among the
		// related rows.
		FrameLayout adPlaceHolder = new FrameLayout(activity);
		relatedLayout.addView(adPlaceHolder);
		NativeAd adItem = AdServiceLocator.getSdk().loadAd("3529163", new AdFetchCallback(adPlaceHolder), false);
		if (adItem != null) {
			View view = createFeedAdView(adItem);
			if (view != null) {
				adPlaceHolder.addView(view);
			}
		}

	}

	/**
	 * Bound to one placeholder. A success adds the first ad's feed view on the UI thread, and a
	 * failure only logs, leaving the placeholder empty.
	 */
	private class AdFetchCallback extends AdFetchListener {
		private FrameLayout adPlaceHolder;

		AdFetchCallback(FrameLayout adPlaceHolder) {
			this.adPlaceHolder = adPlaceHolder;
		}

		@Override
		public void onAdFetchSuccess(final List<NativeAd> list) {

				if (list != null && !list.isEmpty() && activity != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							NativeAd nativeAd = list.get(0);


							View feedView = createFeedAdView(nativeAd);
							if (feedView != null) {
								adPlaceHolder.addView(feedView);
							}
						}
					});

				}
		}

		@Override
		public void onAdFetchFail(ErrorCode errorCode) {
			Log.e(TAG,"fail");
		}
	}

	private RedPacketView redPacketView;
	private TextView redCountView;
	private ImageView redPacketSrcView;

	private void checkRedState() {
		if (activity == null || detailNews == null || stopped) {
			return;
		}

		if (lastErrorCode == 200008
				|| lastErrorCode == 200006
				|| lastErrorCode == 200018) {
			return;
		}

		if (redPacketChecker == null || (!redPacketChecker.canShow() && !exposureReported)) {
			return;
		}

		if (exposureReported && !redPacketChecker.canShow()) {
			return;
		}

		if (!redPacketChecker.canShow()) {

			return;
		}

		if (exposureReported) {
			return;
		}


	}

	/**
	 * Holds the fragment weakly, so queued messages such as the delayed related load do not keep
	 * it alive. Messages are dropped once it is gone or has no fragment manager.
	 */
	public static class NewsHandler extends Handler {

		private final WeakReference<NewsOnePageDetailFragment> fragmentRef;

		NewsHandler(NewsOnePageDetailFragment newsFragment) {
			fragmentRef = new WeakReference<>(newsFragment);
		}

		@Override
		public void handleMessage(Message msg) {
			NewsOnePageDetailFragment newsFragment = fragmentRef.get();
			if (newsFragment != null && newsFragment.getFragmentManager() != null) {
				switch (msg.what) {

					case MSG_RELATED_LOADED:
						if (msg.obj != null) {
							newsFragment.showRelatedNews((List<ONews>) msg.obj);
						}

						break;
					case MSG_LOAD_RELATED:
						newsFragment.loadRelatedNews();
						break;
					default:
						break;
				}
			}
			super.handleMessage(msg);
		}
	}

	private void setReadDone(boolean value) {
		readDone = value;
	}

	private boolean isReadDone() {
		return readDone;
	}

	private void onReadComplete() {
		// Fills the view to progressMax and preloads the ads the coin dialog may need.
		redPacketView.setProgress(progressMax);
		preloadRewardAd();
	}

	private void preloadRewardAd() {
		if (AdServiceLocator.getSdk() != null) {
			AdServiceLocator.getSdk().loadAd(InterstitialAdUtil.getPosid(COIN_DIALOG_SCENE_ID), null, true);
		}
		// Uses the same reward id 9 that playRewardVideo plays.
		RewardVideoAdHelper.getInstance().preLoadRewardAd(9);
	}

	/**
	 * Check mode (invite type 1) sets the starting step: the limit code makes the view empty and
	 * marks the article read, and any other code sets the first step. Non-check mode (type 2)
	 * marks the next article ready and updates the packet count.
	 */
	private void requestAddTask(final boolean checkTask) {
		AddTaskModel model = new AddTaskModel();
		model.setCallback(new BaseBusinessModel.RequestInterface<AddTaskBean>() {
			@Override
			public void onSuccess(AddTaskBean task) {
				handleResult(task);
			}

			@Override
			public void onError(int code, String msg) {
				if (activity != null && !TextUtils.isEmpty(msg)) {
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				}
			}

			public void handleResult(AddTaskBean res) {
				if (checkTask) {
					setTaskCheck(res.getTask_check());
					if (res.getCode() == ERROR_CODE_TASK_LIMIT) {
						setReadDone(true);
						redPacketView.setProgress(0);
						preloadRewardAd();
					} else {
						redPacketView.setProgress(progressStep);
					}
				} else {
					nextArticleReady = true;
					updateRedCount(res.getRed_packets_num());
				}
			}
		});
		model.invite(activity, detailNews.contentid(), checkTask ? 1 : 2);
	}


	/**
	 * The count is updated before the checks, so continueCount reflects this response. Three or
	 * more filled red packets put the view straight to full.
	 */
	private void requestRedInfo(final boolean checkTask) {
		RedInfoModel model = new RedInfoModel();
		model.setCallback(new BaseBusinessModel.RequestInterface<RedInfoBean>() {
			@Override
			public void onSuccess(RedInfoBean redInfoBean) {
				handleResult(redInfoBean);
			}

			public void handleResult(RedInfoBean bean) {
				if (bean != null) {
					if (bean.getCode() == 0) {

						updateRedCount(bean.getCount());
						// Three or more packets skip the check request and fill the view straight
						// away.
						if (continueCount >= 3) {
							onReadComplete();
						} else if (bean.isIs_continue()) {
							// Only the first request from onCreateView runs the check, so the
							// starting step is set once per fragment.
							if (checkTask) {
								requestAddTask(checkTask);
							}
							redInfoLayout.setVisibility(View.VISIBLE);
						} else {
							// A response that does not continue hides the red packet entry and
							// shows the server message.
							redInfoLayout.setVisibility(View.GONE);
							showErrorDialog(bean.getMsg());
						}
					}
				}
			}

			@Override
			public void onError(int i, String s) {
				if (activity != null && !TextUtils.isEmpty(s)) {
					Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
				}
			}
		});
		model.invite(activity, RED_INFO_TYPE);
	}

	private void showErrorDialog(String msg) {
		// Uses the same -20 code that the open responses treat as an error.
		TypeEarnDialogManager.getInstance().showErrorDialog(getActivity(), -1, -20, msg, false, 0, (byte) -1, null);
	}

	/**
	 * A count of 0 hides the label.
	 */
	private void updateRedCount(int red_packets_num) {
		// Stored first, since onRedPacketClick and the hints in updateReadProgress read this
		// count.
		continueCount = red_packets_num;
		if (red_packets_num == 0) {
			redCountView.setVisibility(View.INVISIBLE);
		} else {
			redCountView.setVisibility(View.VISIBLE);
			redCountView.setText("X" + red_packets_num);
		}
	}

	private void setTaskCheck(int task_check) {
		taskCheck = task_check;
	}
	/**
	 * True only when the last check-mode response stored a task_check equal to ONE_VALUE.
	 */
	private boolean isTaskChecked() {
		return taskCheck == ONE_VALUE;
	}
}
