/*
 * Shows a finished run or ride: summary figures, end date and time, and the route drawn on an AMap
 * MapView with start and end markers. startResult passes a run tag, a sport type and a fromList
 * flag. When opened from a list, the run is read from RunCacheStore, falling back to entries
 * stored under "remote_" plus the tag, and finally NetDataHelper.fetchRemoteRuns is asked for it.
 * Otherwise the cached run is read and an upload starts at once. This activity is the NetCallback
 * given to NetDataHelper, and its callback methods update the figures, route and the success text
 * or error/retry layout. MapView lifecycle calls are forwarded from the activity's own.
 */
package com.nornelia.stepformoney.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.nornelia.stepformoney.cache.RunCacheStore;
import com.nornelia.stepformoney.cache.RunHistory;
import com.nornelia.stepformoney.exercise.ExerciseResultReport;
import com.nornelia.stepformoney.run.R;
import com.nornelia.stepformoney.sport.NetCallback;
import com.nornelia.stepformoney.sport.NetDataHelper;
import com.nornelia.stepformoney.utils.FormatUtils;
import com.nornelia.stepformoney.utils.ListUtil;
import com.cmcm.stimulate.turntable.Utils.StatusBarUtil;

import java.util.List;

public class ResultActivity extends Activity implements NetCallback {
	private static final String TAG = "ResultActivity";

	/**
	 * ARGB hex string for Color.parseColor; the leading FF alpha makes the route line opaque.
	 */
	private static final String LINE_COLOR = "#FF4FA4FF";

	/**
	 * Extra keys shared by startResult and onCreate; the sport type uses the literal "sportType"
	 * in both places, and the two must stay equal.
	 */
	private static final String RUN_TAG_EXTRA = "runTagExtra";
	private static final String FROM_LIST_EXTRA = "fromListExtra";

	private String runTag;
	private int sportType;
	private boolean fromList;
	private TextView typeText;
	private ImageView typeIcon;
	private TextView endDateText;
	private TextView endTimeText;
	private TextView bottomDistanceText;
	private TextView avgSpeedText;
	private TextView bottomTimeText;
	private TextView bottomCalText;
	private ConstraintLayout uploadErrorLayout;
	private TextView uploadSuccessText;
	private TextView errorHintText;
	private ImageView backButton;
	private TextView finishButton;
	private TextView retryButton;

	private NetDataHelper uploadPresenter;
	private AMap aMap;
	private MapView mapView;
	private RunHistory runHistory;
	private Marker startMarker, endMarker;
	/**
	 * Route used for uploads and re-centring; it stays null until a cached or received route is
	 * accepted, and the upload needs it.
	 */
	private List<LatLng> routePoints;
	/**
	 * Set only by onUploadSuccess; the finish report sends 1 when it is true and 2 otherwise.
	 */
	private boolean finishRequested;

	public ResultActivity() {
		uploadPresenter = new NetDataHelper(this);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.setTransparent(this);
		setContentView(R.layout.activity_result);
		mapView = (MapView) findViewById(R.id.map_ac_result);
		// MapView needs onCreate with the saved state before getMap, which initViews calls next.
		mapView.onCreate(savedInstanceState);

		runTag = getIntent().getStringExtra(RUN_TAG_EXTRA);
		// Defaults to 0 when absent; initViews treats any non-zero value as cycling.
		sportType = getIntent().getIntExtra("sportType", 0);
		fromList = getIntent().getBooleanExtra(FROM_LIST_EXTRA, false);

		initViews();

		if (fromList) {
			backButton.setVisibility(View.VISIBLE);
			finishButton.setVisibility(View.GONE);
			loadLocalRun();
		} else {
			backButton.setVisibility(View.GONE);
			finishButton.setVisibility(View.VISIBLE);
			restoreRunFromCache();
			// Passing null starts the upload without sending the retry-tap report, which is only
			// sent for a real view.
			onUploadClick(null);
		}
	}

	/**
	 * History and trace each fall back separately to the "remote_" tag. The server fetch runs only
	 * when the trace is missing under both tags, even if a history was found. For example, with
	 * tag "abc", an empty trace for "abc" and for "remote_abc" triggers fetchRemoteRuns.
	 */
	private void loadLocalRun() {
		List<RunHistory> histories =
				RunCacheStore.getInstance()
						.queryHistoryByTag(getContentResolver(), runTag);
		routePoints =
				RunCacheStore.getInstance()
						.loadTrace(getContentResolver(), runTag);
		if (ListUtil.isEmpty(histories)) {
			histories = RunCacheStore.getInstance()
					.queryHistoryByTag(getContentResolver(),
							"remote_" + runTag);
		}
		// When no history is found under either tag, the summary views keep their layout defaults;
		// only the first matching entry is used.
		if (histories != null && histories.size() > 0) {
			runHistory = histories.get(0);
			onHistoryReceived(runHistory);
		}
		if (ListUtil.isEmpty(routePoints)) {
			routePoints = RunCacheStore.getInstance()
					.loadTrace(getContentResolver(),
							"remote_" + runTag);
			if (ListUtil.isEmpty(routePoints)) {
				uploadPresenter.fetchRemoteRuns(this, sportType, runTag);
			} else {
				onRouteReceived(routePoints);
			}
		} else {
			onRouteReceived(routePoints);
		}
	}

	/**
	 * fromList true means browsing history: a back button, no upload. false means just finished: a
	 * finish button and an automatic upload.
	 */
	public static void startResult(Activity context, int sportType,
								   boolean fromList, String runTag) {
		Intent intent = new Intent(context, ResultActivity.class);
		intent.putExtra("sportType", sportType);
		intent.putExtra(FROM_LIST_EXTRA, fromList);
		intent.putExtra(RUN_TAG_EXTRA, runTag);
		context.startActivity(intent);
	}

	private void initViews() {
		// The map is fetched and configured only once, even if initViews were called again.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.getUiSettings().setZoomControlsEnabled(false);
			aMap.setMapTextZIndex(2);
		}

		typeIcon = (ImageView) findViewById(R.id.iv_ac_result_type_icon);
		typeText = (TextView) findViewById(R.id.tv_ac_result_type_str);
		endDateText = (TextView) findViewById(R.id.tv_ac_result_end_date);
		endTimeText = (TextView) findViewById(R.id.tv_ac_result_end_time);
		bottomDistanceText = (TextView) findViewById(R.id.tv_ac_result_bottom_distance);
		avgSpeedText = (TextView) findViewById(R.id.tv_ac_result_bottom_avg_speed);
		bottomTimeText = (TextView) findViewById(R.id.tv_ac_result_bottom_time);
		bottomCalText = (TextView) findViewById(R.id.tv_ac_result_bottom_cal);
		uploadErrorLayout = (ConstraintLayout) findViewById(R.id.co_ac_result_upload_error);
		uploadSuccessText = (TextView) findViewById(R.id.tv_ac_result_upload_success);
		errorHintText = (TextView) findViewById(R.id.tv_ac_result_error_hint);
		backButton = (ImageView) findViewById(R.id.iv_ac_result_back);
		finishButton = (TextView) findViewById(R.id.tv_ac_result_finish);
		retryButton = (TextView) findViewById(R.id.tv_ac_result_retry);

		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onUploadClick(v);
			}
		});

		// Does the same as onFinishClick. The report source is 1 from the list and 2 otherwise,
		// and the upload result is 1 after a success and 2 otherwise.
		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
				new ExerciseResultReport().setAction((byte) 3)
						.setSource((byte) (fromList ? 1 : 2))
						.setEvent((byte) sportType)
						.setUploadResult((byte) (finishRequested ? 1 : 2))
						.reportAsync();
			}
		});

		Typeface tf = Typeface.createFromAsset(getAssets(),
				"Roboto-BoldCondensed-webfont.woff.ttf");
		bottomDistanceText.setTypeface(tf);
		avgSpeedText.setTypeface(tf);
		bottomCalText.setTypeface(tf);
		bottomTimeText.setTypeface(tf);

		// Any non-zero sport type switches the icon, title and success text to their cycling
		// versions; 0 keeps the layout's defaults.
		if (sportType != 0) {
			typeIcon.setImageResource(R.mipmap.icon_bike_start);
			typeText.setText("走多多骑行");
			uploadSuccessText.setText("骑行记录上传成功");
		}
	}

	/**
	 * Unlike loadLocalRun, this path has no "remote_" fallback and no fetch. When runTag is null,
	 * nothing loads and the later upload is skipped.
	 */
	private void restoreRunFromCache() {
		if (runTag != null) {
			List<RunHistory> histories =
					RunCacheStore.getInstance()
							.queryHistoryByTag(getContentResolver(), runTag);
			if (histories != null && histories.size() > 0) {
				runHistory = histories.get(0);
				onHistoryReceived(histories.get(0));
			}
			List<LatLng> traces =
					RunCacheStore.getInstance()
							.loadTrace(getContentResolver(), runTag);
			// A route needs at least two points to be drawn and uploaded. With fewer, routePoints
			// stays null and onUploadClick skips the upload.
			if (traces != null && traces.size() > 1) {
				routePoints = traces;
				onRouteReceived(traces);
			}
		}
	}

	@Override
	public void onRouteReceived(List<LatLng> latLngs) {
		// Only the first route received is kept for uploads and re-centring; later calls only
		// draw.
		if (latLngs != null && routePoints == null) {
			routePoints = latLngs;
		}
		PolylineOptions polylineOptions = new PolylineOptions();
		// The list must hold at least one point, because the start and end markers index its first
		// and last elements.
		polylineOptions.addAll(latLngs);
		// Markers are added once, so a second call adds another polyline but keeps the original
		// start and end markers.
		if (startMarker == null) {
			startMarker = aMap.addMarker(new MarkerOptions()
					.icon(BitmapDescriptorFactory
							.fromResource(R.mipmap.icon_from))
					.position(polylineOptions.getPoints().get(0))
					.anchor(0.5f, 0.5f)
					.draggable(true));
		}
		aMap.addPolyline(polylineOptions.color(Color.parseColor(LINE_COLOR)));

		// Fits the camera to all route points with 18 of padding; onPositionClick re-fits with 16.
		aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
				computeBounds(polylineOptions.getPoints()), 18));

		if (endMarker == null) {
			endMarker = aMap.addMarker(new MarkerOptions()
					.icon(BitmapDescriptorFactory
							.fromResource(R.mipmap.icon_to))
					.anchor(0.5f, 0.5f)
					.position(polylineOptions.getPoints().get(latLngs.size() - 1))
					.draggable(true));
		}
	}

	/**
	 * Re-centres on the stored route; it does nothing until a route has been accepted.
	 */
	public void onPositionClick(View v) {
		if (aMap != null && routePoints != null) {
			aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
					computeBounds(routePoints), 16));
		}
	}

	/**
	 * Adds every point to the builder; a null list builds from no points at all.
	 */
	public LatLngBounds computeBounds(List<LatLng> points) {
		LatLngBounds.Builder b = LatLngBounds.builder();
		if (points == null) {
			return b.build();
		}
		for (int i = 0; i < points.size(); i++) {
			b.include(points.get(i));
		}
		return b.build();
	}

	@Override
	public void onHistoryReceived(RunHistory history) {
		if (history != null) {
			// Run time is cast to int before formatting. Pace uses time and distance, and calories
			// are derived from distance alone.
			final String duration = FormatUtils.formatDuration(
					(int) history.getRunTime());
			final String pace = FormatUtils.formatPace(
					(int) history.getRunTime(), history.getDistance());
			final String distance = FormatUtils.formatKilometers(
					history.getDistance());
			final String calorie =
					FormatUtils.calcCalories(history.getDistance());
			final String endDate = FormatUtils.formatDate(history.getEndTime());
			final String endTime = FormatUtils.formatTime(history.getEndTime());

			// Sent each time a history is shown, including reloads from the list.
			new ExerciseResultReport().setAction((byte) 1)
					.setSource((byte) (fromList ? 1 : 2))
					.setEvent((byte) sportType)
					.setExerciseDistance(String.valueOf(history.getDistance()))
					.setExerciseTime(String.valueOf(history.getRunTime()))
					.setAveragePace(pace)
					.setCalorie(calorie)
					.setFinishTime(String.valueOf(history.getEndTime()))
					.reportAsync();

			// post moves the view updates onto the main thread whatever thread delivered the
			// history; each field is set only when its formatted string is non-empty.
			bottomDistanceText.post(new Runnable() {
				@Override
				public void run() {
					if (!TextUtils.isEmpty(distance)) {
						bottomDistanceText.setText(distance);
					}
					if (!TextUtils.isEmpty(calorie)) {
						bottomCalText.setText(calorie);
					}
					if (!TextUtils.isEmpty(pace)) {
						avgSpeedText.setText(pace);
					}
					if (!TextUtils.isEmpty(duration)) {
						bottomTimeText.setText(duration);
					}
					if (!TextUtils.isEmpty(endDate)) {
						endDateText.setText(endDate);
					}
					if (!TextUtils.isEmpty(endDate)) {
						endTimeText.setText(endTime);
					}
				}
			});
		}
	}

	public void onUploadClick(View v) {
		// Both history and route are needed. Without them, nothing is uploaded and the status
		// views keep their current visibility. Otherwise both are hidden while the upload runs.
		if (runHistory != null && routePoints != null) {
			uploadSuccessText.setVisibility(View.GONE);
			uploadErrorLayout.setVisibility(View.GONE);
			uploadPresenter.uploadRun(runTag, runHistory, routePoints);
		}
		// The view is null only for the automatic call from onCreate, so only user taps on retry
		// are reported.
		if (v != null) {
			new ExerciseResultReport().setAction((byte) 2)
					.setSource((byte) (fromList ? 1 : 2))
					.setEvent((byte) sportType)
					.reportAsync();
		}
	}

	public void onFinishClick(View v) {
		onBackPressed();
		new ExerciseResultReport().setAction((byte) 3)
				.setSource((byte) (fromList ? 1 : 2))
				.setEvent((byte) sportType)
				.setUploadResult((byte) (finishRequested ? 1 : 2))
				.reportAsync();
	}

	public void onBackClick(View v) {
		onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView must receive the activity's lifecycle calls to manage its rendering and
		// resources.
		if (mapView != null) {
			mapView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy: ");
		if (mapView != null) {
			mapView.onDestroy();
		}
	}

	@Override
	public void onFetchError(int errorCode) {

	}

	@Override
	public void onUploadError(int errorCode) {
		// -44: the run was too short to be saved
		if (errorCode == -44) {
			uploadSuccessText.post(new Runnable() {
				@Override
				public void run() {
					uploadSuccessText.setVisibility(View.GONE);
					uploadErrorLayout.setVisibility(View.VISIBLE);
					errorHintText.setText("运动记录太短，无法保存记录");
				}
			});
		} else {
			// Any other error code shows the error layout with the layout's default hint text.
			uploadSuccessText.post(new Runnable() {
				@Override
				public void run() {
					uploadSuccessText.setVisibility(View.GONE);
					uploadErrorLayout.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	@Override
	public void onUploadSuccess() {
		// Set before the UI posts so a finish tap right after success reports the upload as done.
		finishRequested = true;
		uploadErrorLayout.post(new Runnable() {
			@Override
			public void run() {
				uploadSuccessText.setVisibility(View.VISIBLE);
				uploadErrorLayout.setVisibility(View.GONE);
			}
		});
		// The success text is hidden again 3000 ms after it was shown.
		uploadSuccessText.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					uploadSuccessText.setVisibility(View.GONE);
				} catch (Exception e) {
				}
			}
		}, 3000);
	}
}
