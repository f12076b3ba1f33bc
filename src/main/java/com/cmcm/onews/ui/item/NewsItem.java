/*
 * Base for list cards built on an ONews entry. It supplies title, image, source and flags from the
 * news, preferring the attached ChannelVideoInfo for title and image, and binds shared pieces such
 * as labels, title style and fixed-ratio image size. It also files reports: onShown sends the
 * exposure report once, with the click field set, and a list action report on every call.
 * reportExposure needs markStart to have run first. Static helpers compare items by content id and
 * scenario string value.
 */
package com.cmcm.onews.ui.item;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsDisplay;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.report.ListActionReport;
import com.cmcm.onews.report.NewsActionReport;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.util.ScreenUtils;
import com.cmcm.onews.util.SdkPreferences;
import com.cmcm.onews.util.StringUtils;
import com.cmcm.onews.util.TimeFormatUtils;
import com.cmcm.toupai.protocol.model.ChannelVideoInfo;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class NewsItem extends ScenarioNewsItem {
	/**
	 * Reference width and height; only their ratio is used, to size image containers in
	 * adjustLayoutSize.
	 */
	private static final int FIXED_WIDTH = 348;
	private static final int FIXED_HEIGHT = 194;

	/**
	 * Starts at 3 and becomes 1 on the first onShown.
	 */
	public int layoutStyle = 3;
	private boolean expanded = false;
	
	/**
	 * Resolved once in the constructor from the SDK context's resources; subclasses use them to
	 * color titles.
	 */
	protected int grayColor = 0, titleColor = 0, lightTitleColor = 0;

	public NewsItem(ONews news, ONewsScenario scenario) {
		super(news, scenario);
		initColors();
	}
	
	protected void initColors() {
		grayColor = ONewsSdk.INSTANCE.getContext().getResources().getColor(R.color.onews_sdk_font_big_gray);
		titleColor = ONewsSdk.INSTANCE.getContext().getResources().getColor(R.color.onews_sdk_font_title_black);
		lightTitleColor = ONewsSdk.INSTANCE.getContext().getResources().getColor(R.color.onews_sdk_font_title_light_black);
	}

	@Override
	public String getSource() {
		return getNews() != null ? getNews().source() : "";
	}

	protected String getFormattedPubtime() {
		String pubtime = getNews() != null ? getNews().pubtime() : "";
		// An empty or missing pubtime yields an empty string; otherwise it goes through
		// parseSecondsToMillis and is formatted as relative time.
		return TextUtils.isEmpty(pubtime) ? "" : TimeFormatUtils.formatRelativeTime(StringUtils.parseSecondsToMillis(pubtime, System.currentTimeMillis()));
	}

	@Override
	public String getTitle() {
		ONews news = getNews();
		if (news == null) {
			return "";
		}
		// Video info takes precedence: when present, its title is used instead of the news title.
		Object obj = news.getGagsVideo();
		if (obj != null && obj instanceof ChannelVideoInfo) {
			return ((ChannelVideoInfo) obj).getTitle();
		}
		return getNews().title();
	}

	@Override
	public String getContentId() {
		return getNews() != null ? getNews().contentid() : "";
	}

	/** Key of this card in the adapter's exposure map: its scenario and content id. */
	public String getCacheKey() {
		// Example: scenario value "s" and content id "42" give "s_42"; a null scenario gives
		// "_42".
		return (getScenario() != null ? getScenario().getStringValue() : "") + "_" + getContentId();
	}

	@Override
	public String getContentType() {
		return getNews() != null ? getNews().ctype() : "";
	}

	@Override
	public boolean isTop() {
		// Top only while stick is 1 and the current time in seconds has not passed stickttl; e.g.
		// with stickttl 1000 the item is still top at second 1000 and not at 1001.
		return getNews() != null && getNews().stick() == 1 ? (System.currentTimeMillis() / 1000) <= getNews().stickttl() : false;
	}

	@Override
	public void clearStick(boolean clickAction) {
		// Click actions leave the stick flag; any other call clears it on the news itself.
		if (!clickAction && getNews() != null) {
			getNews().stick(0);
		}
	}

	@Override
	public boolean isCardDisplay() {
		return ONewsDisplay.getSupportedDisplay(256).equals(getNews().display());
	}

	protected void applyTitleStyle(TextView titleView) {
		if (titleView != null) {
			// Ready SDK: normal weight with 1dp extra line spacing; otherwise bold with no extra
			// spacing.
			if (ONewsSdk.INSTANCE.isReady()) {
				titleView.setTypeface(null, Typeface.NORMAL);
				titleView.setLineSpacing(ScreenUtils.dipToPx(1), 1f);
			} else {
				titleView.setTypeface(null, Typeface.BOLD);
				titleView.setLineSpacing(0, 1f);
			}
		}
	}

	@Override
	public String getFirstImage() {
		if (getNews() == null) {
			return "";
		}
		// Video info wins: its first image, or "" if it has none, is returned without looking at
		// the news images.
		Object obj = getNews().getGagsVideo();
		if (obj != null && obj instanceof ChannelVideoInfo) {
			ChannelVideoInfo gagsVideo = (ChannelVideoInfo) obj;
			String img = "";
			if (gagsVideo.getImages() != null && gagsVideo.getImages().size() > 0) {
				img = gagsVideo.getImages().get(0);
			}
			return img;
		}
		// News images are a JSON array string; its first element is returned, and malformed JSON
		// or an empty array gives "".
		String images = getNews().images();
		if (TextUtils.isEmpty(images)) {
			return "";
		}
		try {
			JSONArray json = new JSONArray(images);
			if (json.length() > 0) {
				return json.get(0).toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public boolean isHot() {
		return getNews() != null && getNews().flag() == 2;
	}

	@Override
	public boolean isNew() {
		// New needs flag 1 and a list position of 10 or less, so the same news at position 11
		// shows no new label.
		return getNews() != null ? getNews().flag() == 1 && position <= 10 : false;
	}

	@Override
	public void clearNewFlag(boolean clickAction) {
		// As in clearStick, only non-click calls reset flag 1 to 0; a hot flag of 2 is left alone.
		if (getNews() != null && !clickAction && getNews().flag() == 1) {
			getNews().flag(0);
		}
	}

	@Override
	public boolean isFixedHeight() {
		return false;
	}

	protected void bindLabels(TextView labelView, TextView titleView) {
		if (labelView != null) {
			// Only one label shows, checked in the order top, hot, new; with any label the title
			// margin shrinks via applyLabelMargin, and without one the label is hidden.
			if (isTop()) {
				labelView.setVisibility(View.VISIBLE);
				labelView.setBackgroundResource(R.drawable.onews_item_label_top);
				labelView.setText(R.string.onews_sdk_item_label_top);
				labelView.setTextColor(Color.parseColor("#FF1976D2"));
				applyLabelMargin(titleView, true);
			} else if (isHot()) {
				labelView.setVisibility(View.VISIBLE);
				labelView.setBackgroundResource(R.drawable.onews_item_label_hot);
				labelView.setText(R.string.onews_sdk_item_label_hot);
				labelView.setTextColor(Color.parseColor("#FFDC6C6C"));
				applyLabelMargin(titleView, true);
			} else if (isNew()) {
				labelView.setVisibility(View.VISIBLE);
				labelView.setBackgroundResource(R.drawable.onews_item_label_new);
				labelView.setText(R.string.onews_sdk_item_label_new);
				labelView.setTextColor(Color.parseColor("#FF78A800"));
				applyLabelMargin(titleView, true);
			} else {
				applyLabelMargin(titleView, false);
				labelView.setVisibility(View.GONE);
			}
		}
	}

	private void applyLabelMargin(TextView titleView, boolean hasLabel) {
		// Only these two card types move the title: the first margin is 6dp with a label, else
		// 12dp or 0; the other margins are passed as -3.
		if (this instanceof BigIconCardView) {
			ScreenUtils.setViewMargins(titleView, hasLabel ? ScreenUtils.dipToPx(6) : ScreenUtils.dipToPx(12), -3, -3, -3);
		} else if (this instanceof RightIconCardView) {
			ScreenUtils.setViewMargins(titleView, hasLabel ? ScreenUtils.dipToPx(6) : 0, -3, -3, -3);
		}
	}

	protected void adjustLayoutSize(RelativeLayout container, boolean visible) {
		if(container != null) {
			// -2 equals LayoutParams.WRAP_CONTENT and is kept when not visible.
			int width = -2, height = -2;
			if (visible) {
				// Width is the screen width less 6dp on each side, and height keeps the 348:194
				// ratio; e.g. a 696px width gives a height of 388.
				width = ScreenUtils.getScreenWidth() - ScreenUtils.dipToPx(6) * 2;
				height = (int) (width * (FIXED_HEIGHT / (float) FIXED_WIDTH));
			}
			ScreenUtils.setViewSize(container, width, height);
		}
	}
	
	public static boolean isSameNews(NewsItem ni1, NewsItem ni2) {
		if (ni1 == null || ni2 == null) {
			return false;
		}
		// items of equal content type 0x1000000 never count as the same news
		if (ni1.getContentType().equals(ni2.getContentType())) {
			if ("0x1000000".equals(ni1.getContentType()) || "0x1000000".equals(ni2.getContentType())) {
				return false;
			}
		}
		// Otherwise, same news means equal content id and equal scenario string value.
		return ni1.getContentId().equals(ni2.getContentId()) && ni1.getScenario().getStringValue().equals(ni2.getScenario().getStringValue());
	}

	public static boolean matchesNews(ONews news, ONewsScenario scenario, NewsItem ni2) {
		// Same test as the end of isSameNews, but against a raw ONews and scenario and without the
		// content type exception.
		return news.contentid().equals(ni2.getContentId()) && scenario.getStringValue().equals(ni2.getScenario().getStringValue());
	}

	public static boolean matchesContent(NewsItem ni, ONewsScenario scenario, String contentid) {
		return ni.getContentId().equals(contentid) && scenario.getStringValue().equals(ni.getScenario().getStringValue());
	}

	@Override
	public void onShown() {
		// The first call marks the item reported, sets layoutStyle to 1 and sends the exposure
		// with click field 1; later calls only send list action 2.
		if (!reported) {
			reported = true;
			setLayoutStyle(1);
			reportExposure(true);
		}
		reportDisplayPosition(2);
	}

	public void setLayoutStyle(int ls) {
		this.layoutStyle = ls;
	}

	@Override
	public void reportExposure(boolean clicked) {
		// Nothing is sent until markStart has set a start time and a scenario is present.
		if (getStartTime() > 0 && getScenario() != null) {
			NewsActionReport report = new NewsActionReport();
			report.setListId(getScenario().getCategory());
			report.setPos(position);
			// 1 when the image preference is on, 2 for text-only.
			report.setTextOnly(SdkPreferences.getInstance(ONewsSdk.INSTANCE.getContext()).isShowImage() ? 1 : 2);
			report.setViewTime((int) (getStartTime() / 1000));
			report.setNewsId(getContentId());
			report.setClick(clicked ? 1 : 3);
			// scenario location 4 is reported as source 5
			if (getScenario() != null && getScenario().getLocation() == 4) {
				report.setSource(5);
			} else {
				report.setSource(1);
			}
			// Type and display strings are reduced to the number after their last x.
			report.setCType(parseTrailingNumber(getNews().ctype()));
			report.setFeature(parseTrailingNumber(getNews().display()));
			report.report();
		}
	}
	
	private void reportDisplayPosition(int action) {
		ListActionReport report = new ListActionReport();
		report.setListId(getScenario().getCategory());
		report.setAction(action);
		report.report();
	}

	private int parseTrailingNumber(String v) {
		if (!TextUtils.isEmpty(v)) {
			// Splits on x and parses the last piece as decimal: "0x20" gives 20, and empty input
			// gives 0.
			String[] ss = v.split("x");
			if (ss != null && ss.length != 0) {
				return Integer.parseInt(ss[ss.length - 1]);
			}
		}
		return 0;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

}
