/*
 * Drives a news-detail HTML template inside a DetailWebview by calling named JavaScript functions
 * through loadUrl("javascript:..."). Every string argument goes through escapeJs so it stays
 * inside a quoted JS literal. Text parts (title, source, publish time, article body, localized
 * labels) are sent directly. Images take a longer path: ImageLoader fetches a Bitmap,
 * ConvertImgTask base64-encodes it off the UI thread, and the result is pushed to a DOM element as
 * a data URI. The showImg flag gates both the head image and related-news thumbnails, so
 * setShowImgMode(true) has to come before setHeadImage or setRelatedNews for images to appear.
 * Most methods catch and log their exceptions instead of throwing.
 */
package com.cmcm.onews.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cmcm.onews.commonlibrary.image.ImageLoader;
import com.cmcm.onews.detail.AsyncLoadTask;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsDisplay;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.sdk.SdkLogger;
import com.cmcm.onews.ui.DetailWebview;
import com.cmcm.onews.util.NetworkUtils;
import com.cmcm.onews.util.StringUtils2;
import com.cmcm.onews.util.TimeFormatUtils;
import com.cmcm.onews.util.template.WebViewPool;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;

public class DetailWebviewHelper {

	/**
	 * The FONT_* values are the indexes setFontStyle understands; any other index sends nothing to
	 * the page.
	 */
	public static final int FONT_SMALL = 1;
	public static final int FONT_NORMAL = 2;
	public static final int FONT_LARGE = 3;
	public static final int FONT_XLARGE = 4;

	private Context context;

	private DetailWebview webView;

	private final int modeOne = 3;
	private final int modeTwo = 4;
	private final int modeThree = 5;
	/**
	 * DOM id of the head-image element; setHeadImage passes it to loadImage, which later fills it
	 * via setDomImg.
	 */
	private String imgTitleId = "imgTitle_img";
	/**
	 * Starts false, so head and related-news images stay off until setShowImgMode(true) is
	 * called.
	 */
	private boolean showImg = false;

	/**
	 * callbackHandler is accepted but not stored.
	 */
	public DetailWebviewHelper(Context context, DetailWebview webView,
			Handler callbackHandler) {
		this.webView = webView;
		this.context = context;
	}

	/**
	 * Runs only while the view's need-reset flag is set. It clears the flag up front, then sets it
	 * again if the title, source or pubtime is empty, so a later call retries once the news is
	 * filled in. Example: the title is present and the source is empty, so the title and "" are
	 * sent and the flag stays true.
	 */
	public void setTemplateTitle() {
		try {
			if (webView.isNeedReSetTitle()) {
				webView.setNeedReSetTitle(false);
				ONews news = webView.getONews();
				SdkLogger.log("[setTemplateTitle]");
				String title = news.title();
				if (TextUtils.isEmpty(title)) {
					title = "";
					webView.setNeedReSetTitle(true);
				}
				// HTML-encoding first and JS-escaping at the call keeps both layers intact.
				// Example: "Tom & Jerry" becomes "Tom &amp; Jerry" before escapeJs sees it.
				title = TextUtils.htmlEncode(title);

				String source = news.source();
				if (TextUtils.isEmpty(source)) {
					source = "";
					webView.setNeedReSetTitle(true);
				}
				source = TextUtils.htmlEncode(source);
				String pubtime = news.pubtime();
				if (TextUtils.isEmpty(pubtime)) {
					pubtime = "";
					webView.setNeedReSetTitle(true);
				}else {
					pubtime = formatPubtime(pubtime);
				}
				webView.loadUrl("javascript:setTitleDiv('" + escapeJs(title) + "', '" + escapeJs(source) + "', '" + escapeJs(pubtime) + "')");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty input returns "" without touching the parsers; otherwise the string goes through
	 * StringUtils2 and then TimeFormatUtils for the display text.
	 */
	protected String formatPubtime(String pubtime){
		if(TextUtils.isEmpty(pubtime)){
			return "";
		}
		return TimeFormatUtils.formatNewsDate(StringUtils2.parseSecondsToMillis(pubtime, System.currentTimeMillis()));
	}		
	
	/**
	 * The article data is JS-escaped but not HTML-encoded, so markup in it reaches the template's
	 * setArticle as HTML.
	 */
	public void setArticle(String data) {
		try {
			webView.loadUrl("javascript:setArticle('" + escapeJs(data) + "')");
		} catch (Exception e) {
			SdkLogger.log("[WebviewHelper] setTemplateArticle contentId should not be null - t");
			e.printStackTrace();
		}
	}

	/**
	 * Requires showImg and a non-empty URL. The placeholder is sized from the file name before the
	 * asynchronous load starts.
	 */
	public void setHeadImage() {
		String headimage = webView.getONews().headimage();
		if (headimage != null && !"".equals(headimage) && true == showImg) {
			setImgTitleSize(headimage);
			loadImage(headimage, imgTitleId);
		}
	}
	
	// The image file name carries width and height as its 4th and 5th "_"-separated parts.
	public void setImgTitleSize(String headimage) {
		// Example: "a_b_c_640_480.jpg" splits into five parts, giving width "640" and height "480"
		// once ".jpg" is stripped. With fewer than five parts nothing is sent.
		String[] temp = headimage.split("_");
		if(temp.length >= 5){
			String width = temp[3];
			String height = temp[4].replace(".jpg", "");
			height = height.replace(".png", "");
			SdkLogger.debug("[setImgTitleOccupy] width : " + width);
			SdkLogger.debug("[setImgTitleOccupy] height : " + height);	
			webView.loadUrl("javascript:setImgTitleOccupy('" + escapeJs(width) + "', '" + escapeJs(height) +"')");
		}
		
			
	}

	/**
	 * An empty URL does nothing. Glide may hand back a BitmapDrawable, which is unwrapped, or a
	 * Bitmap, which is used as is; any other resource type is dropped.
	 */
	public void loadImage(String mediaImageUrl, final String targetId) {
		if(!TextUtils.isEmpty(mediaImageUrl)){
			ImageLoader.loadTarget(context, mediaImageUrl, new SimpleTarget<Object>() {
	
				@Override
				public void onResourceReady(@NonNull Object resource, @Nullable Transition glideAnimation) {
					if(resource instanceof BitmapDrawable){
						setDomImage(targetId, ((BitmapDrawable)resource).getBitmap());
					}else if(resource instanceof Bitmap){
						setDomImage(targetId, (Bitmap) resource);
					}
				}
			});
		}
	}

	/**
	 * The read-source link is shown only when the original URL is non-empty and the device is
	 * online; otherwise it is hidden.
	 */
	public void updateReadSource() {
		if (webView != null) {
			boolean isConnected = NetworkUtils.isNetworkConnected(context);
			if (webView.getOrignalNewsUrl() != null
					&& !"".equals(webView.getOrignalNewsUrl()) &&  isConnected) {
				showReadSource();

			} else {
				hideReadSource();

			}
		}
	}

	private void hideReadSource() {
		try {
			SdkLogger.debug("[hideReadSource]");
			webView.loadUrl("javascript:hideReadSource()");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showReadSource() {
		SdkLogger.debug("[showReadSource]");
		try {
			webView.loadUrl("javascript:showReadSource()");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setFontStyle(int index) {
		SdkLogger.debug("[setFontStyle]" + index);
		switch (index) {
		case FONT_SMALL:
			webView.loadUrl("javascript:setFontStyle('small')");
			break;
		case FONT_LARGE:
			webView.loadUrl("javascript:setFontStyle('large')");
			break;
		case FONT_NORMAL:
			webView.loadUrl("javascript:setFontStyle('normal')");
			break;
		case FONT_XLARGE:
			webView.loadUrl("javascript:setFontStyle('xlarge')");
		default:
			break;
		}
	}

	/**
	 * Display types 2, 4 and 8 get "has_image" with the first URL from the images JSON array; type
	 * 1 and unknown types stay "no_image". When showImg is false, every item is forced to
	 * "no_image" with no URL.
	 */
	public void setRelatedNews(ONews news) {
		try {
			String htmlTag = "no_image";
			String imageUrl = "";
			if (ONewsDisplay.getSupportedDisplay(1).equals(news.display()))
				htmlTag = "no_image";
			else if (ONewsDisplay.getSupportedDisplay(2).equals(news.display())) {
				htmlTag = "has_image";
				imageUrl = firstImage(news.images());
			} else if (ONewsDisplay.getSupportedDisplay(4).equals(news.display())) {
				htmlTag = "has_image";
				imageUrl = firstImage(news.images());
			} else if (ONewsDisplay.getSupportedDisplay(8).equals(news.display())) {
				htmlTag = "has_image";
				imageUrl = firstImage(news.images());
			}

			if (!showImg) {
				htmlTag = "no_image";
				imageUrl = "";
			}

			// encodeHtml turns null or empty values into "", so the title and source slots receive
			// a string rather than null.
			String title = encodeHtml(news.title());
			String source = encodeHtml(news.source());
			SdkLogger.debug("[setRelateNews] javascript:setRelatedNews('" + htmlTag + "','" + title + "','" + source
					+ "','" + imageUrl + "', '" + news.contentid() + "')");
			// Items without a content id are only logged, never sent, since the page needs the id
			// for each row.
			if (news.contentid() != null && !"".equals(news.contentid())) {
				webView.loadUrl("javascript:setRelatedNews('" + escapeJs(htmlTag) + "','" + escapeJs(title) + "','"
						+ escapeJs(source) + "','" + escapeJs(imageUrl) + "', '" + escapeJs(news.contentid()) + "')");
			}

		} catch (Exception e) {
			e.printStackTrace();
			SdkLogger.debug("[setRelatedNews] error");
		}
	}

	private String encodeHtml(String source) {
		if (TextUtils.isEmpty(source)) {
			source = "";
		}
		return TextUtils.htmlEncode(source);
	}

	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		// The 16 extra characters are headroom for escapes so short inputs rarely regrow the
		// buffer.
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '<': sb.append("\\x3c"); break;
			case '>': sb.append("\\x3e"); break;
			case '%': sb.append("\\x25"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default:
				if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Returns element 0 of the images JSON array. Malformed JSON, an empty array or a non-string
	 * first element is caught, and "" is returned.
	 */
	private String  firstImage(String json){
		String firstImage = "";
		try {
			JSONArray array = new JSONArray(json);
			firstImage = (String) array.get(0);
		}catch (Exception e){
			e.printStackTrace();
		}
		return firstImage;
	}

	private void setDomImage(String targetId, Bitmap bm) {
		new ConvertImgTask(webView, targetId).execute(bm);
	}
	
	/**
	 * Stores the flag that setHeadImage and setRelatedNews read, then switches the template
	 * between image and no-image mode.
	 */
	public void setShowImgMode(boolean isShow) {
		showImg = isShow;
		try{
			if (showImg && webView != null)
				webView.loadUrl("javascript:setShowImgMode()");
			else
				webView.loadUrl("javascript:setNoImgMode()");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Clears the pooled WebView content only when this view still shows newsId, so a late release
	 * for another article leaves the current page alone.
	 */
	public void releaseWebView(String newsId) {
		try {
			if (webView.getONews().contentid().equals(newsId)) {
					WebViewPool.getInstance().clearContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void releaseWebViewPool() {
		try {
			WebViewPool.getInstance().clearContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setNewDivVisible(boolean isVisible) {
		// The boolean is concatenated as the text 'true' or 'false'.
		webView.loadUrl("javascript:displayONewDiv('" + isVisible + "')");
	}

	/**
	 * Converts one Bitmap to base64 in the background and writes it into the element with
	 * targetId. A failed encode, including OutOfMemoryError, yields a null result.
	 */
	private static class ConvertImgTask extends AsyncLoadTask<Bitmap, String, String> {

		WebView webView;
		String targetId;

		public ConvertImgTask(WebView webView, String targetId) {
			this.webView = webView;
			this.targetId = targetId;
		}

		@Override
		protected String doInBackground(Bitmap... params) {
			String result = null;
			try {
				result = encodeBitmap(params[0]);
			} catch (Exception e) {
				SdkLogger.debug("ConvertImgTask - not finish");
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				SdkLogger.debug("ConvertImgTask - not finish");
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// When encoding failed, result is null and trim() throws. The catch below logs it
				// and the element stays empty.
				webView.loadUrl("javascript:setDomImg('" + escapeJs(targetId) + "', 'data:image/jpeg;base64," + escapeJs(result.trim())
						+ "')");
			} catch (Exception e) {
				SdkLogger.debug("ConvertImgTask - not finish");
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				SdkLogger.debug("ConvertImgTask - not finish");
				e.printStackTrace();
			}
		}

		private String encodeBitmap(Bitmap bm) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 is ignored. Flag 2 is Base64.NO_WRAP,
			// which keeps the output on one line so it fits in the single-line JS call.
			bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
			return Base64.encodeToString(baos.toByteArray(), 2);
		}
	}

	/**
	 * Sends four localized labels in the order the template expects: tap hint, loading text,
	 * more-stories title, read-source label.
	 */
	public void setLanguage() {
		try {
			String strTip = StringUtils2.getStringSafe(context, R.string.onews__detail_hint_tap);
			String strLoad = StringUtils2.getStringSafe(context, R.string.onews__detail_loading);
			String strSource = StringUtils2.getStringSafe(context, R.string.onews__detail_more_story);
			String readSource = StringUtils2.getStringSafe(context, R.string.onews__detail_read_source);
			SdkLogger.debug("javascript:setLanguage('" + strTip + "', '" + strLoad +  "', '" + strSource + "', '" + readSource + "')");
			webView.loadUrl("javascript:setLanguage('" + escapeJs(strTip) + "', '" + escapeJs(strLoad) +  "', '" + escapeJs(strSource) + "', '" + escapeJs(readSource) + "')");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Switches the template between define mode and its disabled form; a null view is skipped.
	 */
	public void setDefineMode(boolean isDefine) {
		try {
			if (webView != null) {
				if (isDefine) {
					webView.loadUrl("javascript:setDefineMode()");
				} else {
					webView.loadUrl("javascript:setDisableDefineMode()");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
